/*
 * Returns 1 when currentDay is one of the trigger days of the first festiveCare entry in a JSON
 * list of config maps, else 0. Blank JSON, no such entry, or a null triggerTime on that entry all
 * give 0.
 */
package com.ralnelin.plt.hive.udf.festivecare;

import com.ralnelin.plt.hive.util.JsonUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;

@Description(name = "check_care_time", value = "_FUNC_(val, year) - Returns check care time")
public class CheckCareTime extends UDF {

	public int evaluate(String timeJson, String currentDay){

		if (timeJson == null || timeJson.trim().equals("")){
			return 0;
		}

        Set<String> timeSet = new HashSet<String>();
		List<Map<String, Object>> configList = JsonUtil.toMapList(timeJson,
				Map.class);
		for(Map<String, Object> config : configList){

            if (!"festiveCare".equals(config.get("type"))){
                continue;
            }

			Object valueObj = config.get("triggerTime");
			if (valueObj == null) {
				return 0;
			}
			String timeStr = valueObj.toString();
			if (timeStr != null) {
				// Pieces are compared untrimmed, so triggerTime "a, b" matches "a" but not "b".
				String[] timeStrs = timeStr.split(",");
				timeSet.addAll(Arrays.asList(timeStrs));
			}
            break;
		}

		return timeSet.contains(currentDay) ? 1 : 0;
	}

	public static void main(String[] args) {

	}

}
