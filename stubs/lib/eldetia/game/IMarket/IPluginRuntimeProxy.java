// Stand-in for the game engine's runtime proxy interface: the host's callback object (the engine stand-in calls nothing on it).
package eldetia.game.IMarket;

public interface IPluginRuntimeProxy {
}
