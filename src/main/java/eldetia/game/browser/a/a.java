package eldetia.game.browser.a;

import android.graphics.Bitmap;
import android.view.Surface;

/**
 * A video render target of the engine: a surface to draw into and a bitmap copy of its frame.
 */
public interface a {
    void a();

    void a(b listener);

    boolean b();

    Bitmap c();

    void c(int bufferWidth);

    void d(int bufferHeight);

    void a(int width);

    void b(int height);

    Surface d();
}
