package com.wellaren.context;

import com.facebook.soloader.SoLoader;

/** Robolectric's application: Fresco's native loader has no native library folder here. */
public class TestApplicationContext extends ApplicationContext {
	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
