/*
 * Hive UDF that parses a JSON object and returns the number stored under the given key as a long,
 * or 0 when the input is blank or the key is absent.
 */
package com.ralnelin.plt.hive.udf.newbi;

import com.ralnelin.plt.hive.util.JsonUtil;

import java.util.Map;

import org.apache.hadoop.hive.ql.exec.UDF;

public class GetIntervalStageCount extends UDF{
	public long evaluate(String intervalStageCount,String key){
		if(intervalStageCount==null||"".equals(intervalStageCount.trim())){
			return 0L;
		}
		Map<String, Object> m=JsonUtil.fromJson(intervalStageCount, Map.class);
		if(m.get(key) == null){
			return 0L;
		}
		// Parsing through Double accepts values such as 3.0 and 3.7; the fraction is truncated, so
		// 3.7 gives 3.
		return Double.valueOf(m.get(key).toString()).longValue();
	}
}
