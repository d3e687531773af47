package demo;

import eldetia.game.IMarket.IPluginRuntimeProxy;

/**
 * The engine's runtime callback object for the main activity.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    /**
     * The activity is not kept; this proxy holds no state.
     */
    public RuntimeProxy(MainActivity activity) {
    }
}
