/*
 * Hive UDF that takes the four-digit year from the start of a date string, such as "2018" from
 * "2018-06-21", and raises years before 2013 to 2013.
 */
package com.ralnelin.plt.hive.udf;

import org.apache.hadoop.hive.ql.exec.UDF;

/**
 * 处理入库时间小于2013的数据
 */
public class YearHandler extends UDF {

    private static final int MIN_YEAR = 2013;
    public String evaluate(String created) {
        try {
            String year = created.substring(0, 4);
            int yyyy = Integer.valueOf(year);
            // Years before 2013 are clamped to 2013; a null, shorter or non-numeric value returns "-1".
            if (yyyy >= MIN_YEAR) {
                return String.valueOf(yyyy);
            } else {
                return String.valueOf(MIN_YEAR);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return "-1";
    }

    /**
     * Prints the four-character prefix of a sample date as a manual check.
     */
    public static void main(String[] args) {
        System.out.println("2018-06-21".substring(0, 4));
    }
}
