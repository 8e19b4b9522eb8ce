/*
 * Starts a single Kafka broker and gives tests its address, plus two helpers: one creates a topic
 * and blocks until it has a leader, the other reads a topic from its start. get() first obtains
 * the shared MiniHBase, whose ZooKeeper the broker registers in, so the mini cluster is always up
 * before the broker starts. Each consumer the helpers open is short-lived and closed by
 * try-with-resources.
 */
package com.ralnelin.plt.hive;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import kafka.server.KafkaConfig;
import kafka.server.KafkaServer;
import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.network.ListenerName;
import org.apache.kafka.common.security.auth.SecurityProtocol;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.utils.Time;
import scala.Option;
import scala.collection.JavaConverters;

/**
 * A Kafka 1.1 broker in this JVM on 127.0.0.1, registered under /kafka on the mini cluster's
 * ZooKeeper; one for the whole test run.
 */
public class KafkaBroker {

    private static KafkaBroker shared = null;

    public String brokerList;

    private KafkaBroker(String zkConnect) {
        Properties p = new Properties();
        p.put("broker.id", "0");
        p.put("zookeeper.connect", zkConnect);
        // Port 0 lets the operating system pick a free port; the actual port is read back after
        // startup.
        p.put("listeners", "PLAINTEXT://127.0.0.1:0");
        // A fresh random log directory each time keeps logs from earlier runs out of this broker.
        p.put("log.dirs", Paths.get("target", "kafka-logs", UUID.randomUUID().toString()).toAbsolutePath().toString());
        p.put("num.partitions", "1");
        // With one broker only one replica can exist, so the internal offsets topic must ask for a
        // replication factor of 1 to be created at all.
        p.put("offsets.topic.replication.factor", "1");
        p.put("offsets.topic.num.partitions", "1");
        p.put("group.initial.rebalance.delay.ms", "0");
        KafkaServer server = new KafkaServer(new KafkaConfig(p), Time.SYSTEM, Option.apply("test"),
                JavaConverters.asScalaBufferConverter(new ArrayList<kafka.metrics.KafkaMetricsReporter>()).asScala());
        server.startup();
        // boundPort reports the real port only after startup(); brokerList is the address every
        // client here uses.
        brokerList = "127.0.0.1:" + server.boundPort(ListenerName.forSecurityProtocol(SecurityProtocol.PLAINTEXT));
    }

    /**
     * Synchronized lazy creation, so concurrent callers share one broker.
     */
    public static synchronized KafkaBroker get() throws Exception {
        if (shared == null) {
            shared = new KafkaBroker("localhost:" + MiniHBase.get().zkPort() + "/kafka");
        }
        return shared;
    }

    /**
     * Creates the topic and waits for its leader: the old producer gives up after 3 quick retries.
     */
    public void createTopic(String topic) throws Exception {
        Properties a = new Properties();
        a.put("bootstrap.servers", brokerList);
        try (AdminClient admin = AdminClient.create(a)) {
            admin.createTopics(Collections.singletonList(new NewTopic(topic, 1, (short) 1))).all().get();
        }
        try (KafkaConsumer<String, String> c = consumer()) {
            // Checks metadata every 100 ms for up to 15 s. The sleep is the loop's update step, so
            // it runs only after a failed check.
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                List<PartitionInfo> ps = c.partitionsFor(topic);
                // A missing leader, or a leader id below zero, means the leader has not been
                // elected yet.
                if (ps != null && !ps.isEmpty() && ps.get(0).leader() != null && ps.get(0).leader().id() >= 0) return;
            }
        }
        throw new IllegalStateException("no leader for " + topic);
    }

    /**
     * The topic's messages from its beginning, until n have come or 20 seconds have passed.
     */
    public List<ConsumerRecord<String, String>> consume(String topic, int n) {
        List<ConsumerRecord<String, String>> got = new ArrayList<ConsumerRecord<String, String>>();
        try (KafkaConsumer<String, String> c = consumer()) {
            c.assign(Collections.singletonList(new TopicPartition(topic, 0)));
            c.seekToBeginning(c.assignment());
            // Stops once at least n records have arrived or 20 s have passed. A poll can return a
            // batch, so the list may exceed n; on timeout it holds fewer.
            for (long end = System.currentTimeMillis() + 20000; got.size() < n && System.currentTimeMillis() < end; ) {
                for (ConsumerRecord<String, String> r : c.poll(500)) got.add(r);
            }
        }
        return got;
    }

    private KafkaConsumer<String, String> consumer() {
        Properties c = new Properties();
        c.put("bootstrap.servers", brokerList);
        // A new group id per consumer and no auto-commit mean no offsets are stored or reused
        // between calls.
        c.put("group.id", "test-" + UUID.randomUUID());
        c.put("enable.auto.commit", "false");
        c.put("key.deserializer", StringDeserializer.class.getName());
        c.put("value.deserializer", StringDeserializer.class.getName());
        return new KafkaConsumer<String, String>(c);
    }
}
