/*
 * Hive UDF that turns one member's loyalty figures into a JSON message and hands it to the Kafka
 * helpers inherited from AbstractKafkaUdf. The first two arguments give the topic and broker. The
 * next seven give card id, nick, payment sum, order count, payment maximum and two arrays.
 * evaluate converts each lazy or writable Hive value into strings on a LoyaltyIndicatorsBean,
 * convert2Message wraps the bean's JSON in a Message with an empty header map, and the row yields
 * 1 when sendToKafka returns true, otherwise 0. initialize must run first, because it builds the
 * shared ObjectMapper and the long result inspector that evaluate uses.
 */
package com.ralnelin.plt.hive.udf.loyalty;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ralnelin.plt.hive.udf.AbstractKafkaUdf;
import com.ralnelin.plt.hive.udf.qqd.SendQqdTrade;
import com.ralnelin.plt.hive.udf.rfm.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF;
import org.apache.hadoop.hive.serde2.io.DoubleWritable;
import org.apache.hadoop.hive.serde2.lazy.LazyArray;
import org.apache.hadoop.hive.serde2.lazy.LazyDouble;
import org.apache.hadoop.hive.serde2.lazy.LazyLong;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.JavaLongObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发送会员忠诚度指标到kafka
 */
public class SendLoyaltyIndicators extends AbstractKafkaUdf {

    private static Logger logger = LoggerFactory.getLogger(SendQqdTrade.class);
    /**
     * Static, so all instances share it. It is rebuilt on every initialize call and is read by
     * convert2Message.
     */
    private static ObjectMapper objectMapper = null;
    private JavaLongObjectInspector result = null;

