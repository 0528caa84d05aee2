package com.nordetix.mirroreffect.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.filter.bean.Filter;

public class FilterUtils {

    /**
     * Returns the filtered source bitmap; a zero source height makes the ratio infinite or NaN.
     */
    public static Bitmap filter(Context context, Filter filter, Bitmap srcBmp) {

        float scale = ((float) srcBmp.getWidth() / (float) srcBmp.getHeight());
        System.out.println(scale);
        // The scaled copy is not used; the filter runs on the source bitmap.
        Bitmap.createScaledBitmap(srcBmp, 200, (int) (200.0f * scale), true);
        return filter.filterBitmap(context, srcBmp, false);
    }
}
