// Stand-in for Minecraft: a loaded texture, known by its id.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    private final int id;

    protected AbstractTexture(int id) { this.id = id; }

    public int getId() { return id; }
}
