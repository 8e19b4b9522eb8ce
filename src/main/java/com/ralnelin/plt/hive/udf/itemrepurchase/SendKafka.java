/*
 * Hive function that turns one order row into a repurchase event and publishes it to Kafka,
 * returning 1 when the send succeeds and 0 otherwise. It takes 32 arguments: topic and broker for
 * the inherited initKafka, 27 order columns, two passed to the inherited getEventMember, and one
 * for RFM. A null shop tag, oid or tid ends the call with 0 before any send. Other nulls become
 * empty strings or zero, and date-time strings become epoch milliseconds.
 */
package com.ralnelin.plt.hive.udf.itemrepurchase;

import com.ralnelin.plt.hive.domain.itemrepurchase.ItemRepurchaseEvent;
import com.ralnelin.plt.hive.udf.AbstractKafkaUdf;
import com.ralnelin.plt.hive.util.RfmUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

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

public class SendKafka extends AbstractKafkaUdf {

	private static Logger logger = LoggerFactory.getLogger(SendKafka.class);

	/**
	 * Set in initialize; wraps the 1 or 0 that evaluate returns.
	 */
	private JavaLongObjectInspector result;

	@Override
	public ObjectInspector initialize(ObjectInspector[] arguments)
			throws UDFArgumentException {

		// Only the count is checked; evaluate reads fixed positions 2 to 31, so callers must keep
		// the column order.
		if (arguments.length != 32) {
			throw new UDFArgumentException("The function send_kafka accepts 32 arguments.");
		}

		result = PrimitiveObjectInspectorFactory.javaLongObjectInspector;

		return result;
	}

