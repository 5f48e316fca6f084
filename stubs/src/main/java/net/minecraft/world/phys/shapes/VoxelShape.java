// Stand-in for Minecraft: a block's outline, kept as one box.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    public final AABB box;
    public VoxelShape(AABB box) { this.box = box; }
}
