package com.velvonex.sdk.utils;

import android.content.Context;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    /**
     * Text of an asset file (UTF-8).
     */
    public static String getAssetsFile(Context context, String name) throws IOException {
        // The stream is closed even when reading fails. A missing asset throws IOException to the
        // caller.
        try (InputStream in = context.getAssets().open(name)) {
            return readText(in);
        }
    }

    /**
     * Shows the text of a raw resource in the view; a read error leaves the view as it is.
     */
    public static void getRawTextToView(Context context, int rawRes, TextView textView) {
        // A missing raw resource throws Resources.NotFoundException, which is not an IOException
        // and is not caught here.
        try (InputStream in = context.getResources().openRawResource(rawRes)) {
            textView.setText(readText(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole stream is collected before decoding, so a UTF-8 character split across two reads
     * is decoded intact.
     */
    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
