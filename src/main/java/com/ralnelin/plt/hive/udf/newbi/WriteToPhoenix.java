/*
 * Loads Hive rows of 53 trade columns into a Phoenix table as a side effect of a query, buffering
 * them and writing them in JDBC batches. Each evaluate call turns its arguments into a map with
 * buildBean, prefixing a row key made from shop id, created time and tid, and appends the map to
 * the instance's currentList. When the list reaches 1000 entries, and once more in close for
 * whatever is left, flushData opens a connection, binds every buffered map to the upsert with
 * build, runs the batch, commits and empties the list. The returned column carries a constant long
 * and no data.
 */
package com.ralnelin.plt.hive.udf.newbi;

import com.ralnelin.plt.hive.util.RowkeyUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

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

/**
 * A GenericUDF whose value is the write it performs: Hive calls initialize once, then evaluate
 * once per row, then close, and rows buffered between those calls live only in this instance's
 * currentList.
 */
public class WriteToPhoenix extends GenericUDF {

	// Phoenix JDBC URLs; one of them is picked at random for each flush, unless the system property phoenix.url gives the URL
	private static List<String> zkList = new ArrayList<String>();

	static {
		// With five entries, the random pick in flushData draws an index from 0 to 4, so each
		// flush may go to a different URL than the last one.
		zkList.add("jdbc:phoenix:10.80.155.130:2181");
		zkList.add("jdbc:phoenix:10.80.155.34:2181");
		zkList.add("jdbc:phoenix:10.46.77.40:2181");
		zkList.add("jdbc:phoenix:10.80.155.109:2181");
		zkList.add("jdbc:phoenix:10.80.155.61:2181");
	}

