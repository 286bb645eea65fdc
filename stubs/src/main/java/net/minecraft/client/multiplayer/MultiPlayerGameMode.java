// Stand-in for Minecraft's MultiPlayerGameMode. Menu clicks go to the server twin's menu; using an
// item or a block runs the game's order for whichever side's player is given.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jetbrains.annotations.Nullable;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        Player serverPlayer = minecraft.player.getRemotePlayer();
        AbstractContainerMenu menu = serverMenu(serverPlayer, containerId);
        if (menu != null) menu.clickMenuButton(serverPlayer, buttonId);
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        Player serverPlayer = player.getRemotePlayer();
        AbstractContainerMenu menu = serverMenu(serverPlayer, containerId);
        if (menu != null) menu.clicked(slotId, button, clickType, serverPlayer);
    }

    @Nullable
    private static AbstractContainerMenu serverMenu(@Nullable Player serverPlayer, int containerId) {
        if (serverPlayer == null || serverPlayer.containerMenu == null || serverPlayer.containerMenu.containerId != containerId) return null;
        return serverPlayer.containerMenu;
    }

    /**
     * Right-click on a block: RightClickBlock is posted first and, if cancelled, decides the result;
     * then, unless the player sneaks with an item in hand, the block's own use; then the item's useOn.
     */
    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hitResult) {
        ItemStack stack = player.getItemInHand(hand);
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hitResult.getBlockPos(), hitResult));
        if (event.isCanceled()) return event.getCancellationResult();
        if (!(player.isSecondaryUseActive() && !stack.isEmpty())) {
            // Minecraft first offers the block the held item through useItemOn; this stub goes
            // straight to useWithoutItem.
            InteractionResult result = player.level().getBlockState(hitResult.getBlockPos()).useWithoutItem(player.level(), player, hitResult);
            if (result.consumesAction()) return result;
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hitResult));
    }

    /**
     * Right-click in the air; the hand then holds the stack the item's use returned.
     */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResultHolder<ItemStack> result = player.getItemInHand(hand).getItem().use(player.level(), player, hand);
        player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    public void destroyBlock(Player player, BlockPos pos) {
        // Minecraft also checks the game mode and runs the block's break hooks; here the block is
        // only removed.
        player.level().removeBlock(pos, false);
    }
}
