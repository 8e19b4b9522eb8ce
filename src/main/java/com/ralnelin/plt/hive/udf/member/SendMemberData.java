/*
 * Hive UDF that sends one member record per row as a JSON message through the Kafka helpers
 * inherited from AbstractKafkaUdf. It takes 22 arguments. The first two give the topic and broker.
 * The rest are member attributes, and the values at indexes 6, 11 and 21 are fetched but not kept.
 * evaluate copies each value into a MemberBean, with "0.0" for missing amounts and 0 for missing
 * counts and ids, and reshapes last_trade_time and province. convert2Message then wraps the bean
 * in a Message whose fixed headers carry dp_id as the shop tag. The row yields 1 when sendToKafka
 * returns true, otherwise 0.
 */
package com.ralnelin.plt.hive.udf.member;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ralnelin.plt.hive.udf.AbstractKafkaUdf;
import com.ralnelin.plt.hive.udf.rfm.Message;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF;
import org.apache.hadoop.hive.serde2.io.DoubleWritable;
import org.apache.hadoop.hive.serde2.lazy.LazyDouble;
import org.apache.hadoop.hive.serde2.lazy.LazyLong;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.JavaLongObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.io.LongWritable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发送会员数据到kafka
 *
 */
public class SendMemberData extends AbstractKafkaUdf {

    private static Logger logger = LoggerFactory.getLogger(SendMemberData.class);
    private static ObjectMapper objectMapper = null;
    private JavaLongObjectInspector result = null;

