package com.velvonex.sdk.facebooksocial.wiget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Draws a bitmap with rounded corners, for the activity list icons.
 */
public class RoundBitmapTransformation {

    public enum CornerType {
        ALL
    }

    private int radius;

    public static RoundBitmapTransformation newInstance() {
        return new RoundBitmapTransformation();
    }

    /**
     * Corner radius in pixels.
     */
    public RoundBitmapTransformation radius(int radius) {
        // 0, the default, draws square corners.
        this.radius = radius;
        return this;
    }

    /**
     * ALL, the only type, rounds every corner.
     */
    public RoundBitmapTransformation cornerType(CornerType cornerType) {
        // Kept for chained calls; ALL is the only type, so the argument changes nothing.
        return this;
    }

    /**
     * Returns a new width x height bitmap showing source from its top left corner, outside the
     * rounded corners transparent.
     */
    public Bitmap roundBitmap(Bitmap source, int width, int height) {
        // The source is not scaled. CLAMP repeats its edge pixels where the output is larger, so a
        // 100x100 source drawn at 200x150 fills x beyond 100 with its last column. Where the
        // output is smaller, the source is cut. A width or height of 0 or less makes createBitmap
        // throw.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }
}
