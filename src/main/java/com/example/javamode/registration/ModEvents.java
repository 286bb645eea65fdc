/*
 * Connects the mod's block entities to NeoForge and runs wireless item links. On the mod bus it
 * exposes energy and item capabilities and, on the client only, binds menu screens and
 * block-entity renderers. On the game bus it moves items along each link every server level tick,
 * lets a remote-control right-click delete the links that touch a block, and has the client draw
 * every link as a pulsing beam. All three game handlers read the static link list kept by
 * JavaModeWorldData and keep only links whose dimension string matches the current level.
 */
package com.example.javamode.registration;

import com.example.javamode.DuplicatorBlockEntity;
import com.example.javamode.DuplicatorRenderer;
import com.example.javamode.DuplicatorScreen;
import com.example.javamode.DuplicatorUpgradeScreen;
import com.example.javamode.GeneratorRenderer;
import com.example.javamode.GeneratorScreen;
import com.example.javamode.JavaModeWorldData;
import com.example.javamode.PowerBankRenderer;
import com.example.javamode.RemoteControlItem;
import com.example.javamode.UpgradeScreen;
import com.example.javamode.WirelessTerminalScreen;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class ModEvents {

    /**
     * These registrations are what the item transfer in onLevelTick relies on: level.getCapability
     * returns the handlers supplied here. Each provider ignores the side it is given, so every
     * face and the null side get the same handler.
     */
    @EventBusSubscriber(modid = "javamode", bus = EventBusSubscriber.Bus.MOD)
    public static class CommonModEvents {
        /**
         * Only the generator and duplicator also expose an item handler below; the power bank gets
         * energy alone, so these registrations give it no item handler for links to use.
         */
        @SubscribeEvent
        public static void registerCapabilities(final RegisterCapabilitiesEvent event) {
            // Generator
            event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.GENERATOR_BE.get(),
                (be, dir) -> be.getEnergyStorage()
            );
            event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.GENERATOR_BE.get(),
                (be, dir) -> be.getItemHandler()
            );

            // Duplicator
            event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.DUPLICATOR_BE.get(),
                (be, dir) -> be.getItemHandler()
            );
            event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.DUPLICATOR_BE.get(),
                (be, dir) -> be.getEnergyStorage()
            );

            // Power Bank
            event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.POWER_BANK_BE.get(),
                (be, dir) -> be.getEnergyStorage()
            );
        }
    }

    /**
     * Limiting this subscriber to Dist.CLIENT keeps screen and renderer classes from loading on a
     * dedicated server, where they cannot run.
     */
    @EventBusSubscriber(modid = "javamode", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void registerScreens(RegisterMenuScreensEvent event) {
            // Each menu type is paired with its screen constructor; when the server opens one of
            // these menus, the client builds the screen registered for it.
            event.register(ModMenuTypes.GENERATOR_MENU.get(), GeneratorScreen::new);
            event.register(ModMenuTypes.UPGRADE_MENU.get(), UpgradeScreen::new);
            event.register(ModMenuTypes.DUPLICATOR_MENU.get(), DuplicatorScreen::new);
            event.register(ModMenuTypes.DUPLICATOR_UPGRADE_MENU.get(), DuplicatorUpgradeScreen::new);
            // Register wireless terminal menu/screen
            event.register(ModMenuTypes.WIRELESS_TERMINAL_MENU.get(), WirelessTerminalScreen::new);
        }

        @SubscribeEvent
        public static void registerRenderers(final EntityRenderersEvent.RegisterRenderers event) {
            // Only these three block entity types get a custom renderer.
            event.registerBlockEntityRenderer(ModBlockEntities.GENERATOR_BE.get(), GeneratorRenderer::new);
            event.registerBlockEntityRenderer(ModBlockEntities.DUPLICATOR_BE.get(), DuplicatorRenderer::new);
            event.registerBlockEntityRenderer(ModBlockEntities.POWER_BANK_BE.get(), PowerBankRenderer::new);
        }
    }

    /**
     * This subscriber runs on both sides, so each handler that changes data returns early on the
     * client.
     */
    @EventBusSubscriber(modid = "javamode", bus = EventBusSubscriber.Bus.GAME)
    public static class GameplayEvents {
        @SubscribeEvent
        public static void onLevelTick(LevelTickEvent.Post event) {
            Level level = event.getLevel();
            // Runs once per tick for each loaded server level; client levels stop here.
            if (level.isClientSide()) return;
            // The link list belongs to whichever world loaded it last; this makes it this world's.
            JavaModeWorldData.loadGlobalData(level);

            // This id string is compared with each link's stored dimension, so links from other
            // dimensions are left alone in this level's tick.
            String currentDim = level.dimension().location().toString();
            List<JavaModeWorldData.WirelessItemLink> links = JavaModeWorldData.getItemLinks();
            if (links.isEmpty()) return;

            // Links to drop are collected and removed after the loop, so the list being iterated
            // is never changed while the loop reads it.
            List<JavaModeWorldData.WirelessItemLink> toRemove = new ArrayList<>();

            for (JavaModeWorldData.WirelessItemLink link : links) {
                // Skip links in other dimensions or in unloaded chunks
                if (!link.dimension.equals(currentDim)) continue;
                // Links whose ends lie in unloaded chunks are skipped but kept, so a link survives
                // its chunks being unloaded and resumes once both are loaded again.
                if (!level.hasChunkAt(link.source) || !level.hasChunkAt(link.target)) continue;

                BlockEntity sbe = level.getBlockEntity(link.source);
                BlockEntity tbe = level.getBlockEntity(link.target);

                // A loaded position without a block entity means the linked block is gone, so the
                // link is dropped for good.
                if (sbe == null || tbe == null) {
                    toRemove.add(link);
                    continue;
                }

                // The null side asks for the side-independent handler; the providers registered
                // above return the same one for every side.
                IItemHandler sourceHandler = level.getCapability(Capabilities.ItemHandler.BLOCK, link.source, null);
                IItemHandler targetHandler = level.getCapability(Capabilities.ItemHandler.BLOCK, link.target, null);

                // An endpoint that still has a block entity but no item handler is also treated as
                // a broken link and removed.
                if (sourceHandler == null || targetHandler == null) {
                    toRemove.add(link);
                    continue;
                }

                // Transfer items from source handler to target handler
                // Identify candidate slot ranges
                int startSlot = 0;
                // By default every slot of the source is a candidate.
                int endSlot = sourceHandler.getSlots();

                // Duplicators give up only slot 1 and furnaces only slot 2, so their input and
                // fuel slots are never emptied by a link.
                if (sbe instanceof DuplicatorBlockEntity) {
                    startSlot = 1;
                    endSlot = 2;
                } else if (sbe instanceof AbstractFurnaceBlockEntity) {
                    startSlot = 2; // output slot
                    endSlot = 3;
                }

                // Attempt to transfer up to 4 items per transfer
                for (int slot = startSlot; slot < endSlot; slot++) {
                    ItemStack stack = sourceHandler.getStackInSlot(slot);
                    if (stack.isEmpty()) continue;

                    // At most 4 items are moved per link per tick. Example: 10 items in a
                    // furnace's slot 2 give toExtract 4; if the target can take only 3, the
                    // simulated insert leaves 1, so accepted is 3 and only 3 are really extracted
                    // and inserted.
                    int toExtract = Math.min(4, stack.getCount());
                    ItemStack simulatedExtract = sourceHandler.extractItem(slot, toExtract, true);
                    if (simulatedExtract.isEmpty()) continue;

                    // Both this insert and the extract above are simulations, so nothing moves
                    // until the target's capacity is known.
                    ItemStack leftover = ItemHandlerHelper.insertItem(targetHandler, simulatedExtract, true);
                    int accepted = simulatedExtract.getCount() - leftover.getCount();
                    if (accepted <= 0) continue;

                    // Perform actual transfer
                    ItemStack actualExtracted = sourceHandler.extractItem(slot, accepted, false);
                    if (!actualExtracted.isEmpty()) {
                        ItemHandlerHelper.insertItem(targetHandler, actualExtracted, false);
                    }

                    // Only transfer from one slot per tick for this link
                    break;
                }
            }

            if (!toRemove.isEmpty()) {
                // The level is passed along with the collected links to JavaModeWorldData, which
                // takes care of removing them.
                JavaModeWorldData.removeItemLinks(level, toRemove);
            }
        }

        @SubscribeEvent
        public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
            Level level = event.getLevel();
            // Link removal happens only on the server; a client-side click goes on as usual.
            if (level.isClientSide()) return;

            Player player = event.getEntity();
            ItemStack stack = event.getItemStack();

            // Sneaking skips this branch, so a sneak-click with the remote is left to normal item
            // and block handling.
            if (stack.getItem() instanceof RemoteControlItem && !player.isSecondaryUseActive()) {
                BlockPos pos = event.getPos();
                String currentDim = level.dimension().location().toString();

                // Check if either source or target of any itemLink matches the clicked position
                boolean hasLink = JavaModeWorldData.getItemLinks().stream()
                    .anyMatch(link -> (link.source.equals(pos) || link.target.equals(pos)) && link.dimension.equals(currentDim));

                if (hasLink) {
                    // Only the position is passed on; the dimension check above decides only
                    // whether this call is made at all.
                    JavaModeWorldData.removeItemLink(level, pos);
                    // The true flag shows the message on the action bar instead of in chat.
                    player.displayClientMessage(Component.literal("§e[Advanced Research] §cRemoved all wireless item links associated with this block."), true);
                    // Cancelling with SUCCESS ends the interaction here, so the clicked block's
                    // own use does not also run.
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                }
            }
        }
    }

    @EventBusSubscriber(modid = "javamode", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
    public static class ClientGameplayEvents {
        @SubscribeEvent
        public static void onRenderLevelStage(RenderLevelStageEvent event) {
            // The event fires once for each render stage; drawing only in this stage keeps the
            // beams from being drawn several times per frame.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

            Minecraft mc = Minecraft.getInstance();
            // Nothing is drawn while no world or player is loaded, such as on the title screen.
            if (mc.level == null || mc.player == null) return;

            String currentDim = mc.level.dimension().location().toString();
            List<JavaModeWorldData.WirelessItemLink> links = JavaModeWorldData.getItemLinks();
            if (links.isEmpty()) return;

            PoseStack poseStack = event.getPoseStack();
            Camera camera = event.getCamera();
            Vec3 camPos = camera.getPosition();

            poseStack.pushPose();
            // Shifting by the negative camera position lets the block-based world coordinates
            // below be used directly as vertex positions.
            poseStack.translate(-camPos.x, -camPos.y, -camPos.z);

            MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
            // Every beam goes into this one buffer; the lightning render type uses no texture, so
            // each vertex needs only a position and a color.
            VertexConsumer consumer = bufferSource.getBuffer(RenderType.lightning());
            PoseStack.Pose pose = poseStack.last();

            // Adding the partial tick makes the pulse move smoothly between game ticks.
            float gameTime = mc.level.getGameTime() + event.getPartialTick().getGameTimeDeltaTicks();
            // The pulse swings between 0.7 and 1.0 about every 42 ticks (2π / 0.15), so coreAlpha
            // runs from 178 to 255 and glowAlpha from 84 to 120.
            float pulse = (float) Math.sin(gameTime * 0.15f) * 0.15f + 0.85f;
            int coreAlpha = (int) (255 * pulse);
            int glowAlpha = (int) (120 * pulse);

            for (JavaModeWorldData.WirelessItemLink link : links) {
                if (!link.dimension.equals(currentDim)) continue;

                // Adding 0.5 moves each end from the block's corner to its center.
                float x1 = link.source.getX() + 0.5f;
                float y1 = link.source.getY() + 0.5f;
                float z1 = link.source.getZ() + 0.5f;

                float x2 = link.target.getX() + 0.5f;
                float y2 = link.target.getY() + 0.5f;
                float z2 = link.target.getZ() + 0.5f;

                // The wide, dim glow (radius 0.06) and the thin, brighter core (radius 0.025)
                // share the same axis, so the core shows inside the glow.
                drawBeam(consumer, pose, x1, y1, z1, x2, y2, z2, 0.06f, 180, 0, 255, glowAlpha);
                drawBeam(consumer, pose, x1, y1, z1, x2, y2, z2, 0.025f, 230, 120, 255, coreAlpha);
            }

            // Flushing here draws all queued beams during this stage; the vertices were already
            // transformed when added, so the pop that follows does not move them.
            bufferSource.endBatch(RenderType.lightning());
            poseStack.popPose();
        }

        /**
         * Builds a square tube of half-width radius around the segment from the start point to the
         * end point: four side quads with no end caps.
         */
        public static void drawBeam(VertexConsumer consumer, PoseStack.Pose pose, float x1, float y1, float z1, float x2, float y2, float z2, float radius, int r, int g, int b, int a) {
            float dx = x2 - x1;
            float dy = y2 - y1;
            float dz = z2 - z1;
            float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Both ends at the same point give length 0, and dividing by it below would produce
            // NaN, so nothing is drawn.
            if (len <= 0) return;
            float nx = dx / len;
            float ny = dy / len;
            float nz = dz / len;

            float ux, uy, uz;
            // u is the cross product of the world up vector and the beam direction, which
            // collapses near a vertical beam. Example: from (0,64,0) to (0,70,0) the direction is
            // (0,1,0), |ny| is 1, so u falls back to (1,0,0).
            if (Math.abs(ny) < 0.999f) {
                float lx = 0f, ly = 1f, lz = 0f;
                ux = nz * ly - ny * lz;
                uy = nx * lz - nz * lx;
                uz = ny * lx - nx * ly;
                float uLen = (float) Math.sqrt(ux * ux + uy * uy + uz * uz);
                ux /= uLen; uy /= uLen; uz /= uLen;
            } else {
                ux = 1f; uy = 0f; uz = 0f;
            }

            // v is the direction crossed with u; both are unit length and at right angles, so v is
            // unit length too, and u and v span the square cross-section.
            float vx = ny * uz - nz * uy;
            float vy = nz * ux - nx * uz;
            float vz = nx * uy - ny * ux;

            // The four corners are ±radius along u and v, listed in order around the square, so
            // each corner and the next form one side.
            float[][] offsets = new float[][] {
                {-radius * ux - radius * vx, -radius * uy - radius * vy, -radius * uz - radius * vz},
                { radius * ux - radius * vx,  radius * uy - radius * vy,  radius * uz - radius * vz},
                { radius * ux + radius * vx,  radius * uy + radius * vy,  radius * uz + radius * vz},
                {-radius * ux + radius * vx, -radius * uy + radius * vy, -radius * uz + radius * vz}
            };

            // Each quad runs start corner i, end corner i, end corner next, start corner next; the
            // modulo wraps corner 3 back to 0 to close the tube.
            for (int i = 0; i < 4; i++) {
                int next = (i + 1) % 4;
                addVertex(consumer, pose, x1 + offsets[i][0], y1 + offsets[i][1], z1 + offsets[i][2], r, g, b, a);
                addVertex(consumer, pose, x2 + offsets[i][0], y2 + offsets[i][1], z2 + offsets[i][2], r, g, b, a);
                addVertex(consumer, pose, x2 + offsets[next][0], y2 + offsets[next][1], z2 + offsets[next][2], r, g, b, a);
                addVertex(consumer, pose, x1 + offsets[next][0], y1 + offsets[next][1], z1 + offsets[next][2], r, g, b, a);
            }
        }

        private static void addVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int r, int g, int b, int a) {
            // Only position and color are written, which is all this buffer's vertex format needs.
            consumer.addVertex(pose.pose(), x, y, z).setColor(r, g, b, a);
        }
    }
}
