package com.ralnelin.crypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the maker's own crypt library, which no registry serves; it is compiled with the
 * build but left out of the packaged jar. Only the members Decrypt calls. An encrypted value has
 * the shape $hint$Base64 of the AES ciphertext$version$, the same for every type; decrypt reverses
 * AES/ECB/PKCS5Padding with the UTF-8 bytes of the system property crypt.key (16, 24 or 32 bytes).
 */
public class CryptTools {

    private static final Pattern ENCRYPTED = Pattern.compile("^\\$[^$]*\\$[A-Za-z0-9+/]+={0,2}\\$[0-9]+\\$$");

    public static boolean isEncrypt(String data, String type) {
        return data != null && ENCRYPTED.matcher(data).matches();
    }

    public static String decrypt(String data, String type) throws Exception {
        if (!isEncrypt(data, type)) {
            throw new IllegalArgumentException("not an encrypted " + type + " value");
        }
        String key = System.getProperty("crypt.key");
        if (key == null) {
            throw new IllegalStateException("crypt.key is not set");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(data.split("\\$")[2]));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
