/*
 * Turns a Hive array column of JSON text into a list of EventRfm objects. It accepts a text-format
 * lazy array, a binary lazy array or a plain List.
 */
package com.ralnelin.plt.hive.util;

import com.ralnelin.plt.hive.domain.EventRfm;

import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hive.serde2.lazy.LazyArray;
import org.apache.hadoop.hive.serde2.lazybinary.LazyBinaryArray;

public class RfmUtil {

    /**
     * Never returns null: a null column gives an empty list, and null elements are skipped rather
     * than parsed.
     */
    public static List<EventRfm> getRfm(Object rfmObj){
        List<EventRfm> rfmList = new ArrayList<EventRfm>();
        if (rfmObj == null){
            return rfmList;
        }
        List<Object> rfm = null;
        if (rfmObj instanceof LazyArray){
            LazyArray rfmArray = (LazyArray)rfmObj;
            rfm = rfmArray.getList();
        }else if (rfmObj instanceof LazyBinaryArray){
            LazyBinaryArray rfmArray = (LazyBinaryArray)rfmObj;
            rfm = rfmArray.getList();
        }else{
            // Any other array is the List that Hive hands over, e.g. in a vectorized task.
            rfm = (List<Object>)rfmObj;
        }
        for (Object rfmTmp :rfm){
            if (rfmTmp != null)
                rfmList.add(JsonUtil.fromJson(
                    rfmTmp.toString(), EventRfm.class));
        }
        return rfmList;
    }


}
