// Stand-in for Minecraft's Player. In the single-player stand-in each server player has a client
// twin, which menus and the inventory are mirrored to.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final List<String> messages = new ArrayList<>();
    /** The open menu, or null when none is open. */
    @Nullable
    public AbstractContainerMenu containerMenu;
    @Nullable
    private Player remotePlayer;
    private boolean shiftKeyDown;
    private boolean creative;
    private int containerCounter;

    public Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public HolderLookup.Provider registryAccess() {
        return level().registryAccess();
    }

    @Nullable
    public Player getRemotePlayer() {
        return remotePlayer;
    }

    public void setRemotePlayer(Player remotePlayer) {
        this.remotePlayer = remotePlayer;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.OFFHAND_SLOT, stack);
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSecondaryUseActive() {
        return shiftKeyDown;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public boolean isCreative() {
        return creative;
    }

    /**
     * The actionBar flag is ignored: chat and action-bar text go to the same list, with formatting
     * codes stripped, where the game shows action-bar text above the hotbar.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(ChatFormatting.stripFormatting(message.getString()));
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /**
     * Every message sent to this player, as the player reads it.
     */
    public List<String> getMessages() {
        return messages;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(this, getX(), getY(), getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    /**
     * Builds the server menu, then the client twin's menu from the bytes the writer puts in the
     * buffer, and opens the client screen for it.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null || level().isClientSide()) return OptionalInt.empty();
        int containerId = containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerId, inventory, this);
        if (menu == null) return OptionalInt.empty();
        // A menu that is already open is replaced without being closed first, while Minecraft's
        // server player closes it before opening the new one.
        containerMenu = menu;
        if (remotePlayer != null) {
            syncInventoryToRemote();
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            extraDataWriter.accept(buf);
            AbstractContainerMenu clientMenu = menu.getType().create(containerId, remotePlayer.inventory, buf);
            remotePlayer.containerMenu = clientMenu;
            menu.setRemoteMenu(clientMenu);
            Minecraft.getInstance().setScreen(MenuScreens.create(clientMenu, remotePlayer.inventory, provider.getDisplayName()));
        }
        menu.sendAllDataToRemote();
        return OptionalInt.of(containerId);
    }

    /**
     * A player with a client twin takes it along, and the client then shows the new level.
     */
    @Override
    public void teleportTo(Level level, double x, double y, double z) {
        super.teleportTo(level, x, y, z);
        if (remotePlayer != null && level.getClientLevel() != null) {
            remotePlayer.teleportTo(level.getClientLevel(), x, y, z);
            Minecraft.getInstance().setClientPlayer(remotePlayer);
        }
    }

    public void closeContainer() {
        // This leaves the field null, where Minecraft puts back the player's own inventory menu,
        // so there the field is never null.
        containerMenu = null;
        if (remotePlayer != null) {
            remotePlayer.containerMenu = null;
            Minecraft.getInstance().setScreen(null);
        }
    }

    /**
     * Copies every inventory stack to the client twin, as the game keeps the client inventory in step.
     */
    public void syncInventoryToRemote() {
        if (remotePlayer == null) return;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            remotePlayer.inventory.setItem(slot, inventory.getItem(slot).copy());
        }
        remotePlayer.inventory.selected = inventory.selected;
    }
}
