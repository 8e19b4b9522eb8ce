-- The functions that need no server, registered, then called on a small text table (examples/trades.txt).
-- Run from the project's root: mvn -B -q test-compile exec:exec
CREATE TEMPORARY FUNCTION decrypt AS 'com.ralnelin.plt.hive.udf.Decrypt';
CREATE TEMPORARY FUNCTION dp_id_hash AS 'com.ralnelin.plt.hive.udf.DpIdHash';
CREATE TEMPORARY FUNCTION hbase_rowkey AS 'com.ralnelin.plt.hive.udf.HbaseRowkey';
CREATE TEMPORARY FUNCTION split_contains AS 'com.ralnelin.plt.hive.udf.SplitContains';
CREATE TEMPORARY FUNCTION year_handler AS 'com.ralnelin.plt.hive.udf.YearHandler';
CREATE TEMPORARY FUNCTION presale_rowkey AS 'com.ralnelin.plt.hive.udf.alib.PresaleRowkey';
CREATE TEMPORARY FUNCTION check_care_time AS 'com.ralnelin.plt.hive.udf.festivecare.CheckCareTime';
CREATE TEMPORARY FUNCTION filter_flag AS 'com.ralnelin.plt.hive.udf.itemrepurchase.FilterFlag';
CREATE TEMPORARY FUNCTION exclude_time AS 'com.ralnelin.plt.hive.udf.newbi.ExcludeTime';
CREATE TEMPORARY FUNCTION get_interval_stage_count AS 'com.ralnelin.plt.hive.udf.newbi.GetIntervalStageCount';
CREATE TEMPORARY FUNCTION get_month_count AS 'com.ralnelin.plt.hive.udf.newbi.GetMonthCount';
CREATE TEMPORARY FUNCTION newbi_hbase_rowkey AS 'com.ralnelin.plt.hive.udf.newbi.HbaseRowkey';
CREATE TEMPORARY FUNCTION create_interval_stage_count AS 'com.ralnelin.plt.hive.udf.newbi.IntervalStageCountText';
CREATE TEMPORARY FUNCTION max_pk AS 'com.ralnelin.plt.hive.udf.newbi.MaxPk';
CREATE TEMPORARY FUNCTION min_pk AS 'com.ralnelin.plt.hive.udf.newbi.MinPk';
CREATE TEMPORARY FUNCTION price_stage AS 'com.ralnelin.plt.hive.udf.newbi.PriceStage';
CREATE TEMPORARY FUNCTION repurchase_interval_stage AS 'com.ralnelin.plt.hive.udf.newbi.RepurchaseIntervalStage';
CREATE TEMPORARY FUNCTION sale_category_list AS 'com.ralnelin.plt.hive.udf.newbi.SaleCategoryList';
CREATE TEMPORARY FUNCTION full_encrypt_mobile AS 'com.ralnelin.plt.hive.udf.qqd.FullEncryptMobile';
CREATE TEMPORARY FUNCTION taobao_encrypt_mobile AS 'com.ralnelin.plt.hive.udf.qqd.TaobaoEncryptMobile';

CREATE TABLE trades (tid string, shop_id string, created string, buyer_nick string, mobile string, payment double,
    seller_flag string, phone string, days bigint, security_key string)
    ROW FORMAT DELIMITED FIELDS TERMINATED BY '|';
LOAD DATA LOCAL INPATH 'examples/trades.txt' INTO TABLE trades;

SELECT tid, hbase_rowkey(tid), newbi_hbase_rowkey(shop_id, created, tid), max_pk(shop_id, created), min_pk(shop_id, created) FROM trades;
SELECT shop_id, dp_id_hash(shop_id), dp_id_hash(shop_id, 16), presale_rowkey(shop_id, buyer_nick) FROM trades;
SELECT created, year_handler(created), exclude_time(created, '05;06'),
    check_care_time('[{"type":"festiveCare","triggerTime":"05-01,10-01"}]', substr(created, 6, 5)) FROM trades;
SELECT payment, price_stage(payment, '100'), days, repurchase_interval_stage(days),
    get_interval_stage_count('{"1-2":3,"3-7":2,"31-60":1}', repurchase_interval_stage(days)) FROM trades;
SELECT seller_flag, filter_flag('1,2', seller_flag), split_contains('1,2,3', seller_flag, ','), sale_category_list(seller_flag, '0,5') FROM trades;
SELECT phone, decrypt(phone, 'phone'), mobile, taobao_encrypt_mobile(mobile, security_key) FROM trades;
SELECT shop_id, get_month_count(collect_list(substr(created, 1, 7)), collect_list(cast(days AS string)), '2018-05'),
    create_interval_stage_count(collect_list(repurchase_interval_stage(days)), collect_list(days)),
    full_encrypt_mobile(max(mobile), collect_list(security_key)) FROM trades GROUP BY shop_id;
