// Stand-in for Minecraft: the start; loads the mod, starts the world (run/ or the folder given) and reads console lines until stop.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Locale;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;

/**
 * Unlike Minecraft's entry point, which parses launch options and opens the game window, this stub
 * takes only an optional world folder, run by default, and drives the game from console lines.
 */
public class Main {
    private final IntegratedServer server;
    private ServerPlayer current;

    /** Loads the mod (once per process) and starts the world in that folder. */
    public Main(Path worldFolder) {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        ModLoader.load(worldFolder);
        server = new IntegratedServer(worldFolder);
        server.start();
    }

    public IntegratedServer getServer() { return server; }
    public ServerPlayer getCurrentPlayer() { return current; }

    public static void main(String[] args) throws IOException {
        Main game = new Main(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && game.handle(line)) {}
        if (line == null) game.stop();
    }

    public void stop() {
        server.stop();
        System.out.println("Stopped");
    }

    /** Runs one console line; false once the game has stopped. */
    public boolean handle(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return true;
        if (line.startsWith("/")) {
            ServerPlayer player = online();
            CommandSourceStack source = player != null ? CommandSourceStack.of(player) : server.createCommandSourceStack();
            server.getCommands().performPrefixedCommand(source, line);
            return true;
        }
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "stop" -> { stop(); return false; }
                case "join" -> current = server.getPlayerList().placeNewPlayer(w[1]);
                case "leave" -> server.getPlayerList().remove(player(w[1]));
                case "as" -> current = player(w[1]);
                case "tick" -> {
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                        server.tickServer();
                        Minecraft.getInstance().tick();
                    }
                }
                case "wait" -> Thread.sleep(Long.parseLong(w[1]));
                default -> playerLine(w);
            }
        } catch (IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException e) {
            System.out.println("Can't do that: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private void playerLine(String[] w) {
        Minecraft mc = Minecraft.getInstance();
        switch (w[0]) {
            case "key" -> { if (!mc.pressKey(w[1])) System.out.println("No key mapping " + w[1]); }
            case "click" -> screen().mouseClicked(Double.parseDouble(w[1]), Double.parseDouble(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 0);
            case "slot" -> {
                String how = w.length > 2 ? w[2] : "";
                ClickType type = how.equals("quick") ? ClickType.QUICK_MOVE : how.equals("throw") ? ClickType.THROW : how.equals("swap") ? ClickType.SWAP : ClickType.PICKUP;
                int button = how.equals("swap") ? Integer.parseInt(w[3]) : how.equals("right") ? 1 : 0;
                screen();
                mc.gameMode.handleInventoryMouseClick(mc.player.containerMenu.containerId, Integer.parseInt(w[1]), button, type, mc.player);
            }
            case "screen" -> {
                screen();
                mc.renderScreen(w.length > 2 ? Integer.parseInt(w[1]) : -1, w.length > 2 ? Integer.parseInt(w[2]) : -1).forEach(System.out::println);
            }
            case "hud" -> mc.renderHud().forEach(System.out::println);
            case "close" -> screen().onClose();
            default -> serverPlayerLine(w, self());
        }
    }

    private net.minecraft.client.gui.screens.Screen screen() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen == null) throw new IllegalStateException("no screen is open");
        return mc.screen;
    }

    /** The current player's entity on the server (a new one after a respawn), or null when they left. */
    private ServerPlayer online() {
        return current == null ? null : server.getPlayerList().getPlayer(current.getUUID());
    }

    private ServerPlayer self() {
        ServerPlayer player = online();
        if (player == null) throw new IllegalStateException("no current player");
        return player;
    }

    private void serverPlayerLine(String[] w, ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        ItemStack held = player.getInventory().getSelected();
        switch (w[0]) {
            case "dim" -> {
                ServerLevel target = null;
                for (ServerLevel candidate : server.getAllLevels()) {
                    String id = candidate.dimension().location().toString();
                    if (id.equals(w[1]) || id.equals("minecraft:" + w[1]) || id.equals("minecraft:the_" + w[1])) target = candidate;
                }
                if (target == null) throw new IllegalArgumentException("no dimension " + w[1]);
                player.teleportTo(target, player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            }
            case "die" -> {
                player.hurt(level.damageSources().genericKill(), Float.MAX_VALUE);
                server.respawnDeadPlayers();
            }
            case "info" -> info(player);
            case "select" -> player.getInventory().selected = Integer.parseInt(w[1]);
            case "use" -> {
                InteractionResultHolder<ItemStack> result = held.getItem().use(level, player, InteractionHand.MAIN_HAND);
                ItemStack stack = result.getObject();
                // In Minecraft, eating lasts several ticks of held use before finishUsingItem
                // runs, but here a food item that answers CONSUME is finished at once.
                if (result.getResult() == InteractionResult.CONSUME && stack.getItem().getFoodProperties() != null) {
                    stack = stack.getItem().finishUsingItem(stack, level, player);
                }
                player.getInventory().items.set(player.getInventory().selected, stack.isEmpty() ? ItemStack.EMPTY : stack);
                if (result.getResult() == InteractionResult.PASS) System.out.println("Nothing happened");
            }
            case "useon" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                if (held.getItem() instanceof BoneMealItem) {
                    System.out.println(BoneMealItem.applyBonemeal(held, level, pos, player) ? "Bone meal used on " + level.getBlockState(pos) : "Nothing happened");
                } else if (held.getItem() instanceof BlockItem block) {
                    // Unlike Minecraft's BlockItem placement, the block always goes directly above
                    // the given position and replaces whatever is there, with no placement checks
                    // and no regard for the clicked face.
                    level.setBlock(pos.above(), block.getBlock().defaultBlockState(), 3);
                    if (!player.getAbilities().instabuild) held.shrink(1);
                    System.out.println("Placed " + level.getBlockState(pos.above()) + " at " + pos.above());
                } else {
                    System.out.println("Nothing happened");
                }
            }
            case "drop" -> {
                if (held.isEmpty()) throw new IllegalStateException("nothing held");
                player.getInventory().items.set(player.getInventory().selected, ItemStack.EMPTY);
                player.drop(held, true);
            }
            case "spawnitem" -> {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(w[1]));
                if (item == null) throw new IllegalArgumentException("no item " + w[1]);
                level.addFreshEntity(new ItemEntity(level, Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]), new ItemStack(item, Integer.parseInt(w[2]))));
            }
            default -> System.out.println("Unknown line: " + String.join(" ", w));
        }
    }

    private void info(ServerPlayer player) {
        String name = player.getName().getString();
        BlockPos spawn = player.getRespawnPosition();
        System.out.printf(Locale.ROOT, "%s: %s at %.2f %.2f %.2f, health %.1f, food %d, %s%n", name, player.level().dimension().location(),
            player.getX(), player.getY(), player.getZ(), player.getHealth(), player.getFoodLevel(), player.getGameMode().getName());
        System.out.println(name + ": respawn point " + (spawn == null ? "none" : spawn + " in " + player.getRespawnDimension().location()));
        System.out.println(name + ": holding " + player.getInventory().getSelected() + " (slot " + player.getInventory().selected + ")");
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            ItemStack stack = player.getInventory().items.get(i);
            if (!stack.isEmpty()) items.append(items.length() == 0 ? "" : ", ").append(i).append(": ").append(stack);
        }
        System.out.println(name + ": inventory " + (items.length() == 0 ? "empty" : items));
        player.getActiveEffectsMap().values().forEach(effect -> System.out.println(name + ": effect " + effect));
        Minecraft mc = Minecraft.getInstance();
        if (player.connection.isLocal() && mc.level != null) System.out.println(name + ": client world border " + mc.level.getWorldBorder());
    }
}
