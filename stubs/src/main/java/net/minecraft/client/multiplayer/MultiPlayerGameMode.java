// Stand-in for Minecraft: the client's side of menu clicks: predicted on the client menu, then done by the server menu, which sends back what changed.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    private ServerPlayer serverPlayer(Player player) {
        return minecraft.getSingleplayerServer().getPlayerList().getPlayer(player.getUUID());
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        // Minecraft sends a click packet and the server answers later, but in this stub the server
        // menu is clicked directly and at once.
        menu.clicked(slotId, button, clickType, player);
        ServerPlayer server = serverPlayer(player);
        if (server != null && server.containerMenu != null && server.containerMenu.containerId == containerId) {
            server.containerMenu.clicked(slotId, button, clickType, server);
            server.containerMenu.broadcastChanges();
        }
    }

    public void closeContainer(Player player) {
        ServerPlayer server = serverPlayer(player);
        if (server != null) server.closeContainer();
    }
}
