package com.ralnelin.plt.hive.util;

public class TidUtil {

	/**
	 * HBase row key of a trade id: the tid reversed, so that sequential tids spread over regions.
	 */
	public static String getHbaseTid(String tid){
		// A null tid throws NullPointerException. "12345" becomes "54321".
		return new StringBuilder(tid).reverse().toString();
	}
}
