/*
 * Loads an image from a URL into an ImageView through xUtils, optionally cropped to a circle.
 */
package com.jh.pos.utils;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class XImageUtils {

    public static void display(ImageView imageView, String url, boolean isCircular) {
        ImageOptions options = new ImageOptions.Builder().setCircular(isCircular).build();
        x.image().bind(imageView, url, options);
    }
}
