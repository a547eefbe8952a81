package com.lanmelix.parser;

import android.util.Log;

/**
 * Log class used to trace and log events in console using LANMELIXModel and LANMELIXParser
 *
 */
public final class LanmelixLog {
	private static String tag = "LANMELIXLog";
	/** 
	 * Enum log level value
	 */
	public enum LogLevel {
		verbose(1), 
		debug(2), 
		info(3), 
		warning(4), 
		error(5), 
		// If user set loglevel to none no log will be visible
		none(6);
		
		private int value;
		
		/**
		 * 
		 * @param value The log level value
		 */
		LogLevel(int value){
			this.value = value;
        }

		/**
		 * 
		 * @return The log level value
		 */
		public int getValue() {
            return value;
        }
	}
	
	/**
	 * Starts at debug, so logVerbose prints nothing while this holds and every other method
	 * prints.
	 */
	private static LogLevel level = LogLevel.debug;

	/**
	 * 
	 * @param classNameTrace Class trace title
	 * @param message Text message
	 */
	public static void logVerbose(String classNameTrace, String message){
		if(level.getValue() <= LogLevel.verbose.getValue())
			Log.v(classNameTrace, message);
	}
	/**
	 * 
	 * @param classNameTrace Class trace title
	 * @param message Text message
	 * @param ex Thrown Exception
	 */
	public static void logError(String classNameTrace, String message, Exception ex){
		if(level.getValue() <= LogLevel.error.getValue())
			Log.e(classNameTrace, message, ex);
	}
	/**
	 * 
	 * @param classNameTrace Class trace title
	 * @param message Text message
	 */
	public static void logDebug(String classNameTrace, String message){
		if(level.getValue() <= LogLevel.debug.getValue())
			Log.d(classNameTrace, message);
	}
	
	/**
	 * 
	 * @param classNameTrace Class trace title
	 * @param message Text message
	 */
	public static void logWarning(String classNameTrace, String message){
		if(level.getValue() <= LogLevel.warning.getValue())
			Log.w(classNameTrace, message);
	}
	
	/**
	 * 
	 * @param classNameTrace Class trace title
	 * @param message Text message
	 */
	public static void logErrorMessage(String classNameTrace, String message){
		if(level.getValue() <= LogLevel.error.getValue())
			Log.e(classNameTrace, message);
	}
}
