/*
 * Builds one repurchase trade event from a Hive row and sends it to Kafka, returning 1 or 0 as a
 * long for that row. initialize only checks that exactly 27 arguments are given and sets the
 * return type. evaluate sets Kafka up from the first two arguments when InitFlag is false. It then
 * copies arguments 2 to 26 into an EventTrade, mapping nulls and parse failures to empty strings
 * or zeros. The rfm and order array columns are parsed from JSON. Goods totals are derived from
 * the orders before the event is sent.
 */
package com.ralnelin.plt.hive.udf.shoprepurchase;

import com.ralnelin.plt.hive.domain.EventTrade;
import com.ralnelin.plt.hive.domain.OrderInfo;
import com.ralnelin.plt.hive.udf.AbstractKafkaUdf;
import com.ralnelin.plt.hive.util.JsonUtil;
import com.ralnelin.plt.hive.util.RfmUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF;
import org.apache.hadoop.io.DoubleWritable;
import org.apache.hadoop.hive.serde2.lazy.LazyArray;
import org.apache.hadoop.hive.serde2.lazy.LazyDouble;
import org.apache.hadoop.hive.serde2.lazy.LazyLong;
import org.apache.hadoop.hive.serde2.lazybinary.LazyBinaryArray;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.JavaLongObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.io.LongWritable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Description(name = "send_kafka",
value = "_FUNC_(all column) - Returns send trades to kafka"
)
public class SendKafka extends AbstractKafkaUdf {

	private static Logger logger  = LoggerFactory.getLogger(SendKafka.class);
	/**
	 * Long inspector set in initialize and used by evaluate to box the 1 or 0 result, so
	 * initialize must run before evaluate.
	 */
	private JavaLongObjectInspector result;

	@Override
	public ObjectInspector initialize(ObjectInspector[] arguments)
			throws UDFArgumentException {

		// Argument positions are fixed: 0 and 1 feed Kafka setup, and 2 to 26 map to trade fields
		// in the order evaluate reads them.
		if (arguments.length != 27){
			throw new UDFArgumentException("The function send_kafka accepts 27 arguments.");
		}
		result = PrimitiveObjectInspectorFactory.javaLongObjectInspector;
		return result;
	}

	

