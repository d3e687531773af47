package eldetia.game.browser.a;

/**
 * Runs on the UI thread: removes the render target's TextureView and releases its surface.
 */
final class l implements Runnable {
    private final j a;

    l(j target) {
        this.a = target;
    }

    @Override
    public void run() {
        a.e.removeView(a.b);
        if (a.c != null) {
            a.c.release();
            a.c = null;
        }
    }
}
