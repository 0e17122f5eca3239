/*
 * Md5 hashing to lower-case hex. The tests use it for password digests and for the digest of the
 * setup JSON.
 */
package com.jh.pos.utils;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * md5 of the UTF-8 bytes, as 32 lower-case hex digits
     */
    public static String md5Encode(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps each signed byte to 0–255, so the byte -1 prints as "ff",
                // not "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest or encoding lookup are rethrown unchecked. A null
            // str ends up here too.
            throw new IllegalStateException(e);
        }
    }
}
