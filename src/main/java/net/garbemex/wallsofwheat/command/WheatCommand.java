/*
 * Registers the /wheat command tree and handles each subcommand against two per-player data
 * attachments: wheat storage (balance, ticket price, client settings) and border state
 * (per-dimension expansion timer and boundary colour). Player subcommands act on the command
 * source's entity and return 0 when that entity is not a ServerPlayer, such as a console run. The
 * admin subcommands need permission level 2 and act either on the selected players' storage or on
 * the level's WorldBorderDefaults. The price formula that rate stores in WorldBorderDefaults
 * through PriceFormulaEvaluator.serialize is the string that buy reads back and deserializes to
 * step the ticket price. Settings changes are pushed to the client straight away with a
 * SyncWheatDataPacket, or with WowNetwork's forced border sync for colours.
 */
package net.garbemex.wallsofwheat.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.garbemex.wallsofwheat.advancement.ModTriggers;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.garbemex.wallsofwheat.capability.WheatStorageCapability;
import net.garbemex.wallsofwheat.data.WorldBorderDefaults;
import net.garbemex.wallsofwheat.item.ModItems;
import net.garbemex.wallsofwheat.menu.WheatMenu;
import net.garbemex.wallsofwheat.network.SyncWheatDataPacket;
import net.garbemex.wallsofwheat.network.WowNetwork;
import net.garbemex.wallsofwheat.util.PriceFormulaEvaluator;

/**
 * Stateless holder of the command tree and its static handlers; all state lives in player
 * attachments or level defaults.
 */
public class WheatCommand {
    /**
     * Brigadier rejects a count, amount or price below 1 while parsing, so the handlers never see
     * zero or negative values for those arguments. The exception is total, whose long argument has
     * no bound and can set a negative balance. Handlers return 1 when a player ran the command,
     * even if it then sent a failure message. The admin handlers return how many players were
     * affected.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("wheat")
            .executes(WheatCommand::openGui)
            .then(Commands.literal("status")
                .executes(WheatCommand::showAmount))
            .then(Commands.literal("buy")
                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                    .executes(ctx -> buyTickets(ctx, IntegerArgumentType.getInteger(ctx, "count")))))
            .then(Commands.literal("pull")
                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                    .executes(ctx -> withdrawWheat(ctx, IntegerArgumentType.getInteger(ctx, "amount")))))
            .then(Commands.literal("add")
                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                    .executes(ctx -> depositWheat(ctx, IntegerArgumentType.getInteger(ctx, "amount")))))
            .then(Commands.literal("pickup")
                .then(Commands.argument("enabled", BoolArgumentType.bool())
                    .executes(ctx -> setAutoPickup(ctx, BoolArgumentType.getBool(ctx, "enabled")))))
            .then(Commands.literal("mute")
                .then(Commands.argument("enabled", BoolArgumentType.bool())
                    .executes(ctx -> setMute(ctx, BoolArgumentType.getBool(ctx, "enabled")))))
            .then(Commands.literal("timer")
                .then(Commands.argument("mode", StringArgumentType.word())
                    .suggests((ctx, builder) -> {
                        // These are only tab-completion hints. word() still accepts any token,
                        // which is why setTimerMode checks the mode itself.
                        builder.suggest("off");
                        builder.suggest("live");
                        builder.suggest("warning");
                        return builder.buildFuture();
                    })
                    .executes(ctx -> setTimerMode(ctx, StringArgumentType.getString(ctx, "mode")))))
            .then(Commands.literal("total")
                .requires(source -> source.hasPermission(2))
                    .then(Commands.argument("players", EntityArgument.players())
                            .then(Commands.argument("amount", LongArgumentType.longArg())
                        .executes(ctx -> setWheatTotal(ctx, EntityArgument.getPlayers(ctx, "players"), LongArgumentType.getLong(ctx, "amount")))
                    )
                )
            )
            .then(Commands.literal("fine")
                .requires(source -> source.hasPermission(2))
                    .then(Commands.argument("players", EntityArgument.players())
                            .then(Commands.argument("amount", LongArgumentType.longArg(1))
                        .executes(ctx -> fineWheat(ctx, EntityArgument.getPlayers(ctx, "players"), LongArgumentType.getLong(ctx, "amount")))
                    )
                )
            )
            .then(Commands.literal("price")
                .requires(source -> source.hasPermission(2))
                    .then(Commands.argument("players", EntityArgument.players())
                            .then(Commands.argument("price", IntegerArgumentType.integer(1))
                        .executes(ctx -> setTicketPrice(ctx, EntityArgument.getPlayers(ctx, "players"), IntegerArgumentType.getInteger(ctx, "price")))
                    )
                )
            )
            .then(Commands.literal("initial_price")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("price", IntegerArgumentType.integer(1))
                    .executes(ctx -> setInitialTicketPrice(ctx, IntegerArgumentType.getInteger(ctx, "price")))
                )
            )
            .then(Commands.literal("rate")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("formula", StringArgumentType.greedyString())
                    .executes(ctx -> setPriceFormula(ctx, StringArgumentType.getString(ctx, "formula")))
                )
            )
            .then(Commands.literal("boundary")
                .then(Commands.argument("color", StringArgumentType.word())
                    .suggests((ctx, builder) -> {
                        // Suggestions are the enum constant names in lower case. setBoundaryColor
                        // converts the text back to upper case so that valueOf can match it.
                        for (PlayerBorderCapability.BoundaryColor color : PlayerBorderCapability.BoundaryColor.values()) {
                            builder.suggest(color.name().toLowerCase());
                        }
                        return builder.buildFuture();
                    })
                    .executes(ctx -> setBoundaryColor(ctx, StringArgumentType.getString(ctx, "color")))
                )
            )
        );
    }

    /**
     * Opens the wheat menu for the calling player. The menu title comes from a translation key, so
     * the client resolves its text.
     */
    private static int openGui(CommandContext<CommandSourceStack> context) {
        if (context.getSource().getEntity() instanceof ServerPlayer player) {
            player.openMenu(new SimpleMenuProvider(
                    WheatMenu::new,
                    Component.translatable("gui.wallsofwheat.wheat_menu")
            ));
            return 1;
        }
        return 0;
    }

