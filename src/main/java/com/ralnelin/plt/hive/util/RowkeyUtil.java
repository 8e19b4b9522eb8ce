package com.ralnelin.plt.hive.util;

import java.text.SimpleDateFormat;

public class RowkeyUtil {

	/**
	 * 得到phoenix rowkey
	 * @param shopId 店铺ID，前面会进行0补位操作
	 * @param created
	 * @return
	 */
	public static String getMinPhoenixRowKey(String shopId, String created){
		
		// Lower scan bound for one shop and time: 24 zeros stand in for the lowest padded tid.
		return getPrefixShopId(shopId)+getPrefixCreated(created)
				+"000000000000000000000000";
	}
	
	/**
	 * 得到phoenix rowkey
	 * @param shopId 店铺ID，前面会进行0补位操作
	 * @param created
	 * @return
	 */
	public static String getMaxPhoenixRowKey(String shopId, String created){
		
		// Upper scan bound: 24 nines sort after any padded numeric tid of up to 24 digits.
		return getPrefixShopId(shopId)+getPrefixCreated(created)
				+"999999999999999999999999";
	}
	/**
	 * 得到 prefixshopId+ created yyyyMMddHHmmss + tid 24位 补0
	 * @param shopId
	 * @param created
	 * @param tid
	 * @return
	 */
	public static String getPhoenixRowKey(String shopId, String created,
			String tid){
		// Fixed widths (12 + 14 + 24 = 50 chars) keep keys sorting by shop, then time, then tid.
		return getPrefixShopId(shopId)+getPrefixCreated(created)
				+getPrefixTid(tid);
	}
	
	/**
	 * 返回shopId 前置0， 总长度12
	 * @param shopId
	 * @return
	 */
	public static String getPrefixShopId(String shopId){
		// Ids longer than 12 chars get no padding and are not truncated, which breaks the fixed
		// width.
		int zeroSize = 12 - shopId.length();
		StringBuffer prefixShopId = new StringBuffer("");
		for (int i = 0;i<zeroSize;i++){
			prefixShopId.append("0");
		}
		prefixShopId.append(shopId);
		return prefixShopId.toString();
	}
	/**
	 * 得到 yyyyMMddHHmmss时间格式
	 * @param created
	 * @return
	 */
	 public static String getPrefixCreated(String created){
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
		 try {
			// An unparseable created value yields an empty string, so the key loses its 14 time
			// characters.
			return sdf1.format(sdf.parse(created));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
		 
	 }
	 
	 /**
		 * 前 置零 Tid 最大size为24 不足用0补齐
		 * @param tid
		 * @return
		 */
	 public static String getPrefixTid(String tid){
		 // E.g. tid "123" becomes 21 zeros followed by "123"; tids over 24 chars pass through
		 // unpadded.
		 int zeroSize = 24 - tid.length();
		 StringBuffer prefixTid = new StringBuffer("");
		 for (int i = 0;i<zeroSize;i++){
			 prefixTid.append("0");
		 }
		 prefixTid.append(tid);
		 return prefixTid.toString();
	 }
	 
	 public static void main(String[] args) {
		 System.out.println("+++"+ Character.valueOf((char) 1) + "---");
		
	}
}
