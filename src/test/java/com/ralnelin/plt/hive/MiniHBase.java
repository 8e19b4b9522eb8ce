package com.ralnelin.plt.hive;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseTestingUtility;

/**
 * HBase mini cluster in this JVM on the local filesystem (ZooKeeper, master, region server), with
 * Phoenix's server-side settings; one for the whole test run.
 */
public class MiniHBase {

    private static MiniHBase shared = null;

    public HBaseTestingUtility util = new HBaseTestingUtility();

    private MiniHBase() throws Exception {
        Configuration c = util.getConfiguration();
        // -1 turns off the web UIs, so no fixed ports are taken.
        c.setInt("hbase.master.info.port", -1);
        c.setInt("hbase.regionserver.info.port", -1);
        // The region server needs Phoenix's indexed WAL codec and RPC classes for Phoenix tables
        // to work.
        c.set("hbase.regionserver.wal.codec", "org.apache.hadoop.hbase.regionserver.wal.IndexedWALEditCodec");
        c.set("hbase.region.server.rpc.scheduler.factory.class", "org.apache.hadoop.hbase.ipc.PhoenixRpcSchedulerFactory");
        c.set("hbase.rpc.controllerfactory.class", "org.apache.hadoop.hbase.ipc.controller.ServerRpcControllerFactory");
        // the WAL on the local filesystem
        c.setBoolean("hbase.unsafe.stream.capability.enforce", false);
        c.set("hbase.wal.provider", "filesystem");
        // ZooKeeper starts first, because the HBase cluster registers in it.
        util.startMiniZKCluster();
        util.startMiniHBaseCluster();
    }

    public static synchronized MiniHBase get() throws Exception {
        if (shared == null) {
            shared = new MiniHBase();
        }
        return shared;
    }

    public int zkPort() {
        // The port is chosen when ZooKeeper starts. Read it only after the constructor returns.
        return util.getZkCluster().getClientPort();
    }
}
