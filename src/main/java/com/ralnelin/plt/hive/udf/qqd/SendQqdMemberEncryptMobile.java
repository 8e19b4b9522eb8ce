/*
 * Hive function that publishes one encrypted-mobile record per row to Kafka and returns 1 on a
 * successful send, 0 otherwise. The first row that finds InitFlag unset uses the topic and broker
 * arguments to set up the Kafka connection from AbstractKafkaUdf. The other six arguments fill a
 * QqdMemberEncryptMobile. That record is serialized to JSON, wrapped in a Message with empty
 * headers, serialized again and passed to sendToKafka.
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
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.JavaLongObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendQqdMemberEncryptMobile  extends AbstractKafkaUdf {

    private static Logger logger = LoggerFactory.getLogger(SendQqdMemberEncryptMobile.class);
    private JavaLongObjectInspector result = null;

    /**
     * Shared static mapper, configured once by the static block below; null fields are omitted, so
     * arguments that were null do not appear in the message.
     */
    private static ObjectMapper objectMapper = null;

    static {
        objectMapper = new ObjectMapper();
        objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    @Override
    public ObjectInspector initialize(ObjectInspector[] arguments) throws UDFArgumentException {
        // Argument order: topic, broker, tenant, mobile, dp_id, security key, encrypted mobile,
        // modified.
        if (arguments.length != 8) {
            throw new UDFArgumentException("The function send_kafka accepts 8 arguments.");
        }
        result = PrimitiveObjectInspectorFactory.javaLongObjectInspector;
        return result;
    }

    @Override
    public Object evaluate(DeferredObject[] arguments) throws HiveException {
        QqdMemberEncryptMobile encryptMobile = new QqdMemberEncryptMobile();
        // The connection is set up from this row only while InitFlag is false; later rows reuse
        // it.
        if (!InitFlag) {
            Object topicObj = arguments[0].get();
            Object brokerObj = arguments[1].get();
            initKafka(topicObj, brokerObj);
        }
        Object tenant = arguments[2].get();
        Object mobile = arguments[3].get();
        Object dp_id = arguments[4].get();
        Object security = arguments[5].get();
        Object encrypt_mobile = arguments[6].get();   
        Object modified = arguments[7].get();     

        // A null argument is skipped rather than stored, so its field stays null and the mapper
        // leaves it out of the JSON.
        if (tenant != null) {
            encryptMobile.setTenant(tenant.toString());
        }
        if (mobile != null) {
            encryptMobile.setMobile(mobile.toString());
        }
        if (dp_id != null) {
            encryptMobile.setDp_id(dp_id.toString());
        }
        if (security != null) {
            encryptMobile.setSecurity_key(security.toString());
        }   
        if (encrypt_mobile != null) {
            encryptMobile.setEncrypt_mobile(encrypt_mobile.toString());
        }
        if (modified != null) {
            encryptMobile.setModified(modified.toString());
        }
  
        // The tag is empty. When serialization fails, "" is what gets sent, and the result depends
        // only on sendToKafka's boolean.
        if (sendToKafka(convert2Message(encryptMobile, ""))) {
            return result.create(1);
        }
        return result.create(0);
    }

    /**
     * String data is used as the content unchanged; other data becomes JSON. The content is
     * wrapped with an empty header map in a Message and serialized again. Serialization errors are
     * logged and produce "".
     */
    private String convert2Message(Object data, String shopTag) {
        Map<String, Object> headers = new HashMap<>(10);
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

    @Override
    public String getDisplayString(String[] children) {
        // Returns null for the display string, so Hive has no text of its own for this function in
        // plans.
        return null;
    }
}
