/*
 * Hive UDF that returns 1 when the id exactly equals one entry of the comma-separated list, and 0
 * for blank, literal NULL or unmatched input.
 */
package com.ralnelin.plt.hive.udf.newbi;

import org.apache.hadoop.hive.ql.exec.UDF;

public class SaleCategoryList extends UDF {
	
	
	public static int evaluate (String id,String idList){
		if(idList==null||"".equals(idList.trim())||"NULL".equals(idList))
			return 0;
		if(id==null||"".equals(id.trim())||"NULL".equals(id))
			return 0;
		try {
			String[] idArr=idList.split(",");
			for(String ids:idArr){
				// Entries are not trimmed, so the list "12, 34" with id 34 returns 0, because the
				// second entry is " 34".
				if(ids.equals(id))
					return 1;
			}
	
		} catch (Exception e) {
			return 0;
		}
		return 0;
		
	}
	
}
