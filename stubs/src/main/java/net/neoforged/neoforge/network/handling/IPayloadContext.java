// Stand-in for NeoForge: what a payload handler knows: the player on its side, and a way to run work on that side's thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /** Runs the task on this side's next tick. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
