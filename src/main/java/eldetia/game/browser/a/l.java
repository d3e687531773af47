package eldetia.game.browser.a;

/**
 * Runs on the UI thread: removes the render target's TextureView and releases its surface.
 */
final class l implements Runnable {
    private final j target;

    l(j target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.layout.removeView(target.textureView);
        // The null check lets a second run pass without a second release. Clearing the field stops
        // a released Surface from being used.
        if (target.surface != null) {
            target.surface.release();
            target.surface = null;
        }
    }
}
