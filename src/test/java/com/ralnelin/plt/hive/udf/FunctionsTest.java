/*
 * Checks each function that runs without a server end to end. Each test registers one function in
 * the Hive session from HiveSession.get() and loads a text table whose rows are given as
 * |-separated fields, with \N for NULL. It then runs a SELECT and compares the output rows, whose
 * columns are tab-joined, with the expected list. Each test uses its own function and table name.
 * The aggregating cases pair two collect_list columns under GROUP BY and ORDER BY the group key,
 * so the row order is fixed.
 */
package com.ralnelin.plt.hive.udf;

import static org.junit.Assert.assertEquals;

import com.ralnelin.plt.hive.HiveSession;
import com.ralnelin.plt.hive.udf.alib.PresaleRowkey;
import com.ralnelin.plt.hive.udf.festivecare.CheckCareTime;
import com.ralnelin.plt.hive.udf.itemrepurchase.FilterFlag;
import com.ralnelin.plt.hive.udf.newbi.ExcludeTime;
import com.ralnelin.plt.hive.udf.newbi.GetIntervalStageCount;
import com.ralnelin.plt.hive.udf.newbi.GetMonthCount;
import com.ralnelin.plt.hive.udf.newbi.IntervalStageCountText;
import com.ralnelin.plt.hive.udf.newbi.MaxPk;
import com.ralnelin.plt.hive.udf.newbi.MinPk;
import com.ralnelin.plt.hive.udf.newbi.PriceStage;
import com.ralnelin.plt.hive.udf.newbi.RepurchaseIntervalStage;
import com.ralnelin.plt.hive.udf.newbi.SaleCategoryList;
import com.ralnelin.plt.hive.udf.qqd.FullEncryptMobile;
import com.ralnelin.plt.hive.udf.qqd.TaobaoEncryptMobile;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * Each function that needs no server, registered and called in a Hive session over a text table.
 */
public class FunctionsTest {

    /**
     * Wraps the expected output rows as a list to compare with what hive.sql returns; a row with
     * several columns is written tab-joined.
     */
    private static List<String> rows(String... rows) {
        return Arrays.asList(rows);
    }

    @Test
    public void decrypt() throws Exception {
        // The function reads its AES key from crypt.key, so the property is set before the query
        // runs. The test encrypts with the same 16-byte key, which gives AES-128, and the same
        // transformation, so the plain text round-trips.
        System.setProperty("crypt.key", "0123456789abcdef");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES"));
        // Wraps the Base64 ciphertext of the phone number between the $138$ and $1$ markers, the
        // envelope the phone type decrypts.
        String phone = "$138$" + Base64.getEncoder().encodeToString(cipher.doFinal("13800001111".getBytes(StandardCharsets.UTF_8))) + "$1$";
        // Puts the same markers around a ciphertext the function cannot decrypt, to reach the
        // failure branch.
        String broken = "$138$AAAAAAAAAAAAAAAAAAAAAA==$1$";
        HiveSession hive = HiveSession.get();
        hive.function("decrypt", Decrypt.class);
        hive.table("decrypt_t", "val string, type string",
                phone + "|PHONE", "alice|nick", phone + "|address", "|phone", broken + "|phone");
        // type matched in any case; plain value, unknown type and a failed decryption pass through; empty gives NULL
        assertEquals(rows("13800001111", "alice", phone, "NULL", broken),
                hive.sql("SELECT decrypt(val, type) FROM decrypt_t"));
    }

