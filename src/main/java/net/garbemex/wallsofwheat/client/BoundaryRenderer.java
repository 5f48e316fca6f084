/*
 * Draws translucent, scrolling, textured walls on the four sides of the cached border square once
 * weather has been rendered. onRenderLevel checks BorderRenderer's cached state before drawing:
 * the color must not be HIDDEN, the border must be enabled, and either an animation must be active
 * or the border temporarily expanded. renderBoundaryPlanes sets the blend and depth state, builds
 * the four side segments from the cached center and cachedOriginalSize, and passes each one to
 * renderBoundarySide. renderBoundarySide skips far sides and emits two quads per side with an
 * alpha that fades with distance. The blend and depth-mask state are restored after all four
 * sides.
 */
package net.garbemex.wallsofwheat.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "wallsofwheat", value = Dist.CLIENT)
public class BoundaryRenderer {

    private static final ResourceLocation FORCEFIELD_TEXTURE = ResourceLocation.fromNamespaceAndPath("wallsofwheat", "textures/misc/boundary.png");

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages; drawing happens only at the weather stage, once per
        // frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        String boundaryColor = BorderRenderer.cachedBoundaryColor;
        if (boundaryColor == null || boundaryColor.equals("HIDDEN")) return;

        if (!BorderRenderer.cachedBorderEnabled) return;

        boolean animationActive = BorderRenderer.cachedAnimationActive;
        boolean isTemporarilyExpanded = BorderRenderer.cachedIsTemporarilyExpanded;
        // Walls appear only while the border is moving or temporarily expanded, never around a
        // resting border.
        if (!animationActive && !isTemporarilyExpanded) return;

