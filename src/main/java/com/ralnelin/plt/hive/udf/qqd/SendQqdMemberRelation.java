/*
 * Hive function that publishes one member-relation record per row to Kafka and returns 1 when
 * sendToKafka reports success, 0 otherwise. The first row that finds InitFlag unset uses its topic
 * and broker arguments to set up the inherited Kafka connection. The next six arguments fill a
 * QqdMemberBeanRelation, with strings taken by toString and status unwrapped from a Hive integer.
 * The record is serialized to JSON inside a Message envelope with empty headers before it is sent.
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

public class SendQqdMemberRelation  extends AbstractKafkaUdf {
    private static Logger logger = LoggerFactory.getLogger(SendQqdMemberRelation.class);
    /**
     * Static mapper shared by all instances and configured once in the static block. It writes
     * dates in the given pattern, skips null properties, tolerates empty beans and ignores unknown
     * properties when reading.
     */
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
    public ObjectInspector initialize(ObjectInspector[] arguments) throws UDFArgumentException {
        // Argument order: topic, broker, id, platform, plat_uuid, tenant, dp_id, status.
        if (arguments.length != 8) {
            throw new UDFArgumentException("The function send_kafka accepts 8 arguments.");
        }
        result = PrimitiveObjectInspectorFactory.javaLongObjectInspector;
        return result;
    }

    @Override
    public Object evaluate(DeferredObject[] arguments) throws HiveException {
        // Kafka is set up from this row only while InitFlag is false, and that happens before the
        // row's values are read.
        if (!InitFlag) {
            Object topicObj = arguments[0].get();
            Object brokerObj = arguments[1].get();
            initKafka(topicObj, brokerObj);
        }
        QqdMemberBeanRelation qqdMemberBeanRelation = new QqdMemberBeanRelation();
        Object id = arguments[2].get();
        Object platform = arguments[3].get();
        Object plat_uuid = arguments[4].get();
        Object tenant = arguments[5].get();
        Object dp_id = arguments[6].get();
        Object status = arguments[7].get();
        // Each string field takes the value's toString, and a null input leaves the field null, so
        // it is omitted from the JSON.
        if (id == null) {
        	qqdMemberBeanRelation.setId(null);
        } else {
        	qqdMemberBeanRelation.setId(id.toString());
        }
        if (platform == null) {
        	qqdMemberBeanRelation.setPlatform(null);
        } else {
        	qqdMemberBeanRelation.setPlatform(platform.toString());
        }
        if (plat_uuid == null) {
        	qqdMemberBeanRelation.setPlat_uuid(null);
        } else {
        	qqdMemberBeanRelation.setPlat_uuid(plat_uuid.toString());
        }
        if (tenant == null) {
        	qqdMemberBeanRelation.setTenant(null);
        } else {
        	qqdMemberBeanRelation.setTenant(tenant.toString());
        }
        if (dp_id == null) {
        	qqdMemberBeanRelation.setDp_id(null);
        } else {
        	qqdMemberBeanRelation.setDp_id(dp_id.toString());
        }
        // A null status becomes 0. A LazyInteger is unwrapped to its IntWritable, and other values
        // are cast directly to IntWritable. For example, a lazy 2 is stored as 2.
        if (status == null) {
        	qqdMemberBeanRelation.setStatus(0);
        } else if (status instanceof LazyInteger) {
        	LazyInteger tmp = (LazyInteger) status;
            qqdMemberBeanRelation.setStatus(((IntWritable)tmp.getWritableObject()).get());
        } else {
        	IntWritable tmp = (IntWritable)status;
            qqdMemberBeanRelation.setStatus(tmp.get());
        }
        // dp_id's string, or "" when it is null, is passed as the tag. A failed serialization
        // makes the sent message "".
        if (sendToKafka(convert2Message(qqdMemberBeanRelation, (dp_id == null) ? "":dp_id.toString()))) {
            return result.create(1);
        }
        return result.create(0);
    }

    /**
     * String data is used as the content unchanged, and other data is serialized to JSON. The
     * content goes into a Message with an empty header map, which is serialized again. A
     * JsonProcessingException is logged and yields "".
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
