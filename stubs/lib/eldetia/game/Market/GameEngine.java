// Stand-in for the game engine: no script runs; its view is a plain text view showing the game address it was given.
package eldetia.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import eldetia.game.IMarket.IPlugin;
import eldetia.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";
    private final Context mContext;
    private final Map<String, String> mOptions = new HashMap<>();
    private TextView mView;

    public GameEngine(Context context) {
        mContext = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int type) {
        mView = new TextView(mContext);
        mView.setText("game: " + mOptions.get("gameUrl"));
        Log.d(TAG, "init " + type + " " + mOptions);
    }

    @Override
    public View game_plugin_get_view() {
        return mView;
    }

    @Override
    public void game_plugin_onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void game_plugin_onResume() {
        Log.d(TAG, "onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.d(TAG, "onDestroy");
    }
}
