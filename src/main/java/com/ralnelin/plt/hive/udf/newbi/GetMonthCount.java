/*
 * Generic Hive UDF that takes two parallel lists, months and counts, plus a key, and returns as a
 * double the count paired with the first month equal to the key. initialize only checks that there
 * are three arguments and fixes the result type, so argument types are not checked there. evaluate
 * casts the raw argument objects straight to lists of Text and to Text, so all three inputs are
 * expected as strings. A null argument, or a key that matches no month, yields 0.0.
 */
package com.ralnelin.plt.hive.udf.newbi;

import java.util.List;

import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.JavaDoubleObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.io.Text;

public class GetMonthCount extends GenericUDF {

    private JavaDoubleObjectInspector resultInspector = null;

    @Override
    public ObjectInspector initialize(ObjectInspector[] objectInspectors) throws UDFArgumentException {
        if (objectInspectors.length != 3) {
            throw new UDFArgumentException("The function make_rfm accepts 3 arguments.");
        }

        resultInspector = PrimitiveObjectInspectorFactory.javaDoubleObjectInspector;
        return resultInspector;
    }

    @Override
    public Object evaluate(DeferredObject[] arguments) throws HiveException {
        Object monthObj = arguments[0].get();
        Object countObj = arguments[1].get();
        Object keyObj = arguments[2].get();
        if (monthObj == null || countObj == null || keyObj == null) {
            return resultInspector.create(0D);
        }
        String key = ((Text) keyObj).toString();
        List<Text> monthList = (List<Text>) monthObj;
        List<Text> countList = (List<Text>) countObj;
        // The lists are matched by position: the count at index cur belongs to the month at cur.
        // For example, months [01, 02], counts [5, 9] and key 02 return 9.0.
        for (int cur = 0; cur < monthList.size(); cur++) {
            String month = monthList.get(cur).toString();
            if (month.equals(key)) {
                // Counts are parsed from their text form, so a count entry that is not numeric
                // makes Double.valueOf throw.
                return resultInspector.create(Double.valueOf(countList.get(cur).toString()));
            }
        }
        return resultInspector.create(0D);
    }

    @Override
    public String getDisplayString(String[] children) {
        return "get_month_count(collect_list(month),collect_list(count), key)";
    }

}
