/*
 * Hive UDF that returns 1 if any piece of content, split by splitStr, equals matchStr, and 0
 * otherwise.
 */
package com.ralnelin.plt.hive.udf;

import org.apache.hadoop.hive.ql.exec.UDF;

/**
 * 替代 ARRAY_COUNTAINS(SPLIT(col_name, split_str), match_str)
 */
public class SplitContains extends UDF {
    public int evaluate(String content, String matchStr, String splitStr) {
        if (content == null || matchStr == null || splitStr == null) return 0;
        // splitStr is a regular expression, so characters such as '|' or '.' must be escaped. Any
        // null argument has already yielded 0.
        String[] strs = content.split(splitStr);
        for (String str : strs) {
            if (str.equals(matchStr)) return 1;
        }
        return 0;
    }
}
