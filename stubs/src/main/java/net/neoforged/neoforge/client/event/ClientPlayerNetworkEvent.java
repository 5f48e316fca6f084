// Stand-in for NeoForge: the local player joined a world, left it, or was replaced by a new entity (respawn, dimension change).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingIn extends ClientPlayerNetworkEvent {}

    public static class LoggingOut extends ClientPlayerNetworkEvent {}

    public static class Clone extends ClientPlayerNetworkEvent {}
}
