/*
 * Turns one Hive row into one Kafka message and returns 1 if the send succeeded or 0 if it did
 * not, as a long. initialize accepts only calls with exactly 49 arguments and fixes the output
 * type. evaluate does the per-row work. While the inherited InitFlag is false, evaluate first sets
 * up Kafka from the topic and broker-list arguments. It then copies the other 47 columns into a
 * QqdOrderBean, and convert2Message wraps that bean's JSON in a Message envelope with routing
 * headers. The inherited sendToKafka sends the result. A single static ObjectMapper, configured
 * once at class load, does both JSON serializations.
 */
package com.ralnelin.plt.hive.udf.qqd;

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

public class SendQqdOrder extends AbstractKafkaUdf{

    /**
     * Only convert2Message uses it, to record JSON serialization failures; nothing else in this
     * class logs.
     */
    private static Logger logger = LoggerFactory.getLogger(SendQqdOrder.class);

    /**
     * Shared by every instance through the static block. Nothing changes its configuration
     * after class load.
     */
    private static ObjectMapper objectMapper = null;

    /**
     * Set by initialize and then used by evaluate to build its 1 or 0 return value, so evaluate
     * depends on initialize having run first on the same instance.
     */
    private JavaLongObjectInspector result = null;

    static {
        objectMapper = new ObjectMapper();
        // Setting a date format makes Jackson write Date-typed values as text in this pattern
        // instead of as numeric timestamps.
        objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        // Null bean properties are left out of the JSON entirely, so a null string column
        // disappears from the payload rather than appearing as null.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Lets a bean with no serializable properties be written as an empty object instead of
        // throwing.
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    @Override
    public ObjectInspector initialize(ObjectInspector[] arguments) throws UDFArgumentException {
        // Only the argument count is checked, not the types. A numeric column of a type evaluate
        // does not expect is caught only later, as a ClassCastException during evaluate.
        if (arguments.length != 49) {
            throw new UDFArgumentException("The function send_kafka accepts 49 arguments.");
        }
        // A long inspector matches the 1 or 0 that evaluate returns through result.create.
        result = PrimitiveObjectInspectorFactory.javaLongObjectInspector;
        return result;
    }

    //49个，分别代表kafka的topic和brokerlist，以及47个业务字段
    @Override
    public Object evaluate(GenericUDF.DeferredObject[] arguments) throws HiveException {

        // A fresh bean is built for each row, so no field value carries over from a previous row.
        QqdOrderBean qqdOrderBean = new QqdOrderBean();

        // 需要分别处理 kafka 的topic 和 brokerlist
        if(!InitFlag) {
            // These two arguments are read only while the flag is false. Once it is set, arguments
            // 0 and 1 are never read again, so per-row topic or broker values have no effect.
            Object topicObj = arguments[0].get();
            Object brokerObj = arguments[1].get();
            initKafka(topicObj, brokerObj);
        }

        // 以下是对业务字段的处理
        Object qqd_member_id = arguments[2].get();
        Object platform = arguments[3].get();
        Object oid_md5 = arguments[4].get();
        Object oid = arguments[5].get();
        Object status = arguments[6].get();
        Object dp_id = arguments[7].get();

        Object modified = arguments[8].get();
        Object created = arguments[9].get();
        Object adjust_fee = arguments[10].get();
        Object buyer_nick = arguments[11].get();
        Object cid = arguments[12].get();
        Object discount_fee = arguments[13].get();

        Object is_oversold = arguments[14].get();
        Object item_meal_id = arguments[15].get();
        Object item_meal_name = arguments[16].get();
        Object num = arguments[17].get();
        Object num_iid = arguments[18].get();
        Object outer_iid = arguments[19].get();

        Object outer_sku_id = arguments[20].get();
        Object payment = arguments[21].get();
        Object pic_path = arguments[22].get();
        Object price = arguments[23].get();
        Object refund_id = arguments[24].get();
        Object refund_status = arguments[25].get();

        Object seller_nick = arguments[26].get();
        Object sku_id = arguments[27].get();
        Object sku_properties_name = arguments[28].get();
        Object tid = arguments[29].get();
        Object title = arguments[30].get();
        Object total_fee = arguments[31].get();

        Object type = arguments[32].get();
        Object pay_time = arguments[33].get();
        Object seller_rate = arguments[34].get();
        Object buyer_rate = arguments[35].get();
        Object logistics_company = arguments[36].get();
        Object invoice_no = arguments[37].get();

        Object zhengji_status = arguments[38].get();
        Object divide_order_fee = arguments[39].get();
        Object part_mjz_discount = arguments[40].get();
        Object end_time = arguments[41].get();
        Object refund_fee = arguments[42].get();
        Object order_status = arguments[43].get();

        Object step_trade_status = arguments[44].get();
        Object trade_from = arguments[45].get();
        Object consign_time = arguments[46].get();
        Object row_num = arguments[47].get();
        Object last_sync = arguments[48].get();

        // Every string field follows the same pattern. A null column stays null, and the NON_NULL
        // setting then drops it from the JSON. Any other value is stored as the column object's
        // toString text, so a lazy or writable string column yields its plain text.
        if (qqd_member_id == null) {
            qqdOrderBean.setQqd_member_id(null);
        } else {
            qqdOrderBean.setQqd_member_id(qqd_member_id.toString());
        }

        if (platform == null) {
            qqdOrderBean.setPlatform(null);
        } else {
            qqdOrderBean.setPlatform(platform.toString());
        }

        if (oid_md5 == null) {
            qqdOrderBean.setOid_md5(null);
        } else {
            qqdOrderBean.setOid_md5(oid_md5.toString());
        }

        if (oid == null) {
            qqdOrderBean.setOid(null);
        } else {
            qqdOrderBean.setOid(oid.toString());
        }

        if (status == null) {
            qqdOrderBean.setStatus(null);
        } else {
            qqdOrderBean.setStatus(status.toString());
        }

        if (dp_id == null) {
            qqdOrderBean.setDp_id(null);
        } else {
            qqdOrderBean.setDp_id(dp_id.toString());
        }

        // Time columns such as this one are stored as the column's toString text. Nothing is
        // parsed here, so the mapper's date format is not applied to them.
        if (modified == null) {
            qqdOrderBean.setModified(null);
        } else {
            qqdOrderBean.setModified(modified.toString());
        }

        if (created == null) {
            qqdOrderBean.setCreated(null);
        } else {
            qqdOrderBean.setCreated(created.toString());
        }

        // Every double field follows this pattern. A null column becomes 0, so a missing fee and a
        // zero fee produce the same JSON. Two runtime classes are accepted: a LazyDouble, whose
        // wrapped DoubleWritable is unwrapped, and a plain DoubleWritable. For example, a
        // LazyDouble holding 12.5 sets 12.5. Any other class, such as a decimal writable, fails
        // the cast and throws ClassCastException.
        if (adjust_fee == null) {
            qqdOrderBean.setAdjust_fee(0);
        }else {
            //判断adjust_fee的类型是org.apache.hadoop.hive.serde2.lazy.LazyDouble还是org.apache.hadoop.hive.serde2.io.DoubleWritable
            if(adjust_fee instanceof LazyDouble){
                LazyDouble adjust_feeObj = (LazyDouble) adjust_fee;
                qqdOrderBean.setAdjust_fee(((DoubleWritable)adjust_feeObj.getWritableObject()).get());
            }else{
                DoubleWritable adjust_feeObj = (DoubleWritable) adjust_fee;
                qqdOrderBean.setAdjust_fee(adjust_feeObj.get());
            }

        }

        if (buyer_nick == null) {
            qqdOrderBean.setBuyer_nick(null);
        } else {
            qqdOrderBean.setBuyer_nick(buyer_nick.toString());
        }

        if (cid == null) {
            qqdOrderBean.setCid(null);
        } else {
            qqdOrderBean.setCid(cid.toString());
        }

        // Same null-to-0 rule and same two accepted classes as adjust_fee.
        if (discount_fee == null) {
            qqdOrderBean.setDiscount_fee(0);
        }else {
            //判断discount_fee的类型是org.apache.hadoop.hive.serde2.lazy.LazyDouble还是org.apache.hadoop.hive.serde2.io.DoubleWritable
            if(discount_fee instanceof LazyDouble){
                LazyDouble discount_feeObj = (LazyDouble) discount_fee;
                qqdOrderBean.setDiscount_fee(((DoubleWritable)discount_feeObj.getWritableObject()).get());
            }else {
                DoubleWritable discount_feeObj = (DoubleWritable)discount_fee;
                qqdOrderBean.setDiscount_fee(discount_feeObj.get());
            }
        }

        if (is_oversold == null) {
            qqdOrderBean.setIs_oversold(null);
        } else {
            qqdOrderBean.setIs_oversold(is_oversold.toString());
        }

        if (item_meal_id == null) {
            qqdOrderBean.setItem_meal_id(null);
        } else {
            qqdOrderBean.setItem_meal_id(item_meal_id.toString());
        }

        if (item_meal_name == null) {
            qqdOrderBean.setItem_meal_name(null);
        } else {
            qqdOrderBean.setItem_meal_name(item_meal_name.toString());
        }

        // Every long field follows this pattern. A null column becomes 0, and only LazyLong
        // (unwrapped to its LongWritable) or LongWritable is accepted. An int column arrives as a
        // different writable class and fails the cast with a ClassCastException.
        if (num == null) {
            qqdOrderBean.setNum(0);
        }else {
            //判断num的类型是org.apache.hadoop.hive.serde2.lazy.LazyLong还是org.apache.hadoop.io.LongWritable
            if(num instanceof LazyLong){
                LazyLong numObj = (LazyLong) num;
                qqdOrderBean.setNum(((LongWritable)numObj.getWritableObject()).get());
            }else {
                LongWritable numObj = (LongWritable)num;
                qqdOrderBean.setNum(numObj.get());
            }
        }

        if (num_iid == null) {
            qqdOrderBean.setNum_iid(null);
        } else {
            qqdOrderBean.setNum_iid(num_iid.toString());
        }

        if (outer_iid == null) {
            qqdOrderBean.setOuter_iid(null);
        } else {
            qqdOrderBean.setOuter_iid(outer_iid.toString());
        }

        if (outer_sku_id == null) {
            qqdOrderBean.setOuter_sku_id(null);
        } else {
            qqdOrderBean.setOuter_sku_id(outer_sku_id.toString());
        }

        // Same null-to-0 rule and same two accepted classes as adjust_fee; payment, price,
        // total_fee, divide_order_fee, part_mjz_discount and refund_fee all repeat it.
        if (payment == null) {
            qqdOrderBean.setPayment(0);
        }else {
            //判断payment的类型是org.apache.hadoop.hive.serde2.lazy.LazyDouble还是org.apache.hadoop.hive.serde2.io.DoubleWritable
            if(payment instanceof LazyDouble){
                LazyDouble paymentObj = (LazyDouble) payment;
                qqdOrderBean.setPayment(((DoubleWritable)paymentObj.getWritableObject()).get());
            }else {
                DoubleWritable paymentObj = (DoubleWritable)payment;
                qqdOrderBean.setPayment(paymentObj.get());
            }
        }

        if (pic_path == null) {
            qqdOrderBean.setPic_path(null);
        } else {
            qqdOrderBean.setPic_path(pic_path.toString());
        }

        if (price == null) {
            qqdOrderBean.setPrice(0);
        }else {
            //判断price的类型是org.apache.hadoop.hive.serde2.lazy.LazyDouble还是org.apache.hadoop.hive.serde2.io.DoubleWritable
            if(price instanceof LazyDouble){
                LazyDouble priceObj = (LazyDouble) price;
                qqdOrderBean.setPrice(((DoubleWritable)priceObj.getWritableObject()).get());
            }else {
                DoubleWritable priceObj = (DoubleWritable)price;
                qqdOrderBean.setPrice(priceObj.get());
            }
        }

        // Handled as a long like num, so a null refund id is sent as 0, which reads the same as a
        // refund id of 0.
        if (refund_id == null) {
            qqdOrderBean.setRefund_id(0);
        }else {
            //判断refund_id的类型是org.apache.hadoop.hive.serde2.lazy.LazyLong还是org.apache.hadoop.io.LongWritable
            if (refund_id instanceof LazyLong) {
                LazyLong refund_idObj = (LazyLong) refund_id;
                qqdOrderBean.setRefund_id(((LongWritable) refund_idObj.getWritableObject()).get());
            } else {
                LongWritable refund_idObj = (LongWritable) refund_id;
                qqdOrderBean.setRefund_id(refund_idObj.get());
            }
        }

        if (refund_status == null) {
            qqdOrderBean.setRefund_status(null);
        } else {
            qqdOrderBean.setRefund_status(refund_status.toString());
        }

        if (seller_nick == null) {
            qqdOrderBean.setSeller_nick(null);
        } else {
            qqdOrderBean.setSeller_nick(seller_nick.toString());
        }

        if (sku_id == null) {
            qqdOrderBean.setSku_id(null);
        } else {
            qqdOrderBean.setSku_id(sku_id.toString());
        }

        if (sku_properties_name == null) {
            qqdOrderBean.setSku_properties_name(null);
        } else {
            qqdOrderBean.setSku_properties_name(sku_properties_name.toString());
        }

        if (tid == null) {
            qqdOrderBean.setTid(null);
        } else {
            qqdOrderBean.setTid(tid.toString());
        }

        if (title == null) {
            qqdOrderBean.setTitle(null);
        } else {
            qqdOrderBean.setTitle(title.toString());
        }

        // Same double handling as adjust_fee.
        if (total_fee == null) {
            qqdOrderBean.setTotal_fee(0);
        }else {
            //判断total_fee的类型是org.apache.hadoop.hive.serde2.lazy.LazyDouble还是org.apache.hadoop.hive.serde2.io.DoubleWritable
            if(total_fee instanceof LazyDouble){
                LazyDouble total_feeObj = (LazyDouble) total_fee;
                qqdOrderBean.setTotal_fee(((DoubleWritable)total_feeObj.getWritableObject()).get());
            }else {
                DoubleWritable total_feeObj = (DoubleWritable)total_fee;
                qqdOrderBean.setTotal_fee(total_feeObj.get());
            }
        }

        if (type == null) {
            qqdOrderBean.setType(null);
        } else {
            qqdOrderBean.setType(type.toString());
        }

        if (pay_time == null) {
            qqdOrderBean.setPay_time(null);
        } else {
            qqdOrderBean.setPay_time(pay_time.toString());
        }

        if (seller_rate == null) {
            qqdOrderBean.setSeller_rate(null);
        } else {
            qqdOrderBean.setSeller_rate(seller_rate.toString());
        }

        if (buyer_rate == null) {
            qqdOrderBean.setBuyer_rate(null);
        } else {
            qqdOrderBean.setBuyer_rate(buyer_rate.toString());
        }

        if (logistics_company == null) {
            qqdOrderBean.setLogistics_company(null);
        } else {
            qqdOrderBean.setLogistics_company(logistics_company.toString());
        }

        if (invoice_no == null) {
            qqdOrderBean.setInvoice_no(null);
        } else {
            qqdOrderBean.setInvoice_no(invoice_no.toString());
        }

        if (zhengji_status == null) {
            qqdOrderBean.setZhengji_status(null);
        } else {
            qqdOrderBean.setZhengji_status(zhengji_status.toString());
        }

        // Same double handling as adjust_fee.
        if (divide_order_fee == null) {
            qqdOrderBean.setDivide_order_fee(0);
        }else {
            //判断divide_order_fee的类型是org.apache.hadoop.hive.serde2.lazy.LazyDouble还是org.apache.hadoop.hive.serde2.io.DoubleWritable
            if(divide_order_fee instanceof LazyDouble){
                LazyDouble divide_order_feeObj = (LazyDouble) divide_order_fee;
                qqdOrderBean.setDivide_order_fee(((DoubleWritable)divide_order_feeObj.getWritableObject()).get());
            }else {
                DoubleWritable divide_order_feeObj = (DoubleWritable)divide_order_fee;
                qqdOrderBean.setDivide_order_fee(divide_order_feeObj.get());
            }
        }

        if (part_mjz_discount == null) {
            qqdOrderBean.setPart_mjz_discount(0);
        }else {
            //判断part_mjz_discount的类型是org.apache.hadoop.hive.serde2.lazy.LazyDouble还是org.apache.hadoop.hive.serde2.io.DoubleWritable
            if(part_mjz_discount instanceof LazyDouble){
                LazyDouble part_mjz_discountObj = (LazyDouble) part_mjz_discount;
                qqdOrderBean.setPart_mjz_discount(((DoubleWritable)part_mjz_discountObj.getWritableObject()).get());
            }else {
                DoubleWritable part_mjz_discountObj = (DoubleWritable)part_mjz_discount;
                qqdOrderBean.setPart_mjz_discount(part_mjz_discountObj.get());
            }
        }

        if (end_time == null) {
            qqdOrderBean.setEnd_time(null);
        } else {
            qqdOrderBean.setEnd_time(end_time.toString());
        }

        // Same double handling as adjust_fee; a null refund fee becomes 0.
        if (refund_fee == null) {
            qqdOrderBean.setRefund_fee(0);
        }else {
            //判断refund_fee的类型是org.apache.hadoop.hive.serde2.lazy.LazyDouble还是org.apache.hadoop.hive.serde2.io.DoubleWritable
            if(refund_fee instanceof LazyDouble){
                LazyDouble refund_feeObj = (LazyDouble) refund_fee;
                qqdOrderBean.setRefund_fee(((DoubleWritable)refund_feeObj.getWritableObject()).get());
            }else {
                DoubleWritable refund_feeObj = (DoubleWritable)refund_fee;
                qqdOrderBean.setRefund_fee(refund_feeObj.get());
            }
        }

        if (order_status == null) {
            qqdOrderBean.setOrder_status(null);
        } else {
            qqdOrderBean.setOrder_status(order_status.toString());
        }

        if (step_trade_status == null) {
            qqdOrderBean.setStep_trade_status(null);
        } else {
            qqdOrderBean.setStep_trade_status(step_trade_status.toString());
        }

        if (trade_from == null) {
            qqdOrderBean.setTrade_from(null);
        } else {
            qqdOrderBean.setTrade_from(trade_from.toString());
        }

        if (consign_time == null) {
            qqdOrderBean.setConsign_time(null);
        } else {
            qqdOrderBean.setConsign_time(consign_time.toString());
        }

        // Handled as a long like num, with null becoming 0.
        if (row_num == null) {
            qqdOrderBean.setRow_num(0);
        }else {
            //判断row_num的类型是org.apache.hadoop.hive.serde2.lazy.LazyLong还是org.apache.hadoop.io.LongWritable
            if(row_num instanceof LazyLong){
                LazyLong row_numObj = (LazyLong) row_num;
                qqdOrderBean.setRow_num(((LongWritable)row_numObj.getWritableObject()).get());
            }else {
                LongWritable row_numObj = (LongWritable)row_num;
                qqdOrderBean.setRow_num(row_numObj.get());
            }
        }

        if (last_sync == null) {
            qqdOrderBean.setLast_sync(null);
        } else {
            qqdOrderBean.setLast_sync(last_sync.toString());
        }

        // dp_id doubles as the Shop-Tag routing header; a null dp_id becomes an empty tag. If
        // convert2Message fails it returns an empty string, and that empty string is still passed
        // to sendToKafka, so the row's 1 or 0 depends only on what sendToKafka returns.
        if(sendToKafka(convert2Message(qqdOrderBean,null == dp_id?"":dp_id.toString()))){
            // 1 means sendToKafka reported success for this row.
            return result.create(1);
        }
        // 0 covers every case in which sendToKafka returned false.
        return result.create(0);

    }



    /**
     * Builds the message in two serialization steps. First the payload becomes a JSON string; a
     * String argument is used as-is. Then a Message holding the header map and that string is
     * serialized again. shopTag fills the Shop-Tag header, which the existing comment marks as the
     * partition and routing key.
     */
    private String convert2Message(Object data, String shopTag) {
        // The initial capacity of 10 rounds up to a table of 16 with a resize threshold of 12, so
        // the eight headers added below never trigger a resize.
        Map<String, Object> headers = new HashMap<>(10);
        // 数据分区、路由字段，唯一确定一个店铺;
        headers.put("Shop-Tag", shopTag);
        // Platform, Data-Type and User-Agent are constants, identical on every message this class
        // produces; only Shop-Tag and Event-Date vary per row.
        headers.put("Platform", "qqd");
        headers.put("Data-Type", "qqd_order");
        headers.put("User-Agent", "top-hadoop");
        // 数据同步阶段, INIT:初始化, INCREMENT:增量
        headers.put("Data-Stage", "INCREMENT");
        // 事件时间, UNIX时间戳, 毫秒
        headers.put("Event-Date", System.currentTimeMillis());
        // 内容编码
        headers.put("Content-Encoding", "utf-8");
        // 内容类型
        headers.put("Content-Type", "application/json");
        try {
            String content;
            // A String payload is passed through untouched, so already-serialized JSON is not
            // encoded a second time; evaluate always passes a bean, which takes the else branch.
            if (data instanceof String) {
                content = (String) data;
            } else {
                // NON_NULL applies here, so the bean's null string fields are omitted while its
                // numeric fields always appear, as 0 when the column was null.
                content = objectMapper.writeValueAsString(data);
            }
            // The payload reaches Message as a String, not as the bean object.
            Message message = new Message(headers, content);
            // This second serialization produces the string that evaluate hands to sendToKafka.
            return objectMapper.writeValueAsString(message);
        } catch (JsonProcessingException e) {
            // Only JSON serialization failures are caught. They are logged and not rethrown, so
            // the query keeps running and the row falls through to the empty-string return.
            logger.error(e.getLocalizedMessage(), e);
        }
        // Reached only after a caught serialization failure; a successful path returns from inside
        // the try.
        return "";
    }
}
