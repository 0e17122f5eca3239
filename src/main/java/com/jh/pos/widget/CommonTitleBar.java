/*
 * Compound title bar that inflates its own layout into itself. The layout holds a title text and a
 * back text. Tapping back finishes the hosting activity. The two colour modes change the bar's
 * background and turn both texts white.
 */
package com.jh.pos.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.pos.R;

/**
 * Title bar of a screen: a back button that closes the screen, and its title.
 */
public class CommonTitleBar extends LinearLayout {

    private TextView mTitleTv;
    private TextView mBackTv;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views to this LinearLayout, so
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_common_title_bar, this);
        mTitleTv = findViewById(R.id.tv_common_title_bar_title);
        mBackTv = findViewById(R.id.tv_common_title_bar_back);
        mBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the view's context is not an Activity, for example a wrapper around one, the
                // back tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setTitle(int resId) {
        mTitleTv.setText(resId);
    }

    public void changeModeBlue() {
        // The blue mode uses the common_text_blue colour as the background, with white texts on
        // top.
        setBackgroundColor(getResources().getColor(R.color.common_text_blue));
        mTitleTv.setTextColor(Color.WHITE);
        mBackTv.setTextColor(Color.WHITE);
    }

    public void changeModeTransparent() {
        // The transparent mode keeps white texts, so it depends on a dark background showing
        // through behind the bar.
        setBackgroundColor(Color.TRANSPARENT);
        mTitleTv.setTextColor(Color.WHITE);
        mBackTv.setTextColor(Color.WHITE);
    }
}
