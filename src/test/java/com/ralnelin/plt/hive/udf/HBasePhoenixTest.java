/*
 * Tests the two functions that reach a cluster, both called from SQL in the Hive session.
 * tid_exists looks tids up in an HBase table on a mini cluster, and write_phoenix writes rows into
 * a Phoenix table on that cluster. start brings up the session and the cluster once for the class.
 * It also points the ZooKeeper quorum and Phoenix URL properties at the cluster's port, which both
 * tests read. The Phoenix test builds its Hive columns from the table's DDL and checks the stored
 * rows through JDBC.
 */
package com.ralnelin.plt.hive.udf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnelin.plt.hive.HiveSession;
import com.ralnelin.plt.hive.MiniHBase;
import com.ralnelin.plt.hive.udf.newbi.WriteToPhoenix;
import com.ralnelin.plt.hive.util.TidUtil;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TidExists against an HBase mini cluster and WriteToPhoenix against Phoenix on it, both called
 * in a Hive session and pointed at this machine by their system properties.
 */
public class HBasePhoenixTest {

    /**
     * The session and the cluster are set once in start and shared by both tests.
     */
    private static HiveSession hive;

    private static MiniHBase hbase;

    @BeforeClass
    public static void start() throws Exception {
        hive = HiveSession.get();
        hbase = MiniHBase.get();
        // Both functions take their connection from these properties, so the properties must be
        // set before any query calls them.
        System.setProperty("hbase.zookeeper.quorum", "localhost:" + hbase.zkPort());
        System.setProperty("phoenix.url", "jdbc:phoenix:localhost:" + hbase.zkPort());
    }