    /**
     * Reports the stored balance and the next ticket price, and adds the expansion countdown only
     * while one is running.
     */
    private static int showAmount(CommandContext<CommandSourceStack> context) {
        if (context.getSource().getEntity() instanceof ServerPlayer player) {
            WheatStorageCapability cap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            long amount = cap.getWheatAmount();
            int price = cap.getTicketPrice();
            
            // Get border expansion timer
            PlayerBorderCapability borderCap = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            // The countdown is kept per dimension, so the value shown is for the dimension the
            // player is standing in. It is passed to formatTime as seconds.
            long timeRemaining = borderCap.getRemainingExpansionTime(player.level().dimension());
            

            StringBuilder message = new StringBuilder("Wheat stored: " + amount + " | Next ticket price: " + price);
            // A zero or negative remaining time leaves the countdown line out, so an idle border
            // shows only the balance line.
            if (timeRemaining > 0) {
                message.append("\nBorder expansion time remaining: ")
                       .append(formatTime(timeRemaining));
            }
            
            // The message supplier is a lambda, which needs an effectively final string, so the
            // builder is converted first.
            String finalMessage = message.toString();
            context.getSource().sendSuccess(() -> Component.literal(finalMessage), false);
            return 1;
        }
        return 0;
    }

    /**
     * Sells up to count exploration tickets paid for only from stored wheat. It first estimates
     * the cost with the world's price formula, then buys the tickets one at a time. A balance
     * below zero blocks any purchase.
     */
    private static int buyTickets(CommandContext<CommandSourceStack> context, int count) {
        if (context.getSource().getEntity() instanceof ServerPlayer player) {
            WorldBorderDefaults defaults = WorldBorderDefaults.get(player.serverLevel());
            String formula = defaults.getPriceFormulaString();
            WheatStorageCapability cap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            
            // Check if player has negative wheat (in debt)
            long currentWheat = cap.getWheatAmount();
            if (currentWheat < 0) {
                context.getSource().sendFailure(Component.literal("You cannot buy tickets while in debt! You owe " + Math.abs(currentWheat) + " wheat."));
                return 1;
            }
            
            // Calculate total wheat needed for all tickets using the formula
            long totalCost = 0;
            int currentPrice = cap.getTicketPrice();
            PriceFormulaEvaluator evaluator = PriceFormulaEvaluator.deserialize(formula);
            
            // Walks the price sequence, adding each price and then asking the formula for the
            // next. It stops at count tickets or as soon as the running total exceeds the balance,
            // so a large count never evaluates more prices than needed. For example, with price
            // 10, a formula that doubles, 25 wheat and count 5: the total goes to 10 (next price
            // 20), then to 30 (next price 40). It then stops because 30 > 25, leaving priced = 2.
            int priced = 0;
            for (; priced < count && totalCost <= currentWheat; priced++) {
                totalCost += currentPrice; // Add current price to total
                currentPrice = evaluator.evaluate(currentPrice); // Get next price
            }
            
            // Check if player has enough wheat (only count stored wheat, not inventory)
            if (cap.getWheatAmount() < totalCost) {
                // If the loop stopped early, totalCost covers only part of the tickets, so the
                // message gives it as a lower bound. In the example above it reads "at least 30".
                String needed = priced < count ? "at least " + totalCost : String.valueOf(totalCost);
                context.getSource().sendFailure(Component.literal("Insufficient wheat! Need " + needed + ", have " + cap.getWheatAmount()));
                return 1;
            }
            
            // Purchase tickets one by one, debiting wheat storage for each
            int purchased = 0;
            // Each ticket goes through purchaseTicket with the same formula string, so the real
            // debit and price step happen in the capability. The loop stops at the first refusal,
            // and the success message reports only the tickets actually bought.
            for (int i = 0; i < count; i++) {
                if (cap.purchaseTicket(formula)) {
                    ItemStack ticket = new ItemStack(ModItems.EXPLORATION_TICKET.get());
                    // When the inventory has no room, the ticket is dropped into the world at the
                    // player rather than lost.
                    if (!player.getInventory().add(ticket)) {
                        player.drop(ticket, false);
                    }
                    purchased++;
                } else {
                    break; // Stop if purchase fails for any reason
                }
            }
            
            // A copy of the counter is made for the same reason as above: the lambda needs an
            // effectively final value.
            final int finalPurchased = purchased;
            context.getSource().sendSuccess(() -> Component.literal("Purchased " + finalPurchased + " ticket(s)! Wheat remaining: " + cap.getWheatAmount()), false);
            return 1;
        }
        return 0;
    }

