/*
 * Hive UDF hbase_rowkey(tid) that returns the HBase row key TidUtil derives from a tid, and passes
 * null through as null.
 */
package com.ralnelin.plt.hive.udf;

import com.ralnelin.plt.hive.util.TidUtil;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;

@Description(
        name="hbase_rowkey",
        value="_FUNC_(tid) - Returns hbase rowkey by tid"
)
public class HbaseRowkey extends UDF {

    public String evaluate(String tid) {
        if (tid == null) return null;
        return TidUtil.getHbaseTid(tid);
    }

}