	@Override
	public Object evaluate(GenericUDF.DeferredObject[] arguments) throws HiveException {
		// The topic and broker values are read only on this path, while InitFlag is false; later
		// rows ignore them.
		if (!InitFlag){
			Object topicObject = arguments[0].get();
			Object brokerObject = arguments[1].get();
			initKafka(topicObject, brokerObject);
		}
		 // A new formatter is made on each call; created and pay time text must match this
		 // pattern, or the field is stored as 0.
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


		//事件类别变量赋值
		Object tidObj = arguments[2].get();
		Object statusObj = arguments[3].get();
		Object shopIdObj = arguments[4].get();
		Object createdObj = arguments[5].get();
		Object buyerNickObj = arguments[6].get();
		Object receiveNameObj = arguments[7].get();
		Object tradeFromObj = arguments[8].get();
		Object receiveCityObj = arguments[9].get();
		Object receiverDistrictObj = arguments[10].get();
		Object receiverStateObj = arguments[11].get();
		Object receiverAddressObj = arguments[12].get();
		Object receiverMobileObj = arguments[13].get();
		Object receiverPhoneObj = arguments[14].get();
		Object payTimeObj = arguments[15].get();
		Object paymentObj = arguments[16].get();
		Object discountFeeObj = arguments[17].get();
		Object postFeeObj = arguments[18].get();
		Object buyerAlipayNo = arguments[19].get();
		Object endTimeObj = arguments[20].get();
		Object typeObj = arguments[21].get();
		Object sellerFlagObj = arguments[22].get();
		Object memberStatusObj = arguments[23].get();
		Object memberGradeObj = arguments[24].get();
		Object rfmObj = arguments[25].get();
		Object orderObj = arguments[26].get();
		EventTrade eventTrade = new EventTrade();
		eventTrade.setFqn("event.olc.trade.repurchase");
		long currentTime = System.currentTimeMillis();
		eventTrade.setDetection_ts(currentTime);
		eventTrade.setOccurrence_ts(currentTime);
		// The event stays valid for one hour: 3600*1000L is 3,600,000 ms, and the L keeps the
		// product and sum in long arithmetic.
		eventTrade.setValid_thru(currentTime + 3600*1000L);
		// The key is set only when a tid is present; a null tid leaves the key unset and the tid
		// empty.
		if (tidObj == null){
			eventTrade.setTid("");
		}else{
			String tmpTid = tidObj.toString();
			eventTrade.setKey("event.olc.trade.repurchase."+tmpTid);
			eventTrade.setTid(tmpTid);
		}
		// Every string column follows one rule: null becomes an empty string, and anything else
		// becomes its toString.
		if (statusObj == null){
			eventTrade.setStatus("");
		}else{
			eventTrade.setStatus(statusObj.toString());
		}
		if (shopIdObj == null){
			eventTrade.setShop_Tag("");
		}else{
			eventTrade.setShop_Tag(shopIdObj.toString());
		}
		// A parse failure prints its stack trace and stores 0, the same value used for a null
		// column.
		if (createdObj == null){
			eventTrade.setCreated(0L);
		}else{
			Date createdDate = null;
			try {
				createdDate = sdf.parse(createdObj.toString());
				eventTrade.setCreated(createdDate.getTime());
			} catch (Exception e) {
				e.printStackTrace();
				eventTrade.setCreated(0L);
			}
		}
		if (buyerNickObj == null){
			eventTrade.setBuyerNick("");
		}else{
			eventTrade.setBuyerNick(buyerNickObj.toString());
		}
		if (receiveNameObj == null){
			eventTrade.setReceiverName("");
		}else{
			eventTrade.setReceiverName(receiveNameObj.toString());
		}
		if (tradeFromObj == null){
			eventTrade.setTrade_from("");
		}else{
			eventTrade.setTrade_from(tradeFromObj.toString());
		}
		if (receiveCityObj == null){
			eventTrade.setReceiverCity("");
		}else{
			eventTrade.setReceiverCity(receiveCityObj.toString());
		}
		if (receiverDistrictObj == null){
			eventTrade.setReceiverDistrict("");
		}else{
			eventTrade.setReceiverDistrict(receiverDistrictObj.toString());
		}
		if (receiverStateObj == null){
			eventTrade.setReceiverState("");
		}else{
			eventTrade.setReceiverState(receiverStateObj.toString());
		}
		if (receiverAddressObj == null){
			eventTrade.setReceiverAddress("");
		}else{
			eventTrade.setReceiverAddress(receiverAddressObj.toString());
		}
		if (receiverMobileObj == null){
			eventTrade.setReceiverMobile("");
		}else{
			eventTrade.setReceiverMobile(receiverMobileObj.toString());
		}
		if (receiverPhoneObj == null){
			eventTrade.setReceiverPhone("");
		}else{
			eventTrade.setReceiverPhone(receiverPhoneObj.toString());
		}
		if (payTimeObj == null){
			eventTrade.setPayTime(0L);
		}else{
			Date payDate = null;
			try {
				payDate = sdf.parse(payTimeObj.toString());
				eventTrade.setPayTime(payDate.getTime());
			} catch (Exception e) {
				e.printStackTrace();
				eventTrade.setPayTime(0L);
			}
		}
		if (paymentObj == null){
			eventTrade.setPayment(0D);
		}else{
			// A money column arrives either as a lazy Hive double or as a DoubleWritable, and both
			// unwrap to a primitive double; discount and post fee below repeat this pattern.
			if (paymentObj instanceof LazyDouble){
				LazyDouble payment = (LazyDouble)paymentObj;
				eventTrade.setPayment(payment.getWritableObject().get());
			}else{
				DoubleWritable payment = (DoubleWritable) paymentObj;
				eventTrade.setPayment(payment.get());
			}

		}

		if (discountFeeObj == null){
			eventTrade.setDiscountFee(0D);
		}else{
			if (discountFeeObj instanceof LazyDouble){
				LazyDouble discountFee = (LazyDouble)discountFeeObj;
				eventTrade.setDiscountFee(discountFee.getWritableObject().get());
			}else{
				DoubleWritable discountFee = (DoubleWritable) discountFeeObj;
				eventTrade.setDiscountFee(discountFee.get());
			}

		}
		if (postFeeObj == null){
			eventTrade.setPostFee(0D);
		}else{
			if (postFeeObj instanceof LazyDouble){
				LazyDouble postFee = (LazyDouble)postFeeObj;
				eventTrade.setPostFee(postFee.getWritableObject().get());
			}else{
				DoubleWritable postFee = (DoubleWritable) postFeeObj;
				eventTrade.setPostFee(postFee.get());
			}

		}
		
		if (buyerAlipayNo == null){
			eventTrade.setBuyerAlipayNo("");
		}else{
			eventTrade.setBuyerAlipayNo(buyerAlipayNo.toString());
		}
		// Unlike created and pay time, end time is taken as a numeric long as it stands, not
		// parsed from text.
		if (endTimeObj == null){
			eventTrade.setEnd_time(0L);
		}else{
			if (endTimeObj instanceof LazyLong){
				LazyLong endTime = (LazyLong) endTimeObj;
				eventTrade.setEnd_time(endTime.getWritableObject().get());
			}else{
				LongWritable endTime = (LongWritable)endTimeObj;
				eventTrade.setEnd_time(endTime.get());
			}
		}
		if (typeObj == null){
			eventTrade.setType("");
		}else{
			eventTrade.setType(typeObj.toString());
		}
		if (sellerFlagObj == null){
			eventTrade.setSeller_flag("");
		}else{
			eventTrade.setSeller_flag(sellerFlagObj.toString());
		}

		// 会员信息字段赋值
		eventTrade.setMember(
				getEventMember(
						memberStatusObj, memberGradeObj));

		// rfm
		eventTrade.setRfm(RfmUtil.getRfm(rfmObj));

		// orders
		eventTrade.setOrders(getOrder(orderObj));

		// This must follow setOrders, because it reads the order list back from the event.
		fillGoodsInfo(eventTrade);

		// The return value is 1 when sendToKafka reports success and 0 otherwise, so summing the
		// column counts the rows sent.
		if (sendToKafka(eventTrade)) {
			return result.create(1L);
		}else{
			return result.create(0L);
		}
	}

