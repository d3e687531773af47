package eldetia.game.browser.a;

import android.view.TextureView;

/**
 * Runs on the UI thread: creates the render target's TextureView and adds it to its layout.
 */
final class k implements Runnable {
    private final j target;
    private final j listener;

    k(j target, j listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void run() {
        target.textureView = new TextureView(target.context);
        target.textureView.setSurfaceTextureListener(listener);
        // The Surface arrives later through the listener, once the view is attached.
        target.layout.addView(target.textureView);
    }
}