    @Test
    public void tidExists() throws Exception {
        // Seeds the table the function checks. Each tid is stored under the row key
        // TidUtil.getHbaseTid gives, so 12345 and 20001 exist and 54321 does not.
        try (Table table = hbase.util.createTable(TableName.valueOf("dw_base_tid"), "f")) {
            for (String tid : new String[] {"12345", "20001"}) {
                table.put(new Put(Bytes.toBytes(TidUtil.getHbaseTid(tid))).addColumn(Bytes.toBytes("f"), Bytes.toBytes("q"), Bytes.toBytes(tid)));
            }
        }
        hive.function("tid_exists", TidExists.class);
        hive.table("tid_exists_t", "tid string", "12345", "54321", "\\N", "20001");
        // a null tid counts as present
        assertEquals(Arrays.asList("12345\ttrue", "54321\tfalse", "NULL\ttrue", "20001\ttrue"),
                hive.sql("SELECT tid, tid_exists(tid) FROM tid_exists_t"));
        try {
            // length returns an int, so the function must reject its argument when the query is
            // compiled.
            hive.sql("SELECT tid_exists(length(tid)) FROM tid_exists_t");
            fail("tid_exists took an int");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("\"string\" expected at function tid_exists"));
        }
    }

    @Test
    public void writePhoenix() throws Exception {
        // The DDL ships as a resource beside WriteToPhoenix and is run unchanged to create the
        // target table.
        String ddl = new String(WriteToPhoenix.class.getResourceAsStream("/b_top_trade.sql").readAllBytes(), StandardCharsets.UTF_8);
        Properties properties = new Properties();
        // SYSTEM.LOG in one region
        properties.setProperty("phoenix.log.saltBuckets", "1");
        try (Connection c = DriverManager.getConnection(System.getProperty("phoenix.url"), properties)) {
            c.createStatement().execute(ddl);
        }
        // the 53 columns WriteToPhoenix reads, as the shipped table holds them after pk
        List<String> columns = new ArrayList<String>();
        // Only lines that are exactly a name and a type once commas are dropped become columns.
        // The type maps VARCHAR to string and is lowercased, so DOUBLE and BIGINT become Hive
        // types; the name keeps its case.
        for (String line : ddl.split("\n")) {
            String[] column = line.trim().replace(",", "").split(" ");
            if (column.length == 2) columns.add(column[0] + " " + column[1].replace("VARCHAR", "string").toLowerCase());
        }
        String spec = String.join(", ", columns);
        // filled puts each string column's name as its value, and each number column's index, plus
        // 0.5 for doubles, as the checks below expect. The first five fields are replaced with a
        // real tid, shop id and created time, which requires the DDL to start with those columns.
        String filled = HiveSession.filled(spec).replaceFirst("^tid\\|status\\|shop_id\\|modified\\|created", "123|status|63552270|modified|2018-03-30 12:01:02");
        // Each null field is \N| in the text, so the first five take 14 characters. Dropping them
        // keeps nulls for the rest and sets tid 124 with its own time.
        String nulls = "124|\\N|63552270|\\N|2018-03-30 12:01:03" + HiveSession.nulls(spec).substring(14);
        hive.function("write_phoenix", WriteToPhoenix.class);
        // The third row swaps tid 123, three characters long, for \N.
        hive.table("write_phoenix_t", spec, filled, nulls, "\\N" + filled.substring(3));
        // Hive closes the function, which writes its rows, only in a MapReduce task; not vectorized, it reads Lazy objects
        hive.sql("SET hive.fetch.task.conversion=none");
        hive.sql("SET hive.vectorized.execution.enabled=false");
        try {
            // every row counts 1, the one without tid too, which is not written
            assertEquals(Arrays.asList("1", "1", "1"), hive.sql("SELECT write_phoenix(" + String.join(", ", HiveSession.names(spec)) + ") FROM write_phoenix_t"));
        } finally {
            // Restores both settings so later queries in the shared session run as fetch tasks
            // again.
            hive.sql("SET hive.fetch.task.conversion=more");
            hive.sql("SET hive.vectorized.execution.enabled=true");
        }
        try {
            // a num column of another type than bigint fails the query rather than dropping the rows
            hive.sql("SELECT write_phoenix(" + String.join(", ", HiveSession.names(spec)).replace(", num,", ", CAST(num AS int),") + ") FROM write_phoenix_t");
            fail("write_phoenix dropped the rows it could not read");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("IntWritable cannot be cast"));
        }
        try (Connection c = DriverManager.getConnection(System.getProperty("phoenix.url"));
             ResultSet rs = c.createStatement().executeQuery("SELECT * FROM base_info.b_top_trade ORDER BY pk")) {
            // Rows come back ordered by pk, so 123 with time 12:01:02 comes before 124 with
            // 12:01:03.
            for (int row = 0; row < 2; row++) {
                assertTrue(rs.next());
                String tid = row == 0 ? "123" : "124";
                // shop id to 12 characters, created as yyyyMMddHHmmss, tid to 24
                assertEquals("000063552270" + (row == 0 ? "20180330120102" : "20180330120103") + "000000000000000000000" + tid, rs.getString("pk"));
                // The pk ends with 21 zeros and the three-digit tid, which fills its 24
                // characters.
                assertEquals(tid, rs.getString("tid"));
                assertEquals("63552270", rs.getString("shop_id"));
                assertEquals(row == 0 ? "2018-03-30 12:01:02" : "2018-03-30 12:01:03", rs.getString("created"));
                for (int i = 0; i < columns.size(); i++) {
                    String[] column = columns.get(i).split(" ");
                    // These columns hold real values, set by the row strings and checked above, so
                    // they are skipped here.
                    if (Arrays.asList("tid", "shop_id", "created").contains(column[0])) continue;
                    if (column[1].equals("string")) {
                        // the "" of a null field reads back as NULL in Phoenix
                        assertEquals(column[0], row == 0 ? column[0] : null, rs.getString(column[0]));
                    } else {
                        // getDouble gives 0 for the second row's SQL NULL numbers. The filled
                        // value is the column's index, plus 0.5 for doubles.
                        assertEquals(column[0], row == 0 ? (column[1].equals("double") ? i + 0.5 : i) : 0, rs.getDouble(column[0]), 0);
                    }
                }
            }
            // The row without a tid was counted but not stored, so only two rows exist.
            assertFalse(rs.next());
        }
    }
}
