/*
 * Hive UDF that maps a numeric dp_id to a partition number. It parses the id as a long and takes
 * it modulo a partition count, returning the result as a Java int. The count defaults to 128 or
 * comes from an optional int second argument.
 */
package com.ralnelin.plt.hive.udf;

import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF;
import org.apache.hadoop.hive.serde2.lazy.LazyInteger;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.JavaIntObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.io.IntWritable;

public class DpIdHash extends GenericUDF{
    //默认hash分区
    private static final long PART_SIZE = 128L;
    private JavaIntObjectInspector result = null;

    @Override
    public ObjectInspector initialize(ObjectInspector[] arguments) throws UDFArgumentException {
        result = PrimitiveObjectInspectorFactory.javaIntObjectInspector;
        return result;
    }

    @Override
    public String getDisplayString(String[] children) {
        return "dp_id_hash(dp_id, size<NOT REQUIRED>)";
    }

    @Override
    public Object evaluate(DeferredObject[] arguments) throws HiveException {
        Object obj1 = arguments[0].get();
        // Null or blank ids map to -1.
        if (obj1==null) {
            return result.create(-1);
        }
        String dpId = obj1.toString();
        if (dpId==null || "".equals(dpId.trim())) {
            return result.create(-1);
        }
        Long partSize = PART_SIZE;
        if (arguments.length==2) {
            Object obj2 = arguments[1].get();
            // The count may arrive as a lazy int wrapping an IntWritable or as an IntWritable
            // itself.
            if (obj2 instanceof LazyInteger) {
                LazyInteger ps = (LazyInteger)obj2;
                partSize = (long)((IntWritable)ps.getWritableObject()).get();
            } else {
                IntWritable ps = (IntWritable)obj2;
                partSize = (long)ps.get();
            }
        }
        try {
            // Example: "1000" with 128 gives 1000 - 7*128 = 104. A non-numeric id or a count of
            // zero throws here and falls through to -1. A negative id gives a negative remainder.
            return result.create((int)(Long.valueOf(dpId)%partSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.create(-1);
    }

}
