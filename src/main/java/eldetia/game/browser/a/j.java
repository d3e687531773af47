/*
 * Keeps a screen-sized ARGB bitmap copy of what a TextureView shows, plus the Surface that
 * producers draw into. The constructor sizes the buffer from the display metrics and posts a k to
 * the UI thread. When the SurfaceTexture becomes available, it is wrapped in a Surface and every
 * registered listener is told. Each frame update sets a flag that b() reports and c() clears while
 * copying the view into the bitmap.
 */
package eldetia.game.browser.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

public final class j implements TextureView.SurfaceTextureListener, a {
    TextureView textureView;
    Surface surface;
    /**
     * Entries are cast to b when notified, so anything added that is not a b throws
     * ClassCastException there.
     */
    private ArrayList listeners = new ArrayList<>();
    Bitmap bitmap;
    AbsoluteLayout layout = null;
    Context context;
    private boolean hasNewFrame;
    int bufferWidth;
    int bufferHeight;

    public j(Context context, AbsoluteLayout layout) {
        this.context = context;
        this.layout = layout;
        hasNewFrame = false;
        WindowManager mWindowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        bufferWidth = outMetrics.widthPixels;
        bufferHeight = outMetrics.heightPixels;
        // The buffer starts at full display size; for example, 1080x1920 at four bytes per pixel
        // is 8,294,400 bytes.
        bitmap = Bitmap.createBitmap(outMetrics.widthPixels, outMetrics.heightPixels, Bitmap.Config.ARGB_8888);
        ((Activity) this.context).runOnUiThread(new k(this, this));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
        // Marking a frame ready here lets the first poll of b() copy the view before any update
        // has arrived.
        hasNewFrame = true;
        for (int index = 0; index < listeners.size(); index++) {
            ((b) listeners.get(index)).onRenderTargetCreated();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        hasNewFrame = true;
    }

    @Override
    public void a() {
        Log.i("LayaVideo", "[Debug][Video] dispose");
        ((Activity) this.context).runOnUiThread(new l(this));
    }

    @Override
    public void a(b listener) {
        listeners.add(listener);
    }

    @Override
    public boolean b() {
        return hasNewFrame;
    }

    @Override
    public Bitmap c() {
        // The flag is cleared before the copy, so an update that lands during getBitmap is still
        // reported on the next poll.
        hasNewFrame = false;
        textureView.getBitmap(bitmap);
        return bitmap;
    }

    @Override
    public void c(int bufferWidth) {
        // The bitmap is reallocated only when the value differs, so repeating the current width
        // keeps the existing buffer.
        if (this.bufferWidth != bufferWidth) {
            this.bufferWidth = bufferWidth;
            bitmap = Bitmap.createBitmap(this.bufferWidth, this.bufferHeight, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public void d(int bufferHeight) {
        if (this.bufferHeight != bufferHeight) {
            this.bufferHeight = bufferHeight;
            bitmap = Bitmap.createBitmap(this.bufferWidth, this.bufferHeight, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public void a(int width) {
    }

    @Override
    public void b(int height) {
    }

    @Override
    public Surface d() {
        // Null until onSurfaceTextureAvailable has run.
        return surface;
    }
}
