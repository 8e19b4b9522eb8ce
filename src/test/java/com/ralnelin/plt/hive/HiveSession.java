package com.ralnelin.plt.hive;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.ql.DriverFactory;
import org.apache.hadoop.hive.ql.IDriver;
import org.apache.hadoop.hive.ql.session.SessionState;

/**
 * Hive 4 in this JVM: SessionState and a Driver, embedded Derby metastore and warehouse under
 * target/, MapReduce with the local runner. Its main runs a HiveQL file and prints each
 * statement's rows.
 */
public class HiveSession {

    private static HiveSession shared = null;

    private Path base;

    private SessionState ss;

    public HiveSession(Path base) throws Exception {
        this.base = base;
        if (Files.exists(base)) {
            try (Stream<Path> s = Files.walk(base)) {
                // Deepest paths are visited first, so each directory is already empty when its
                // delete runs. Failed deletes are ignored.
                s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(base);
        // Derby reads this property when it boots. It must be set before the first metastore
        // connection opens.
        System.setProperty("derby.stream.error.file", base.resolve("derby.log").toString());
        HiveConf conf = new HiveConf();
        conf.set("fs.defaultFS", "file:///");
        // Empty URIs keep the metastore inside this process instead of contacting a remote
        // service.
        conf.set("hive.metastore.uris", "");
        // create=true builds the Derby database on first connect. The folder was just cleared, so
        // every session starts with an empty metastore.
        conf.set("javax.jdo.option.ConnectionURL", "jdbc:derby:;databaseName=" + base.resolve("metastore_db") + ";create=true");
        conf.set("javax.jdo.option.ConnectionDriverName", "org.apache.derby.jdbc.EmbeddedDriver");
        conf.set("datanucleus.schema.autoCreateAll", "true");
        conf.set("hive.metastore.schema.verification", "false");
        conf.set("hive.metastore.try.direct.sql", "false");
        conf.set("hive.metastore.warehouse.dir", base.resolve("warehouse").toUri().toString());
        conf.set("hive.metastore.warehouse.external.dir", base.resolve("warehouse_ext").toUri().toString());
        conf.set("hive.exec.scratchdir", base.resolve("scratch").toString());
        conf.set("hive.exec.local.scratchdir", base.resolve("localscratch").toString());
        conf.set("hive.downloaded.resources.dir", base.resolve("resources").toString());
        conf.set("hive.querylog.location", base.resolve("querylog").toString());
        // the default engine, tez, is not on the classpath
        conf.set("hive.execution.engine", "mr");
        conf.set("mapreduce.framework.name", "local");
        conf.set("hive.exec.submitviachild", "false");
        conf.set("hive.support.concurrency", "false");
        conf.set("hive.txn.manager", "org.apache.hadoop.hive.ql.lockmgr.DummyTxnManager");
        // Tables stay plain and non-transactional, so LOAD DATA and INSERT work under the
        // DummyTxnManager set above.
        conf.set("hive.create.as.insert.only", "false");
        conf.set("metastore.create.as.acid", "false");
        conf.set("hive.strict.managed.tables", "false");
        conf.set("hive.stats.autogather", "false");
        conf.set("hive.stats.column.autogather", "false");
        conf.set("hive.security.authorization.enabled", "false");
        // else a metastore_db appears in the working directory
        conf.set("hive.query.reexecution.stats.persist.scope", "query");
        // SessionState.start attaches the session to the calling thread.
        ss = SessionState.start(new SessionState(conf));
    }

    /**
     * The session every test shares, opened under target/hive on first use.
     */
    public static synchronized HiveSession get() throws Exception {
        // The first call builds the session and every later caller gets the same one. Tables and
        // functions created by one test remain for the rest.
        if (shared == null) {
            shared = new HiveSession(Paths.get("target", "hive").toAbsolutePath());
        }
        return shared;
    }

    /**
     * Runs one statement ("SET k=v" changes the session's conf); rows come back tab-separated.
     */
    public List<String> sql(String q) throws Exception {
        List<String> rows = new ArrayList<String>();
        // The prefix is matched case-insensitively. Splitting with a limit of 2 keeps any later
        // '=' in the value, so "SET a=b=c" sets a to "b=c". A SET with no '=' throws
        // ArrayIndexOutOfBoundsException.
        if (q.regionMatches(true, 0, "SET ", 0, 4)) {
            String[] kv = q.substring(4).split("=", 2);
            ss.getConf().set(kv[0].trim(), kv[1].trim());
            return rows;
        }
        // A fresh driver is created per statement and closed in finally, even when run throws.
        IDriver driver = DriverFactory.newDriver(ss.getConf());
        try {
            driver.run(q);
            driver.getResults(rows);
        } finally {
            driver.close();
        }
        return rows;
    }

    public void function(String name, Class<?> udf) throws Exception {
        sql("CREATE TEMPORARY FUNCTION " + name + " AS '" + udf.getName() + "'");
    }

    /**
     * A text table holding rows: fields end with '|', array items with '#', and \N is null.
     */
    public void table(String name, String columns, String... rows) throws Exception {
        // The data file takes the table's name under base, so reusing a name overwrites the
        // earlier file.
        Path data = base.resolve(name + ".txt");
        Files.write(data, Arrays.asList(rows));
        sql("CREATE TABLE " + name + " (" + columns + ") ROW FORMAT DELIMITED FIELDS TERMINATED BY '|'"
                + " COLLECTION ITEMS TERMINATED BY '#'");
        sql("LOAD DATA LOCAL INPATH '" + data + "' INTO TABLE " + name);
    }

    /**
     * The names of the columns ("name type, ...").
     */
    public static List<String> names(String columns) {
        List<String> names = new ArrayList<String>();
        // Keeps the word before the first space: "a string, b double" gives [a, b].
        for (String column : columns.split(",")) names.add(column.trim().split(" ")[0]);
        return names;
    }

    /**
     * A row for the columns ("name type, ...") in which each string column holds its own name, and
     * the i-th numeric column i or i + 0.5.
     */
    public static String filled(String columns) {
        List<String> row = new ArrayList<String>();
        String[] specs = columns.split(",");
        for (int i = 0; i < specs.length; i++) {
            String[] spec = specs[i].trim().split(" ");
            // "a string, b double, c int" gives "a|1.5|2". Any type other than string or double
            // gets the integer index.
            row.add(spec[1].equals("string") ? spec[0] : spec[1].equals("double") ? (i + 0.5) + "" : i + "");
        }
        return String.join("|", row);
    }

    public static String nulls(String columns) {
        // One \N per column, the null marker of a delimited text table.
        return String.join("|", Collections.nCopies(columns.split(",").length, "\\N"));
    }

    /**
     * Runs each statement of a HiveQL file (statements end with ';' at the end of a line, lines
     * starting with "--" are comments) and prints its rows.
     */
    public static void main(String[] args) throws Exception {
        HiveSession hive = new HiveSession(Paths.get("target", "hive-start").toAbsolutePath());
        StringBuilder statement = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            // A "--" line is dropped even in the middle of a statement.
            if (line.trim().startsWith("--")) continue;
            statement.append(line).append('\n');
            if (line.trim().endsWith(";")) {
                String q = statement.toString().trim();
                // The trailing ';' is cut off before the statement goes to the driver.
                q = q.substring(0, q.length() - 1);
                System.out.println("hive> " + q);
                for (String row : hive.sql(q)) {
                    System.out.println(row);
                }
                statement.setLength(0);
            }
        }
        // Text after the last ';' is never run. The exit ends the JVM even while Hive's threads
        // are still alive.
        System.exit(0);
    }
}
