// Stand-in for NeoForge: a dropped item reached the end of its life; extra life set here keeps it.
package net.neoforged.neoforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public class ItemExpireEvent extends EntityEvent {
    private int extraLife;

    public ItemExpireEvent(ItemEntity item) { super(item); }

    @Override public ItemEntity getEntity() { return (ItemEntity) super.getEntity(); }
    public int getExtraLife() { return extraLife; }
    public void setExtraLife(int extraLife) { this.extraLife = extraLife; }
}
