/*
 * Hive UDF decrypt(val, type) that decrypts a value with CryptTools for one of five type names,
 * which are matched case-insensitively.
 */
package com.ralnelin.plt.hive.udf;

import com.ralnelin.crypt.CryptTools;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;

@Description(
        name="decrypt",
        value="_FUNC_(val, type) - Returns decrypt col"
)
public class Decrypt extends UDF {


    /**
     * Decrypts the value by its type; returns the input unchanged if it is not encrypted,
     * the type is unknown or decryption fails.
     */
    public String evaluate(String data, String type){
        try {
            // Null and empty input both return null, not the empty string.
            if(data == null || "".equals(data)) return null;
            // Each branch first checks that data is encrypted for that type and otherwise returns
            // it unchanged. A null type throws NullPointerException here, and the catch turns that
            // into returning data.
            if("nick".equals(type.toLowerCase())) {
                if(!CryptTools.isEncrypt(data, "nick")) return data;
                return CryptTools.decrypt(data,"nick");
            }else if("phone".equals(type.toLowerCase())) {
                if(!CryptTools.isEncrypt(data, "phone")) return data;
                return CryptTools.decrypt(data,"phone");
            }else if("receiver_name".equals(type.toLowerCase())) {
                if(!CryptTools.isEncrypt(data, "receiver_name")) return data;
                return CryptTools.decrypt(data,"receiver_name");
            }else if("normal".equals(type.toLowerCase())) {
                if(!CryptTools.isEncrypt(data, "normal")) return data;
                return CryptTools.decrypt(data,"normal");
            }else if("simple".equals(type.toLowerCase())) {
                if(!CryptTools.isEncrypt(data, "simple")) return data;
                return CryptTools.decrypt(data,"simple");
            }else {
                return data;
            }
        } catch (Exception e) {
            return data;
        }
    }

    /**
     * Prints one sample decryption as a manual check from the command line.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(CryptTools.decrypt("$186$Tpqx0DtMkf8BHIo0qlCvww==$1$", "phone"));
    }

}
