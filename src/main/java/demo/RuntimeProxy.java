package demo;

import eldetia.game.IMarket.IPluginRuntimeProxy;

/**
 * The engine's runtime callback object for the main activity.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final MainActivity mActivity;

    public RuntimeProxy(MainActivity activity) {
        mActivity = activity;
    }
}
