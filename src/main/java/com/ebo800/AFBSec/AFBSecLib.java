/*
 * Computes an HMAC-SHA256 signature over the UTF-8 bytes of data and returns it as 64 lowercase
 * hex digits. A lazily created singleton serves callers, and each call makes its own Mac, so calls
 * share no mutable state.
 */
package com.ebo800.AFBSec;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：HmacSHA256(data, key) 的小写十六进制；key 为空时用应用固定密钥。
 * 纯 Java，后端也用它校验签名。
 */
public class AFBSecLib {
    private static final String APP_KEY = "mcw-staff-sign-key";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static AFBSecLib instance;

    public static synchronized AFBSecLib getInstance() {
        if (instance == null) {
            instance = new AFBSecLib();
        }
        return instance;
    }

    public String getSign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // A null key falls back to the APP_KEY constant.
            mac.init(new SecretKeySpec((key == null ? APP_KEY : key).getBytes(UTF8), "HmacSHA256"));
            byte[] hash = mac.doFinal(data.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including null data, is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