	/**
	 * Goods kinds is the number of order entries and goods count is the sum of their num fields;
	 * for example, orders with num 2 and 3 give kinds 2 and count 5.
	 */
	private void fillGoodsInfo(EventTrade eventTrade){
		List<OrderInfo> orders = eventTrade.getOrders();
		eventTrade.setGoodsKinds(orders.size());
		int itemCount = 0;
		for (OrderInfo order: orders){
			 itemCount += order.getNum();
		}
		eventTrade.setGoodsCount(itemCount);
	}

	/**
	 * Converts an array column of JSON text into OrderInfo objects. A null column gives an empty
	 * list, null elements are skipped, and each other element's text goes through
	 * JsonUtil.fromJson.
	 */
	private List<OrderInfo> getOrder(Object orderObj){
		List<OrderInfo> result = new ArrayList<OrderInfo>();
		if (orderObj == null){
			return result;
		}
		List<Object> orders = null;
		if (orderObj instanceof LazyArray){
			LazyArray ordersArray = (LazyArray)orderObj;
			orders = ordersArray.getList();
		}else if (orderObj instanceof LazyBinaryArray){
			LazyBinaryArray ordersArray = (LazyBinaryArray)orderObj;
			orders = ordersArray.getList();
		}else{
			// Any other array is the List that Hive hands over, e.g. in a vectorized task.
			orders = (List<Object>)orderObj;
		}
		for (Object orderTmp :orders){
			if (orderTmp != null)
				result.add(JsonUtil.fromJson(
						orderTmp.toString(), OrderInfo.class));
		}
		return result;
	}

}
