/*
 * Writes debug logs under the tag "CZ". A null message prints as "null".
 */
package com.jh.pos.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG_CZ = "CZ";

    public static void printCZ(String msg) {
        Log.d(TAG_CZ, String.valueOf(msg));
    }
}