    /**
     * Converts stored wheat back into wheat items. A zero or negative balance, or one smaller than
     * the amount asked for, is refused before anything is removed.
     */
    private static int withdrawWheat(CommandContext<CommandSourceStack> context, int amount) {
        if (context.getSource().getEntity() instanceof ServerPlayer player) {
            WheatStorageCapability cap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            
            // Check if player has debt or zero - cannot withdraw when in debt or at 0
            if (cap.getWheatAmount() <= 0) {
                context.getSource().sendFailure(Component.literal("You cannot withdraw wheat while in debt or at zero!"));
                return 1;
            }
            
            // Check if player has enough wheat
            if (cap.getWheatAmount() < amount) {
                context.getSource().sendFailure(Component.literal("Not enough wheat! You have " + cap.getWheatAmount()));
                return 1;
            }
            
            // Items are created only after removeWheat reports success. If it returns false, no
            // message is sent and no items are given.
            if (cap.removeWheat(amount)) {
                int remaining = amount;
                while (remaining > 0) {
                    // Items are made in stacks of at most 64. For example, 150 wheat gives stacks
                    // of 64, 64 and 22, and any stack that does not fit is dropped at the player.
                    int stackSize = Math.min(remaining, 64);
                    ItemStack wheat = new ItemStack(Items.WHEAT, stackSize);
                    if (!player.getInventory().add(wheat)) {
                        player.drop(wheat, false);
                    }
                    remaining -= stackSize;
                }
                context.getSource().sendSuccess(() -> Component.literal("Withdrew " + amount + " wheat. Remaining: " + cap.getWheatAmount()), false);
            }
            return 1;
        }
        return 0;
    }

