/*
 * Hive UDF that returns 1 when the pay time contains any dash-prefixed value from a
 * semicolon-separated exclusion list, and 0 otherwise.
 */
package com.ralnelin.plt.hive.udf.newbi;

import org.apache.hadoop.hive.ql.exec.UDF;

public class ExcludeTime extends UDF {
	
	/**
	 * 判断支付时间是否包含在排除的时间段内，支付时间为空时视为排除
	 * <p>
	 * paytime 2018-05-01
	 * excludeTime 05;06;07;08;
	 */
	
	public int evaluate(
			String paytime,
			String excludeTime			
			){
		if (excludeTime==null||"".equals(excludeTime.trim())||"NULL".equals(excludeTime)) {
			return 0;
		}
		if (paytime == null) {
			return 1;
		}
		String[] exTimes = excludeTime.split(";");
		for (String time : exTimes) {
			// With paytime 2018-05-01 and excludeTime 05;06, the token 05 becomes -05, which the
			// string contains, so the result is 1.
			if (paytime.contains("-"+time)) {
				return 1;
			}
		}	
		return 0;
	}
	
}
