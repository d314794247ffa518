package com.wellaren.manager;

import android.content.Context;

import com.ary.tv.network.R;

/**
 * The theme settings of res/values/settings.xml.
 */
public final class ConfigManager {
	public final Config config = new Config();

	public ConfigManager(Context context) {
		config.PrimaryBgColor = context.getString(R.string.PrimaryBgColor);
		config.ActionBarBgColor = String.format("#%08X", context.getResources().getColor(R.color.ActionBarBgColor));
	}

	public static final class Config {
		/** "DARK" selects the dark layouts, anything else the light ones. */
		public String PrimaryBgColor;
		/** The action bar colour as Color.parseColor reads it. */
		public String ActionBarBgColor;
	}
}
