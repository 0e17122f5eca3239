/*
 * Application class that stores itself in App.instance when created and then initializes the
 * xUtils library.
 */
package com.jh.pos;

import android.app.Application;

import org.xutils.x;

public class App extends Application {

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
    }
}
