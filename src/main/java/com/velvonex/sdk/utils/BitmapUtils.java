package com.velvonex.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

public class BitmapUtils {
    /**
     * What the view shows, drawn into a new bitmap of its size.
     */
    public static Bitmap getBitmap(View view) {
        // A view that is not laid out yet has width or height 0, and createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap to the device's pictures; true when it was stored.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // insertImage returns null when storing fails. The millisecond time keeps the titles of
        // separate saves distinct.
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "velvonex_" + System.currentTimeMillis(), null);
        return uri != null;
    }
}
