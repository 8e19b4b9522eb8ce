/*
 * Hive UDF that maps a repurchase interval to the label of the first range in a fixed ordered list
 * that contains it. It parses the bounds of each label again on every call.
 */
package com.ralnelin.plt.hive.udf.newbi;

import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hive.ql.exec.UDF;

public class RepurchaseIntervalStage extends UDF {
	
	private static List<String> stage_list=new ArrayList<String>();
	
	static{
		stage_list.add("1-2");
		stage_list.add("3-7");
		stage_list.add("8-15");
		stage_list.add("16-30");
		stage_list.add("31-60");
		stage_list.add("61-90");
		stage_list.add("91-120");
		stage_list.add("121-180");
		stage_list.add("181-240");
		stage_list.add("241-360");
		stage_list.add("360+");
	}
	
	 
	public String evaluate(long interval) {
		for(String stage:stage_list){
			// Ranged labels include both ends, so 7 maps to 3-7 and 8 maps to 8-15. The only label
			// without a dash catches every value above 360.
			if(stage.contains("-")){
				String[] tmpStr=stage.split("-");
				long min=Long.valueOf(tmpStr[0]);
				long max=Long.valueOf(tmpStr[1]);
				if(interval>=min&&interval<=max){
					return stage;
				}
			}else if(interval>360L){
				return stage;
			}
		}
		// Values below 1, including 0 and negatives, match no range and return "0".
		return "0";
	}
}
