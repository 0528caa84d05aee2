/*
 * Resizes bitmaps to fit a bound, such as notification icons. The path-based methods decode a
 * sampled, rotation-corrected bitmap through RCImageUtils and then scale it. The Bitmap overload
 * scales a bitmap already in memory and is the one FcmMessage.getScaleBitmap uses.
 * getResourceBitmap bounds a resource by power-of-two sampling only.
 */
package com.nordetix.rcfcmlibrary.fcm;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordetix.moreapp.util.RCImageUtils;

public class ScaleBitmap {

    public static Bitmap getWindowWidthBitmap(String iamgePath, int windowsWidth) {
        Bitmap bitmap;

        int angle = RCImageUtils.getImageAngle(iamgePath);
        bitmap = RCImageUtils.decodeSampledBitmapFromFile(iamgePath, windowsWidth, windowsWidth, angle);
        //根据宽度转换
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The scale comes from the longer side, so that side ends at windowsWidth whether it
        // shrinks or grows: 288x144 with 144 gives scale 0.5 and 144x72.
        float scaleWidth = ((float) windowsWidth) / width;
        float scaleHeight = ((float) windowsWidth) / height;


        float scale = width >= height ? scaleWidth : scaleHeight;

        return Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(width * scale), (int) Math.ceil(height * scale), true);
    }

    public static Bitmap getMaxWidthBitmap(String imagePath, int maxWidth) {
        Bitmap bitmap;

        int angle = RCImageUtils.getImageAngle(imagePath);
        bitmap = RCImageUtils.decodeSampledBitmapFromFile(imagePath, maxWidth, maxWidth, angle);
        //根据宽度转换
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = ((float) maxWidth) / width;
        float scaleHeight = ((float) maxWidth) / height;

        // Only shrinks. The branch runs when either side is over maxWidth and then brings the
        // longer side to maxWidth; a 100x60 image with 144 comes back unchanged.
        if (scaleWidth < 1 || scaleHeight < 1) {

            float scale = width >= height ? scaleWidth : scaleHeight;

            bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(width * scale), (int) Math.ceil(height * scale), true);
        }

        return bitmap;
    }

    public static Bitmap getMaxWidthBitmap(Bitmap bitmap, int maxWidth) {

        //根据宽度转换
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = ((float) maxWidth) / width;
        float scaleHeight = ((float) maxWidth) / height;

        // Same rule as the path overload: a null bitmap returns null, and 288x144 with 144 gives
        // 144x72.
        if (scaleWidth < 1 || scaleHeight < 1) {

            float scale = width >= height ? scaleWidth : scaleHeight;

            bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(width * scale), (int) Math.ceil(height * scale), true);
        }

        return bitmap;
    }

    public static Bitmap getResourceBitmap(Resources res, int resourceId, int maxLegnth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size, so no pixels are allocated before the sample size
        // is known.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resourceId, options);

        int height = options.outHeight;
        int width = options.outWidth;

        int inSampleSize = 1;
        if (height > maxLegnth || width > maxLegnth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Doubles the sample size while both halved sides stay at least maxLegnth: 1000x800
            // with 200 goes 1, 2, 4 and decodes to about 250x200, so the result can still be
            // larger than maxLegnth.
            while ((halfHeight / inSampleSize) >= maxLegnth && (halfWidth / inSampleSize) >= maxLegnth) {
                inSampleSize *= 2;
            }

        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resourceId, options);
    }
}
