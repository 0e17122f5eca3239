/*
 * Key-value store behind IConfig, backed by one private SharedPreferences file chosen in open.
 * Call open first. Until then, and after close, every write returns false and every read returns
 * the caller's default. Writes use commit, so they block and report whether the write succeeded.
 */
package com.jh.pos.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IConfig over the SharedPreferences file named by open.
 */
public class SharedPrefConfig implements IConfig {

    private SharedPreferences mSp;

    @Override
    public boolean open(Context ctx, String filename) {
        // A null context makes open fail and leaves any file opened earlier in place.
        if (ctx == null) {
            return false;
        }
        mSp = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return mSp != null;
    }

    @Override
    public boolean putBoolean(String key, Boolean value) {
        // The Boolean value is unboxed, so a null value throws; a null default in getBoolean
        // throws the same way.
        return mSp != null && mSp.edit().putBoolean(key, value).commit();
    }

    @Override
    public boolean getBoolean(String key, Boolean defValue) {
        return mSp == null ? defValue : mSp.getBoolean(key, defValue);
    }

    @Override
    public boolean putInt(String key, int value) {
        return mSp != null && mSp.edit().putInt(key, value).commit();
    }

    @Override
    public int getInt(String key, int defValue) {
        return mSp == null ? defValue : mSp.getInt(key, defValue);
    }

    @Override
    public boolean putString(String key, String value) {
        return mSp != null && mSp.edit().putString(key, value).commit();
    }

    @Override
    public String getString(String key, String defValue) {
        return mSp == null ? defValue : mSp.getString(key, defValue);
    }

    @Override
    public boolean remove(String key) {
        return mSp != null && mSp.edit().remove(key).commit();
    }

    @Override
    public boolean close() {
        // Only the reference is dropped. The stored data stays, and open must be called again
        // before the next use.
        mSp = null;
        return true;
    }

    @Override
    public boolean clear() {
        // Removes every key in the file, not only the ones this class wrote.
        return mSp != null && mSp.edit().clear().commit();
    }
}
