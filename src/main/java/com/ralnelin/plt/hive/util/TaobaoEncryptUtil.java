/*
 * Hashes a mobile number and key with MD5 twice after a fixed prefix.
 */
package com.ralnelin.plt.hive.util;

import org.apache.commons.codec.digest.DigestUtils;

public class TaobaoEncryptUtil {
	public static String encrypt(String mobile, String key){
		return  DigestUtils.md5Hex(DigestUtils.md5Hex("tmall"+mobile+key));
	}
}
