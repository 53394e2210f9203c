/*
 * Debug-gated logging: each overload writes at error level under the default tag "npsdk" or a
 * given tag, and nothing is written once debug is false.
 */
package com.netease.npsdk.utils;

import android.util.Log;

public class LogHelper {

	public static final String TAG = "npsdk"; 
	public static boolean debug = true;
	public static String errorInfo = "";
	
	public static void setDebug(boolean flag) {
		debug = flag;
	}
	
	public static void log( String msg ) {
		if ( debug ) {
			Log.e( TAG, msg );
		}
	}
	
	public static void log( String tag, String msg ) {
		if ( debug ) {
			Log.e( tag, msg );
		}
	}
	
	public static void log( Throwable e ) {
		if ( debug ) {
			Log.e( TAG, String.valueOf(e.getMessage()) );
		}
	}
	
	public static void setLastErrorInfo(String msg) {
		errorInfo = msg;
	}
}