        float[] rgba = getColorFromName(boundaryColor);
        // The walls use cachedOriginalSize, not the animated size, so they stay in place while the
        // live border moves.
        renderBoundaryPlanes(mc, BorderRenderer.cachedOriginalSize, rgba);
    }

    private static void renderBoundaryPlanes(Minecraft mc, double size, float[] rgba) {
        Vec3 cameraPos = mc.gameRenderer.getMainCamera().getPosition();

        double centerX = BorderRenderer.cachedBorderCenterX;
        double centerZ = BorderRenderer.cachedBorderCenterZ;

        // Subtracting 0.05 before halving puts each wall 0.025 blocks inside the square's edge; a
        // size of 100 gives a radius of 49.975.
        double radius = (size - 0.05) / 2.0;

        RenderSystem.enableBlend();
        // Color is added onto whatever lies behind (SRC_ALPHA, ONE), which makes the walls glow;
        // the alpha written is the source alpha.
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.enableDepthTest();
        // Depth is tested but not written, so the translucent walls hide nothing drawn after them;
        // the mask is turned back on once the sides are done.
        RenderSystem.depthMask(false);

        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);

        RenderSystem.setShaderTexture(0, mc.getTextureManager().getTexture(FORCEFIELD_TEXTURE).getId());

        Tesselator tesselator = Tesselator.getInstance();

        // Each row holds x1, z1, x2, z2 for one side: south (z = centerZ + radius), north, east (x
        // = centerX + radius), then west.
        double[][] sides = {
                {centerX - radius, centerZ + radius, centerX + radius, centerZ + radius},
                {centerX + radius, centerZ - radius, centerX - radius, centerZ - radius},
                {centerX + radius, centerZ - radius, centerX + radius, centerZ + radius},
                {centerX - radius, centerZ + radius, centerX - radius, centerZ - radius}
        };

        for (double[] side : sides) {
            renderBoundarySide(tesselator, side, rgba, cameraPos);
        }

        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    private static void renderBoundarySide(Tesselator tesselator, double[] side, float[] rgba, Vec3 cameraPos) {
        double x1 = side[0];
        double z1 = side[1];
        double x2 = side[2];
        double z2 = side[3];

        // The point of the side nearest the camera
        double nearestX = Math.max(Math.min(x1, x2), Math.min(Math.max(x1, x2), cameraPos.x));
        double nearestZ = Math.max(Math.min(z1, z2), Math.min(Math.max(z1, z2), cameraPos.z));
        // The clamp above finds the closest point exactly, because every side is axis-aligned; the
        // squared distance is compared first so the square root is taken only for sides that get
        // drawn.
        double distanceSq = (nearestX - cameraPos.x) * (nearestX - cameraPos.x) + (nearestZ - cameraPos.z) * (nearestZ - cameraPos.z);

        // Sides more than 1024 blocks away horizontally are skipped.
        if (distanceSq > (16 * 16 * 64 * 64)) return;

        // Walls span a fixed 1500-block height, from y -500 to 1000.
        int minY = -500;
        int maxY = 1000;

        PoseStack poseStack = new PoseStack();
        // Vertices are given in world coordinates, so the pose translates them by the camera
        // position into camera-relative space.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);
        Matrix4f matrix = poseStack.last().pose();

        float r = rgba[0];
        float g = rgba[1];
        float b = rgba[2];
        float baseAlpha = rgba[3];

        double distance = Math.sqrt(distanceSq);
        float alpha = calculateDistanceBasedAlpha(distance, baseAlpha);

        double sideLength = Math.sqrt((x2 - x1) * (x2 - x1) + (z2 - z1) * (z2 - z1));
        double heightLength = (maxY - minY);

        // UV ranges of half the lengths tile the texture once every two blocks; a 100-block side
        // gives u up to 50, and the 1500-block height gives v up to 750.
        float uScale = (float)sideLength / 2.0f;
        float vScale = (float)heightLength / 2.0f;

        long currentTime = System.currentTimeMillis();
        // Runs from 0 to 1 over every 3000 ms and is subtracted from both u and v, so the pattern
        // scrolls diagonally and returns to its start each cycle.
        float textureOffset = (currentTime % 3000L) / 3000.0f;

        BufferBuilder buffer = tesselator.begin(
                VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_TEX_COLOR
        );

        // Equal z values mean the side runs along x (the south and north rows); those sides take u
        // from uScale at x1 down to 0, while the others take u from 0 at x1 up to uScale.
        boolean isNorthSouth = Math.abs(z1 - z2) < 0.001;

        if (isNorthSouth) {
            buffer.addVertex(matrix, (float)x1, (float)minY, (float)z1).setUv(uScale - textureOffset, 0.0f - textureOffset).setColor(r, g, b, alpha);
            buffer.addVertex(matrix, (float)x1, (float)maxY, (float)z1).setUv(uScale - textureOffset, vScale - textureOffset).setColor(r, g, b, alpha);
            buffer.addVertex(matrix, (float)x2, (float)maxY, (float)z2).setUv(0.0f - textureOffset, vScale - textureOffset).setColor(r, g, b, alpha);
            buffer.addVertex(matrix, (float)x2, (float)minY, (float)z2).setUv(0.0f - textureOffset, 0.0f - textureOffset).setColor(r, g, b, alpha);

            // The same quad with its vertices in reverse order, so the wall has a face wound
            // toward each side.
            buffer.addVertex(matrix, (float)x2, (float)minY, (float)z2).setUv(0.0f - textureOffset, 0.0f - textureOffset).setColor(r, g, b, alpha);
            buffer.addVertex(matrix, (float)x2, (float)maxY, (float)z2).setUv(0.0f - textureOffset, vScale - textureOffset).setColor(r, g, b, alpha);
            buffer.addVertex(matrix, (float)x1, (float)maxY, (float)z1).setUv(uScale - textureOffset, vScale - textureOffset).setColor(r, g, b, alpha);
            buffer.addVertex(matrix, (float)x1, (float)minY, (float)z1).setUv(uScale - textureOffset, 0.0f - textureOffset).setColor(r, g, b, alpha);
        } else {
            buffer.addVertex(matrix, (float)x1, (float)minY, (float)z1).setUv(0.0f - textureOffset, 0.0f - textureOffset).setColor(r, g, b, alpha);
            buffer.addVertex(matrix, (float)x1, (float)maxY, (float)z1).setUv(0.0f - textureOffset, vScale - textureOffset).setColor(r, g, b, alpha);
            buffer.addVertex(matrix, (float)x2, (float)maxY, (float)z2).setUv(uScale - textureOffset, vScale - textureOffset).setColor(r, g, b, alpha);
            buffer.addVertex(matrix, (float)x2, (float)minY, (float)z2).setUv(uScale - textureOffset, 0.0f - textureOffset).setColor(r, g, b, alpha);

            buffer.addVertex(matrix, (float)x2, (float)minY, (float)z2).setUv(uScale - textureOffset, 0.0f - textureOffset).setColor(r, g, b, alpha);
            buffer.addVertex(matrix, (float)x2, (float)maxY, (float)z2).setUv(uScale - textureOffset, vScale - textureOffset).setColor(r, g, b, alpha);
            buffer.addVertex(matrix, (float)x1, (float)maxY, (float)z1).setUv(0.0f - textureOffset, vScale - textureOffset).setColor(r, g, b, alpha);
            buffer.addVertex(matrix, (float)x1, (float)minY, (float)z1).setUv(0.0f - textureOffset, 0.0f - textureOffset).setColor(r, g, b, alpha);
        }

        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    /**
     * Full base alpha within 50 blocks, then a linear fade down to 0.1 at 300 blocks and beyond.
     * Example: base 0.6 at 175 blocks is halfway through the fade, giving 0.6 − 0.5 × 0.5 = 0.35.
     */
    private static float calculateDistanceBasedAlpha(double distance, float baseAlpha) {
        if (distance <= 50.0) {
            return baseAlpha;
        }
        else if (distance <= 300.0) {
            double range = 300.0 - 50.0;
            double distInRange = distance - 50.0;
            float alpha = baseAlpha - (float)(distInRange / range) * (baseAlpha - 0.1f);
            return Math.max(alpha, 0.1f);
        }
        else {
            return 0.1f;
        }
    }

    /**
     * The lookup ignores case; every color shares alpha 0.6, and any unknown name falls back to
     * white.
     */
    private static float[] getColorFromName(String colorName) {
        return switch (colorName.toUpperCase()) {
            case "RED" -> new float[]{1.0f, 0.4f, 0.4f, 0.6f};
            case "BLUE" -> new float[]{0.4f, 0.8f, 1.0f, 0.6f};
            case "YELLOW" -> new float[]{1.0f, 1.0f, 0.4f, 0.6f};
            case "LIME" -> new float[]{0.6f, 1.0f, 0.4f, 0.6f};
            case "PINK" -> new float[]{1.0f, 0.6f, 1.0f, 0.6f};
            default -> new float[]{1.0f, 1.0f, 1.0f, 0.6f};
        };
    }
}
