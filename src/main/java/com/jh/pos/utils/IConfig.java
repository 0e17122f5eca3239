package com.jh.pos.utils;

import android.content.Context;

/**
 * Contract for a key-value settings store opened by file name; every write, remove, clear and
 * close reports its outcome as a boolean.
 */
public interface IConfig {

    boolean open(Context ctx, String filename);

    boolean putBoolean(String type, Boolean issave);

    boolean getBoolean(String type, Boolean defdata);

    boolean putInt(String type, int issave);

    int getInt(String type, int defdata);

    boolean putString(String type, String value);

    String getString(String type, String defvalue);

    boolean remove(String type);

    boolean close();

    boolean clear();
}
