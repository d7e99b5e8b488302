/*
 * Computes the MD5 of text or of a stream with a fresh MessageDigest on each call and writes the
 * 16-byte digest as 32 hex characters.
 */
package com.LorreLio.potobase.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class Md5Utils {

    public static String md5(String text) {
        MessageDigest digest = newDigest();
        // Encodes as UTF-8 so the digest doesn't depend on the platform's default charset.
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Reads the stream to its end; returns null when reading fails.
     */
    public static String md5Stream(InputStream in) {
        MessageDigest digest = newDigest();
        byte[] buffer = new byte[8192];
        try {
            int n;
            // The stream is read to its end but not closed; the caller still owns it.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes at two digits: byte -1 prints as "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
