package com.velvonex.sdk.facebooksocial.wiget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Draws a bitmap scaled to a given size with rounded corners, for the activity list icons.
 */
public class RoundBitmapTransformation {

    public enum CornerType {
        ALL
    }

    private int radius;
    private CornerType cornerType = CornerType.ALL;

    public static RoundBitmapTransformation newInstance() {
        return new RoundBitmapTransformation();
    }

    /**
     * Corner radius in pixels.
     */
    public RoundBitmapTransformation radius(int radius) {
        this.radius = radius;
        return this;
    }

    public RoundBitmapTransformation cornerType(CornerType cornerType) {
        this.cornerType = cornerType;
        return this;
    }

    /**
     * Returns a new width x height bitmap showing source stretched to fill it, outside the rounded
     * corners transparent.
     */
    public Bitmap roundBitmap(Bitmap source, int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale((float) width / source.getWidth(), (float) height / source.getHeight());
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float r = cornerType == CornerType.ALL ? radius : 0;
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{r, r, r, r, r, r, r, r}, Path.Direction.CW);
        new Canvas(output).drawPath(path, paint);
        return output;
    }
}
