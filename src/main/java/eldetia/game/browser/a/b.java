package eldetia.game.browser.a;

/**
 * Told when a render target's surface is ready to draw into.
 */
public interface b {
    void onRenderTargetCreated();
}
