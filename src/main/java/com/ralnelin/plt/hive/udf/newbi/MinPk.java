/*
 * Hive UDF that returns the minimum Phoenix row key RowkeyUtil gives for a shop id and time; main
 * prints the key for one sample shop and time.
 */
package com.ralnelin.plt.hive.udf.newbi;

import com.ralnelin.plt.hive.util.RowkeyUtil;

import org.apache.hadoop.hive.ql.exec.UDF;

public class MinPk extends UDF {
	public String evaluate(String shopid,String time){
		return  RowkeyUtil.getMinPhoenixRowKey( shopid, time );
	}
	
	public static void main(String[] args) {
		System.out.println(RowkeyUtil.getMinPhoenixRowKey( "63552270", "2018-03-20 00:00:00" ));
	}
}
