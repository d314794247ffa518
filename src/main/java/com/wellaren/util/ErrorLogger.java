/*
 * Logs a throwable and its stack trace at error level; a null message prints as "null".
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {
	private ErrorLogger() {
	}

	public static void log(Throwable error) {
		Log.e("ErrorLogger", String.valueOf(error.getMessage()), error);
	}
}