    @Test
    public void dpIdHash() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("dp_id_hash", DpIdHash.class);
        // The rows cover a numeric id, a blank id, a non-numeric id and a size column of 0. The
        // expected values for 1000 equal it modulo the size: 1000 % 128 = 104, 1000 % 10 = 0 and
        // 1000 % 7 = 6.
        hive.table("dp_id_hash_t", "dp_id string, size int", "1000|7", " |7", "abc|7", "1000|0");
        // default 128, a literal size (IntWritable), a size column (LazyInteger); blank, non-numeric id and size 0 give -1
        assertEquals(rows("104\t0\t6", "-1\t-1\t-1", "-1\t-1\t-1", "104\t0\t-1"),
                hive.sql("SELECT dp_id_hash(dp_id), dp_id_hash(dp_id, 10), dp_id_hash(dp_id, size) FROM dp_id_hash_t"));
    }

    @Test
    public void hbaseRowkey() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("hbase_rowkey", HbaseRowkey.class);
        // The expected keys are the tid digits reversed, so 12345 becomes 54321 and 987 becomes
        // 789.
        hive.table("hbase_rowkey_t", "tid string", "12345", "987", "\\N");
        assertEquals(rows("54321", "789", "NULL"), hive.sql("SELECT hbase_rowkey(tid) FROM hbase_rowkey_t"));
    }

    @Test
    public void splitContains() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("split_contains", SplitContains.class);
        // Content is split on the ',' passed in the query, and b must equal a whole item. In a,bc,
        // b is only part of an item, so that row gives 0.
        hive.table("split_contains_t", "content string, match_str string", "a,b,c|b", "a,bc|b", "\\N|b");
        assertEquals(rows("1", "0", "0"), hive.sql("SELECT split_contains(content, match_str, ',') FROM split_contains_t"));
    }

    @Test
    public void yearHandler() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("year_handler", YearHandler.class);
        // A 2010 date is expected as 2013, not as the parsed year, while 2018 passes through
        // unchanged.
        hive.table("year_handler_t", "created string", "2018-06-21", "2010-01-01", "abcd-01-01", "201", "\\N");
        // non-numeric, shorter than a year and null all give -1
        assertEquals(rows("2018", "2013", "-1", "-1", "-1"), hive.sql("SELECT year_handler(created) FROM year_handler_t"));
    }

    @Test
    public void presaleRowkey() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("presale_rowkey", PresaleRowkey.class);
        // Both expected keys are 46 characters long. After 123_ come ten zeros and a 32-character
        // hex part; after the 13-digit id comes only the hex part.
        hive.table("presale_rowkey_t", "dp_id string, buyer_nick string", "123|tom", "1234567890123|ann", "55|\\N", "\\N|tom");
        // a null nick or dp_id gives no key
        assertEquals(rows("123_000000000034b7da764b21d298ef307d04d8152dc5",
                        "1234567890123_7e0d7f8a5d96c24ffcc840f31bce72b2", "NULL", "NULL"),
                hive.sql("SELECT presale_rowkey(dp_id, buyer_nick) FROM presale_rowkey_t"));
    }

    @Test
    public void checkCareTime() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("check_care_time", CheckCareTime.class);
        // The config holds a birthday entry on 05-01 and two festiveCare entries; the first lists
        // two days separated by a comma.
        String config = "[{\"type\":\"birthday\",\"triggerTime\":\"05-01\"},{\"type\":\"festiveCare\",\"triggerTime\":\"02-14,05-01\"}"
                + ",{\"type\":\"festiveCare\",\"triggerTime\":\"06-01\"}]";
        // Day 05-01 is in the first festiveCare list, so that row gives 1. Day 06-01 is only in
        // the second list, so that row gives 0. The third config's first festiveCare entry has no
        // trigger time.
        hive.table("check_care_time_t", "time_json string, current_day string", config + "|05-01", config + "|06-01",
                "[{\"type\":\"festiveCare\"},{\"type\":\"festiveCare\",\"triggerTime\":\"05-01\"}]|05-01", "|05-01");
        // only the first festiveCare entry counts; one without triggerTime, or an empty config, gives 0
        assertEquals(rows("1", "0", "0", "0"), hive.sql("SELECT check_care_time(time_json, current_day) FROM check_care_time_t"));
    }

    @Test
    public void filterFlag() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("filter_flag", FilterFlag.class);
        // The config is split on ',' without trimming, so ' 2' does not match 2. all matches flag
        // 3 but not flag 0. A 0 config, or an empty seller flag, gives false.
        hive.table("filter_flag_t", "config string, seller_flag string", "1,2|2", "1, 2|2", "all|3", "all|0", "0|1", "1,2|");
        assertEquals(rows("true", "false", "true", "false", "false", "false"),
                hive.sql("SELECT filter_flag(config, seller_flag) FROM filter_flag_t"));
    }

    @Test
    public void excludeTime() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("exclude_time", ExcludeTime.class);
        // Entries are two-digit values separated by ';'. 2018-07-05 has month 07 but day 05, so it
        // is excluded, while 2018-07-01 matches neither entry.
        hive.table("exclude_time_t", "pay_time string, exclude string",
                "2018-05-01|05;06", "2018-07-01|05;06", "2018-07-05|05;06", "\\N|05", "2018-05-01|NULL");
        // an entry matches the month or the day; a null pay time is excluded; "NULL" excludes nothing
        assertEquals(rows("1", "0", "1", "1", "0"), hive.sql("SELECT exclude_time(pay_time, exclude) FROM exclude_time_t"));
    }

    @Test
    public void getIntervalStageCount() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("get_interval_stage_count", GetIntervalStageCount.class);
        // The counts string maps stages to numbers in JSON. The 2.9 is expected as 2, so a
        // fractional count is truncated. A stage missing from the map, or an empty counts string,
        // gives 0.
        String counts = "{\"1-2\":3,\"3-7\":2.9}";
        hive.table("get_interval_stage_count_t", "counts string, stage string", counts + "|1-2", counts + "|3-7", counts + "|8-15", "|1-2");
        assertEquals(rows("3", "2", "0", "0"), hive.sql("SELECT get_interval_stage_count(counts, stage) FROM get_interval_stage_count_t"));
    }

    @Test
    public void getMonthCount() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("get_month_count", GetMonthCount.class);
        // Months and counts are paired by position within one shop's two collect_list arrays. For
        // s1, key 2018-02 picks 5 from [12, 5], returned as a double. s2 has no 2018-02, so it
        // gives 0.0.
        hive.table("get_month_count_t", "shop string, month string, cnt string",
                "s1|2018-01|12", "s1|2018-02|5", "s2|2018-01|7");
        // no month matching the key, or a null key, gives 0
        assertEquals(rows("s1\t5.0\t0.0", "s2\t0.0\t0.0"), hive.sql("SELECT shop, get_month_count(collect_list(month), collect_list(cnt), '2018-02'),"
                + " get_month_count(collect_list(month), collect_list(cnt), CAST(NULL AS STRING)) FROM get_month_count_t GROUP BY shop ORDER BY shop"));
    }

    @Test
    public void newbiHbaseRowkey() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("newbi_hbase_rowkey", com.ralnelin.plt.hive.udf.newbi.HbaseRowkey.class);
        // Worked lengths: the first key is 12 + 14 + 24 = 50 characters. The 25-digit tid makes
        // the second key 51. Without the time, the third key is 12 + 24 = 36.
        hive.table("newbi_hbase_rowkey_t", "shop_id string, tran_time string, code string",
                "63552270|2018-03-30 12:01:02|123", "1|2018-01-01 00:00:00|1234567890123456789012345", "7|bad|9");
        // 12-char shop id, 14-char time, 24-char tid; a longer tid is not cut, an unparseable time is left out
        assertEquals(rows("00006355227020180330120102000000000000000000000123",
                        "000000000001201801010000001234567890123456789012345",
                        "000000000007000000000000000000000009"),
                hive.sql("SELECT newbi_hbase_rowkey(shop_id, tran_time, code) FROM newbi_hbase_rowkey_t"));
    }

    @Test
    public void intervalStageCountText() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("create_interval_stage_count", IntervalStageCountText.class);
        // Stage and count arrays are zipped per shop; s1 has 1-2 twice, with 3 and then 4. s3's
        // only stage and count are null, and collect_list drops nulls, so both of its arrays are
        // empty.
        hive.table("interval_stage_count_t", "shop string, stage string, cnt bigint",
                "s1|1-2|3", "s1|1-2|4", "s2|8-15|1", "s3|\\N|\\N");
        // a repeated stage keeps its last count; a shop with no stages gives {}
        assertEquals(rows("s1\t{\"1-2\":4}", "s2\t{\"8-15\":1}", "s3\t{}"),
                hive.sql("SELECT shop, create_interval_stage_count(collect_list(stage), collect_list(cnt))"
                        + " FROM interval_stage_count_t GROUP BY shop ORDER BY shop"));
    }

    @Test
    public void maxPkAndMinPk() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("max_pk", MaxPk.class);
        hive.function("min_pk", MinPk.class);
        // Each key is the 12-character shop id, then the 14-character created time, then 24 nines
        // for max_pk or 24 zeros for min_pk. The unparseable time leaves 12 + 24 = 36 characters.
        hive.table("pk_t", "shop_id string, created string", "63552270|2018-03-30 00:00:00", "12|bad");
        assertEquals(rows("00006355227020180330000000999999999999999999999999\t00006355227020180330000000000000000000000000000000",
                        "000000000012999999999999999999999999\t000000000012000000000000000000000000"),
                hive.sql("SELECT max_pk(shop_id, created), min_pk(shop_id, created) FROM pk_t"));
    }

    @Test
    public void priceStage() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("price_stage", PriceStage.class);
        // The band index is payment divided by span, padded to three digits: 250 / 100 gives
        // 002_200-300 and 1234.5 / 100 gives 012. 1500 falls in the open band 099_1500+, and -50
        // falls in band 000.
        hive.table("price_stage_t", "payment double, span string", "250.0|100", "1500|100", "1234.5|100", "-50|100");
        assertEquals(rows("002_200-300", "099_1500+", "012_1200-1300", "000_0-100"),
                hive.sql("SELECT price_stage(payment, span) FROM price_stage_t"));
    }

    @Test
    public void repurchaseIntervalStage() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("repurchase_interval_stage", RepurchaseIntervalStage.class);
        // Days 1 and 360 sit at the ends of bands 1-2 and 241-360. Day 361 is past the last closed
        // band, and day 0 has its own label.
        hive.table("repurchase_interval_stage_t", "days bigint", "1", "360", "361", "0");
        assertEquals(rows("1-2", "241-360", "360+", "0"), hive.sql("SELECT repurchase_interval_stage(days) FROM repurchase_interval_stage_t"));
    }

    @Test
    public void saleCategoryList() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("sale_category_list", SaleCategoryList.class);
        // The id must equal an item of the comma list. The literal string NULL as the list, or an
        // empty id, gives 0.
        hive.table("sale_category_list_t", "id string, ids string", "2|1,2,3", "4|1,2,3", "2|NULL", "|1,2");
        assertEquals(rows("1", "0", "0", "0"), hive.sql("SELECT sale_category_list(id, ids) FROM sale_category_list_t"));
    }

    @Test
    public void fullEncryptMobile() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("full_encrypt_mobile", FullEncryptMobile.class);
        // The keys collected for a mobile are hashed in collect_list order and joined. The NULL
        // mobile forms a group of its own with one key.
        hive.table("full_encrypt_mobile_t", "mobile string, security_key string", "13800000000|k1", "13800000000|k2", "\\N|k1");
        // md5(md5("tmall" + mobile + key)) per key, joined by a space; a null mobile gives ""
        assertEquals(rows("13800000000\t4dfb33bb3cc231b9fee599e988fe86ac e71e6458d38c57bc422c6683e1e5a0c4", "NULL\t"),
                hive.sql("SELECT mobile, full_encrypt_mobile(mobile, collect_list(security_key))"
                        + " FROM full_encrypt_mobile_t GROUP BY mobile ORDER BY mobile"));
    }

    @Test
    public void taobaoEncryptMobile() throws Exception {
        HiveSession hive = HiveSession.get();
        hive.function("taobao_encrypt_mobile", TaobaoEncryptMobile.class);
        // A blank mobile or an empty key gives an empty string, not NULL.
        hive.table("taobao_encrypt_mobile_t", "mobile string, security_key string", "13800000000|hehehe", " |hehehe", "13800000000|");
        assertEquals(rows("46563e701a4fabcbdfdee057bbe0e59a", "", ""),
                hive.sql("SELECT taobao_encrypt_mobile(mobile, security_key) FROM taobao_encrypt_mobile_t"));
    }
}
