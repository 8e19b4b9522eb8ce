/*
 * Hive function that turns one row into a holiday member event and publishes it to Kafka,
 * returning 1 if the send succeeds and 0 if not. initialize checks for nine arguments and declares
 * a long result. evaluate sets up Kafka from the first two arguments through the inherited
 * initKafka while InitFlag is false. It then maps the other seven onto an EventMember, with nulls
 * becoming an empty string or zero, and hands the event to the inherited sendToKafka.
 */
package com.ralnelin.plt.hive.udf.festivecare;

import com.ralnelin.plt.hive.domain.festivecare.EventMember;
import com.ralnelin.plt.hive.udf.AbstractKafkaUdf;
import com.ralnelin.plt.hive.util.RfmUtil;

import org.apache.commons.codec.binary.Hex;
import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF;
import org.apache.hadoop.hive.serde2.lazy.LazyLong;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.JavaLongObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.io.LongWritable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Description(name = "send_kafka", value = "_FUNC_(all column) - Returns send trades to kafka")
public class SendKafka extends AbstractKafkaUdf {

	private static Logger logger = LoggerFactory.getLogger(SendKafka.class);

	/**
	 * Long inspector saved by initialize and used by evaluate to wrap the 1 or 0 it returns.
	 */
	private JavaLongObjectInspector result;

	@Override
	public ObjectInspector initialize(ObjectInspector[] arguments)
			throws UDFArgumentException {

		// Only the count is checked here; argument types are not, so a grade of an unexpected type
		// fails later in evaluate.
		if (arguments.length != 9) {
			throw new UDFArgumentException("The function send_kafka accepts 9 arguments.");
		}

		result = PrimitiveObjectInspectorFactory.javaLongObjectInspector;

		return result;
	}

	@Override
	public Object evaluate(GenericUDF.DeferredObject[] arguments) throws HiveException {

		// Topic and broker are read only on calls made while the inherited InitFlag is false.
		if (! InitFlag){
			Object topicObj = arguments[0].get();
            Object brokerObj = arguments[1].get();

            initKafka(topicObj, brokerObj);
		}

        //获取参数
		Object buyerNickObj = arguments[2].get();
        Object shopIdObj = arguments[3].get();            // shopTag
        Object statusObj = arguments[4].get();
		Object gradeObj = arguments[5].get();
		Object fullNameObj = arguments[6].get();
		Object mobileObj = arguments[7].get();
		Object rfmObj = arguments[8].get();

		//创建事件对象
		EventMember member = new EventMember();

		member.setFqn("event.olc.member.holiday");   //事件标识
		long currentTime = System.currentTimeMillis();
		  member.setDetection_ts(currentTime);         //检测时间
		  member.setOccurrence_ts(currentTime);
		  // Valid for one hour: 60 * 60 * 1000 = 3,600,000 ms after detection.
		  member.setValid_thru(currentTime + 60 * 60 * 1000);

		  if (buyerNickObj == null ){
              member.setCustomerno("");
          }else {
              member.setCustomerno(buyerNickObj.toString());
          }
		  // Shop tag and customer number must both be set before the key is built from them; e.g.
		  // tag "A" and nick "b" hex-encode "A_b" in the default charset to "415f62", giving key
		  // "event.olc.member.holiday.415f62".
		  if (shopIdObj == null){
			  member.setShop_Tag("");
		  }else {
			  member.setShop_Tag(shopIdObj.toString());
		  }
          //key：fqn.Hex(shopTag_customerNo)
          member.setKey(member.getFqn() + "." + Hex.encodeHexString((member.getShop_Tag()
                  + "_" + member.getCustomerno()).getBytes()));

        if (statusObj == null){
        	  member.setStatus("");
          }else {
        	  member.setStatus(statusObj.toString());
          }

		if (gradeObj == null) {
			member.setGrade(0);
		} else {
			// Grade may arrive as LazyLong or LongWritable; any other type throws
			// ClassCastException, and the long is cast to int, so values beyond int range wrap.
			if (gradeObj instanceof LazyLong){
				LazyLong grade = (LazyLong) gradeObj;
				member.setGrade((int) ((LongWritable)grade.getWritableObject()).get());
			}else {
				LongWritable grade = (LongWritable)gradeObj;
				member.setGrade((int)grade.get());
			}
		}

        if (fullNameObj == null){
            member.setFull_name("");
        }else {
            member.setFull_name(fullNameObj.toString());
        }

        if (mobileObj == null){
            member.setMobile("");
        }else {
            member.setMobile(mobileObj.toString());
        }

        // The raw object, null included, goes to RfmUtil for the RFM value.
        member.setRfm(RfmUtil.getRfm(rfmObj));

        //发数据到kafka
        if (sendToKafka(member)) {
            return result.create(1);
        }else {
            return result.create(0);
        }

	}

		public static void main(String[] args) {
            System.out.println(Hex.encodeHexString("\u93b4\u621d\u5f42\u747e\ufffd134kjsfd".getBytes()));
	}
}
