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
        if (ctx == null) {
            return false;
        }
        mSp = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return mSp != null;
    }

    @Override
    public boolean putBoolean(String type, Boolean issave) {
        return mSp != null && mSp.edit().putBoolean(type, issave).commit();
    }

    @Override
    public boolean getBoolean(String type, Boolean defdata) {
        return mSp == null ? defdata : mSp.getBoolean(type, defdata);
    }

    @Override
    public boolean putInt(String type, int issave) {
        return mSp != null && mSp.edit().putInt(type, issave).commit();
    }

    @Override
    public int getInt(String type, int defdata) {
        return mSp == null ? defdata : mSp.getInt(type, defdata);
    }

    @Override
    public boolean putString(String type, String value) {
        return mSp != null && mSp.edit().putString(type, value).commit();
    }

    @Override
    public String getString(String type, String defvalue) {
        return mSp == null ? defvalue : mSp.getString(type, defvalue);
    }

    @Override
    public boolean remove(String type) {
        return mSp != null && mSp.edit().remove(type).commit();
    }

    @Override
    public boolean close() {
        mSp = null;
        return true;
    }

    @Override
    public boolean clear() {
        return mSp != null && mSp.edit().clear().commit();
    }
}
