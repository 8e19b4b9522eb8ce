/*
 * Hive UDF that turns one trade row into a JSON message, publishes it to Kafka and returns 1 or 0
 * for that row. initialize accepts exactly 58 arguments and fixes a long return type. While the
 * inherited InitFlag is false, evaluate sets up the inherited producer from the first two
 * arguments. It then copies the other 56 arguments into a fresh QqdTradeBean and passes the bean
 * to convert2Message. That method wraps the bean's JSON in a Message with fixed headers, using the
 * shared static ObjectMapper. The inherited sendToKafka receives the resulting text, and its
 * boolean result decides what evaluate returns.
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

/**
 * One instance serves many rows: initialize runs first, then evaluate once per row, and the Kafka
 * state lives in the inherited fields.
 */
public class SendQqdTrade extends AbstractKafkaUdf {

    private static Logger logger = LoggerFactory.getLogger(SendQqdTrade.class);
    /**
     * Shared by every instance and thread in the JVM and configured once in the static block
     * below; all JSON this class writes goes through it.
     */
    private static ObjectMapper objectMapper = null;

    static {
        objectMapper = new ObjectMapper();
        // Applies only to Date-typed values the mapper writes; the date-like columns here reach
        // the bean as strings through toString, so this format does not reformat them.
        objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        // Bean properties that are null are left out of the JSON, so a NULL string column produces
        // no key at all. Numeric columns are given 0 defaults below, so they are never dropped
        // this way.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // With this disabled, an object with no serializable properties is written as {} instead
        // of raising an exception.
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        // Only affects reading JSON, and this class only writes JSON.
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    /**
     * Set by initialize and used by evaluate to build return values, so evaluate depends on
     * initialize having run first.
     */
    private JavaLongObjectInspector result = null;

    @Override
    public ObjectInspector initialize(ObjectInspector[] arguments)
            throws UDFArgumentException {

        // Two Kafka settings plus 56 trade columns in a fixed order. Only the count is checked,
        // not the types, so a column of the wrong type only fails later in evaluate, as a
        // ClassCastException in the numeric branches.
        if (arguments.length != 58) {
            throw new UDFArgumentException("The function send_kafka accepts 58 arguments.");
        }
        // The UDF result is a Java long: 1 when the message was sent and 0 when it was not.
        result = PrimitiveObjectInspectorFactory.javaLongObjectInspector;
        return result;
    }

    @Override
    public Object evaluate(GenericUDF.DeferredObject[] arguments)
            throws HiveException {

        // A new bean is built for every row, so no value from an earlier row can leak into this
        // message.
        QqdTradeBean qqdTradeBean = new QqdTradeBean();

        /**
         * 初始化Kafka生产者
         */
        if (!InitFlag) {
            // Arguments 0 and 1 are read only on the branch where InitFlag is false. Once it is
            // true, their values in later rows are ignored.
            Object topicObj = arguments[0].get();
            Object brokerObj = arguments[1].get();
            initKafka(topicObj, brokerObj);
        }
        /**
         * 抽取字段
         */
        Object qqd_member_id = arguments[2].get();
        // Each position is fixed and the Hive call must list its columns in exactly this order.
        // For example, arguments[25] is always treated as payment and arguments[45] as num.
        Object platform = arguments[3].get();
        Object tid = arguments[4].get();
        Object status = arguments[5].get();
        Object dp_id = arguments[6].get();
        Object modified = arguments[7].get();
        Object created = arguments[8].get();
        Object adjust_fee = arguments[9].get();
        Object alipay_no = arguments[10].get();
        Object buyer_alipay_no = arguments[11].get();
        Object buyer_cod_fee = arguments[12].get();
        Object buyer_email = arguments[13].get();
        Object buyer_nick = arguments[14].get();
        Object buyer_obtain_point_fee = arguments[15].get();
        Object cod_fee = arguments[16].get();
        Object cod_status = arguments[17].get();
        Object commission_fee = arguments[18].get();
        Object consign_time = arguments[19].get();
        Object discount_fee = arguments[20].get();
        Object end_time = arguments[21].get();
        Object express_agency_fee = arguments[22].get();
        Object has_post_fee = arguments[23].get();
        Object pay_time = arguments[24].get();
        Object payment = arguments[25].get();
        Object point_fee = arguments[26].get();
        Object post_fee = arguments[27].get();
        Object real_point_fee = arguments[28].get();
        Object received_payment = arguments[29].get();
        Object receiver_address = arguments[30].get();
        Object receiver_city = arguments[31].get();
        Object receiver_district = arguments[32].get();
        Object receiver_mobile = arguments[33].get();
        Object receiver_name = arguments[34].get();
        Object receiver_phone = arguments[35].get();
        Object receiver_state = arguments[36].get();
        Object receiver_zip = arguments[37].get();
        Object seller_cod_fee = arguments[38].get();
        Object seller_nick = arguments[39].get();
        Object shipping_type = arguments[40].get();
        Object timeout_action_time = arguments[41].get();
        Object total_fee = arguments[42].get();
        Object trade_from = arguments[43].get();
        Object type = arguments[44].get();
        Object num = arguments[45].get();
        Object step_trade_status = arguments[46].get();
        Object step_paid_fee = arguments[47].get();
        Object seller_memo = arguments[48].get();
        Object seller_flag = arguments[49].get();
        Object buyer_message = arguments[50].get();
        Object is_part_consign = arguments[51].get();
        Object rx_audit_status = arguments[52].get();
        Object order_status = arguments[53].get();
        Object refund_fee = arguments[54].get();
        Object last_sync = arguments[55].get();
        Object seller_rate = arguments[56].get();
        Object buyer_rate = arguments[57].get();

        /**
         * 赋值
         */
        if (qqd_member_id == null) {
            // String columns keep NULL as null, which NON_NULL then omits from the JSON. Any other
            // value becomes the text of its toString, whether Hive passes a lazy object or a
            // writable.
            qqdTradeBean.setQqd_member_id(null);
        } else {
            qqdTradeBean.setQqd_member_id(qqd_member_id.toString());
        }

        if (platform == null) {
            // The setter name is used as spelled in the bean; the JSON key it produces comes from
            // the bean's property naming.
            qqdTradeBean.setPlaftorm(null);
        } else {
            qqdTradeBean.setPlaftorm(platform.toString());
        }

        if (tid == null) {
            qqdTradeBean.setTid(null);
        } else {
            qqdTradeBean.setTid(tid.toString());
        }

        if (status == null) {
            qqdTradeBean.setStatus(null);
        } else {
            qqdTradeBean.setStatus(status.toString());
        }

        if (dp_id == null) {
            qqdTradeBean.setDp_id(null);
        } else {
            qqdTradeBean.setDp_id(dp_id.toString());
        }

        if (modified == null) {
            qqdTradeBean.setModified(null);
        } else {
            // Timestamps such as modified and created are passed through as text, without parsing,
            // validation or time-zone conversion.
            qqdTradeBean.setModified(modified.toString());
        }

        if (created == null) {
            qqdTradeBean.setCreated(null);
        } else {
            qqdTradeBean.setCreated(created.toString());
        }

        if (adjust_fee == null) {
            // A NULL fee becomes 0.0 rather than being omitted, so in the message a missing value
            // looks the same as a real zero.
            qqdTradeBean.setAdjust_fee(0.0);
        } else if (adjust_fee instanceof LazyDouble) {
            // Rows read through the lazy SerDe arrive as LazyDouble, whose writable is the Hive
            // serde2 DoubleWritable; the value is unwrapped through that class.
            LazyDouble adjust_feeObj = (LazyDouble) adjust_fee;
            qqdTradeBean.setAdjust_fee(((DoubleWritable) adjust_feeObj.getWritableObject()).get());
        } else {
            // Any other non-null value is cast to the Hadoop io DoubleWritable. An object of
            // another class, such as a plain java.lang.Double, throws ClassCastException here and
            // fails the row instead of returning 0.
            org.apache.hadoop.io.DoubleWritable adjust_feeObj = (org.apache.hadoop.io.DoubleWritable) adjust_fee;
            qqdTradeBean.setAdjust_fee(adjust_feeObj.get());
        }

        if (alipay_no == null) {
            qqdTradeBean.setAlipay_no(null);
        } else {
            qqdTradeBean.setAlipay_no(alipay_no.toString());
        }

        if (buyer_alipay_no == null) {
            qqdTradeBean.setBuyer_alipay_no(null);
        } else {
            qqdTradeBean.setBuyer_alipay_no(buyer_alipay_no.toString());
        }

        if (buyer_cod_fee == null) {
            qqdTradeBean.setBuyer_cod_fee(0.0);
        } else if (buyer_cod_fee instanceof LazyDouble) {
            LazyDouble buyer_cod_feeObj = (LazyDouble) buyer_cod_fee;
            qqdTradeBean.setBuyer_cod_fee(((DoubleWritable) buyer_cod_feeObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable buyer_cod_feeObj = (org.apache.hadoop.io.DoubleWritable) buyer_cod_fee;
            qqdTradeBean.setBuyer_cod_fee(buyer_cod_feeObj.get());
        }

        if (buyer_email == null) {
            qqdTradeBean.setBuyer_email(null);
        } else {
            qqdTradeBean.setBuyer_email(buyer_email.toString());
        }

        if (buyer_nick == null) {
            qqdTradeBean.setBuyer_nick(null);
        } else {
            qqdTradeBean.setBuyer_nick(buyer_nick.toString());
        }

        if (buyer_obtain_point_fee == null) {
            qqdTradeBean.setBuyer_obtain_point_fee(0.0);
        } else if (buyer_obtain_point_fee instanceof LazyDouble) {
            LazyDouble buyer_obtain_point_feeObj = (LazyDouble) buyer_obtain_point_fee;
            qqdTradeBean.setBuyer_obtain_point_fee(((DoubleWritable) buyer_obtain_point_feeObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable buyer_obtain_point_feeObj = (org.apache.hadoop.io.DoubleWritable) buyer_obtain_point_fee;
            qqdTradeBean.setBuyer_obtain_point_fee(buyer_obtain_point_feeObj.get());
        }

        if (cod_fee == null) {
            qqdTradeBean.setCod_fee(0.0);
        } else if (cod_fee instanceof LazyDouble) {
            LazyDouble cod_feeObj = (LazyDouble) cod_fee;
            qqdTradeBean.setCod_fee(((DoubleWritable) cod_feeObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable cod_feeObj = (org.apache.hadoop.io.DoubleWritable) cod_fee;
            qqdTradeBean.setCod_fee(cod_feeObj.get());
        }

        if (cod_status == null) {
            qqdTradeBean.setCod_status(null);
        } else {
            qqdTradeBean.setCod_status(cod_status.toString());
        }

        if (commission_fee == null) {
            qqdTradeBean.setCommission_fee(0.0);
        } else if (commission_fee instanceof LazyDouble) {
            LazyDouble commission_feeObj = (LazyDouble) commission_fee;
            qqdTradeBean.setCommission_fee(((DoubleWritable) commission_feeObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable commission_feeObj = (org.apache.hadoop.io.DoubleWritable) commission_fee;
            qqdTradeBean.setCommission_fee(commission_feeObj.get());
        }

        if (consign_time == null) {
            qqdTradeBean.setConsign_time(null);
        } else {
            qqdTradeBean.setConsign_time(consign_time.toString());
        }

        if (discount_fee == null) {
            qqdTradeBean.setDiscount_fee(0.0);
        } else if (discount_fee instanceof LazyDouble) {
            LazyDouble discount_feeObj = (LazyDouble) discount_fee;
            qqdTradeBean.setDiscount_fee(((DoubleWritable) discount_feeObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable discount_feeObj = (org.apache.hadoop.io.DoubleWritable) discount_fee;
            qqdTradeBean.setDiscount_fee(discount_feeObj.get());
        }

        if (end_time == null) {
            qqdTradeBean.setEnd_time(null);
        } else {
            qqdTradeBean.setEnd_time(end_time.toString());
        }

        if (express_agency_fee == null) {
            qqdTradeBean.setExpress_agency_fee(0.0);
        } else if (express_agency_fee instanceof LazyDouble) {
            LazyDouble express_agency_feeObj = (LazyDouble) express_agency_fee;
            qqdTradeBean.setExpress_agency_fee(((DoubleWritable) express_agency_feeObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable express_agency_feeObj = (org.apache.hadoop.io.DoubleWritable) express_agency_fee;
            qqdTradeBean.setExpress_agency_fee(express_agency_feeObj.get());
        }

        if (has_post_fee == null) {
            qqdTradeBean.setHas_post_fee(null);
        } else {
            qqdTradeBean.setHas_post_fee(has_post_fee.toString());
        }

        if (pay_time == null) {
            qqdTradeBean.setPay_time(null);
        } else {
            qqdTradeBean.setPay_time(pay_time.toString());
        }

        if (payment == null) {
            // payment follows the same null, lazy or writable rule as every other fee column. A
            // NULL payment is sent as 0.0 and a lazy value of 12.5 is sent as 12.5.
            qqdTradeBean.setPayment(0.0);
        } else if (payment instanceof LazyDouble) {
            LazyDouble paymentObj = (LazyDouble) payment;
            qqdTradeBean.setPayment(((DoubleWritable) paymentObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable paymentObj = (org.apache.hadoop.io.DoubleWritable) payment;
            qqdTradeBean.setPayment(paymentObj.get());
        }

        if (point_fee == null) {
            qqdTradeBean.setPoint_fee(0.0);
        } else if (point_fee instanceof LazyDouble) {
            LazyDouble point_feeObj = (LazyDouble) point_fee;
            qqdTradeBean.setPoint_fee(((DoubleWritable) point_feeObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable point_feeObj = (org.apache.hadoop.io.DoubleWritable) point_fee;
            qqdTradeBean.setPoint_fee(point_feeObj.get());
        }

        if (post_fee == null) {
            qqdTradeBean.setPost_fee(0.0);
        } else if (post_fee instanceof LazyDouble) {
            LazyDouble post_feeObj = (LazyDouble) post_fee;
            qqdTradeBean.setPost_fee(((DoubleWritable) post_feeObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable post_feeObj = (org.apache.hadoop.io.DoubleWritable) post_fee;
            qqdTradeBean.setPost_fee(post_feeObj.get());
        }

        if (real_point_fee == null) {
            qqdTradeBean.setReal_point_fee(0.0);
        } else if (real_point_fee instanceof LazyDouble) {
            LazyDouble real_point_feeObj = (LazyDouble) real_point_fee;
            qqdTradeBean.setReal_point_fee(((DoubleWritable) real_point_feeObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable real_point_feeObj = (org.apache.hadoop.io.DoubleWritable) real_point_fee;
            qqdTradeBean.setReal_point_fee(real_point_feeObj.get());
        }

        if (received_payment == null) {
            qqdTradeBean.setReceived_payment(0.0);
        } else if (received_payment instanceof LazyDouble) {
            LazyDouble received_paymentObj = (LazyDouble) received_payment;
            qqdTradeBean.setReceived_payment(((DoubleWritable) received_paymentObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable received_paymentObj = (org.apache.hadoop.io.DoubleWritable) received_payment;
            qqdTradeBean.setReceived_payment(received_paymentObj.get());
        }

        if (receiver_address == null) {
            qqdTradeBean.setReceiver_address(null);
        } else {
            qqdTradeBean.setReceiver_address(receiver_address.toString());
        }

        if (receiver_city == null) {
            qqdTradeBean.setReceiver_city(null);
        } else {
            qqdTradeBean.setReceiver_city(receiver_city.toString());
        }

        if (receiver_district == null) {
            qqdTradeBean.setReceiver_district(null);
        } else {
            qqdTradeBean.setReceiver_district(receiver_district.toString());
        }

        if (receiver_mobile == null) {
            qqdTradeBean.setReceiver_mobile(null);
        } else {
            qqdTradeBean.setReceiver_mobile(receiver_mobile.toString());
        }

        if (receiver_name == null) {
            qqdTradeBean.setReceiver_name(null);
        } else {
            qqdTradeBean.setReceiver_name(receiver_name.toString());
        }

        if (receiver_phone == null) {
            qqdTradeBean.setReceiver_phone(null);
        } else {
            qqdTradeBean.setReceiver_phone(receiver_phone.toString());
        }

        if (receiver_state == null) {
            qqdTradeBean.setReceiver_state(null);
        } else {
            qqdTradeBean.setReceiver_state(receiver_state.toString());
        }

        if (receiver_zip == null) {
            qqdTradeBean.setReceiver_zip(null);
        } else {
            qqdTradeBean.setReceiver_zip(receiver_zip.toString());
        }

        if (seller_cod_fee == null) {
            qqdTradeBean.setSeller_cod_fee(0.0);
        } else if (seller_cod_fee instanceof LazyDouble) {
            LazyDouble seller_cod_feeObj = (LazyDouble) seller_cod_fee;
            qqdTradeBean.setSeller_cod_fee(((DoubleWritable) seller_cod_feeObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable seller_cod_feeObj = (org.apache.hadoop.io.DoubleWritable) seller_cod_fee;
            qqdTradeBean.setSeller_cod_fee(seller_cod_feeObj.get());
        }

        if (seller_nick == null) {
            qqdTradeBean.setSeller_nick(null);
        } else {
            qqdTradeBean.setSeller_nick(seller_nick.toString());
        }

        if (shipping_type == null) {
            qqdTradeBean.setShipping_type(null);
        } else {
            qqdTradeBean.setShipping_type(shipping_type.toString());
        }

        if (timeout_action_time == null) {
            qqdTradeBean.setTimeout_action_time(null);
        } else {
            qqdTradeBean.setTimeout_action_time(timeout_action_time.toString());
        }

        if (total_fee == null) {
            qqdTradeBean.setTotal_fee(0.0);
        } else if (total_fee instanceof LazyDouble) {
            LazyDouble total_feeObj = (LazyDouble) total_fee;
            qqdTradeBean.setTotal_fee(((DoubleWritable) total_feeObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable total_feeObj = (org.apache.hadoop.io.DoubleWritable) total_fee;
            qqdTradeBean.setTotal_fee(total_feeObj.get());
        }

        if (trade_from == null) {
            qqdTradeBean.setTrade_from(null);
        } else {
            qqdTradeBean.setTrade_from(trade_from.toString());
        }

        if (type == null) {
            qqdTradeBean.setType(null);
        } else {
            qqdTradeBean.setType(type.toString());
        }

        if (num == null) {
            // The long columns num and order_status follow the same pattern with LazyLong and
            // LongWritable. NULL becomes 0L, and a value that is neither lazy nor LongWritable
            // throws ClassCastException.
            qqdTradeBean.setNum(0L);
        } else if (num instanceof LazyLong) {
            LazyLong numObj = (LazyLong) num;
            qqdTradeBean.setNum(((LongWritable) numObj.getWritableObject()).get());
        } else {
            LongWritable numObj = (LongWritable) num;
            qqdTradeBean.setNum(numObj.get());
        }

        if (step_trade_status == null) {
            qqdTradeBean.setStep_trade_status(null);
        } else {
            qqdTradeBean.setStep_trade_status(step_trade_status.toString());
        }

        if (step_paid_fee == null) {
            qqdTradeBean.setStep_paid_fee(0.0);
        } else if (step_paid_fee instanceof LazyDouble) {
            LazyDouble step_paid_feeObj = (LazyDouble) step_paid_fee;
            qqdTradeBean.setStep_paid_fee(((DoubleWritable) step_paid_feeObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable step_paid_feeObj = (org.apache.hadoop.io.DoubleWritable) step_paid_fee;
            qqdTradeBean.setStep_paid_fee(step_paid_feeObj.get());
        }

        if (seller_memo == null) {
            qqdTradeBean.setSeller_memo(null);
        } else {
            qqdTradeBean.setSeller_memo(seller_memo.toString());
        }

        if (seller_flag == null) {
            qqdTradeBean.setSeller_flag(null);
        } else {
            qqdTradeBean.setSeller_flag(seller_flag.toString());
        }

        if (buyer_message == null) {
            qqdTradeBean.setBuyer_message(null);
        } else {
            qqdTradeBean.setBuyer_message(buyer_message.toString());
        }

        if (is_part_consign == null) {
            qqdTradeBean.setIs_part_consign(null);
        } else {
            qqdTradeBean.setIs_part_consign(is_part_consign.toString());
        }

        if (rx_audit_status == null) {
            qqdTradeBean.setRx_audit_status(null);
        } else {
            qqdTradeBean.setRx_audit_status(rx_audit_status.toString());
        }

        if (order_status == null) {
            // Unlike status and step_trade_status, which are copied as strings, order_status is
            // numeric, so a NULL here reads the same as an actual status of 0.
            qqdTradeBean.setOrder_status(0L);
        } else if (order_status instanceof LazyLong) {
            LazyLong order_statusObj = (LazyLong) order_status;
            qqdTradeBean.setOrder_status(((LongWritable) order_statusObj.getWritableObject()).get());
        } else {
            LongWritable order_statusObj = (LongWritable) order_status;
            qqdTradeBean.setOrder_status(order_statusObj.get());
        }

        if (refund_fee == null) {
            qqdTradeBean.setRefund_fee(0.0);
        } else if (refund_fee instanceof LazyDouble) {
            LazyDouble refund_feeObj = (LazyDouble) refund_fee;
            qqdTradeBean.setRefund_fee(((DoubleWritable) refund_feeObj.getWritableObject()).get());
        } else {
            org.apache.hadoop.io.DoubleWritable refund_feeObj = (org.apache.hadoop.io.DoubleWritable) refund_fee;
            qqdTradeBean.setRefund_fee(refund_feeObj.get());
        }

        if (last_sync == null) {
            qqdTradeBean.setLast_sync(null);
        } else {
            qqdTradeBean.setLast_sync(last_sync.toString());
        }

        if (seller_rate == null) {
            qqdTradeBean.setSeller_rate(null);
        } else {
            qqdTradeBean.setSeller_rate(seller_rate.toString());
        }

        if (buyer_rate == null) {
            qqdTradeBean.setBuyer_rate(null);
        } else {
            qqdTradeBean.setBuyer_rate(buyer_rate.toString());
        }

        // dp_id is used twice: as a bean field and as the Shop-Tag header, with a NULL dp_id
        // giving an empty Shop-Tag. Each call to evaluate builds and sends exactly one message for
        // its row.
        if (sendToKafka(convert2Message(qqdTradeBean, dp_id == null ? "" : dp_id.toString()))) {
            // Returning 1 per successful send means that summing this column over a query counts
            // the rows the producer accepted.
            return result.create(1L);
        }
        // Reached only when sendToKafka returns false. Exceptions thrown earlier, for example by a
        // failed cast, propagate instead of producing 0.
        return result.create(0L);
    }

    /**
     * Because data is typed as Object, a String is used as the content as it is, and any other
     * object is serialized to JSON first. shopTag becomes the Shop-Tag header.
     */
    private String convert2Message(Object data, String shopTag) {
        // Eight headers with an initial capacity of 10: HashMap rounds that up to 16 buckets with
        // a resize threshold of 12, so no rehash happens while filling it.
        Map<String, Object> headers = new HashMap<String, Object>(10);
        headers.put("Shop-Tag", shopTag);
        headers.put("Platform", "qqd");
        headers.put("Data-Type", "qqd_trade");
        headers.put("User-Agent", "top-hadoop");
        headers.put("Data-Stage", "INCREMENT");
        // Event-Date holds the send time in epoch milliseconds, not the trade's own time, so two
        // runs over the same row produce different headers.
        headers.put("Event-Date", System.currentTimeMillis());
        headers.put("Content-Encoding", "utf-8");
        headers.put("Content-Type", "application/json");
        try {
            String content;
            if (data instanceof String) {
                content = (String) data;
            } else {
                // The bean's JSON becomes the message body, with null string fields already
                // dropped by the NON_NULL setting.
                content = objectMapper.writeValueAsString(data);
            }
            Message message = new Message(headers, content);
            // The envelope of headers and content is serialized by the same mapper, so the same
            // inclusion and empty-bean settings apply to it as to the bean.
            return objectMapper.writeValueAsString(message);
        } catch (JsonProcessingException e) {
            // A serialization failure is logged with its stack trace and not rethrown, so the Hive
            // query keeps running.
            logger.error(e.getLocalizedMessage(), e);
        }
        // Reached only after a JsonProcessingException; evaluate still passes this empty string to
        // sendToKafka.
        return "";
    }

}
