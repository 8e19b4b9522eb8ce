/*
 * Hive UDF tid_exists(tid) that reports whether the row key TidUtil derives from a tid exists in
 * the HBase table dw_base_tid. initialize accepts only a single string argument. The connection
 * and table are opened on the first evaluate and kept for later rows of the same UDF instance. A
 * failed lookup reopens the connection and retries. When retries run out, and also for a null tid,
 * the function answers true. close releases the table and the connection.
 */
package com.ralnelin.plt.hive.udf;

import com.ralnelin.plt.hive.util.TidUtil;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.ql.exec.UDFArgumentTypeException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.WritableBooleanObjectInspector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 返回tid是否存在
 */
@Description(name = "tid_exists", value = "_FUNC_(tid) - Returns tid exist in hbase")
public class TidExists extends GenericUDF {
    private static Logger logger = LoggerFactory.getLogger(TidExists.class);
    /**
     * Number of reopen-and-retry rounds after the first failed lookup, giving at most four lookups
     * per row.
     */
    private static int max_retry_times = 3;

    private Connection connection = null;

    private HTable table = null;

	private WritableBooleanObjectInspector resultInspector = null;

	@Override
	public ObjectInspector initialize(
			ObjectInspector[] arguments) throws UDFArgumentException {
		if (arguments.length != 1)
			throw new UDFArgumentException("The function ARRAY_CONTAINS accepts 1 arguments.");

		// Non-primitive and non-string arguments are rejected when the query is compiled, before
		// any row is evaluated.
		if (!(arguments[0].getCategory().equals(ObjectInspector.Category.PRIMITIVE)) ) {
			throw new UDFArgumentTypeException(0, "\"string\" expected at function tid_exists, but \"" + arguments[0].getTypeName() + "\" is found");
		}
		PrimitiveObjectInspector param = (PrimitiveObjectInspector) arguments[0];
		if (!param.getPrimitiveCategory().equals(PrimitiveObjectInspector.PrimitiveCategory.STRING)) {
			throw new UDFArgumentTypeException(0, "\"string\" expected at function tid_exists, but \"" + arguments[0].getTypeName() + "\" is found");
		}

		resultInspector = PrimitiveObjectInspectorFactory.writableBooleanObjectInspector;
		return resultInspector;
	}

	@Override
	public Object evaluate(DeferredObject[] arguments)
			throws HiveException {
		// Opens the connection only if none exists yet; later rows reuse it.
		initHbase();
        Object tidObj = arguments[0].get();
        // A null tid counts as existing.
        if (tidObj == null) return resultInspector.create(true);
        String tid = tidObj.toString();
        int retryTime = 0;
        try {
            // Trace: lookups fail with retryTime 0, 1 and 2, and each failure reopens the
            // connection. The inner finally raises the count even on continue, so the fourth
            // failure sees 3 and breaks.
            while(true) {
                try {
                    Get get = new Get(Bytes.toBytes(TidUtil.getHbaseTid(tid)));
                    // A connection that failed to open left no table: retried like a failed lookup.
                    if (table == null) throw new IOException("hbase table dw_base_tid is not open");
                    if (table.exists(get)) {
                        return resultInspector.create(true);
                    } else {
                        return resultInspector.create(false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    logger.error("hbase connect error!", e);
                    if (retryTime < max_retry_times) {
                        // force closes the current table and connection before opening new ones.
                        initHbase(true);
                        continue;
                    } else {
                        logger.error("hbase lost tid " + tid);
                        break;
                    }
                } finally {
                    retryTime++;
                }
            }
        } finally {
            retryTime++;
        }
		// Reached only after retries are exhausted: the tid has been logged as lost, and the row
		// is still reported as existing.
		return resultInspector.create(true);
	}

	@Override
	public void close() {
		try {
			super.close();
			closeHbase();

		} catch (Exception e) {
            e.printStackTrace();
			logger.error("map task close hbase error", e);
		}
	}

	/**
	 * 初始化HBase Client
	 */
	private void initHbase() {
        initHbase(false);
	}

    /**
     * Without force, an existing connection is reused even if table is null. Only a null
     * connection or force opens a new one.
     */
    private void initHbase(boolean force) {
        if (connection == null) {
            createConnections();
        } else {
            if (force) {
                closeHbase();
                createConnections();
            }
        }
    }
	/**
	 * A failure here leaves table null or stale, and the next lookup then fails and retries.
	 */
	private void createConnections() {
		try {
			Configuration conf = HBaseConfiguration.create();
			// The ZooKeeper quorum can be overridden with the hbase.zookeeper.quorum system
			// property; otherwise a fixed host list is used.
			conf.set("hbase.zookeeper.quorum", System.getProperty("hbase.zookeeper.quorum", "zk-node01.example,zk-node02.example,zk-node03.example,zk-node04.example,zk-node05.example"));
			// Caps client retries and sets the RPC and operation timeouts in milliseconds, which
			// bounds how long a lookup blocks before it throws and counts as a failed attempt.
			conf.set("hbase.client.retries.number", "3");
			conf.set("hbase.rpc.timeout", "10000");
			conf.set("hbase.client.operation.timeout", "30000");
            connection = ConnectionFactory.createConnection(conf);
			table = (HTable) connection.getTable(TableName.valueOf("dw_base_tid"));
		} catch (Exception e) {
            e.printStackTrace();
			logger.error("init hbase error!", e);
		}
	}
    /**
     * 关闭资源
     */
    private void closeHbase() {
        try {
            if (table != null) table.close();
            // The connection is closed only if it is still open; errors are logged and swallowed.
            if (connection != null && !connection.isClosed()) connection.close();

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("map task close hbase error", e);
        }
    }



	@Override
	public String getDisplayString(String[] strings) {
		return "tid_exists(" + strings[0] + " )";
	}

	@Override
	public String[] getRequiredFiles() {
		// Requests no files beyond the GenericUDF default.
		return super.getRequiredFiles();
	}
}