	/**
	 * The statement has 54 placeholders and no column list, so it fills the table's columns in
	 * table order: the generated row key first, then the 53 UDF arguments in argument order. build
	 * must bind exactly this many values in this order.
	 */
	private static String sqlTemplate = "upsert into base_info.b_top_trade values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    static{
    	// Loading the driver class registers it with DriverManager, so that flushData can open
    	// connections from a jdbc:phoenix URL.
    	try {
			Class.forName("org.apache.phoenix.jdbc.PhoenixDriver");
		} catch (ClassNotFoundException e) {
			// A missing driver is only printed to stdout and does not fail class loading; the
			// failure shows up later, when flushData asks DriverManager for a connection.
			System.out.println("org.apache.phoenix.jdbc.PhoenixDriver\u93c8\ue045\u58d8\u9352\ufffd");
		}
    }


	/**
	 * Set in initialize; evaluate uses it to wrap its constant result as a Java Long.
	 */
	private JavaLongObjectInspector result;
	/**
	 * Rows converted but not yet written. evaluate appends to it, and flushData empties it whether
	 * or not the write succeeds.
	 */
	private List<Map<String, Object>> currentList = new ArrayList<Map<String, Object>>();

	/**
	 * Arguments are neither counted nor type-checked here. The UDF always reports a long result,
	 * and too few arguments surface only in evaluate, when buildBean indexes them.
	 */
	@Override
	public ObjectInspector initialize(ObjectInspector[] arguments) throws UDFArgumentException {
		result = PrimitiveObjectInspectorFactory.javaLongObjectInspector;
		return result;
	}

	/**
	 * Converts one row and buffers it, flushing when the buffer is full. For example, after the
	 * 1000th accepted row the list size is 1000, so flushData runs, the list is emptied, and the
	 * next row starts a new batch.
	 */
	@Override
	public Object evaluate(DeferredObject[] arguments) throws HiveException {

        // A fresh map per row is needed because the map object itself is stored in currentList;
        // reusing one map would make every buffered entry the same row.
        Map<String, Object> mapBean = new HashMap<String, Object>();
        try {
            // Rows with a null key column are skipped; a row that fails to convert fails the
            // query.
            if (buildBean(arguments, mapBean)) {
                currentList.add(mapBean);
            }

        }catch(Exception e){
        	// Covers both conversion errors, such as a ClassCastException on an unexpected numeric
        	// type, and an ArrayIndexOutOfBoundsException when fewer than 53 arguments are passed.
        	throw new HiveException(e);
        }
		// rows are buffered and written to Phoenix in batches of 1000
		if (currentList.size() >= 1000) {
			try {
				flushData();
			} catch (Exception e) {
				throw new HiveException(e);
			}
		}

		// Every row, skipped or buffered, yields the same value 1, so the query output says
		// nothing about whether the row was written.
		return result.create(1);
	}

	/**
	 * Writes any rows left below the 1000-row threshold, so that the last partial batch of the
	 * task is not lost when Hive finishes with this instance.
	 */
	@Override
	public void close() throws IOException {
		if (currentList.size() > 0) {
			try {
				flushData();
			} catch (Exception e) {
				// The cause is not attached, so only this message reaches Hive, not the JDBC error
				// behind it.
				throw new IOException("flush data error!");
			}
		}
		// Runs only when no flush was needed or the flush succeeded, because the throw above
		// leaves the method first.
		super.close();
	}

	/**
	 * Writes the whole currentList as one batch in one transaction. The URL comes from the
	 * phoenix.url system property when set; otherwise a random entry of zkList is used. The
	 * default expression is evaluated, and a random index drawn, even when the property is
	 * present.
	 */
	private void flushData() throws Exception {
		Connection con = null;
		PreparedStatement preStat = null;
		try {
			// A new connection is opened and closed on every flush.
			con = DriverManager.getConnection(System.getProperty("phoenix.url", zkList.get(new Random().nextInt(zkList.size()))));
			// With auto-commit off, the upserts become visible only through the commit after
			// executeBatch, so one flush of up to 1000 rows is committed together.
			con.setAutoCommit(false);

			// One prepared statement is reused for the whole list; each row's parameters are bound
			// and then recorded with addBatch.
			preStat = con.prepareStatement(sqlTemplate);
			for (Map<String, Object> mapBean : currentList) {
                // build overwrites all 54 parameters each time, so no value from the previous row
                // carries into the next batch entry.
                build(mapBean,preStat);

				preStat.addBatch();
			}
			// The batch runs only after every row has been bound; a cast failure in build for any
			// row stops the method before anything is sent.
			preStat.executeBatch();
			con.commit();

		} catch (Exception e) {
			throw e;
		} finally {
			// Clearing in finally means rows are dropped whenever a flush throws, even though the
			// exception still propagates to evaluate or close.
			currentList.clear();
			// Each close is wrapped on its own, so a failure closing the statement does not stop
			// the connection from being closed.
			try {
				preStat.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads arguments 0 to 52 and fills beanMap with one entry per column plus the key "pk". It
	 * returns false and leaves the row out when tid, shopId or created is null, because those
	 * three make the row key. Other null strings become "", null doubles become 0.0, and null
	 * longs become 0. For example, a row with paymentObj null stores payment as 0.0 and still
	 * returns true.
	 */
	public static boolean buildBean(DeferredObject[] arguments, Map<String, Object> beanMap) throws Exception {
		// All 53 values are fetched before any null check, so a short argument array fails here
		// even for rows that would be skipped.
		Object tidObj = arguments[0].get();
		Object statusObj = arguments[1].get();
		Object shopIdObj = arguments[2].get();
		Object modifiedObj = arguments[3].get();
		Object createdObj = arguments[4].get();
		Object buyerNickObj = arguments[5].get();
		Object paytimeObj = arguments[6].get();
		Object paymentObj = arguments[7].get();
		Object typeObj = arguments[8].get();
		Object tradeFromObj = arguments[9].get();
		Object alipayNoObj = arguments[10].get();
		Object buyerAlipayNoObj = arguments[11].get();
		Object consignTimeObj = arguments[12].get();
		Object totalFeeObj = arguments[13].get();
		Object discountFeeObj = arguments[14].get();
		Object endTimeObj = arguments[15].get();
		Object hasPostFeeObj = arguments[16].get();
		Object postFeeObj = arguments[17].get();
		Object timeoutActionTimeObj = arguments[18].get();
		Object receivedPaymentObj = arguments[19].get();
		Object receiverAddressObj = arguments[20].get();
		Object receiverCityObj = arguments[21].get();
		Object receiverDistrictObj = arguments[22].get();
		Object receiverMobileObj = arguments[23].get();
		Object receiverNameObj = arguments[24].get();
		Object receiverPhoneObj = arguments[25].get();
		Object receiverStateObj = arguments[26].get();
		Object receiverZipObj = arguments[27].get();
		Object stepTradeStatusObj = arguments[28].get();
		Object stepPaidFeeObj = arguments[29].get();
		Object orderStatusObj = arguments[30].get();
		Object refundFeeObj = arguments[31].get();
		Object isPartConsignObj = arguments[32].get();
		Object sellerFlagObj = arguments[33].get();
		Object buyerEmailObj = arguments[34].get();
		Object pointFeeObj = arguments[35].get();
		Object adjustFeeObj = arguments[36].get();
		Object buyerCodFeeObj = arguments[37].get();
		Object buyerObtainPointFeeObj = arguments[38].get();
		Object codFeeObj = arguments[39].get();
		Object codStatusObj = arguments[40].get();
		Object commissionFeeObj = arguments[41].get();
		Object expressAgencyFeeObj = arguments[42].get();
		Object realPointFeeObj = arguments[43].get();
		Object sellerCodFeeObj = arguments[44].get();
		Object sellerNickObj = arguments[45].get();
		Object shippingTypeObj = arguments[46].get();
		Object numObj = arguments[47].get();
		Object sellerMemoObj = arguments[48].get();
		Object buyerMessageObj = arguments[49].get();
		Object rxAuditStatusObj = arguments[50].get();
		Object sellerRateObj = arguments[51].get();
		Object buyerRateObj = arguments[52].get();

		// These three values are read as strings and used both as plain columns and as inputs to
		// the row key.
		String tid = null;
		String shopId = null;
		String created = null;

		// The early returns happen before anything is put, so a skipped row leaves the map empty;
		// evaluate then discards that map.
		if (tidObj == null) {
			return false;
		} else {
			tid = tidObj.toString();
		}
		if (shopIdObj == null) {
			return false;
		} else {
			shopId = shopIdObj.toString();
		}
		if (createdObj == null) {
			return false;
		} else {
			created = createdObj.toString();
		}
		// Arguments are passed in the order shopId, created, tid, which differs from their column
		// order, so keep this order if the key format matters.
		String pk = RowkeyUtil.getPhoenixRowKey(shopId, created, tid);
		// Stored under "pk" so that build can bind it as the first placeholder.
		beanMap.put("pk",pk);
		beanMap.put("tid",tid);
        // Nullable string columns are stored as an empty string instead of null, so build's String
        // casts and setString calls always get a value.
        if(statusObj == null){
			beanMap.put("status","");
		}else{
			beanMap.put("status",statusObj.toString());
		}
		beanMap.put("shopId",shopId);
		if(modifiedObj == null){
			beanMap.put("modified","");
		}else{
			beanMap.put("modified",modifiedObj.toString());
		}
		beanMap.put("created",created);
		if(buyerNickObj == null){
			beanMap.put("buyerNick","");
		}else{
			beanMap.put("buyerNick",buyerNickObj.toString());
		}
		if(paytimeObj == null){
			beanMap.put("paytime","");
		}else{
			beanMap.put("paytime",paytimeObj.toString());
		}
		if(paymentObj == null){
		    // 0.0 autoboxes to Double, matching the (Double) cast build applies to this key.
		    beanMap.put("payment",0.0);
		}else if(paymentObj instanceof LazyDouble){
            // LazyDouble wraps the Hive serde2 DoubleWritable. The else branch expects the Hadoop
            // io DoubleWritable, a different class. Any other input type throws
            // ClassCastException, which fails the query.
            LazyDouble payment = (LazyDouble) paymentObj;
            beanMap.put("payment",((DoubleWritable)payment.getWritableObject()).get());
        }else{
            org.apache.hadoop.io.DoubleWritable payment = (org.apache.hadoop.io.DoubleWritable) paymentObj;
            beanMap.put("payment",payment.get());
        }

		if(typeObj == null){
			beanMap.put("type","");
		}else{
			beanMap.put("type",typeObj.toString());
		}
		if(tradeFromObj == null){
			beanMap.put("tradeFrom","");
		}else{
			beanMap.put("tradeFrom",tradeFromObj.toString());
		}
		if(alipayNoObj == null){
			beanMap.put("alipayNo","");
		}else{
			beanMap.put("alipayNo",alipayNoObj.toString());
		}
		if(buyerAlipayNoObj == null){
			beanMap.put("buyerAlipayNo","");
		}else{
			beanMap.put("buyerAlipayNo",buyerAlipayNoObj.toString());
		}
		if(consignTimeObj == null){
			beanMap.put("consignTime","");
		}else{
			beanMap.put("consignTime",consignTimeObj.toString());
		}

		// Same three-way pattern as payment: null becomes 0.0, a LazyDouble is unwrapped through
		// its writable, and anything else is cast to the Hadoop io DoubleWritable.
		if(totalFeeObj == null){
			beanMap.put("totalFee",0.0);
		}else if(totalFeeObj instanceof LazyDouble){
			LazyDouble totalFee = (LazyDouble) totalFeeObj;
			beanMap.put("totalFee",((DoubleWritable)totalFee.getWritableObject()).get());
		}else{
			org.apache.hadoop.io.DoubleWritable totalFee = (org.apache.hadoop.io.DoubleWritable) totalFeeObj;
			beanMap.put("totalFee",totalFee.get());
		}

		if(discountFeeObj == null){
			beanMap.put("discountFee",0.0);
		}else if(discountFeeObj instanceof LazyDouble){
			LazyDouble discountFee = (LazyDouble) discountFeeObj;
			beanMap.put("discountFee",((DoubleWritable)discountFee.getWritableObject()).get());
		}else{
			org.apache.hadoop.io.DoubleWritable discountFee = (org.apache.hadoop.io.DoubleWritable) discountFeeObj;
			beanMap.put("discountFee",discountFee.get());
		}

		if(endTimeObj == null){
			beanMap.put("endTime","");
		}else{
			beanMap.put("endTime",endTimeObj.toString());
		}

		if(hasPostFeeObj == null){
			beanMap.put("hasPostFee","");
		}else{
			beanMap.put("hasPostFee",hasPostFeeObj.toString());
		}

		if(postFeeObj == null){
			beanMap.put("postFee",0.0);
		}else if(postFeeObj instanceof LazyDouble){
			LazyDouble postFee = (LazyDouble) postFeeObj;
			beanMap.put("postFee",((DoubleWritable)postFee.getWritableObject()).get());
		}else{
			org.apache.hadoop.io.DoubleWritable postFee = (org.apache.hadoop.io.DoubleWritable) postFeeObj;
			beanMap.put("postFee",postFee.get());
		}

		if(timeoutActionTimeObj == null){
			beanMap.put("timeoutActionTime","");
		}else{
			beanMap.put("timeoutActionTime",timeoutActionTimeObj.toString());
		}

        if(receivedPaymentObj == null){
            beanMap.put("receivedPayment",0.0);
        }else if(receivedPaymentObj instanceof LazyDouble){
           LazyDouble receivedPayment = (LazyDouble) receivedPaymentObj;
            beanMap.put("receivedPayment",((DoubleWritable)receivedPayment.getWritableObject()).get());
        }else{
            org.apache.hadoop.io.DoubleWritable receivedPayment = (org.apache.hadoop.io.DoubleWritable) receivedPaymentObj;
            beanMap.put("receivedPayment",receivedPayment.get());
        }

		if(receiverAddressObj == null){
			beanMap.put("receiverAddress","");
		}else{
			beanMap.put("receiverAddress",receiverAddressObj.toString());
		}

		if(receiverCityObj == null){
			beanMap.put("receiverCity","");
		}else{
			beanMap.put("receiverCity",receiverCityObj.toString());
		}

		if(receiverDistrictObj == null){
			beanMap.put("receiverDistrict","");
		}else{
			beanMap.put("receiverDistrict",receiverDistrictObj.toString());
		}

		if(receiverMobileObj == null){
			beanMap.put("receiverMobile","");
		}else{
			beanMap.put("receiverMobile",receiverMobileObj.toString());
		}

		if(receiverNameObj == null){
			beanMap.put("receiverName","");
		}else{
			beanMap.put("receiverName",receiverNameObj.toString());
		}

		if(receiverPhoneObj == null){
			beanMap.put("receiverPhone","");
		}else{
			beanMap.put("receiverPhone",receiverPhoneObj.toString());
		}

		if(receiverStateObj == null){
			beanMap.put("receiverState","");
		}else{
			beanMap.put("receiverState",receiverStateObj.toString());
		}

		if(receiverZipObj == null){
			beanMap.put("receiverZip","");
		}else{
			beanMap.put("receiverZip",receiverZipObj.toString());
		}

		if(stepTradeStatusObj == null){
			beanMap.put("stepTradeStatus","");
		}else{
			beanMap.put("stepTradeStatus",stepTradeStatusObj.toString());
		}

        if(stepPaidFeeObj == null){
            beanMap.put("stepPaidFee",0.0);
        }else if(stepPaidFeeObj instanceof LazyDouble){
            LazyDouble stepPaidFee = (LazyDouble) stepPaidFeeObj;
            beanMap.put("stepPaidFee",((DoubleWritable)stepPaidFee.getWritableObject()).get());
        }else{
            org.apache.hadoop.io.DoubleWritable stepPaidFee = (org.apache.hadoop.io.DoubleWritable) stepPaidFeeObj;
            beanMap.put("stepPaidFee",stepPaidFee.get());
        }

        if(orderStatusObj == null){
            // A null here stores an Integer 0, while the other branches store a Long; build
            // accepts both because it converts through toString and Long.valueOf.
            beanMap.put("orderStatus",0);
        }else if(orderStatusObj instanceof LazyLong){
            LazyLong orderStatus = (LazyLong)orderStatusObj;
            // LazyLong's writable is a Hadoop LongWritable, the same class the else branch
            // expects, so both non-null branches yield a long.
            beanMap.put("orderStatus",((LongWritable)orderStatus.getWritableObject()).get());
        }else{
            LongWritable orderStatus = (LongWritable )orderStatusObj;
            beanMap.put("orderStatus",orderStatus.get());
        }

        if(refundFeeObj == null){
            beanMap.put("refundFee",0.0);
        }else if(refundFeeObj instanceof LazyDouble){
            LazyDouble refundFee = (LazyDouble) refundFeeObj;
            beanMap.put("refundFee",((DoubleWritable)refundFee.getWritableObject()).get());
        }else{
            org.apache.hadoop.io.DoubleWritable refundFee = (org.apache.hadoop.io.DoubleWritable) refundFeeObj;
            beanMap.put("refundFee",refundFee.get());
        }

		if(isPartConsignObj == null){
			beanMap.put("isPartConsign","");
		}else{
			beanMap.put("isPartConsign",isPartConsignObj.toString());
		}

		if(sellerFlagObj == null){
			beanMap.put("sellerFlag","");
		}else{
			beanMap.put("sellerFlag",sellerFlagObj.toString());
		}

		if(buyerEmailObj == null){
			beanMap.put("buyerEmail","");
		}else{
			beanMap.put("buyerEmail",buyerEmailObj.toString());
		}

        if(pointFeeObj == null){
            beanMap.put("pointFee",0.0);
        }else if(pointFeeObj instanceof LazyDouble){
            LazyDouble pointFee = (LazyDouble) pointFeeObj;
            beanMap.put("pointFee",((DoubleWritable)pointFee.getWritableObject()).get());
        }else{
            org.apache.hadoop.io.DoubleWritable pointFee = (org.apache.hadoop.io.DoubleWritable) pointFeeObj;
            beanMap.put("pointFee",pointFee.get());
        }

        if(adjustFeeObj == null){
            beanMap.put("adjustFee",0.0);
        }else if(adjustFeeObj instanceof LazyDouble){
            LazyDouble adjustFee = (LazyDouble) adjustFeeObj;
            beanMap.put("adjustFee",((DoubleWritable)adjustFee.getWritableObject()).get());
        }else{
            org.apache.hadoop.io.DoubleWritable adjustFee = (org.apache.hadoop.io.DoubleWritable) adjustFeeObj;
            beanMap.put("adjustFee",adjustFee.get());
        }

        if(buyerCodFeeObj == null){
            beanMap.put("buyerCodFee",0.0);
        }else if(buyerCodFeeObj instanceof LazyDouble){
            LazyDouble buyerCodFee = (LazyDouble) buyerCodFeeObj;
            beanMap.put("buyerCodFee",((DoubleWritable)buyerCodFee.getWritableObject()).get());
        }else{
            org.apache.hadoop.io.DoubleWritable buyerCodFee = (org.apache.hadoop.io.DoubleWritable) buyerCodFeeObj;
            beanMap.put("buyerCodFee",buyerCodFee.get());
        }

        if(buyerObtainPointFeeObj == null){
            beanMap.put("buyerObtainPointFee",0.0);
        }else if(buyerObtainPointFeeObj instanceof LazyDouble){
            LazyDouble buyerObtainPointFee = (LazyDouble) buyerObtainPointFeeObj;
            beanMap.put("buyerObtainPointFee",((DoubleWritable)buyerObtainPointFee.getWritableObject()).get());
        }else{
            org.apache.hadoop.io.DoubleWritable buyerObtainPointFee = (org.apache.hadoop.io.DoubleWritable) buyerObtainPointFeeObj;
            beanMap.put("buyerObtainPointFee",buyerObtainPointFee.get());
        }

		if(codFeeObj == null){
		    beanMap.put("codFee",0.0);
        }else if(codFeeObj instanceof LazyDouble){
        	LazyDouble codFee = (LazyDouble) codFeeObj;
            beanMap.put("codFee",((DoubleWritable)codFee.getWritableObject()).get());
        }else{
        	org.apache.hadoop.io.DoubleWritable codFee = (org.apache.hadoop.io.DoubleWritable) codFeeObj;
            beanMap.put("codFee",codFee.get());
        }

        if(codStatusObj == null){
            beanMap.put("codStatus","");
        }else{
            beanMap.put("codStatus",codStatusObj.toString());
        }

        if(commissionFeeObj == null){
            beanMap.put("commissionFee",0.0);
        }else if(commissionFeeObj instanceof LazyDouble){
            LazyDouble commissionFee = (LazyDouble) commissionFeeObj;
            beanMap.put("commissionFee",((DoubleWritable)commissionFee.getWritableObject()).get());
        }else{
            org.apache.hadoop.io.DoubleWritable commissionFee = (org.apache.hadoop.io.DoubleWritable) commissionFeeObj;
            beanMap.put("commissionFee",commissionFee.get());
        }

        if(expressAgencyFeeObj == null){
            beanMap.put("expressAgencyFee",0.0);
        }else if(expressAgencyFeeObj instanceof LazyDouble){
            LazyDouble expressAgencyFee = (LazyDouble) expressAgencyFeeObj;
            beanMap.put("expressAgencyFee",((DoubleWritable)expressAgencyFee.getWritableObject()).get());
        }else{
            org.apache.hadoop.io.DoubleWritable expressAgencyFee = (org.apache.hadoop.io.DoubleWritable) expressAgencyFeeObj;
            beanMap.put("expressAgencyFee",expressAgencyFee.get());
        }

        if(realPointFeeObj == null){
            beanMap.put("realPointFee",0.0);
        }else if(realPointFeeObj instanceof LazyDouble){
            LazyDouble realPointFee = (LazyDouble) realPointFeeObj;
            beanMap.put("realPointFee",((DoubleWritable)realPointFee.getWritableObject()).get());
        }else{
            org.apache.hadoop.io.DoubleWritable realPointFee = (org.apache.hadoop.io.DoubleWritable) realPointFeeObj;
            beanMap.put("realPointFee",realPointFee.get());
        }

        if(sellerCodFeeObj == null){
            beanMap.put("sellerCodFee",0.0);
        }else if(sellerCodFeeObj instanceof LazyDouble){
            LazyDouble sellerCodFee = (LazyDouble) sellerCodFeeObj;
            beanMap.put("sellerCodFee",((DoubleWritable)sellerCodFee.getWritableObject()).get());
        }else{
            org.apache.hadoop.io.DoubleWritable sellerCodFee = (org.apache.hadoop.io.DoubleWritable) sellerCodFeeObj;
            beanMap.put("sellerCodFee",sellerCodFee.get());
        }

        if(sellerNickObj == null){
            beanMap.put("sellerNick","");
        }else{
            beanMap.put("sellerNick",sellerNickObj.toString());
        }

        if(shippingTypeObj == null){
            beanMap.put("shippingType","");
        }else{
            beanMap.put("shippingType",shippingTypeObj.toString());
        }

        if(numObj == null){
            // As with orderStatus, the Integer stored for null works only because build reparses
            // the value from its string form, not through a (Long) cast.
            beanMap.put("num",0);
        }else if(numObj instanceof LazyLong){
            LazyLong num = (LazyLong) numObj;
            beanMap.put("num",((LongWritable)num.getWritableObject()).get());
        }else{
            LongWritable num = (LongWritable) numObj;
            beanMap.put("num",num.get());
        }

        if(sellerMemoObj == null){
            beanMap.put("sellerMemo","");
        }else{
            beanMap.put("sellerMemo",sellerMemoObj.toString());
        }

        if(buyerMessageObj == null){
            beanMap.put("buyerMessage","");
        }else{
            beanMap.put("buyerMessage",buyerMessageObj.toString());
        }

        if(rxAuditStatusObj == null){
            beanMap.put("rxAuditStatus","");
        }else{
            beanMap.put("rxAuditStatus",rxAuditStatusObj.toString());
        }

        if(sellerRateObj == null){
            beanMap.put("sellerRate","");
        }else{
            beanMap.put("sellerRate",sellerRateObj.toString());
        }

        if(buyerRateObj == null){
            beanMap.put("buyerRate","");
        }else{
            beanMap.put("buyerRate",buyerRateObj.toString());
        }

		// Reached only when all three key columns were present; every one of the 54 map keys build
		// reads has been set by this point.
		return true;
	}

	/**
	 * Binds one map to the upsert by position. Strings go through setString, fees through
	 * setDouble, and orderStatus and num through setLong. The key names must match those buildBean
	 * puts exactly; a missing key yields null, which the (Double) unboxing or the toString call
	 * below turns into a NullPointerException. The return value is always true, and flushData
	 * ignores it.
	 */
	public static boolean build(Map<String,Object> mapBean,PreparedStatement stat) throws Exception{
		// Parameter 1 is the generated row key; parameters 2 to 54 follow argument indexes 0 to
		// 52, each offset by two.
		stat.setString(1,(String)mapBean.get("pk"));
		stat.setString(2,(String)mapBean.get("tid"));
		stat.setString(3,(String)mapBean.get("status"));
		stat.setString(4,(String)mapBean.get("shopId"));
		stat.setString(5,(String)mapBean.get("modified"));
		stat.setString(6,(String)mapBean.get("created"));
		stat.setString(7,(String)mapBean.get("buyerNick"));
		stat.setString(8,(String)mapBean.get("paytime"));
		// Unboxing the stored Double, which buildBean always sets to a non-null value, including
		// 0.0 for a null input.
		stat.setDouble(9,(Double)mapBean.get("payment"));
		stat.setString(10,(String)mapBean.get("type"));
		stat.setString(11,(String)mapBean.get("tradeFrom"));
		stat.setString(12,(String)mapBean.get("alipayNo"));
		stat.setString(13,(String)mapBean.get("buyerAlipayNo"));
		stat.setString(14,(String)mapBean.get("consignTime"));
		stat.setDouble(15,(Double)mapBean.get("totalFee"));
		stat.setDouble(16,(Double)mapBean.get("discountFee"));
		stat.setString(17,(String)mapBean.get("endTime"));
		stat.setString(18,(String)mapBean.get("hasPostFee"));
		stat.setDouble(19,(Double)mapBean.get("postFee"));
		stat.setString(20,(String)mapBean.get("timeoutActionTime"));
		stat.setDouble(21,(Double)mapBean.get("receivedPayment"));
		stat.setString(22,(String)mapBean.get("receiverAddress"));
		stat.setString(23,(String)mapBean.get("receiverCity"));
		stat.setString(24,(String)mapBean.get("receiverDistrict"));
		stat.setString(25,(String)mapBean.get("receiverMobile"));
		stat.setString(26,(String)mapBean.get("receiverName"));
		stat.setString(27,(String)mapBean.get("receiverPhone"));
		stat.setString(28,(String)mapBean.get("receiverState"));
		stat.setString(29,(String)mapBean.get("receiverZip"));
		stat.setString(30,(String)mapBean.get("stepTradeStatus"));
		stat.setDouble(31,(Double)mapBean.get("stepPaidFee"));
		// Converting through a string lets both the Integer 0 from a null input and a Long from a
		// LongWritable bind as a long; for example, Integer 0 becomes "0" and then 0L.
		stat.setLong(32, Long.valueOf(mapBean.get("orderStatus").toString()));
		stat.setDouble(33,(Double)mapBean.get("refundFee"));
		stat.setString(34,(String)mapBean.get("isPartConsign"));
		stat.setString(35,(String)mapBean.get("sellerFlag"));
		stat.setString(36,(String)mapBean.get("buyerEmail"));
		stat.setDouble(37,(Double)mapBean.get("pointFee"));
		stat.setDouble(38,(Double)mapBean.get("adjustFee"));
		stat.setDouble(39,(Double)mapBean.get("buyerCodFee"));
		stat.setDouble(40,(Double)mapBean.get("buyerObtainPointFee"));
		stat.setDouble(41,(Double)mapBean.get("codFee"));
		stat.setString(42,(String)mapBean.get("codStatus"));
		stat.setDouble(43,(Double)mapBean.get("commissionFee"));
		stat.setDouble(44,(Double)mapBean.get("expressAgencyFee"));
		stat.setDouble(45,(Double)mapBean.get("realPointFee"));
		stat.setDouble(46,(Double)mapBean.get("sellerCodFee"));
		stat.setString(47,(String)mapBean.get("sellerNick"));
		stat.setString(48,(String)mapBean.get("shippingType"));
		// Same string round trip as orderStatus, because num can also hold an Integer or a Long.
		stat.setLong(49,Long.valueOf(mapBean.get("num").toString()));
		stat.setString(50,(String)mapBean.get("sellerMemo"));
		stat.setString(51,(String)mapBean.get("buyerMessage"));
		stat.setString(52,(String)mapBean.get("rxAuditStatus"));
		stat.setString(53,(String)mapBean.get("sellerRate"));
		stat.setString(54,(String)mapBean.get("buyerRate"));
		return true;
	}

	/**
	 * Hive shows this fixed text in query plans, whatever the actual argument expressions are.
	 */
	@Override
	public String getDisplayString(String[] children) {
		return "write_phoenix(all column)";
	}

	/**
	 * Prints 100 values from nextInt(5), the same range flushData draws its URL index from with
	 * the five entries in zkList.
	 */
	public static void main(String[] args) throws Exception{
		for(int i=0;i<100;i++){
			System.out.println(new Random().nextInt(5));
		}
	}
}