    /**
     * Moves wheat items from the player's main inventory into storage. Only the items list is
     * counted and drained, so wheat held elsewhere is ignored.
     */
    private static int depositWheat(CommandContext<CommandSourceStack> context, int amount) {
        if (context.getSource().getEntity() instanceof ServerPlayer player) {
            WheatStorageCapability cap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            
            // Count wheat in the main inventory
            int wheatInInventory = 0;
            for (ItemStack stack : player.getInventory().items) {
                if (stack.is(Items.WHEAT)) {
                    wheatInInventory += stack.getCount();
                }
            }
            
            // The check sums every main-inventory wheat stack first, so the removal loop below can
            // never run out before the full amount is taken.
            if (wheatInInventory < amount) {
                context.getSource().sendFailure(Component.literal("Not enough wheat in inventory! You have " + wheatInInventory + " wheat"));
                return 1;
            }
            
            // Take the wheat out of the inventory stack by stack
            int remaining = amount;
            // Slots are drained in inventory order. For example, with stacks of 40 and 30 and an
            // amount of 50, the first slot is emptied and 10 is taken from the second.
            for (int i = 0; i < player.getInventory().items.size() && remaining > 0; i++) {
                ItemStack stack = player.getInventory().items.get(i);
                if (stack.is(Items.WHEAT)) {
                    int toRemove = Math.min(remaining, stack.getCount());
                    stack.shrink(toRemove);
                    remaining -= toRemove;
                }
            }
            
            // The balance is credited only after the items are gone. The storage advancement
            // trigger then gets the new total, so thresholds are checked against the updated
            // balance.
            cap.addWheat(amount);
            ModTriggers.WHEAT_STORAGE.get().trigger(player, cap.getWheatAmount());
            context.getSource().sendSuccess(() -> Component.literal("Deposited " + amount + " wheat. Total stored: " + cap.getWheatAmount()), false);
            return 1;
        }
        return 0;
    }

    /**
     * Toggles automatic wheat pickup. The client is then sent a packet with all current storage
     * settings and the boundary colour name for the player's current dimension.
     */
    private static int setAutoPickup(CommandContext<CommandSourceStack> context, boolean enabled) {
        if (context.getSource().getEntity() instanceof ServerPlayer player) {
            WheatStorageCapability cap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            cap.setAutoPickupWheat(enabled);
            String status = enabled ? "enabled" : "disabled";
            context.getSource().sendSuccess(() -> Component.literal("Auto-pickup wheat is now " + status), false);
            
            // Get current boundary color and sync with updated setting
            PlayerBorderCapability borderCap = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            // The packet carries the boundary colour as its enum constant name, read for the
            // dimension the player is in.
            String boundaryColor = borderCap.getBoundaryColor(player.level().dimension()).name();
            
            // Sync the updated setting to the client
            SyncWheatDataPacket syncPacket = new SyncWheatDataPacket(cap.getWheatAmount(), cap.getTicketPrice(), 0L, cap.isAutoPickupWheat(), cap.isSoundsMuted(), cap.getTimerState(), boundaryColor);
            player.connection.send(syncPacket);
            
            return 1;
        }
        return 0;
    }

