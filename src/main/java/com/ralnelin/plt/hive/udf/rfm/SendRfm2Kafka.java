/*
 * Implements a Hive UDF that takes 25 arguments per row and publishes the row to Kafka. The first
 * two arguments are passed to initKafka as topic and broker, but only while the inherited InitFlag
 * is false. The remaining 23 arguments fill an RfmBean in a fixed positional order. The bean is
 * serialized to JSON, wrapped in a header map and a Message, and the whole envelope is serialized
 * again. The envelope is then handed to the inherited sendToKafka. Each call returns 1 when
 * sendToKafka reports success and 0 otherwise.
 */
package com.ralnelin.plt.hive.udf.rfm;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ralnelin.plt.hive.udf.AbstractKafkaUdf;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF;
import org.apache.hadoop.hive.serde2.lazy.LazyDouble;
import org.apache.hadoop.hive.serde2.lazy.LazyLong;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.JavaLongObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.io.LongWritable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a fresh RfmBean on every evaluate call. The only per-instance state is the inspector set
 * in initialize.
 */
public class SendRfm2Kafka extends AbstractKafkaUdf {
    private static Logger logger = LoggerFactory.getLogger(SendRfm2Kafka.class);
    /**
     * Assigned in initialize and used in evaluate to box the 0/1 status as a Long. Hive must call
     * initialize first, or result.create will throw a NullPointerException.
     */
    private JavaLongObjectInspector result = null;

    /**
     * A single mapper shared by every instance of the UDF. It is configured once in the static
     * block and used for both the bean and the envelope.
     */
    private static ObjectMapper objectMapper = null;

    static {
        objectMapper = new ObjectMapper();
        // The date format only affects java.util.Date values. The bean's time fields are Strings
        // and Event-Date is a long, so none of them are reformatted.
        objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        // Drops null properties from the output. This is why null String fields vanish from the
        // JSON while numeric fields still appear as 0.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        // Only matters when reading JSON, which this class never does.
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    }

    /**
     * Checks only the argument count, never the argument types. A wrong type shows up later as a
     * ClassCastException in evaluate.
     */
    @Override
    public ObjectInspector initialize(ObjectInspector[] arguments) throws UDFArgumentException {

        // There are 2 Kafka connection arguments plus 23 bean fields, indexes 2 to 24 in the same
        // order as RfmBean's fields.
        if (arguments.length != 25) {
            throw new UDFArgumentException("The function send_kafka accepts 25 arguments.");
        }
        result = PrimitiveObjectInspectorFactory.javaLongObjectInspector;
        return result;
    }

