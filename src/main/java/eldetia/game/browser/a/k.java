package eldetia.game.browser.a;

import android.view.TextureView;

/**
 * Runs on the UI thread: creates the render target's TextureView and adds it to its layout.
 */
final class k implements Runnable {
    private final j a;
    private final j b;

    k(j target, j listener) {
        this.a = target;
        this.b = listener;
    }

    @Override
    public void run() {
        a.b = new TextureView(a.d);
        a.b.setSurfaceTextureListener(b);
        a.e.addView(a.b);
    }
}