    /**
     * Toggles sound muting and sends the same full settings packet as the pickup and timer
     * commands, so the client's copy of the mute flag matches right away.
     */
    private static int setMute(CommandContext<CommandSourceStack> context, boolean muted) {
        if (context.getSource().getEntity() instanceof ServerPlayer player) {
            WheatStorageCapability cap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            cap.setSoundsMuted(muted);
            String status = muted ? "muted" : "unmuted";
            context.getSource().sendSuccess(() -> Component.literal("Sounds are now " + status), false);
            
            // Sync the updated setting to the client
            String boundaryColor = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY).getBoundaryColor(player.level().dimension()).name();
            player.connection.send(new SyncWheatDataPacket(cap.getWheatAmount(), cap.getTicketPrice(), 0L, cap.isAutoPickupWheat(), cap.isSoundsMuted(), cap.getTimerState(), boundaryColor));
            return 1;
        }
        return 0;
    }

    /**
     * Sets how the border timer is displayed. The text is case-insensitive and is mapped to the
     * integer state stored in the capability.
     */
    private static int setTimerMode(CommandContext<CommandSourceStack> context, String mode) {
        if (context.getSource().getEntity() instanceof ServerPlayer player) {
            WheatStorageCapability cap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);

            // 0 = off, 1 = live, 2 = warning
            int timerState = switch (mode.toLowerCase()) {
                case "off" -> 0;
                case "live" -> 1;
                case "warning" -> 2;
                default -> -1;
            };

            // -1 marks an unrecognised word, and it is refused before anything is stored.
            if (timerState == -1) {
                context.getSource().sendFailure(Component.literal("Invalid timer mode! Use: off, live, or warning"));
                return 1;
            }

            cap.setTimerState(timerState);
            // The stored state is mapped back to its name for the reply, which is shown in upper
            // case. For example, "Live" is stored as 1 and reported as "LIVE".
            String modeDisplay = switch (timerState) {
                case 0 -> "off";
                case 1 -> "live";
                case 2 -> "warning";
                default -> "unknown";
            };
            context.getSource().sendSuccess(() -> Component.literal("Border timer mode set to: " + modeDisplay.toUpperCase()), false);
            
            // Get current boundary color and sync with updated setting
            PlayerBorderCapability borderCap = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
            String boundaryColor = borderCap.getBoundaryColor(player.level().dimension()).name();
            
            // Sync the updated setting to the client
            SyncWheatDataPacket syncPacket = new SyncWheatDataPacket(cap.getWheatAmount(), cap.getTicketPrice(), 0L, cap.isAutoPickupWheat(), cap.isSoundsMuted(), cap.getTimerState(), boundaryColor);
            player.connection.send(syncPacket);
            
            return 1;
        }
        return 0;
    }
    
    /**
     * Overwrites the balance of every selected player with the exact amount, which may be
     * negative. It fires the storage advancement trigger for each one. The reply is broadcast to
     * operators because sendSuccess is given true.
     */
    private static int setWheatTotal(CommandContext<CommandSourceStack> context, Collection<ServerPlayer> players, long amount) {
        int successCount = 0;
        for (ServerPlayer player : players) {
            WheatStorageCapability cap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            cap.setWheatAmount(amount);
            ModTriggers.WHEAT_STORAGE.get().trigger(player, cap.getWheatAmount());
            successCount++;
        }
        
        final int count = successCount;
        context.getSource().sendSuccess(() -> Component.literal("Set wheat total to " + amount + " for " + count + " player(s)"), true);
        return successCount;
    }
    
    /**
     * Applies the fine to each selected player, fires the storage advancement with the resulting
     * balance, and tells each fined player the new balance directly.
     */
    private static int fineWheat(CommandContext<CommandSourceStack> context, Collection<ServerPlayer> players, long amount) {
        int successCount = 0;
        
        for (ServerPlayer player : players) {
            WheatStorageCapability cap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            
            // Use the fine method which allows negative wheat amounts
            cap.fineWheat(amount);
            long newAmount = cap.getWheatAmount();
            
            // Trigger advancement
            ModTriggers.WHEAT_STORAGE.get().trigger(player, newAmount);
            
            // Notify the player
            player.sendSystemMessage(Component.literal("You have been fined " + amount + " wheat. New balance: " + newAmount));
            
            successCount++;
        }
        
        final int count = successCount;
        context.getSource().sendSuccess(() -> Component.literal("Fined " + count + " player(s) " + amount + " wheat"), true);
        return successCount;
    }
    
    /**
     * Sets the current ticket price of each selected player. This is the price buy starts from,
     * and later prices follow from the formula.
     */
    private static int setTicketPrice(CommandContext<CommandSourceStack> context, Collection<ServerPlayer> players, int price) {
        int successCount = 0;
        
        for (ServerPlayer player : players) {
            WheatStorageCapability cap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
            cap.setTicketPrice(price);
            successCount++;
        }
        
        final int count = successCount;
        context.getSource().sendSuccess(() -> Component.literal("Set ticket price to " + price + " for " + count + " player(s)"), true);
        return successCount;
    }
    
    /**
     * Stores the starting ticket price in the level's WorldBorderDefaults. The capability of each
     * selected player is not touched here.
     */
    private static int setInitialTicketPrice(CommandContext<CommandSourceStack> context, int price) {
        ServerLevel serverLevel = context.getSource().getLevel();
        WorldBorderDefaults defaults = WorldBorderDefaults.get(serverLevel);
        defaults.setInitialWheatTicketPrice(price);
        
        context.getSource().sendSuccess(() -> Component.literal("Set initial wheat ticket price to " + price + ". This will apply to new players."), true);
        return 1;
    }
    
    /**
     * Parses a price formula from whitespace-separated tokens and checks it once. It then stores
     * its serialized form in the level's WorldBorderDefaults, where buy reads it back. A parse
     * error comes back as an IllegalArgumentException and is reported without storing anything.
     */
    private static int setPriceFormula(CommandContext<CommandSourceStack> context, String formulaString) {
        ServerLevel serverLevel = context.getSource().getLevel();
        
        try {
            // Parse the formula string into tokens
            String[] tokens = formulaString.split("\\s+");
            PriceFormulaEvaluator evaluator = PriceFormulaEvaluator.parse(tokens);
            
            // Validate the formula with a test evaluation
            int testResult = evaluator.evaluate(100);
            if (testResult < 1) {
                context.getSource().sendFailure(Component.literal("Invalid formula: Result must be at least 1"));
                return 0;
            }
            
            // Store the formula
            WorldBorderDefaults defaults = WorldBorderDefaults.get(serverLevel);
            // The stored string is the evaluator's own serialization rather than the raw input, so
            // it is in the form that deserialize expects in buy.
            defaults.setPriceFormulaString(evaluator.serialize());
            
            context.getSource().sendSuccess(
                () -> Component.literal("Set price formula to: " + evaluator.serialize() + 
                    "\nExample: 100 -> " + testResult), 
                true
            );
            return 1;
        } catch (IllegalArgumentException e) {
            context.getSource().sendFailure(Component.literal("Invalid formula: " + e.getMessage()));
            return 0;
        }
    }
    
    /**
     * Formats a number of seconds in its largest two units. For example, 45 gives "45s", 125 gives
     * "2m 5s", and 3725 gives "1h 2m", dropping the leftover seconds once hours are shown.
     */
    private static String formatTime(long seconds) {
        if (seconds < 60) {
            return seconds + "s";
        } else if (seconds < 3600) {
            long minutes = seconds / 60;
            long remainingSeconds = seconds % 60;
            return minutes + "m " + remainingSeconds + "s";
        } else {
            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            return hours + "h " + minutes + "m";
        }
    }
    
    /**
     * Sets the boundary colour for the player's current dimension only. Case does not matter,
     * because the text is upper-cased before valueOf. A name that matches no constant makes
     * valueOf throw, and the catch turns that into a failure message.
     */
    private static int setBoundaryColor(CommandContext<CommandSourceStack> context, String colorStr) {
        if (context.getSource().getEntity() instanceof ServerPlayer player) {
            try {
                PlayerBorderCapability.BoundaryColor color = PlayerBorderCapability.BoundaryColor.valueOf(colorStr.toUpperCase());
                
                // Set the boundary color for the player's current dimension
                var dimension = player.level().dimension();
                PlayerBorderCapability cap = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
                cap.setBoundaryColor(dimension, color);
                // The capability is invalidated after the colour changes and before the forced
                // sync sends the border state to this player's client.
                cap.invalidate();
                
                // Force sync for manual command usage
                WowNetwork.forceSyncBorderToPlayer(player);
                
                context.getSource().sendSuccess(() -> Component.literal("Set boundary color to " + color.getDisplayName()), false);
                return 1;
            } catch (IllegalArgumentException e) {
                context.getSource().sendFailure(Component.literal("Invalid color. Valid colors: red, blue, yellow, lime, pink, hidden"));
                return 0;
            }
        }
        return 0;
    }
}
