/*
 * Hive function that turns one row of ten arguments into a member record and publishes it to
 * Kafka, returning 1 when the send reports success and 0 otherwise. The first two arguments give
 * the topic and brokers, which are used to set up the Kafka connection inherited from
 * AbstractKafkaUdf on the first row that finds InitFlag unset. The remaining eight arguments fill
 * a QqdMemberBean. The bean is serialized to JSON, wrapped with an empty header map in a Message,
 * serialized again and handed to sendToKafka.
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
import org.apache.hadoop.hive.serde2.lazy.LazyInteger;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.JavaLongObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.io.IntWritable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendQqdMember extends AbstractKafkaUdf {

    private static Logger logger = LoggerFactory.getLogger(SendQqdMember.class);
    /**
     * Static mapper, configured once in the static block and shared by every instance of this
     * function. It serializes both the bean and its Message envelope.
     */
    private static ObjectMapper objectMapper = null;
    private JavaLongObjectInspector result = null;

    static {
        objectMapper = new ObjectMapper();
        // Dates are written in this pattern. Null-valued properties are left out of the JSON, a
        // bean with no properties becomes {} instead of an error, and unknown properties are
        // ignored when reading.
        objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    @Override
    public ObjectInspector initialize(ObjectInspector[] arguments) throws UDFArgumentException {
        // Argument order: topic, broker, id, tenant, mobile, created, modified, security key,
        // is_encrypt, status.
        if (arguments.length != 10) {
            throw new UDFArgumentException("The function send_kafka accepts 10 arguments.");
        }
        // The result is a long; evaluate widens the int literals 1 and 0 through create.
        result = PrimitiveObjectInspectorFactory.javaLongObjectInspector;
        return result;
    }

    @Override
    public Object evaluate(DeferredObject[] arguments) throws HiveException {
        QqdMemberBean qqdMemberBean = new QqdMemberBean();
        // Kafka is set up from this row's topic and broker only while InitFlag is false; later
        // rows reuse the connection.
        if (!InitFlag) {
            Object topicObj = arguments[0].get();
            Object brokerObj = arguments[1].get();
            initKafka(topicObj, brokerObj);
        }
        Object id = arguments[2].get();
        Object tenant = arguments[3].get();
        Object mobile = arguments[4].get();
        Object created = arguments[5].get();
        Object modified = arguments[6].get();
        Object security = arguments[7].get();
        Object is_encrypt = arguments[8].get();
        Object status = arguments[9].get();

        // String fields take each value's toString, and a null input stays null.
        if (id == null) {
            qqdMemberBean.setId(null);
        } else {
            qqdMemberBean.setId(id.toString());
        }
        
        if (tenant == null) {
            qqdMemberBean.setTenant(null);
        } else {
            qqdMemberBean.setTenant(tenant.toString());
        }      
        
        if (mobile == null) {
            qqdMemberBean.setMobile(null);
        } else {
            qqdMemberBean.setMobile(mobile.toString());
        }
        if (created == null) {
            qqdMemberBean.setCreated(null);
        } else {
            qqdMemberBean.setCreated(created.toString());
        }
        if (modified == null) {
            qqdMemberBean.setModified(null);
        } else {
            qqdMemberBean.setModified(modified.toString());
        }   
        if (security == null) {
            qqdMemberBean.setSecurity_key(null);
        } else {
            qqdMemberBean.setSecurity_key(security.toString());
        }  
        // A null is_encrypt becomes 0. A LazyInteger is unwrapped to its IntWritable, and any
        // other value is cast straight to IntWritable. Status below follows the same rule.
        if (is_encrypt == null) {
            qqdMemberBean.setIs_encrypt(0);
        } else if (is_encrypt instanceof LazyInteger) {
        	LazyInteger tmp = (LazyInteger) is_encrypt;
            qqdMemberBean.setIs_encrypt(((IntWritable)tmp.getWritableObject()).get());
        } else {
        	IntWritable tmp = (IntWritable)(is_encrypt);
            qqdMemberBean.setIs_encrypt(tmp.get());
        } 
        if (status == null) {
            qqdMemberBean.setStatus(0);
        } else if (status instanceof LazyInteger) {
        	LazyInteger tmp = (LazyInteger) status;
            qqdMemberBean.setStatus(((IntWritable)tmp.getWritableObject()).get());
        } else {
        	IntWritable tmp = (IntWritable)status;
            qqdMemberBean.setStatus(tmp.get());
        } 
  
        // An empty tag is passed. If serialization fails, convert2Message returns "" and that
        // empty string is what gets sent.
        if (sendToKafka(convert2Message(qqdMemberBean, ""))) {
            return result.create(1);
        }
        return result.create(0);
    }

    /**
     * A String input is used as the content unchanged, and anything else is serialized to JSON
     * first. The content and an empty header map then go into a Message, which is serialized
     * again. On a JsonProcessingException the error is logged and "" is returned instead of
     * throwing.
     */
    private String convert2Message(Object data, String shopTag) {
        Map<String, Object> headers = new HashMap<String, Object>(10);
        String content;
        try {
            if (data instanceof String) {
                content = (String) data;
            } else {
                content = objectMapper.writeValueAsString(data);
            }
            Message message = new Message(headers, content);
            return objectMapper.writeValueAsString(message);
        } catch (JsonProcessingException e) {
            logger.error(e.getLocalizedMessage(), e);
        }
        return "";
    }

}
