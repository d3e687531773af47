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
    TextureView b;
    Surface c;
    private ArrayList a = new ArrayList<>();
    Bitmap g;
    AbsoluteLayout e = null;
    Context d;
    private boolean f;
    int h;
    int i;

    public j(Context context, AbsoluteLayout layout) {
        this.d = context;
        this.e = layout;
        f = false;
        WindowManager mWindowManager = (WindowManager) this.d
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        h = outMetrics.widthPixels;
        i = outMetrics.heightPixels;
        g = Bitmap.createBitmap(outMetrics.widthPixels, outMetrics.heightPixels, Bitmap.Config.ARGB_8888);
        ((Activity) this.d).runOnUiThread(new k(this, this));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.c = new Surface(surface);
        f = true;
        for (int index = 0; index < a.size(); index++) {
            ((b) a.get(index)).onRenderTargetCreated();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        f = true;
    }

    @Override
    public void a() {
        Log.i("LayaVideo", "[Debug][Video] dispose");
        ((Activity) this.d).runOnUiThread(new l(this));
    }

    @Override
    public void a(b listener) {
        a.add(listener);
    }

    @Override
    public boolean b() {
        return f;
    }

    @Override
    public Bitmap c() {
        f = false;
        b.getBitmap(g);
        return g;
    }

    @Override
    public void c(int bufferWidth) {
        if (this.h != bufferWidth) {
            this.h = bufferWidth;
            g = Bitmap.createBitmap(h, i, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public void d(int bufferHeight) {
        if (this.i != bufferHeight) {
            this.i = bufferHeight;
            g = Bitmap.createBitmap(h, i, Bitmap.Config.ARGB_8888);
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
        return c;
    }
}
