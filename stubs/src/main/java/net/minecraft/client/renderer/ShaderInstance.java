// Stand-in for Minecraft: a shader program; nothing is compiled here.
package net.minecraft.client.renderer;

public class ShaderInstance {}
