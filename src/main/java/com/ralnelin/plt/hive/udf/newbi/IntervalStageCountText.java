/*
 * Generic Hive UDF that turns two parallel lists, stages and counts, into a JSON object string
 * that maps each stage to its count. initialize stores the list inspectors for both arguments, and
 * evaluate reads the lists and their elements through them, so it depends on initialize having run
 * first. The string form of each stage becomes a JSON key. A null argument gives an empty string
 * instead of JSON.
 */
package com.ralnelin.plt.hive.udf.newbi;

import com.ralnelin.plt.hive.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF;
import org.apache.hadoop.hive.serde2.objectinspector.ListObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.JavaStringObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorUtils;

public class IntervalStageCountText extends GenericUDF {

    private JavaStringObjectInspector resultInspector = null;
    private ListObjectInspector stageInspector = null;
    private ListObjectInspector countInspector = null;


    @Override
    public ObjectInspector initialize(ObjectInspector[] objectInspectors) throws UDFArgumentException {
        if (objectInspectors.length != 2) {
            throw new UDFArgumentException("The function make_rfm accepts 2 arguments.");
        }
        // If an argument is not a list type, these casts throw ClassCastException rather than a
        // UDFArgumentException.
        stageInspector = (ListObjectInspector) objectInspectors[0];
        countInspector = (ListObjectInspector) objectInspectors[1];
        resultInspector = PrimitiveObjectInspectorFactory.javaStringObjectInspector;
        return resultInspector;
    }


    @Override
    public Object evaluate(DeferredObject[] arguments) throws HiveException {
        Object stageObj = arguments[0].get();
        Object countObj = arguments[1].get();
        if (stageObj == null || countObj == null) {
            return resultInspector.create("");
        }
        // The HashMap keeps only the last count for a repeated stage, so stages [a, a] with counts
        // [1, 4] give {"a":4}. Key order in the output follows the map, not the input lists.
        Map<String, Long> resultMap = new HashMap<String, Long>();
        List<?> stageList = stageInspector.getList(stageObj);
        // Counts are read through their inspector, so any integer type will do. The list must be
        // at least as long as the stage list.
        List<?> countList = countInspector.getList(countObj);
        for (int cur = 0; cur < stageList.size(); cur++) {
            String stage = stageList.get(cur).toString();
            // The element inspector converts each count to a long; for example, an int or bigint 7
            // becomes 7L.
            long count = PrimitiveObjectInspectorUtils.getLong(countList.get(cur), (PrimitiveObjectInspector) countInspector.getListElementObjectInspector());
            resultMap.put(stage, count);
        }
        return resultInspector.create(JsonUtil.toJson(resultMap));
    }

    @Override
    public String getDisplayString(String[] children) {
        return "create_interval_stage_count(collect_list(stage),collect_list(count))";
    }

}
