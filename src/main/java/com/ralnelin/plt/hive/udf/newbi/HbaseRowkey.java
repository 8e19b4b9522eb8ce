/*
 * Hive UDF that hands a shop id, transaction time and code to RowkeyUtil and returns the Phoenix
 * row key it builds.
 */
package com.ralnelin.plt.hive.udf.newbi;

import com.ralnelin.plt.hive.util.RowkeyUtil;

import org.apache.hadoop.hive.ql.exec.UDF;

public class HbaseRowkey  extends UDF {
	public String evaluate(String shopid,String tranTime,String code){
		return  RowkeyUtil.getPhoenixRowKey(shopid,tranTime,code );
	}
	
	
}
