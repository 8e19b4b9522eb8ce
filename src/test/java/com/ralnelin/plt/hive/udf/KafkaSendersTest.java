/*
 * Tests the functions that send table rows to Kafka. Each test registers a sender and loads rows
 * that start with the topic and the broker list of a broker in this JVM. It then selects the
 * sender, which gives 1 for each row sent and 0 for each row skipped or failed, and reads the
 * topic back. Messages are compared as Jackson trees, so field order does not matter. Helpers
 * first strip the values that change per run: the Event-Date header and the event timestamps.
 * Expected JSON is written with single quotes, which become double quotes before parsing.
 */
package com.ralnelin.plt.hive.udf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ralnelin.plt.hive.HiveSession;
import com.ralnelin.plt.hive.KafkaBroker;
import com.ralnelin.plt.hive.udf.loyalty.SendLoyaltyIndicators;
import com.ralnelin.plt.hive.udf.member.SendMemberData;
import com.ralnelin.plt.hive.udf.qqd.SendQqdMember;
import com.ralnelin.plt.hive.udf.qqd.SendQqdMemberEncryptMobile;
import com.ralnelin.plt.hive.udf.qqd.SendQqdMemberRelation;
import com.ralnelin.plt.hive.udf.qqd.SendQqdOrder;
import com.ralnelin.plt.hive.udf.qqd.SendQqdTrade;
import com.ralnelin.plt.hive.udf.rfm.SendRfm2Kafka;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each Kafka sender selected over a text table in a Hive session, its messages read back from a
 * broker in this JVM. Times are parsed in UTC (surefire's user.timezone).
 */
public class KafkaSendersTest {

    /**
     * One mapper serves every parse. The ObjectNode equality it yields compares field sets, not
     * field order.
     */
    private static ObjectMapper json = new ObjectMapper();

    /**
     * The session and broker are set once in start and shared by all tests; each test writes to a
     * topic of its own.
     */
    private static HiveSession hive;

    private static KafkaBroker kafka;

    /** What SendRfm2Kafka writes for the first row of its test, and the rfm element the events read. */
    private static String RFM = "{'buyer_nick':'tom','dp_id':'100','period':30,'modify':'2018-05-02','trade_count':2,'trade_tidcount':2,"
            + "'trade_amount':10.5,'trade_item_num':3,'trade_refund_count':0,'trade_refund_amount':0.0,'trade_last_time':'2018-05-01 10:00:00',"
            + "'trade_last_amount':5.5,'trade_last_interval':1,'trade_first_time':'2018-04-01 10:00:00','trade_first_amount':5.0,"
            + "'trade_first_interval':31,'trade_avg_amount':5.25,'trade_avg_item_num':1.5,'trade_avg_buy_interval':30.0,"
            + "'trade_avg_confirm_interval':2.0,'trade_max_amount':5.5,'trade_discount_fee':0.5,'trade_order_discount_fee':0.25}";

    @BeforeClass
    public static void start() throws Exception {
        hive = HiveSession.get();
        kafka = KafkaBroker.get();
    }

    /**
     * Lets expected JSON be written with single quotes inside Java strings. Any apostrophe inside
     * a value would also become a double quote.
     */
    private static JsonNode node(String singleQuoted) throws Exception {
        return json.readTree(singleQuoted.replace('\'', '"'));
    }

    /** The rfm element of an event: RFM without the buyer and shop. */
    private static String rfmElement() throws Exception {
        // remove takes a collection of field names and drops both in one call. The result is
        // turned back to single quotes so it can be spliced into other single-quoted expectations.
        ObjectNode rfm = (ObjectNode) node(RFM);
        rfm.remove(Arrays.asList("buyer_nick", "dp_id"));
        return rfm.toString().replace('"', '\'');
    }

    private static List<String> rows(String... rows) {
        return Arrays.asList(rows);
    }

    /**
     * Registers the sender as name, loads the rows, each behind its topic (name) and this broker,
     * into a text table and selects the sender over it.
     */
    private static List<String> send(String name, Class<?> udf, String columns, String... rows) throws Exception {
        hive.function(name, udf);
        // The topic is created before the query so the sender has somewhere to write; every row
        // names this same topic.
        kafka.createTopic(name);
        String[] data = new String[rows.length];
        // Prefixes each row with the topic and the broker, the first two columns the table
        // declares.
        for (int i = 0; i < rows.length; i++) data[i] = name + "|" + kafka.brokerList + "|" + rows[i];
        hive.table(name + "_t", "topic string, broker string, " + columns, data);
        // HiveSession.names gives the spec's column names in order, so the sender receives topic,
        // broker and then its columns by position. The result is one 1 or 0 per row.
        return hive.sql("SELECT " + name + "(topic, broker, " + String.join(", ", HiveSession.names(columns)) + ") FROM " + name + "_t");
    }

    /** The topic's n messages, parsed, in the order they were sent. */
    private static List<JsonNode> messages(String topic, int n) throws Exception {
        List<JsonNode> got = new ArrayList<JsonNode>();
        // consume reads up to n records; each key must be 13 digits followed by one to four more.
        for (ConsumerRecord<String, String> r : kafka.consume(topic, n)) {
            assertTrue(r.key().matches("\\d{13}\\d{1,4}"));
            got.add(json.readTree(r.value()));
        }
        // Fails the test if consume returned fewer than n records.
        assertEquals(n, got.size());
        return got;
    }

    /** The envelope's content, after its headers: none, or the routing headers of dataType. */
    private static JsonNode content(JsonNode message, String shopTag, String platform, String dataType) throws Exception {
        // Message headers form an object; the cast lets Event-Date be removed before the rest is
        // compared.
        ObjectNode headers = (ObjectNode) message.get("headers");
        if (dataType == null) {
            assertEquals(0, headers.size());
        } else {
            // Event-Date is a millisecond time within 600000 ms (ten minutes) of now. Removing it
            // lets the remaining headers be compared exactly.
            assertTrue(Math.abs(System.currentTimeMillis() - headers.remove("Event-Date").asLong()) < 600000);
            assertEquals(node("{'Shop-Tag':'" + shopTag + "','Platform':'" + platform + "','Data-Type':'" + dataType
                    + "','User-Agent':'top-hadoop','Data-Stage':'INCREMENT','Content-Encoding':'utf-8','Content-Type':'application/json'}"), headers);
        }
        // The content is a JSON document carried as a string, so it is parsed a second time.
        return json.readTree(message.get("content").asText());
    }

    /** The event without its times, after checking they are now, now and an hour later. */
    private static JsonNode event(JsonNode event) {
        ObjectNode e = (ObjectNode) event;
        // The window is 600000 ms and valid_thru is 3600000 ms later. All three timestamps are
        // removed so the rest of the event can be compared exactly.
        long detection = e.remove("detection_ts").asLong();
        assertTrue(Math.abs(System.currentTimeMillis() - detection) < 600000);
        assertEquals(detection, e.remove("occurrence_ts").asLong());
        assertEquals(detection + 3600000, e.remove("valid_thru").asLong());
        return e;
    }

    /** The content of a filled row holds every column under its name; of a null row, 0 for the numbers and no strings. */
    private static void assertRow(JsonNode content, String columns, boolean filled) {
        // Relies on the layout of HiveSession.filled: a string column holds its own name, and a
        // number column holds its position i, or i + 0.5 for doubles.
        String[] specs = columns.split(",");
        int strings = 0;
        for (int i = 0; i < specs.length; i++) {
            String[] spec = specs[i].trim().split(" ");
            if (spec[1].equals("string")) {
                strings++;
                assertEquals(spec[0], filled ? spec[0] : null, content.has(spec[0]) ? content.get(spec[0]).asText() : null);
            } else {
                // content.get returns null for a missing field, so every number column must be
                // present, even in a null row.
                assertEquals(spec[0], filled ? (spec[1].equals("double") ? i + 0.5 : i) : 0, content.get(spec[0]).asDouble(), 0);
            }
        }
        // The size check catches extra fields. A null row holds only the number columns, which is
        // specs.length - strings of them.
        assertEquals(filled ? specs.length : specs.length - strings, content.size());
    }

    @Test
    public void festiveCareSendKafka() throws Exception {
        // rfm is an array of JSON strings; in the text rows, '#' separates the array items.
        String columns = "buyer_nick string, shop_id string, status string, grade bigint, full_name string, mobile string, rfm array<string>";
        // The first row's rfm holds the RFM document and a null item. The all-null row is still
        // sent, so both rows return 1.
        assertEquals(rows("1", "1"), send("festivecare_send_kafka", com.ralnelin.plt.hive.udf.festivecare.SendKafka.class, columns,
                "tom|100|normal|3|Tom Lee|138|" + RFM.replace('\'', '"') + "#\\N", HiveSession.nulls(columns)));
        List<JsonNode> got = messages("festivecare_send_kafka", 2);
        // key: fqn "." hex(shop "_" nick); the null rfm element is skipped
        assertEquals(node("{'fqn':'event.olc.member.holiday','key':'event.olc.member.holiday.3130305f746f6d','customerno':'tom',"
                + "'shop_Tag':'100','status':'normal','grade':3,'full_name':'Tom Lee','mobile':'138','rfm':[" + rfmElement() + "]}"), event(got.get(0)));
        assertEquals(node("{'fqn':'event.olc.member.holiday','key':'event.olc.member.holiday.5f','customerno':'',"
                + "'shop_Tag':'','status':'','grade':0,'full_name':'','mobile':'','rfm':[]}"), event(got.get(1)));
    }

    @Test
    public void itemRepurchaseSendKafka() throws Exception {
        String columns = "shop_id string, cid string, num bigint, num_iid string, sku_id string, merchant_id string, oid string, tid string,"
                + " created string, buyer_nick string, status string, receiver_name string, trade_from string, receiver_city string,"
                + " receiver_district string, receiver_state string, receiver_address string, receiver_mobile string, receiver_phone string,"
                + " pay_time string, payment double, discount_fee double, post_fee double, buyer_alipay_no string, end_time string,"
                + " type string, seller_flag string, member_status string, member_grade bigint, rfm array<string>";
        // The second row has no oid and returns 0. The third row has oid o3 and a pay_time of bad.
        assertEquals(rows("1", "0", "1"), send("itemrepurchase_send_kafka", com.ralnelin.plt.hive.udf.itemrepurchase.SendKafka.class, columns,
                "100|c1|2|i1|s1|m1|o1|t1|2018-05-01 10:00:00|tom|PAID|Tom|WAP|hz|xh|zj|road|138|0571|2018-05-01 10:05:00|20.5|1.5|0.0|a1"
                        + "|2018-05-03 00:00:00|fixed|1|normal|2|" + RFM.replace('\'', '"'),
                "100|c2|1|i2|s2|m2|\\N|t2|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N",
                "100|\\N|\\N|\\N|\\N|\\N|o3|t3|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|bad|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N"));
        // the row without oid is skipped; a time that does not parse stays 0
        List<JsonNode> got = messages("itemrepurchase_send_kafka", 2);
        // Times are epoch milliseconds in UTC. 2018-05-01 10:00:00 is 1525168800000, and 10:05
        // adds 300000 to give 1525169100000. 2018-05-03 00:00:00 is 38 hours later, at
        // 1525305600000.
        assertEquals(node("{'fqn':'event.olc.order.repurchase','key':'event.olc.order.repurchase.o1','shop_Tag':'100','cid':'c1','num':2,"
                + "'numIid':'i1','skuId':'s1','oid':'o1','tid':'t1','created':1525168800000,'buyerNick':'tom','status':'PAID','receiverName':'Tom',"
                + "'tradeFrom':'WAP','receiverCity':'hz','receiverDistrict':'xh','receiverState':'zj','receiverAddress':'road','receiverMobile':'138',"
                + "'receiverPhone':'0571','payTime':1525169100000,'buyerAlipayNo':'a1','end_time':1525305600000,'type':'fixed','sellerFlag':'1',"
                + "'payment':20.5,'discountFee':1.5,'postFee':0.0,'member':{'status':'normal','grade':2},'rfm':[" + rfmElement() + "]}"), event(got.get(0)));
        assertEquals(node("{'fqn':'event.olc.order.repurchase','key':'event.olc.order.repurchase.o3','shop_Tag':'100','cid':'','num':0,"
                + "'numIid':'','skuId':'','oid':'o3','tid':'t3','created':0,'buyerNick':'','status':'','receiverName':'','tradeFrom':'',"
                + "'receiverCity':'','receiverDistrict':'','receiverState':'','receiverAddress':'','receiverMobile':'','receiverPhone':'',"
                + "'payTime':0,'buyerAlipayNo':'','end_time':0,'type':'','sellerFlag':'','payment':0.0,'discountFee':0.0,'postFee':0.0,"
                + "'member':{'status':'','grade':0},'rfm':[]}"), event(got.get(1)));
    }

    /**
     * These are the columns the shop sender takes. end_time is a bigint here and reaches the event
     * unchanged.
     */
    private static String SHOP_COLUMNS = "tid string, status string, shop_id string, created string, buyer_nick string, receiver_name string,"
            + " trade_from string, receiver_city string, receiver_district string, receiver_state string, receiver_address string,"
            + " receiver_mobile string, receiver_phone string, pay_time string, payment double, discount_fee double, post_fee double,"
            + " buyer_alipay_no string, end_time bigint, type string, seller_flag string, member_status string, member_grade bigint,"
            + " rfm array<string>, orders array<string>";

    /**
     * Ends with | so RFM and the orders can be appended as the last two fields.
     */
    private static String SHOP_ROW = "t1|PAID|100|2018-05-01 10:00:00|tom|Tom|WAP|hz|xh|zj|road|138|0571|2018-05-01 10:05:00|20.5|1.5|5.0|a1"
            + "|1525305600000|fixed|1|normal|2|";

    private static String SHOP_EVENT = "{'fqn':'event.olc.trade.repurchase','key':'event.olc.trade.repurchase.t1','tid':'t1','status':'PAID',"
            + "'shop_Tag':'100','created':1525168800000,'buyerNick':'tom','receiverName':'Tom','trade_from':'WAP','receiverCity':'hz',"
            + "'receiverDistrict':'xh','receiverState':'zj','receiverAddress':'road','receiverMobile':'138','receiverPhone':'0571',"
            + "'payTime':1525169100000,'payment':20.5,'discountFee':1.5,'postFee':5.0,'buyerAlipayNo':'a1','end_time':1525305600000,"
            + "'type':'fixed','seller_flag':'1','member':{'status':'normal','grade':2},";

    /**
     * Two order lines separated by '#'. The first carries a price that the expected event leaves
     * out.
     */
    private static String SHOP_ORDERS = "{'oid':'o1','cid':'c1','numIid':'i1','skuId':'s1','num':2,'price':9.9}#{'oid':'o2','cid':'c2','numIid':'i2','skuId':'s2','num':3}";

    /** The shop row with RFM and SHOP_ORDERS as its arrays, and the event it gives. */
    private static String SHOP_FULL_ROW = SHOP_ROW + RFM.replace('\'', '"') + "|" + SHOP_ORDERS.replace('\'', '"');

    /**
     * goodsKinds is 2 for o1 and o2, and goodsCount is 2 + 3 = 5; neither order keeps a price
     * field.
     */
    private static String shopFullEvent() throws Exception {
        return SHOP_EVENT + "'rfm':[" + rfmElement() + "],'orders':[{'oid':'o1','cid':'c1','numIid':'i1','skuId':'s1','num':2},"
                + "{'oid':'o2','cid':'c2','numIid':'i2','skuId':'s2','num':3}],'goodsKinds':2,'goodsCount':5}";
    }

    @Test
    public void shopRepurchaseSendKafka() throws Exception {
        // The second row is all null except a created of bad, which becomes 0. The row is still
        // sent.
        assertEquals(rows("1", "1"), send("shoprepurchase_send_kafka", com.ralnelin.plt.hive.udf.shoprepurchase.SendKafka.class, SHOP_COLUMNS,
                SHOP_FULL_ROW,
                "\\N|\\N|\\N|bad|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N"));
        // goodsKinds counts the order lines, goodsCount sums their num; without tid there is no key
        List<JsonNode> got = messages("shoprepurchase_send_kafka", 2);
        assertEquals(node(shopFullEvent()), event(got.get(0)));
        // key is a JSON null here, not a missing field and not an empty string.
        assertEquals(node("{'fqn':'event.olc.trade.repurchase','key':null,'tid':'','status':'','shop_Tag':'','created':0,'buyerNick':'',"
                + "'receiverName':'','trade_from':'','receiverCity':'','receiverDistrict':'','receiverState':'','receiverAddress':'',"
                + "'receiverMobile':'','receiverPhone':'','payTime':0,'payment':0.0,'discountFee':0.0,'postFee':0.0,'buyerAlipayNo':'',"
                + "'end_time':0,'type':'','seller_flag':'','member':{'status':'','grade':0},'rfm':[],'orders':[],'goodsKinds':0,'goodsCount':0}"),
                event(got.get(1)));
    }

    /**
     * LOYALTY is the content for the row c1|tom|100.5|3|50.25|i1#i2|c1. The numbers are sent as
     * strings, and nick is sent as uid.
     */
    private static String LOYALTY_COLUMNS = "card_id string, nick string, payment_sum double, order_count bigint, payment_max double,"
            + " num_iids array<string>, cids array<string>";

    private static String LOYALTY = "{'card_id':'c1','uid':'tom','orderPaymentNoPostFeeSum':'100.5','orderCount':'3',"
            + "'orderPaymentNoPostFeeMax':'50.25','numIids':['i1','i2'],'cids':['c1']}";

    @Test
    public void sendLoyaltyIndicators() throws Exception {
        // The second row has no card id and returns 0. The third row has only a card id and a
        // nick.
        assertEquals(rows("1", "0", "1"), send("send_loyalty_indicators", SendLoyaltyIndicators.class, LOYALTY_COLUMNS,
                "c1|tom|100.5|3|50.25|i1#i2|c1", "\\N|amy|1.0|1|1.0|i1|c1", "c3|ann|\\N|\\N|\\N|\\N|\\N"));
        // no card id: skipped; null numbers are left out, null lists sent empty
        List<JsonNode> got = messages("send_loyalty_indicators", 2);
        assertEquals(node(LOYALTY), content(got.get(0), null, null, null));
        assertEquals(node("{'card_id':'c3','uid':'ann','numIids':[],'cids':[]}"), content(got.get(1), null, null, null));
    }

    @Test
    public void sendMemberData() throws Exception {
        // The unused columns are passed to the sender but never appear in its content.
        String columns = "buyer_nick string, dp_id string, status string, avg_price double, unused6 string, buyer_id bigint, city string,"
                + " close_trade_amount double, close_trade_count bigint, unused11 string, grade bigint, group_ids string, item_close_count bigint,"
                + " item_num bigint, last_trade_time string, province string, relation_source bigint, trade_amount double, trade_count bigint,"
                + " unused21 string";
        // The all-null second row returns 0. The third row has shop 200, no nick, and a province
        // of abc. The first row's province ' 12 ' is read as 12 despite its spaces, and its time
        // drops the .0.
        assertEquals(rows("1", "0", "1"), send("send_member_data", SendMemberData.class, columns,
                "tom|100|normal|25.5|x|9001|hz|3.0|1|x|2|1,2|0|5|2020-01-01 10:00:00.0| 12 |1|99.5|4|x", HiveSession.nulls(columns),
                "\\N|200|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|\\N|abc|\\N|\\N|\\N|\\N"));
        // no nick and no shop: skipped; the time loses its fraction, the province is read when all digits
        List<JsonNode> got = messages("send_member_data", 2);
        // Amounts are sent as strings of the double; counts and ids are sent as numbers.
        assertEquals(node("{'buyerNick':'tom','status':'normal','avgPrice':'25.5','buyerId':9001,'city':'hz','closeTradeAmount':'3.0',"
                + "'closeTradeCount':1,'grade':2,'groupIds':'1,2','itemCloseCount':0,'itemNum':5,'lastTradeTime':'2020-01-01 10:00:00',"
                + "'province':12,'relationSource':1,'tradeAmount':'99.5','tradeCount':4}"), content(got.get(0), "100", "TOP", "member"));
        // Null doubles become '0.0' and null numbers become 0, as does the abc province. Null
        // strings, nick included, are left out.
        assertEquals(node("{'avgPrice':'0.0','buyerId':0,'closeTradeAmount':'0.0','closeTradeCount':0,'grade':0,'itemCloseCount':0,"
                + "'itemNum':0,'province':0,'relationSource':0,'tradeAmount':'0.0','tradeCount':0}"), content(got.get(1), "200", "TOP", "member"));
    }

    @Test
    public void sendRfm2Kafka() throws Exception {
        String columns = "buyer_nick string, dp_id string, period bigint, modify string, trade_count bigint, trade_tidcount bigint,"
                + " trade_amount double, trade_item_num bigint, trade_refund_count bigint, trade_refund_amount double, trade_last_time string,"
                + " trade_last_amount double, trade_last_interval bigint, trade_first_time string, trade_first_amount double,"
                + " trade_first_interval bigint, trade_avg_amount double, trade_avg_item_num double, trade_avg_buy_interval double,"
                + " trade_avg_confirm_interval double, trade_max_amount double, trade_discount_fee double, trade_order_discount_fee double";
        // Each null field is \N| in the text, so \N|\N takes five characters. Dropping them keeps
        // the other 21 nulls behind dp_id 200.
        String empty = "\\N|200" + HiveSession.nulls(columns).substring(5);
        // The first row gives exactly the RFM document. The all-null row returns 0.
        assertEquals(rows("1", "0", "1"), send("send_rfm2_kafka", SendRfm2Kafka.class, columns,
                "tom|100|30|2018-05-02|2|2|10.5|3|0|0.0|2018-05-01 10:00:00|5.5|1|2018-04-01 10:00:00|5.0|31|5.25|1.5|30.0|2.0|5.5|0.5|0.25",
                HiveSession.nulls(columns), empty));
        List<JsonNode> got = messages("send_rfm2_kafka", 2);
        assertEquals(node(RFM), content(got.get(0), "100", "TOP", "rfm"));
        // only dp_id: numbers 0, trade_last_time "", the other null strings left out
        JsonNode second = content(got.get(1), "200", "TOP", "rfm");
        assertEquals("", second.get("trade_last_time").asText());
        assertFalse(second.has("buyer_nick") || second.has("modify") || second.has("trade_first_time"));
        // 23 columns, less buyer_nick, modify and trade_first_time, leave 20 fields.
        assertEquals(20, second.size());
        // Every numeric field of the row that has only a dp_id must be 0.
        for (Iterator<JsonNode> it = second.elements(); it.hasNext(); ) {
            JsonNode value = it.next();
            if (value.isNumber()) assertEquals(0, value.asDouble(), 0);
        }
    }

    @Test
    public void sendQqdMember() throws Exception {
        String columns = "id string, tenant string, mobile string, created string, modified string, security_key string, is_encrypt int, status int";
        // The all-null row is sent too; only its two int columns appear, both as 0.
        assertEquals(rows("1", "1"), send("send_qqd_member", SendQqdMember.class, columns, "1|t1|138|2018-01-01|2018-01-02|k1|1|2", HiveSession.nulls(columns)));
        List<JsonNode> got = messages("send_qqd_member", 2);
        assertEquals(node("{'id':'1','tenant':'t1','mobile':'138','created':'2018-01-01','modified':'2018-01-02','security_key':'k1',"
                + "'is_encrypt':1,'status':2}"), content(got.get(0), null, null, null));
        assertEquals(node("{'is_encrypt':0,'status':0}"), content(got.get(1), null, null, null));
    }

    @Test
    public void sendQqdMemberEncryptMobile() throws Exception {
        String columns = "tenant string, mobile string, dp_id string, security_key string, encrypt_mobile string, modified string";
        // Every column is a string, so the all-null row sends an empty object.
        assertEquals(rows("1", "1"), send("send_qqd_member_encrypt_mobile", SendQqdMemberEncryptMobile.class, columns,
                "t1|138|100|k1|abc|2018-01-02", HiveSession.nulls(columns)));
        List<JsonNode> got = messages("send_qqd_member_encrypt_mobile", 2);
        assertEquals(node("{'tenant':'t1','mobile':'138','dp_id':'100','security_key':'k1','encrypt_mobile':'abc','modified':'2018-01-02'}"),
                content(got.get(0), null, null, null));
        assertEquals(node("{}"), content(got.get(1), null, null, null));
    }

    @Test
    public void sendQqdMemberRelation() throws Exception {
        String columns = "id string, platform string, plat_uuid string, tenant string, dp_id string, status int";
        // As in sendQqdMember, the null row keeps only status, as 0.
        assertEquals(rows("1", "1"), send("send_qqd_member_relation", SendQqdMemberRelation.class, columns, "1|taobao|u1|t1|100|1", HiveSession.nulls(columns)));
        List<JsonNode> got = messages("send_qqd_member_relation", 2);
        assertEquals(node("{'id':'1','platform':'taobao','plat_uuid':'u1','tenant':'t1','dp_id':'100','status':1}"),
                content(got.get(0), null, null, null));
        assertEquals(node("{'status':0}"), content(got.get(1), null, null, null));
    }

    @Test
    public void sendQqdOrder() throws Exception {
        String columns = "qqd_member_id string, platform string, oid_md5 string, oid string, status string, dp_id string, modified string,"
                + " created string, adjust_fee double, buyer_nick string, cid string, discount_fee double, is_oversold string, item_meal_id string,"
                + " item_meal_name string, num bigint, num_iid string, outer_iid string, outer_sku_id string, payment double, pic_path string,"
                + " price double, refund_id bigint, refund_status string, seller_nick string, sku_id string, sku_properties_name string, tid string,"
                + " title string, total_fee double, type string, pay_time string, seller_rate string, buyer_rate string, logistics_company string,"
                + " invoice_no string, zhengji_status string, divide_order_fee double, part_mjz_discount double, end_time string, refund_fee double,"
                + " order_status string, step_trade_status string, trade_from string, consign_time string, row_num bigint, last_sync string";
        // Shop-Tag is the dp_id column's value: its own name in the filled row and empty in the
        // null row.
        assertEquals(rows("1", "1"), send("send_qqd_order", SendQqdOrder.class, columns, HiveSession.filled(columns), HiveSession.nulls(columns)));
        List<JsonNode> got = messages("send_qqd_order", 2);
        assertRow(content(got.get(0), "dp_id", "qqd", "qqd_order"), columns, true);
        assertRow(content(got.get(1), "", "qqd", "qqd_order"), columns, false);
    }

    @Test
    public void sendQqdTrade() throws Exception {
        String columns = "qqd_member_id string, plaftorm string, tid string, status string, dp_id string, modified string, created string,"
                + " adjust_fee double, alipay_no string, buyer_alipay_no string, buyer_cod_fee double, buyer_email string, buyer_nick string,"
                + " buyer_obtain_point_fee double, cod_fee double, cod_status string, commission_fee double, consign_time string, discount_fee double,"
                + " end_time string, express_agency_fee double, has_post_fee string, pay_time string, payment double, point_fee double,"
                + " post_fee double, real_point_fee double, received_payment double, receiver_address string, receiver_city string,"
                + " receiver_district string, receiver_mobile string, receiver_name string, receiver_phone string, receiver_state string,"
                + " receiver_zip string, seller_cod_fee double, seller_nick string, shipping_type string, timeout_action_time string,"
                + " total_fee double, trade_from string, type string, num bigint, step_trade_status string, step_paid_fee double,"
                + " seller_memo string, seller_flag string, buyer_message string, is_part_consign string, rx_audit_status string,"
                + " order_status bigint, refund_fee double, last_sync string, seller_rate string, buyer_rate string";
        // Same pattern as sendQqdOrder over the trade columns; plaftorm is named exactly as the
        // table declares it.
        assertEquals(rows("1", "1"), send("send_qqd_trade", SendQqdTrade.class, columns, HiveSession.filled(columns), HiveSession.nulls(columns)));
        List<JsonNode> got = messages("send_qqd_trade", 2);
        assertRow(content(got.get(0), "dp_id", "qqd", "qqd_trade"), columns, true);
        assertRow(content(got.get(1), "", "qqd", "qqd_trade"), columns, false);
    }

    @Test
    public void sendersInAMapReduceTaskReadWritables() throws Exception {
        // a vectorized MapReduce task hands over LongWritable, DoubleWritable and lists instead of the Lazy objects
        hive.sql("SET hive.fetch.task.conversion=none");
        try {
            // These topic names are new, so messages reads only the records this test sends.
            assertEquals(rows("1"), send("loyalty_in_task", SendLoyaltyIndicators.class, LOYALTY_COLUMNS, "c1|tom|100.5|3|50.25|i1#i2|c1"));
            assertEquals(node(LOYALTY), content(messages("loyalty_in_task", 1).get(0), null, null, null));
            assertEquals(rows("1"), send("shop_in_task", com.ralnelin.plt.hive.udf.shoprepurchase.SendKafka.class, SHOP_COLUMNS,
                    SHOP_FULL_ROW));
            assertEquals(node(shopFullEvent()), event(messages("shop_in_task", 1).get(0)));
        } finally {
            // Restores fetch conversion so the other tests, which share the session, run without a
            // MapReduce job again.
            hive.sql("SET hive.fetch.task.conversion=more");
        }
    }

    @Test
    public void aSendThatFailsReturnsZero() throws Exception {
        hive.function("relation_to_nowhere", SendQqdMemberRelation.class);
        // nothing listens on port 1: the producer gives up and the row counts 0
        hive.table("relation_to_nowhere_t", "broker string, id string", "127.0.0.1:1|1", "127.0.0.1:1|2");
        // Topic and the other fields are literals; only broker and id come from the table.
        assertEquals(rows("0", "0"), hive.sql("SELECT relation_to_nowhere('nowhere', broker, id, 'p', 'u', 't', 'd', 1) FROM relation_to_nowhere_t"));
    }
}
