/*
 * Holds mutable static values shared across the app: the server base URL, the signed-in user,
 * screen size and a storage root directory.
 */
package com.jh.pos;

import android.os.Environment;

import com.jh.pos.net.response.User;

/**
 * 运行时一些临时参数
 */
public class RunningContext {

    public static String BASE_URL = "https://pos-server.example/api";

    public static User sUser;

    public static int screenWidth;

    public static int screenHeight;

    /**
     * Computed once, when the class is first loaded, from the external storage path; the trailing
     * slash lets file names be appended directly.
     */
    public static String ROOTDIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zg/";

    public static void release() {

    }
}
