/*
 * Loads images from URLs into ImageViews, backed by an in-memory cache. loadImage tags the view
 * with its URL and shows a cached bitmap at once. On a miss it runs a BitmapThread on a cached
 * thread pool. That thread downloads and decodes the image, rounds its corners with radius 8,
 * stores it in the LruCache, and posts it to InternalHandler on the main looper. The handler sets
 * the bitmap only if the view's tag still equals the URL, so a late download does not overwrite a
 * view that was reused for another URL.
 */
package com.velvonex.sdk.facebooksocial.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import com.velvonex.sdk.facebooksocial.wiget.RoundBitmapTransformation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ImageLoader {

    /**
     * The only message type InternalHandler acts on; any other what value is ignored.
     */
    private static final int DOWNLOAD_IMAGE_FINISH = 0;

    private LruCache<String, Bitmap> mLruCache;

    private ExecutorService mCachedThreadPool;

    private static ImageLoader mInstance;

    private static InternalHandler sHandler;


    /**
     * Called from pool threads, so creation happens while holding the AsyncTask class lock, which
     * keeps concurrent first calls to a single handler.
     */
    private static Handler getHandler() {
        synchronized (AsyncTask.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler();
            }
            return sHandler;
        }
    }

    private ImageLoader() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        Log.d("maxMemory = " + maxMemory);
        // The budget is one eighth of the heap in bytes, matching sizeOf, which counts bytes. For
        // example, a 256 MiB heap gives 32 MiB, which holds about eight 1000x1000 ARGB_8888
        // bitmaps at 4,000,000 bytes each.
        int cacheSize = (int) (maxMemory / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // A cached pool starts a new thread whenever no idle one is free, so many misses at once
        // run in parallel.
        mCachedThreadPool = Executors.newCachedThreadPool();
    }

    public static ImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new ImageLoader();
        }
        return mInstance;
    }

    /**
     * The first bitmap stored for a URL is kept, and a later one for the same URL is not put. The
     * lookup also counts as a use in the LRU order.
     */
    public void addBitmapToMemory(String url, Bitmap bitmap) {
        if (getBitmapFromMemCache(url) == null) {
            mLruCache.put(url, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String url) {
        Log.d("lrucache size: " + mLruCache.size());
        return mLruCache.get(url);
    }

    public void removeBitmapFromMemory(String url){
        mLruCache.remove(url);
    }

    /**
     * On a cache miss the view is cleared with null at once and filled later when the download
     * ends, unless the view was asked for another URL meanwhile.
     */
    public void loadImage(String bitmapUrl, ImageView imageView) {
        // InternalHandler compares this tag with the download's URL before setting the result.
        imageView.setTag(bitmapUrl);
        Bitmap bitmap = getBitmapFromMemCache(bitmapUrl);
        if (bitmap == null) {
            // Each miss starts its own download, so two requests for an uncached URL fetch it
            // twice.
            BitmapThread bitmapThread = new BitmapThread(bitmapUrl, imageView);
            mCachedThreadPool.execute(bitmapThread);
        }
        imageView.setImageBitmap(bitmap);
    }

    private class BitmapThread implements Runnable {

        private String bitmapUrl;

        private ImageView imageView;

        BitmapThread(String bitmapUrl, ImageView imageView) {
            this.bitmapUrl = bitmapUrl;
            this.imageView = imageView;
        }

        public void run() {
            Log.d("run: " + Thread.currentThread().getName());
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(bitmapUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Only connecting is bounded, to 5000 ms.
                connection.setConnectTimeout(5000);
                connection.setRequestMethod( "GET");
                int responseCode = connection.getResponseCode();
                // Any status other than 200 ends the task without a message, so the view keeps the
                // null set by loadImage.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // The rounded bitmap, not the decoded original, is what gets cached and shown.
                    // If decodeStream returns null, getWidth throws and the catch below ends the
                    // task.
                    bitmap = RoundBitmapTransformation.newInstance().radius(8).cornerType(RoundBitmapTransformation.CornerType.ALL).roundBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
                    addBitmapToMemory(bitmapUrl, bitmap);
                    // Bundles the bitmap, view and URL into a single object, so one Message
                    // carries all three to the main thread.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bitmap", bitmap);
                    jsonObject.put("imageView", imageView);
                    jsonObject.put("url", bitmapUrl);
                    ImageLoader.getHandler().obtainMessage(DOWNLOAD_IMAGE_FINISH, jsonObject).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, so every opened connection is disconnected and
                // the stream is closed.
                if (connection != null) {
                    connection.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on the main looper and sets the downloaded bitmap on its target view, if the view still
     * wants that URL.
     */
    private static class InternalHandler extends Handler {

        InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_IMAGE_FINISH: {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    Bitmap bitmap = null;
                    try {
                        bitmap = (Bitmap) jsonObject.get("bitmap");
                        ImageView imageView = (ImageView) jsonObject.get("imageView");
                        // If the view has been tagged with a different URL since the request, the
                        // bitmap stays only in the cache.
                        if (jsonObject.get("url").equals(imageView.getTag()))
                            imageView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

}
