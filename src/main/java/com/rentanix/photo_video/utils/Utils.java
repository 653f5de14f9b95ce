/*
 * Sets a text view's typeface to the platform sans-serif-medium family in normal style.
 */
package com.rentanix.photo_video.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class Utils {
    public static void setFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
