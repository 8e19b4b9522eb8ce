/*
 * Hive UDF that returns an empty string when the mobile number or the key is blank, and otherwise
 * the encrypt utility's output for the pair.
 */
package com.ralnelin.plt.hive.udf.qqd;

import com.ralnelin.plt.hive.util.TaobaoEncryptUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.hive.ql.exec.UDF;

/**
 * 对手机号码进行加密
 */
public class TaobaoEncryptMobile extends UDF {

    public static String evaluate(String mobile, String key) {

        // Whitespace-only input counts as blank, so "  " returns "" without calling encrypt.
        if (StringUtils.isBlank(mobile) || StringUtils.isBlank(key)) {
            return "";
        }
        return TaobaoEncryptUtil.encrypt(mobile, key);
    }

    public static void main(String[] args) {

        System.out.println(evaluate("13800000000", "hehehe"));
    }
}
