/*
 * Declares a key-value settings store opened with an Android context and file name, read and
 * written by typed key, and closable or clearable.
 */
package com.jh.pos.utils;

import android.content.Context;

public interface IConfig {

    boolean open(Context ctx, String filename);

    boolean putBoolean(String key, Boolean value);

    boolean getBoolean(String key, Boolean defValue);

    boolean putInt(String key, int value);

    int getInt(String key, int defValue);

    boolean putString(String key, String value);

    String getString(String key, String defValue);

    boolean remove(String key);

    boolean close();

    boolean clear();
}
