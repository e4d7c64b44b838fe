/*
 * Static logging helpers that all route through log, which writes every message with Log.d
 * whatever its level; the level only decides whether the message passes the filter.
 */
package com.utils;

import android.util.Log;

public class LoggerUtils {
	public static final int LVL_OFF = 0;
	public static final int LVL_INFO = 1;
	public static final int LVL_WARMING = 2;
	public static final int LVL_ERROR = 3;
	private static final String DEFAULT_TAG = "fentero_Log";
	public static final String SOCKET_TAG = "fentero_SOCKET_Log";
	public static String DEBUG_TAG = null;
	/**
	 * With the default 1, info and above print; 3 keeps only errors, and 0 or less silences
	 * everything unless DEBUG_TAG is set.
	 */
	public static int DEBUG_LEVEL = 1;
	public static void Error(String message) {
		log(DEFAULT_TAG, message, LVL_ERROR);
	}
	public static void Error(String tag, String message) {
		log(tag, message, LVL_ERROR);
	}
	/**
	 * The stack trace goes to printStackTrace on standard error, outside the tag and level filter,
	 * between the two marker lines.
	 */
	public static void Error(String message, Exception e) {
		log(DEFAULT_TAG, message, LVL_ERROR);
		log(DEFAULT_TAG, e != null ? e.getMessage() : null, LVL_ERROR);
		log(DEFAULT_TAG, "<=================================>", LVL_ERROR);
		if(e != null) {
			e.printStackTrace();
		}
		log(DEFAULT_TAG, "^=================================^", LVL_ERROR);
	}
	public static void Warming(String tag, String message) {
		log(tag, message, LVL_WARMING);
	}
	public static void Warming(String message) {
		log(DEFAULT_TAG, message, LVL_WARMING);
	}
	public static void Info(String tag, String message) {
		log(tag, message, LVL_INFO);
	}
	public static void Info(String message) {
		log(DEFAULT_TAG, message, LVL_INFO);
	}
	
	// When DEBUG_TAG is set only that tag is logged; otherwise filtered by DEBUG_LEVEL
	public static void log(String tag, String message, int level) {
		// A null message becomes a placeholder and a null tag becomes DEFAULT_TAG, so Log.d never
		// gets null.
		if(message==null) {
			message ="空";
		}
		if(tag==null) {
			tag = DEFAULT_TAG;
		}
		// When DEBUG_TAG is set, the level is ignored entirely.
		if(DEBUG_TAG!=null&&!DEBUG_TAG.equals("")) {
			if(tag.equals(DEBUG_TAG)) {
				Log.d(tag, message);
			}
		} else {
			if(DEBUG_LEVEL  <= 0) {
				return;
			}
			if(level < DEBUG_LEVEL) {
				return;
			}
			Log.d(tag, message);
		}
	}
}