	@Override
	public Object evaluate(GenericUDF.DeferredObject[] arguments) throws HiveException {

		// Kafka is set up from arguments 0 and 1 only on calls made while the inherited InitFlag
		// is false.
		if (! InitFlag){
			Object topicObj = arguments[0].get();
            Object brokerObj = arguments[1].get();

            initKafka(topicObj, brokerObj);
		}

        // Created per call, so no SimpleDateFormat instance is shared; it parses in the JVM
        // default time zone and is used for created, payTime and end_time.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //获取参数
        Object shopIdObj = arguments[2].get();							// shopTag
        Object cidObj = arguments[3].get();								// Cid
        Object numObj = arguments[4].get();                  			// Num
        Object itemIdObj = arguments[5].get();							// NumIid
        Object skuIdObj = arguments[6].get();							// SkuId
		Object merchantIdObj = arguments[7].get();                      // merchantId
		Object oidObj = arguments[8].get();								// oid
		Object tidObj = arguments[9].get();        						// tid
		Object createdObj = arguments[10].get();    					// created
		Object buyerNickObj = arguments[11].get();
		Object statusObj = arguments[12].get(); 						// status
		Object receiveNameObj = arguments[13].get(); 					// ReceiverName
		Object tradeFromObj = arguments[14].get();						// TradeFrom
		Object receiveCityObj = arguments[15].get();					// ReceiverCity
		Object receiveDistrictObj = arguments[16].get();				// ReceiverDistrict
		Object receiveStateObj = arguments[17].get();					// ReceiverState
		Object receiveAddressObj = arguments[18].get();					// ReceiverAddress
		Object receiveMobileObj = arguments[19].get();					// ReceiverMobile
		Object receivePhoneObj = arguments[20].get();					// ReceiverPhone
		Object payTimeObj = arguments[21].get();						// PayTime
		Object paymentObj = arguments[22].get();						// Payment
		Object discountFeeObj = arguments[23].get();					// DiscountFee
		Object postFeeObj = arguments[24].get();						// PostFee
		Object buyerAlipayNoObj = arguments[25].get();					// BuyerAlipayNo

        Object endTimeObj = arguments[26].get();                 //  end_time
		Object typeObj = arguments[27].get();                   //  type
		Object sellerFlagObj = arguments[28].get();             //  seller_flag

        //创建事件对象
        ItemRepurchaseEvent event = new ItemRepurchaseEvent();

        event.setFqn("event.olc.order.repurchase");
        long currentTime = System.currentTimeMillis();
          event.setDetection_ts(currentTime);
          event.setOccurrence_ts(currentTime);
          // The event stays valid for one hour: 3,600,000 ms after detection.
          event.setValid_thru(currentTime + 60 * 60 * 1000);

          // Required: a null shop tag returns 0 with nothing sent.
          if (shopIdObj == null){
			  return result.create(0);
          }else {
              event.setShop_Tag(shopIdObj.toString());
          }

		// Optional text fields from here on default to an empty string when null.
		if (cidObj == null ){
			event.setCid("");
		}else {
			event.setCid(cidObj.toString());
		}

		if (numObj == null ){
			event.setNum(0);
		} else {
			// Num may be LazyLong or LongWritable and is kept as a long; other types throw
			// ClassCastException.
			if (numObj instanceof LazyLong){
				LazyLong num = (LazyLong) numObj;
				event.setNum(((LongWritable)num.getWritableObject()).get());
			}else {
				LongWritable num = (LongWritable)numObj;
				event.setNum(num.get());
			}
		}

		if (itemIdObj == null ){
			event.setNumIid("");
		}else {
			event.setNumIid(itemIdObj.toString());
		}

		if (skuIdObj == null ){
			event.setSkuId("");
		}else {
			event.setSkuId(skuIdObj.toString());
		}

          // Required; the key is the fqn plus the oid, e.g. oid "987" gives
          // "event.olc.order.repurchase.987".
          if (oidObj == null ){
              return result.create(0);
          }else {
              event.setOid(oidObj.toString());
              event.setKey("event.olc.order.repurchase" + "." + event.getOid());
          }

          // Checked after several fields are filled, but a null tid still returns 0 and the event
          // is discarded unsent.
          if (tidObj == null ){
              return result.create(0);
          }else {
              event.setTid(tidObj.toString());
          }

		if (createdObj == null ){
			event.setCreated(0);
		}else {
			// On a parse failure the stack trace is printed and created keeps whatever value the
			// event already had; the row is still sent.
			try {
				Date d1 = sdf.parse(createdObj.toString());
				event.setCreated(d1.getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

          if (buyerNickObj == null){
        	  event.setBuyerNick("");
          }else {
        	  event.setBuyerNick(buyerNickObj.toString());
          }

		if (statusObj == null ){
			event.setStatus("");
		}else {
			event.setStatus(statusObj.toString());
		}

		if (receiveNameObj == null ){
			event.setReceiverName("");
		}else {
			event.setReceiverName(receiveNameObj.toString());
		}

		if (tradeFromObj == null ){
			event.setTradeFrom("");
		}else {
			event.setTradeFrom(tradeFromObj.toString());
		}

		if (receiveCityObj == null ){
			event.setReceiverCity("");
		}else {
			event.setReceiverCity(receiveCityObj.toString());
		}

		if (receiveDistrictObj == null ){
			event.setReceiverDistrict("");
		}else {
			event.setReceiverDistrict(receiveDistrictObj.toString());
		}

		if (receiveStateObj == null ){
			event.setReceiverState("");
		}else {
			event.setReceiverState(receiveStateObj.toString());
		}

		if (receiveAddressObj == null ){
			event.setReceiverAddress("");
		}else {
			event.setReceiverAddress(receiveAddressObj.toString());
		}

		if (receiveMobileObj == null ){
			event.setReceiverMobile("");
		}else {
			event.setReceiverMobile(receiveMobileObj.toString());
		}

		if (receivePhoneObj == null ){
			event.setReceiverPhone("");
		}else {
			event.setReceiverPhone(receivePhoneObj.toString());
		}

		// Same parsing as created: a "yyyy-MM-dd HH:mm:ss" string becomes epoch ms, and a bad one
		// leaves payTime unset.
		if (payTimeObj == null){
			event.setPayTime(0);
		}else {
			try {
				Date d2 = sdf.parse(payTimeObj.toString());
				event.setPayTime(d2.getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (buyerAlipayNoObj == null){
			event.setBuyerAlipayNo("");
		}else {
			event.setBuyerAlipayNo(buyerAlipayNoObj.toString());
		}

          // Same parsing for end_time; null gives 0.
          if (endTimeObj == null ){
              event.setEnd_time(0);
          }else {
              try {
                  Date d3 = sdf.parse(endTimeObj.toString());
                  event.setEnd_time(d3.getTime());
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }

        // Type and seller flag are copied as text; null gives an empty string.
        if (typeObj == null){
            event.setType("");
        }else {
            event.setType(typeObj.toString());
        }

        if (sellerFlagObj == null){
            event.setSellerFlag("");
        }else {
            event.setSellerFlag(sellerFlagObj.toString());
        }

		// A LazyDouble wraps Hive's serde2 DoubleWritable, while the other branch expects Hadoop's
		// io DoubleWritable; these are different classes, and any other type throws
		// ClassCastException. Null gives 0.0.
		if (paymentObj == null ){
			event.setPayment(0.0);
		}else {
			if (paymentObj instanceof LazyDouble){
				LazyDouble payment = (LazyDouble) paymentObj;
				event.setPayment(((DoubleWritable)payment.getWritableObject()).get());
			}else {
				org.apache.hadoop.io.DoubleWritable payment = (org.apache.hadoop.io.DoubleWritable)paymentObj;
				event.setPayment(payment.get());
			}
		}

		// Same two-class handling as payment.
		if (discountFeeObj == null ){
			event.setDiscountFee(0.0);
		}else {
			if (discountFeeObj instanceof LazyDouble){
				LazyDouble discountFee = (LazyDouble) discountFeeObj;
				event.setDiscountFee(((DoubleWritable)discountFee.getWritableObject()).get());
			}else {
				org.apache.hadoop.io.DoubleWritable discountFee = (org.apache.hadoop.io.DoubleWritable)discountFeeObj;
				event.setDiscountFee(discountFee.get());
			}
		}

		// Same handling as payment; a null postage gives 0.0.
		if (postFeeObj == null ){
			event.setPostFee(0.0);
		}else {
			if (postFeeObj instanceof LazyDouble){
				LazyDouble postFee = (LazyDouble) postFeeObj;
				event.setPostFee(((DoubleWritable)postFee.getWritableObject()).get());
			}else {
				org.apache.hadoop.io.DoubleWritable postFee = (org.apache.hadoop.io.DoubleWritable)postFeeObj;
				event.setPostFee(postFee.get());
			}
		}

		// Arguments 29 and 30 are passed raw to the inherited getEventMember.
		event.setMember(getEventMember(arguments[29].get(),arguments[30].get()));

		// The last argument goes raw, null included, to RfmUtil.
		event.setRfm(RfmUtil.getRfm(arguments[31].get()));

          // Returns 1 only when the inherited sendToKafka reports success.
          if (sendToKafka(event)) {
              return result.create(1);
          }else {
              return result.create(0);
          }
    }

}
