/*
 * Hive function that returns a mobile value encrypted once per key in a key list, joined by single
 * spaces. Hive calls initialize once to check the argument count and fix a string result type,
 * then calls evaluate for each row. The evaluate method depends on the inspector that initialize
 * stores, so initialize must run first.
 */
package com.ralnelin.plt.hive.udf.qqd;

import com.ralnelin.plt.hive.util.TaobaoEncryptUtil;

import java.util.List;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.JavaStringObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.io.Text;

@Description(name = "full_encrypt_mobile",
        value = "_FUNC_(mobile, security_keys) - Returns full_encrypt_mobile")
public class FullEncryptMobile extends GenericUDF {
    /**
     * String inspector stored by initialize; evaluate uses it to build the empty result when an
     * input is null.
     */
    private JavaStringObjectInspector result;



    @Override
    public ObjectInspector initialize(ObjectInspector[] arguments) throws UDFArgumentException {
        // Only the argument count is checked here; the argument types are not checked until
        // evaluate casts them.
        if (arguments.length != 2) {
            throw new UDFArgumentException("The function send_kafka accepts 2 arguments.");
        }
        result = PrimitiveObjectInspectorFactory.javaStringObjectInspector;
        return result;
    }

    @Override
    public Object evaluate(DeferredObject[] arguments) throws HiveException {
        Object mobileObj = arguments[0].get();
        Object securityKeysObj =  arguments[1].get();
        // If either input is null, the result is the empty string rather than SQL NULL.
        if (mobileObj == null || securityKeysObj == null) {
            return result.create("");
        }
        String mobile = mobileObj.toString();
        // The second argument is read as a list of Text, and each element's toString is used as
        // one key.
        List<Text> securityKeys  =(List<Text>) securityKeysObj;

        // one encrypted mobile per security key, separated by spaces
        StringBuffer encryptMobiles = new StringBuffer();
        for (Text key : securityKeys) {
            encryptMobiles.append(TaobaoEncryptUtil.encrypt(mobile, key.toString())).append(" ");
        }
        // Removes the trailing space left by the loop: with keys k1 and k2, "e1 e2 " becomes "e1
        // e2". An empty key list skips the loop and the removal, so the result is "".
        if (encryptMobiles.length() > 0) {
            encryptMobiles.deleteCharAt(encryptMobiles.length() - 1);
        }

        return encryptMobiles.toString();
    }

    @Override
    public String getDisplayString(String[] children) {
        return "full_encrypt_mobile(mobile, security_keys)";
    }
}
