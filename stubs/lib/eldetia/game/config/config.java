// Stand-in for the game engine's config reader: key=value lines from an input stream.
package eldetia.game.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class config {
    private static config sInstance;
    private final Properties mProperties = new Properties();
    public boolean m_bCheckNetwork = true;

    public static config GetInstance() {
        if (sInstance == null) {
            sInstance = new config();
        }
        return sInstance;
    }

    public boolean init(InputStream stream) {
        if (stream == null) {
            return false;
        }
        try {
            mProperties.load(stream);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String getProperty(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}
