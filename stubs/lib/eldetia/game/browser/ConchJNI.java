// Stand-in for the game engine's script bridge: RunJS writes each script to the console and keeps it, in order, in `scripts`.
package eldetia.game.browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConchJNI {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    public static void RunJS(String js) {
        System.out.println("RunJS: " + js);
        scripts.add(js);
    }
}
