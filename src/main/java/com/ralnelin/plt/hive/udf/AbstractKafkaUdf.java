/*
 * Base class for Hive generic UDFs that publish rows to Kafka. Subclasses supply initialize and
 * evaluate, call initKafka once with a topic and a broker list to build a shared string producer,
 * and then call sendToKafka for each row. Each message is keyed by the current milliseconds
 * followed by a random number below 10000, and its value is either the given string or the object
 * serialized to JSON. close waits two seconds before closing the producer. getEventMember turns
 * Hive status and grade values into an EventMember.
 */
package com.ralnelin.plt.hive.udf;

import com.ralnelin.plt.hive.domain.EventMember;
import com.ralnelin.plt.hive.util.JsonUtil;

import java.io.IOException;
import java.util.Properties;
import java.util.Random;

import kafka.javaapi.producer.Producer;
import kafka.producer.KeyedMessage;
import kafka.producer.ProducerConfig;
import kafka.serializer.StringEncoder;

import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF;
import org.apache.hadoop.hive.serde2.lazy.LazyLong;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.io.LongWritable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractKafkaUdf extends GenericUDF {
    private static Logger logger = LoggerFactory.getLogger(AbstractKafkaUdf.class);

    private Random random = new Random();

    /**
     * Null until initKafka builds the producer; while it is null both send methods return false
     * instead of throwing.
     */
    protected Producer<String,String> producer = null;

    protected String topic = null;

    /**
     * Set by initKafka after its attempt to build the producer, so it records that initialization
     * ran, not that producer is non-null.
     */
    protected boolean InitFlag = false;

    @Override
    public abstract ObjectInspector initialize(ObjectInspector[] arguments) throws UDFArgumentException;

    @Override
    public abstract Object evaluate(DeferredObject[] arguments) throws HiveException;

    public boolean sendToKafka(Object obj) {
        if (producer == null) return false;
        try {
            // Key example: time 1700000000000 and random 42 give "170000000000042". The random
            // part is not zero-padded, so keys vary in length.
            producer.send(new KeyedMessage(topic, System.currentTimeMillis() + "" + random.nextInt(10000), JsonUtil.toJson(obj)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("send to kafka error!", e);
        }
        return false;
    }

    public boolean sendToKafka(String message) {
        if (producer == null) return false;
        try {
            producer.send(new KeyedMessage(topic, System.currentTimeMillis() + "" + random.nextInt(10000), message));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("send to kafka error!", e);
        }
        return false;
    }

    /**
     * 初始化kafka
     *
     */
    public void initKafka(Object topicObj, Object brokerObj) {
        // A null topic leaves topic as the empty string.
        topic = "";
        if (topicObj!=null) topic = topicObj.toString();
        Properties props = new Properties();
        if (brokerObj!=null) {
            props.put("metadata.broker.list", brokerObj.toString());
        } else {
            // Without a broker argument, a fixed default broker address is used.
            props.put("metadata.broker.list", "192.168.100.1:9092");
        }
        props.put("compression.codec","gzip");
        props.put("serializer.class", StringEncoder.class.getName());
        try {
            producer = new Producer<String, String>(new ProducerConfig(props));
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("init kafka error", e);
        }
        InitFlag = true;

    }

    @Override
    public String getDisplayString(String[] children) {
        return "send_kafka(all column)";
    }


    @Override
    public void close() throws IOException {
        super.close();
        if (producer != null) {
            try {
                // Sleeps two seconds before closing the producer; an interruption or a close error
                // is printed and swallowed.
                Thread.sleep(2000);
                producer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将member状态和等级封装成EventMember
     *
     */
    public EventMember getEventMember(Object memberStatusObj, Object memberGradeObj){
        EventMember member = new EventMember();
        // A null status becomes the empty string and a null grade becomes 0.
        if(memberStatusObj == null) {
            member.setStatus("") ;
        }else {
            member.setStatus(memberStatusObj.toString()) ;
        }
        if(memberGradeObj == null){
            member.setGrade(0) ;
        }else {
            // The grade arrives either as a lazy Hive long wrapping a LongWritable or as a
            // LongWritable itself, and any other type fails the cast. The long is narrowed to int,
            // so values outside int range wrap.
            if(memberGradeObj instanceof LazyLong){
                LazyLong grade = (LazyLong) memberGradeObj ;
                member.setGrade((int) ((LongWritable) grade.getWritableObject()).get()) ;
            }else{
                LongWritable grade = (LongWritable) memberGradeObj ;
                member.setGrade((int) grade.get()) ;
            }
        }
        return member ;
    }


}
