package com.velvimex.core.base.versionupgrade;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Values signed into the version check request.
 */
public class VersionUtil {

    /** A request flag: the current time in milliseconds. */
    public static String getSidFlag() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes, 32 characters. */
    public static String GetMD5Code(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
