// Stand-in for Minecraft: the camera, at the local player's eyes.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public final Vec3 getPosition() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player == null ? Vec3.ZERO : new Vec3(mc.player.getX(), mc.player.getY() + 1.62, mc.player.getZ());
    }
}
