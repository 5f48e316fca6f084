// Stand-in for Minecraft: an item type; food items are eaten when used.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final FoodProperties food;

    public Item(Properties properties) {
        this.food = properties.food;
    }

    @Override public Item asItem() { return this; }
    /**
     * Always 64 here, for every item; Minecraft takes the stack size from the item's properties,
     * so tools and others stack lower.
     */
    public int getMaxStackSize() { return 64; }
    public FoodProperties getFoodProperties() { return food; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    /** Right click: food is started (and finished by the caller); anything else does nothing. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Unlike Minecraft, no use is started here, and food that cannot be eaten gives pass
        // rather than fail.
        if (food != null && player.canEat(food.canAlwaysEat())) return InteractionResultHolder.consume(stack);
        return InteractionResultHolder.pass(stack);
    }

    /** The end of eating. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, Player player) {
        if (food != null) player.eat(stack, food);
        return stack;
    }

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "unregistered item" : id.toString();
    }

    public static class Properties {
        private FoodProperties food;

        public Properties food(FoodProperties food) { this.food = food; return this; }
    }
}