    static {
        objectMapper = new ObjectMapper();
        objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    @Override
    public ObjectInspector initialize(ObjectInspector[] objectInspectors) throws UDFArgumentException {
        // The count must match the fixed positions 0 to 21 read in evaluate. A query passing fewer
        // or more arguments fails here at compile time instead of later at a row.
        if (objectInspectors.length != 22) {
            throw new UDFArgumentException("The function send_kafka accepts 22 arguments.");
        }
        result = PrimitiveObjectInspectorFactory.javaLongObjectInspector;
        return result;
    }

    @Override
    public Object evaluate(GenericUDF.DeferredObject[] objects) throws HiveException {

        // Kafka is set up from the first two arguments of a row, and only while InitFlag is false.
        if (!InitFlag) {
            Object topicObj = objects[0].get();
            Object brokerObj = objects[1].get();
            initKafka(topicObj, brokerObj);
        }

        Object buyer_nick = objects[2].get();
        Object dp_id = objects[3].get();
        Object status = objects[4].get();
        Object avg_price = objects[5].get();
        // Fetched but not stored, so each later argument keeps its fixed index.
        objects[6].get();
        Object buyer_id = objects[7].get();
        Object city = objects[8].get();
        Object close_trade_amount = objects[9].get();
        Object close_trade_count = objects[10].get();
        objects[11].get();
        Object grade = objects[12].get();
        Object group_ids = objects[13].get();
        Object item_close_count = objects[14].get();
        Object item_num = objects[15].get();
        Object last_trade_time = objects[16].get();
        Object province = objects[17].get();
        Object relation_source = objects[18].get();

        Object trade_amount = objects[19].get();
        Object trade_count = objects[20].get();
        objects[21].get();

        MemberBean memberBean = new MemberBean();

        // A row is dropped only when both keys are null. With just one present, a null buyer_nick
        // leaves buyerNick null, which the NON_NULL setting omits. A null dp_id becomes an empty
        // Shop-Tag.
        if(buyer_nick == null && dp_id == null){
            return result.create(0L);
        }

        if(buyer_nick == null ){
            memberBean.setBuyerNick(null);
        }else{
            memberBean.setBuyerNick(buyer_nick.toString());
        }

        if(status == null ){
            memberBean.setStatus(null);
        }else{
            memberBean.setStatus(status.toString());
        }

        // Amounts are kept as text. A missing amount becomes "0.0", the same text a real 0.0 would
        // produce through +"".
        if(avg_price == null ){
            memberBean.setAvgPrice("0.0");
        }else if(avg_price instanceof LazyDouble){
            LazyDouble avg_priceObj = (LazyDouble)avg_price;
            memberBean.setAvgPrice(((DoubleWritable)avg_priceObj.getWritableObject()).get()+"");
        }else{
            org.apache.hadoop.io.DoubleWritable avg_priceObj = (org.apache.hadoop.io.DoubleWritable)avg_price;
            memberBean.setAvgPrice(avg_priceObj.get()+"");
        }

        // Ids and counts are stored as longs, with 0 for null; non-lazy values must be
        // LongWritable or the cast throws.
        if(buyer_id == null ){
            memberBean.setBuyerId(0L);
        }else if(buyer_id instanceof LazyLong){
            LazyLong buyer_idObj = (LazyLong)buyer_id;
            memberBean.setBuyerId(((LongWritable)(buyer_idObj.getWritableObject())).get());
        }else{
            LongWritable buyer_idObj = (LongWritable)buyer_id;
            memberBean.setBuyerId(buyer_idObj.get());
        }

        if(city == null ){
            memberBean.setCity(null);
        }else{
            memberBean.setCity(city.toString());
        }

        if(close_trade_amount == null ){
            memberBean.setCloseTradeAmount("0.0");
        }else if(close_trade_amount instanceof LazyDouble){
            LazyDouble close_trade_amountObj = (LazyDouble)close_trade_amount;
            memberBean.setCloseTradeAmount(((DoubleWritable)(close_trade_amountObj.getWritableObject())).get()+"");
        }else{
            org.apache.hadoop.io.DoubleWritable close_trade_amountObj = (org.apache.hadoop.io.DoubleWritable)close_trade_amount;
            memberBean.setCloseTradeAmount(close_trade_amountObj.get()+"");
        }

        if(close_trade_count == null ){
            memberBean.setCloseTradeCount(0L);
        }else if(close_trade_count instanceof LazyLong){
            LazyLong close_trade_countObj = (LazyLong)close_trade_count;
            memberBean.setCloseTradeCount(((LongWritable)(close_trade_countObj.getWritableObject())).get());
        }else{
            LongWritable close_trade_countObj = (LongWritable)close_trade_count;
            memberBean.setCloseTradeCount(close_trade_countObj.get());
        }

        if(grade == null ){
            memberBean.setGrade(0L);
        }else if(grade instanceof LazyLong){
            LazyLong gradeObj = (LazyLong)grade;
            memberBean.setGrade(((LongWritable)(gradeObj.getWritableObject())).get());
        }else{
            LongWritable gradeObj = (LongWritable)grade;
            memberBean.setGrade(gradeObj.get());
        }

        if(group_ids == null ){
            memberBean.setGroupIds(null);
        }else{
            memberBean.setGroupIds(group_ids.toString());
        }

        if(item_close_count == null ){
            memberBean.setItemCloseCount(0L);
        }else if(item_close_count instanceof LazyLong){
            LazyLong item_close_countObj = (LazyLong)item_close_count;
            memberBean.setItemCloseCount(((LongWritable)(item_close_countObj.getWritableObject())).get());
        }else{
            LongWritable item_close_countObj = (LongWritable)item_close_count;
            memberBean.setItemCloseCount(item_close_countObj.get());
        }


        if(item_num == null ){
            memberBean.setItemNum(0L);
        }else if(item_num instanceof LazyLong){
            LazyLong item_numObj = (LazyLong)item_num;
            memberBean.setItemNum(((LongWritable)(item_numObj.getWritableObject())).get());
        }else{
            LongWritable item_numObj = (LongWritable)item_num;
            memberBean.setItemNum(item_numObj.get());
        }

        if(last_trade_time == null ){
            memberBean.setLastTradeTime(null);
        }else{
            // Everything from the first '.' onward is removed after trimming, so " 10:15:30.0 "
            // becomes "10:15:30". Text without a dot is only trimmed.
            String date = last_trade_time.toString().trim();
            if(date != null && date.indexOf('.') != -1){
                int index = date.indexOf('.');
                date = date.substring(0,index).trim();
            }
            memberBean.setLastTradeTime(date);
        }

        if(province == null ){
            memberBean.setProvince(null);
        }else{
            // Only an all-digit string after trimming is parsed, so "31" gives 31, while "", "-5"
            // or a name gives 0. A digit string too large for a long makes parseLong throw
            // NumberFormatException. This local result shadows the inspector field.
            String data = province.toString().trim();
            long result;
            String regex = "^[0-9]+$";
            boolean match = Pattern.matches(regex, data);
            if (match){
                result = Long.parseLong(data);
            }else{
                result = 0;
            }
            memberBean.setProvince(result);
        }

        if(relation_source == null ){
            memberBean.setRelationSource(0L);
        }else if(relation_source instanceof LazyLong){
            LazyLong relation_sourceObj = (LazyLong)relation_source;
            memberBean.setRelationSource(((LongWritable)(relation_sourceObj.getWritableObject())).get());
        }else{
            LongWritable relation_sourceObj = (LongWritable)relation_source;
            memberBean.setRelationSource(relation_sourceObj.get());
        }

        // Same lazy-or-writable double handling as avg_price. Double.toString means 10000000.0 is
        // sent as "1.0E7".
        if(trade_amount == null ){
            memberBean.setTradeAmount("0.0");
        }else if(trade_amount instanceof LazyDouble){
            LazyDouble trade_amountObj = (LazyDouble)trade_amount;
            memberBean.setTradeAmount(((DoubleWritable)(trade_amountObj.getWritableObject())).get()+"");
        }else{
            org.apache.hadoop.io.DoubleWritable trade_amountObj = (org.apache.hadoop.io.DoubleWritable)trade_amount;
            memberBean.setTradeAmount(trade_amountObj.get()+"");
        }

        if(trade_count == null ){
            memberBean.setTradeCount(0L);
        }else if(trade_count instanceof LazyLong){
            LazyLong trade_countObj = (LazyLong)trade_count;
            memberBean.setTradeCount(((LongWritable)(trade_countObj.getWritableObject())).get());
        }else{
            LongWritable trade_countObj = (LongWritable)trade_count;
            memberBean.setTradeCount(trade_countObj.get());
        }

        // dp_id, taken as text, is the shop tag in the message headers, and a null dp_id gives "".
        if (sendToKafka(convert2Message(memberBean, dp_id == null ? "" : dp_id.toString()))) {
            return result.create(1L);
        } else {
            return result.create(0L);
        }

    }

    /**
     * Every message carries the same fixed headers, except Shop-Tag, which comes from the caller.
     * Event-Date is the send time in milliseconds from the system clock, not a time taken from the
     * row.
     */
    private String convert2Message(Object data, String shopTag) {
        Map<String, Object> headers = new HashMap<String, Object>(10);
        headers.put("Shop-Tag", shopTag);
        headers.put("Platform", "TOP");
        headers.put("Data-Type", "member");
        headers.put("User-Agent", "top-hadoop");
        headers.put("Data-Stage", "INCREMENT");
        headers.put("Event-Date", System.currentTimeMillis());
        headers.put("Content-Encoding", "utf-8");
        headers.put("Content-Type", "application/json");
        String content;
        try {
            // A String is used as the content unchanged, and any other object becomes its JSON.
            // The content is then serialized a second time inside the Message envelope.
            if(data instanceof String){
                content = (String)data;
            }
            else{
                content = objectMapper.writeValueAsString(data);
            }

            Message message = new Message(headers, content);
            return objectMapper.writeValueAsString(message);
        } catch (JsonProcessingException e) {
            // On failure the error is logged and "" is returned, and evaluate still passes that
            // empty payload to sendToKafka, whose result decides the row's 1 or 0.
            logger.error(e.getLocalizedMessage(), e);
            return "";
        }
    }
}