    /**
     * Reads every argument, skips rows that identify neither buyer nor shop, converts each value
     * with the same null/lazy/writable pattern, and then sends the result.
     */
    @Override
    public Object evaluate(GenericUDF.DeferredObject[] arguments) throws HiveException {

        // Kafka is initialized on the first row, even if that row is later skipped because
        // buyer_nick and dp_id are both null. The topic and broker from later rows are ignored
        // while InitFlag stays set.
        if (!InitFlag) {
            Object topicObj = arguments[0].get();
            Object brokerObj = arguments[1].get();
            initKafka(topicObj, brokerObj);
        }

        Object buyer_nick = arguments[2].get();
        Object dp_id = arguments[3].get();
        Object period = arguments[4].get();
        Object modify = arguments[5].get();
        Object trade_count = arguments[6].get();
        Object trade_tidcount = arguments[7].get();
        Object trade_amount = arguments[8].get();
        Object trade_item_num = arguments[9].get();
        Object trade_refund_count = arguments[10].get();
        Object trade_refund_amount = arguments[11].get();
        Object trade_last_time = arguments[12].get();
        Object trade_last_amount = arguments[13].get();
        Object trade_last_interval = arguments[14].get();
        Object trade_first_time = arguments[15].get();
        Object trade_first_amount = arguments[16].get();
        Object trade_first_interval = arguments[17].get();
        Object trade_avg_amount = arguments[18].get();
        Object trade_avg_item_num = arguments[19].get();
        Object trade_avg_buy_interval = arguments[20].get();
        Object trade_avg_confirm_interval = arguments[21].get();
        Object trade_max_amount = arguments[22].get();
        Object trade_discount_fee = arguments[23].get();
        Object trade_order_discount_fee = arguments[24].get();

        RfmBean rfmbean = new RfmBean();

        // If both are null, nothing is sent and 0 is returned. If only one is null, the row is
        // still sent without that key, so (null, "123") produces a message with Shop-Tag "123".
        if (buyer_nick == null && dp_id == null) {

            return result.create(0);
        }
        if (buyer_nick == null) {
            rfmbean.setBuyer_nick(null);
        } else {
            rfmbean.setBuyer_nick(buyer_nick.toString());
        }
        if (dp_id == null) {
            rfmbean.setDp_id(null);
        } else {
            rfmbean.setDp_id(dp_id.toString());
        }
        if (period == null) {
            rfmbean.setPeriod(0);
        } else if (period instanceof LazyLong) {
            LazyLong periodser = (LazyLong) period;
            rfmbean.setPeriod((periodser.getWritableObject()).get());
        } else {
            LongWritable periodser = (LongWritable) period;
            rfmbean.setPeriod(periodser.get());
        }
        if (modify == null) {
            rfmbean.setModify(null);
        } else {
            rfmbean.setModify(modify.toString());
        }
        if (trade_count == null) {
            rfmbean.setTrade_count(0);
        } else if (trade_count instanceof LazyLong) {
            LazyLong trade_countObj = (LazyLong) trade_count;
            rfmbean.setTrade_count((trade_countObj.getWritableObject()).get());
        } else {
            LongWritable trade_countObj = (LongWritable) trade_count;
            rfmbean.setTrade_count(trade_countObj.get());
        }
        if (trade_tidcount == null) {
            rfmbean.setTrade_tidcount(0);
        } else if (trade_tidcount instanceof LazyLong) {
            LazyLong trade_tidcountObj = (LazyLong) trade_tidcount;
            rfmbean.setTrade_tidcount((trade_tidcountObj.getWritableObject()).get());
        } else {
            LongWritable trade_tidcountObj = (LongWritable) trade_tidcount;
            rfmbean.setTrade_tidcount(trade_tidcountObj.get());
        }
        // Double columns follow the same pattern with LazyDouble and DoubleWritable. A float or
        // decimal column would fail the cast.
        if (trade_amount == null) {
            rfmbean.setTrade_amount(0);
        } else if (trade_amount instanceof LazyDouble) {
            LazyDouble trade_amountObj = (LazyDouble) trade_amount;
            rfmbean.setTrade_amount((trade_amountObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable trade_amountObj = (org.apache.hadoop.io.DoubleWritable) trade_amount;
            rfmbean.setTrade_amount(trade_amountObj.get());
        }
        if (trade_item_num == null) {
            rfmbean.setTrade_item_num(0);
        } else if (trade_item_num instanceof LazyLong) {
            LazyLong trade_item_numObj = (LazyLong) trade_item_num;
            rfmbean.setTrade_item_num((trade_item_numObj.getWritableObject()).get());
        } else {
            LongWritable trade_item_numObj = (LongWritable) trade_item_num;
            rfmbean.setTrade_item_num(trade_item_numObj.get());
        }
        if (trade_refund_count == null) {
            rfmbean.setTrade_refund_count(0);
        } else if (trade_refund_count instanceof LazyLong) {
            LazyLong trade_refund_countObj = (LazyLong) trade_refund_count;
            rfmbean.setTrade_refund_count((trade_refund_countObj.getWritableObject()).get());
        } else {
            LongWritable trade_refund_countObj = (LongWritable) trade_refund_count;
            rfmbean.setTrade_refund_count(trade_refund_countObj.get());
        }
        if (trade_refund_amount == null) {
            rfmbean.setTrade_refund_amount(0);
        } else if (trade_refund_amount instanceof LazyDouble) {
            LazyDouble trade_refund_amountObj = (LazyDouble) trade_refund_amount;
            rfmbean.setTrade_refund_amount((trade_refund_amountObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable trade_refund_amountObj = (org.apache.hadoop.io.DoubleWritable) trade_refund_amount;
            rfmbean.setTrade_refund_amount(trade_refund_amountObj.get());
        }
        if (trade_last_time == null) {
            // The empty string is kept rather than omitted, because NON_NULL drops only nulls.
            rfmbean.setTrade_last_time("");
        } else {
            rfmbean.setTrade_last_time(trade_last_time.toString());
        }
        if (trade_last_amount == null) {
            rfmbean.setTrade_last_amount(0);
        } else if (trade_last_amount instanceof LazyDouble) {
            LazyDouble trade_last_amountObj = (LazyDouble) trade_last_amount;
            rfmbean.setTrade_last_amount(trade_last_amountObj.getWritableObject().get());
        } else {
            org.apache.hadoop.io.DoubleWritable trade_last_amountObj = (org.apache.hadoop.io.DoubleWritable) trade_last_amount;
            rfmbean.setTrade_last_amount(trade_last_amountObj.get());
        }
        if (trade_last_interval == null) {
            rfmbean.setTrade_last_interval(0);
        } else if (trade_last_interval instanceof LazyLong) {
            LazyLong trade_last_intervalObj = (LazyLong) trade_last_interval;
            rfmbean.setTrade_last_interval(trade_last_intervalObj.getWritableObject().get());
        } else {
            LongWritable trade_last_intervalObj = (LongWritable) trade_last_interval;
            rfmbean.setTrade_last_interval(trade_last_intervalObj.get());
        }
        if (trade_first_time == null) {
            // Null here means the key is left out of the JSON, unlike trade_last_time.
            rfmbean.setTrade_first_time(null);
        } else {
            rfmbean.setTrade_first_time(trade_first_time.toString());
        }
        if (trade_first_amount == null) {
            rfmbean.setTrade_first_amount(0);
        } else if (trade_first_amount instanceof LazyDouble) {
            LazyDouble trade_first_amountObj = (LazyDouble) trade_first_amount;
            rfmbean.setTrade_first_amount(trade_first_amountObj.getWritableObject().get());
        } else {
            org.apache.hadoop.io.DoubleWritable trade_first_amountObj = (org.apache.hadoop.io.DoubleWritable) trade_first_amount;
            rfmbean.setTrade_first_amount(trade_first_amountObj.get());
        }
        if (trade_first_interval == null) {
            rfmbean.setTrade_first_interval(0);
        } else if (trade_first_interval instanceof LazyLong) {
            LazyLong trade_first_intervalObj = (LazyLong) trade_first_interval;
            rfmbean.setTrade_first_interval(trade_first_intervalObj.getWritableObject().get());
        } else {
            LongWritable trade_first_intervalObj = (LongWritable) trade_first_interval;
            rfmbean.setTrade_first_interval(trade_first_intervalObj.get());
        }
        if (trade_avg_amount == null) {
            rfmbean.setTrade_avg_amount(0);
        } else if (trade_avg_amount instanceof LazyDouble) {
            LazyDouble trade_avg_amountObj = (LazyDouble) trade_avg_amount;
            rfmbean.setTrade_avg_amount(trade_avg_amountObj.getWritableObject().get());
        } else {
            org.apache.hadoop.io.DoubleWritable trade_avg_amountObj = (org.apache.hadoop.io.DoubleWritable) trade_avg_amount;
            rfmbean.setTrade_avg_amount(trade_avg_amountObj.get());
        }
        if (trade_avg_item_num == null) {
            rfmbean.setTrade_avg_item_num(0);
        } else if (trade_avg_item_num instanceof LazyDouble) {
            LazyDouble trade_avg_item_numObj = (LazyDouble) trade_avg_item_num;
            rfmbean.setTrade_avg_item_num(trade_avg_item_numObj.getWritableObject().get());
        } else {
            org.apache.hadoop.io.DoubleWritable trade_avg_item_numObj = (org.apache.hadoop.io.DoubleWritable) trade_avg_item_num;
            rfmbean.setTrade_avg_item_num(trade_avg_item_numObj.get());
        }
        if (trade_avg_buy_interval == null) {
            rfmbean.setTrade_avg_buy_interval(0);
        } else if (trade_avg_buy_interval instanceof LazyDouble) {
            LazyDouble trade_avg_buy_intervalObj = (LazyDouble) trade_avg_buy_interval;
            rfmbean.setTrade_avg_buy_interval(trade_avg_buy_intervalObj.getWritableObject().get());
        } else {
            org.apache.hadoop.io.DoubleWritable trade_avg_buy_intervalObj = (org.apache.hadoop.io.DoubleWritable) trade_avg_buy_interval;
            rfmbean.setTrade_avg_buy_interval(trade_avg_buy_intervalObj.get());
        }
        if (trade_avg_confirm_interval == null) {
            rfmbean.setTrade_avg_confirm_interval(0);
        } else if (trade_avg_confirm_interval instanceof LazyDouble) {
            LazyDouble trade_avg_confirm_intervalObj = (LazyDouble) trade_avg_confirm_interval;
            rfmbean.setTrade_avg_confirm_interval(trade_avg_confirm_intervalObj.getWritableObject().get());
        } else {
            org.apache.hadoop.io.DoubleWritable trade_avg_confirm_intervalObj = (org.apache.hadoop.io.DoubleWritable) trade_avg_confirm_interval;
            rfmbean.setTrade_avg_confirm_interval(trade_avg_confirm_intervalObj.get());
        }
        if (trade_max_amount == null) {
            rfmbean.setTrade_max_amount(0);
        } else if (trade_max_amount instanceof LazyDouble) {
            LazyDouble trade_max_amountObj = (LazyDouble) trade_max_amount;
            rfmbean.setTrade_max_amount(trade_max_amountObj.getWritableObject().get());
        } else {
            org.apache.hadoop.io.DoubleWritable trade_max_amountObj = (org.apache.hadoop.io.DoubleWritable) trade_max_amount;
            rfmbean.setTrade_max_amount(trade_max_amountObj.get());
        }
        if (trade_discount_fee == null) {
            rfmbean.setTrade_discount_fee(0);
        } else if (trade_discount_fee instanceof LazyDouble) {
            LazyDouble trade_discount_feeObj = (LazyDouble) trade_discount_fee;
            rfmbean.setTrade_discount_fee(trade_discount_feeObj.getWritableObject().get());
        } else {
            org.apache.hadoop.io.DoubleWritable trade_discount_feeObj = (org.apache.hadoop.io.DoubleWritable) trade_discount_fee;
            rfmbean.setTrade_discount_fee(trade_discount_feeObj.get());
        }
        if (trade_order_discount_fee == null) {
            rfmbean.setTrade_order_discount_fee(0);
        } else if (trade_order_discount_fee instanceof LazyDouble) {
            LazyDouble trade_order_discount_feeObj = (LazyDouble) trade_order_discount_fee;
            rfmbean.setTrade_order_discount_fee(trade_order_discount_feeObj.getWritableObject().get());
        } else {
            org.apache.hadoop.io.DoubleWritable trade_order_discount_feeObj = (org.apache.hadoop.io.DoubleWritable) trade_order_discount_fee;
            rfmbean.setTrade_order_discount_fee(trade_order_discount_feeObj.get());
        }
        // send rfm bean to kafka
        if (sendToKafka(convert2Message(rfmbean, dp_id == null ? "" : dp_id.toString()))) {

            // Returning 1 on success and 0 on every skip or failure lets a query add up the
            // results to count the rows that were delivered.
            return result.create(1);
        }
        return result.create(0);

    }

    /**
     * Wraps the payload in routing headers. Data that is already a String is used as-is; anything
     * else is serialized to JSON first.
     */
    private String convert2Message(Object data, String shopTag) {
        // The initial capacity of 10 holds all eight headers without resizing at the default load
        // factor.
        Map<String, Object> headers = new HashMap<String, Object>(10);
        headers.put("Shop-Tag", shopTag);
        headers.put("Platform", "TOP");
        headers.put("Data-Type", "rfm");
        headers.put("User-Agent", "top-hadoop");
        headers.put("Data-Stage", "INCREMENT");
        // Set when the message is built, so it records the send time rather than any time taken
        // from the trade data.
        headers.put("Event-Date", System.currentTimeMillis());
        headers.put("Content-Encoding", "utf-8");
        headers.put("Content-Type", "application/json");

        try {
            String content;
            if (data instanceof String) {
                content = (String) data;
            } else {
                content = objectMapper.writeValueAsString(data);
            }

            Message message = new Message(headers, content);
            // A second serialization pass turns the Message holding the headers and the content
            // text into the final string given to sendToKafka.
            return objectMapper.writeValueAsString(message);
        } catch (JsonProcessingException e) {
            logger.error(e.getLocalizedMessage(), e);
        }
        return "";
    }

}
