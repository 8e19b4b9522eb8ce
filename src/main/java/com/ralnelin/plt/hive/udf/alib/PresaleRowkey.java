/*
 * Builds a row key: shop id, underscore, zeros numbering 13 minus the id length (none if the id is
 * longer), then an MD5 of the buyer nick; a null input gives null.
 */
package com.ralnelin.plt.hive.udf.alib;

import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;
import org.apache.hadoop.hive.ql.exec.UDF;

public class PresaleRowkey extends UDF {
	
	private static int rowkey_len = 13;
	
	public String evaluate(String dp_id,String buyer_nick) {
		if (dp_id == null || buyer_nick == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(dp_id);
		sb.append("_");
		// pad the shop id with zeros up to the rowkey length
		for(int i = 0; i < rowkey_len -  dp_id.length();i++) {
			sb.append("0");
		}
		try {
			// The UTF-8 bytes are hashed to 32 lowercase hex digits; if this throws, only the
			// padded prefix is returned.
			sb.append(new String(Hex.encodeHex(MessageDigest.getInstance("MD5").digest(buyer_nick.getBytes("utf-8")),true)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sb.toString();
	}

	public static void main(String[] args) {
	}

}
