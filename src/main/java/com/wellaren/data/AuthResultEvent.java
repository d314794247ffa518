package com.wellaren.data;

/**
 * An activity result of the auth screens, posted on EventBus by AuthActivity.
 */
public final class AuthResultEvent {
	public final int requestCode;
	public final int resultCode;

	public AuthResultEvent(int requestCode, int resultCode) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
	}
}
