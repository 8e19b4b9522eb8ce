/*
 * Returns true when a seller flag appears in a comma-separated exclude list, or for any flag but
 * "0" when the list is "all"; a blank list or flag, or the list "0", gives false.
 */
package com.ralnelin.plt.hive.udf.itemrepurchase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.hadoop.hive.ql.exec.UDF;

public class FilterFlag extends UDF {

	public boolean evaluate(String excludeFlagConfig, String sellerFlag){
		if (excludeFlagConfig == null || "".equals(excludeFlagConfig.trim())){
			return false;
		}

		if (sellerFlag == null || "".equals(sellerFlag.trim())){
			return false;
		}

		if ("0".equals(excludeFlagConfig)){
			return false;
		}

		if ("all".equals(excludeFlagConfig) && !"0".equals(sellerFlag)){
			return true;
		}

		Set<String> flagSet = new HashSet<>();
		// The split is untrimmed: list "1,3" with flag "3" gives true, but list "1, 3" gives
		// false.
		flagSet.addAll(Arrays.asList(excludeFlagConfig.split(",")));
		return flagSet.contains(sellerFlag);

	}

	public static void main(String[] args) {
		Set<String> flagSet = new HashSet<>();
		flagSet.add("123");
		System.out.println(flagSet.contains(null));
	}
}