    @Override
    public ObjectInspector initialize(ObjectInspector[] objectInspectors) throws UDFArgumentException {
        objectMapper = new ObjectMapper();
        objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        // NON_NULL drops null bean fields from the JSON, so a null order count is absent from the
        // message rather than written as null.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        if (objectInspectors.length != 9) {
            throw new UDFArgumentException("The function send_kafka accepts 9 arguments.");
        }
        // Declares a bigint result, so every return path in evaluate goes through result.create
        // with 1L or 0L.
        result = PrimitiveObjectInspectorFactory.javaLongObjectInspector;
        return result;
    }

    @Override
    public Object evaluate(GenericUDF.DeferredObject[] objects) throws HiveException {

        LoyaltyIndicatorsBean loyaltyIndicatorsBean = new LoyaltyIndicatorsBean();

        // Kafka is set up from the first two arguments of a row, and only while InitFlag is false.
        if (!InitFlag) {
            Object topicObj = objects[0].get();
            Object brokerObj = objects[1].get();
            initKafka(topicObj, brokerObj);
        }

        Object card_id = objects[2].get();
        Object nick = objects[3].get();
        Object tradePaymentNoPostFeeSum = objects[4].get();
        Object tradeCount = objects[5].get();
        Object tradePaymentNoPostFeeMax = objects[6].get();
        Object numIids = objects[7].get();
        Object cids = objects[8].get();

        // 错误退出
        if (card_id == null || nick == null) {
            return result.create(0L);
        }

        if (card_id == null) {
            loyaltyIndicatorsBean.setCard_id(null);
        } else {
            loyaltyIndicatorsBean.setCard_id(card_id.toString());
        }
        if (nick == null) {
            loyaltyIndicatorsBean.setUid(null);
        } else {
            loyaltyIndicatorsBean.setUid(nick.toString());
        }
        if (tradePaymentNoPostFeeSum == null) {
            loyaltyIndicatorsBean.setOrderPaymentNoPostFeeSum(null);
        } else if (tradePaymentNoPostFeeSum instanceof LazyDouble) {
            LazyDouble tradePaymentNoPostFeeSumObj = (LazyDouble) tradePaymentNoPostFeeSum;
            loyaltyIndicatorsBean.setOrderPaymentNoPostFeeSum(((DoubleWritable) tradePaymentNoPostFeeSumObj.getWritableObject()).get()+"");
        } else {
            org.apache.hadoop.io.DoubleWritable tradePaymentNoPostFeeSumObj = (org.apache.hadoop.io.DoubleWritable) tradePaymentNoPostFeeSum;
            loyaltyIndicatorsBean.setOrderPaymentNoPostFeeSum(tradePaymentNoPostFeeSumObj.get()+"");
        }
        if (tradeCount == null) {
            loyaltyIndicatorsBean.setOrderCount(null);
        } else if (tradeCount instanceof LazyLong) {
            LazyLong tradeCountObj = (LazyLong) tradeCount;
            loyaltyIndicatorsBean.setOrderCount(((LongWritable) (tradeCountObj.getWritableObject())).get()+"");
        } else {
            LongWritable tradeCountObj = (LongWritable) tradeCount;
            loyaltyIndicatorsBean.setOrderCount(tradeCountObj.get()+"");
        }
        if (tradePaymentNoPostFeeMax == null) {
            loyaltyIndicatorsBean.setOrderPaymentNoPostFeeMax(null);
        } else if (tradePaymentNoPostFeeMax instanceof LazyDouble) {
            LazyDouble tradePaymentNoPostFeeMaxObj = (LazyDouble) tradePaymentNoPostFeeMax;
            loyaltyIndicatorsBean.setOrderPaymentNoPostFeeMax(((DoubleWritable) tradePaymentNoPostFeeMaxObj.getWritableObject()).get()+"");
        } else {
            org.apache.hadoop.io.DoubleWritable tradePaymentNoPostFeeMaxObj = (org.apache.hadoop.io.DoubleWritable) tradePaymentNoPostFeeMax;
            loyaltyIndicatorsBean.setOrderPaymentNoPostFeeMax(tradePaymentNoPostFeeMaxObj.get()+"");
        }
        // A null array becomes an empty list, so the JSON carries [] instead of the field being
        // dropped.
        if (numIids == null) {
            loyaltyIndicatorsBean.setNumIids(new ArrayList<String>());
        } else if(numIids instanceof LazyArray) {
            LazyArray numIidArray = (LazyArray) numIids;
            List list = numIidArray.getList();
            // This local result shadows the inspector field within the block only.
            List<String> result = new ArrayList<>();
            for (Object obj: list) {
                // Null elements are skipped, so the lazy array ["a", null, "b"] yields ["a", "b"].
                if (obj != null) result.add(obj.toString());
            }
            loyaltyIndicatorsBean.setNumIids(result);
        } else {
            // Non-lazy arrays are assumed to be a List of Text; other element types fail at the
            // loop's cast.
            List<Text> numIidArray = (List<Text>) numIids;
            List<String> result = new ArrayList<>();
            for (Text obj : numIidArray) {
                if (obj != null) result.add(obj.toString());
            }
            loyaltyIndicatorsBean.setNumIids(result);
        }
        if (cids == null) {
            loyaltyIndicatorsBean.setCids(new ArrayList<String>());
        } else if(cids instanceof LazyArray) {
            LazyArray cidsArray = (LazyArray) cids;
            List list = cidsArray.getList();
            List<String> result = new ArrayList<>();
            for (Object obj: list) {
                if (obj != null) result.add(obj.toString());
            }
            loyaltyIndicatorsBean.setCids(result);
        } else {
            List<Text> cidsArray = (List<Text>) cids;
            List<String> result = new ArrayList<>();
            for (Text obj : cidsArray) {
                if (obj != null) result.add(obj.toString());
            }
            loyaltyIndicatorsBean.setCids(result);
        }

        // The empty shop tag has no effect here, because this convert2Message builds no headers.
        if (sendToKafka(convert2Message(loyaltyIndicatorsBean, ""))) {
            return result.create(1L);
        } else {
            return result.create(0L);
        }

    }

    /**
     * A String is used as the content unchanged, and any other object is serialized to JSON first.
     * The content and an empty header map then go into a Message, which is serialized again as the
     * final payload. On a JsonProcessingException the error is logged and "" is returned, and
     * evaluate still passes that to sendToKafka.
     */
    private String convert2Message(Object data, String shopTag) {
        Map<String, Object> headers = new HashMap<String, Object>(10);
        String content;
        try {
            if(data instanceof String){
                content = (String)data;
            }
            else{
                content = objectMapper.writeValueAsString(data);
            }

            Message message = new Message(headers, content);
            return objectMapper.writeValueAsString(message);
        } catch (JsonProcessingException e) {
            logger.error(e.getLocalizedMessage(), e);
            return "";
        }
    }
}
