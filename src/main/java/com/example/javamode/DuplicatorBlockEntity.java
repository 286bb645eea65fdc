/*
 * Runs a block that researches items by consuming copies of them and then duplicates researched
 * items into an output slot, using stored energy and three upgrade slots. Each server tick, tick()
 * reads the upgrades, picks research, duplication or idle mode, and advances progress only while
 * energy covers that tick's cost. Research counts and the researched list live in
 * JavaModeWorldData and are shared across blocks; the target, limit and progress live here.
 * selectDuplicationTarget sets what tick() duplicates. State is saved to NBT, sent whole to
 * clients on block updates, and exposed to the menu through dataAccess.
 */
package com.example.javamode;

import com.example.javamode.registration.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Menu provider for the main duplicator screen; the upgrade screen comes from
 * getUpgradeMenuProvider instead.
 */
public class DuplicatorBlockEntity extends BlockEntity implements MenuProvider {

    // Handlers
    private final ItemStackHandler itemHandler = new ItemStackHandler(26) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * Three upgrade slots, each taking only its own kind: speed in slot 0, fuel in slot 1, double
     * in slot 2; anything else, including non-upgrade items, is refused.
     */
    private final ItemStackHandler upgradeHandler = new ItemStackHandler(3) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (stack.getItem() instanceof DuplicatorUpgradeItem upgrade) {
                if (slot == 0)
                    return upgrade.isSpeed();
                if (slot == 1)
                    return upgrade.isFuel();
                if (slot == 2)
                    return upgrade.isDouble();
            }
            return false;
        }
    };

    // Energy: 100k capacity, 10k max input, no external extraction
    private final DuplicatorEnergyStorage energyStorage = new DuplicatorEnergyStorage(100000, 10000, 0);

    // Data
    private int progress = 0;
    /**
     * Recomputed every tick from the item type and speed upgrade; 100 is the idle value.
     */
    private int maxProgress = 100;

    // Research State
    private ItemStack activeResearchItem = ItemStack.EMPTY;
    private int eatenCount = 0;

    // Duplication State
    private ItemStack duplicationTarget = ItemStack.EMPTY; // Target locked for duplication
    /**
     * Items still to be produced for the current target; tick() lowers it by each batch and clears
     * the target when it reaches zero.
     */
    private int duplicationLimit = 64; // Remaining amount to duplicate
    private int activeMode = 0; // 0: Idle, 1: Eating, 2: Duplicating

    // Energy Network State
    private BlockPos connectedGenerator = null; // Generator position if connected
    
    @Nullable
    public BlockPos getConnectedGenerator() {
        return connectedGenerator;
    }
    
    /**
     * Sending flag 3 both notifies neighbours and pushes the new state to clients, so the client
     * copy of the generator link updates immediately.
     */
    public void setConnectedGenerator(@Nullable BlockPos pos) {
        this.connectedGenerator = pos;
        this.setChanged();
        // Sync to client
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    /**
     * Read-only values for the menu; set() ignores writes, so clients cannot change server state
     * through it.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                // Energy split into 16-bit halves for container sync
                case 0 ->
                    DuplicatorBlockEntity.this.energyStorage.getEnergyStored() & 0xFFFF;
                case 1 ->
                    (DuplicatorBlockEntity.this.energyStorage.getEnergyStored() >> 16) & 0xFFFF;
                case 2 ->
                    DuplicatorBlockEntity.this.energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 3 ->
                    (DuplicatorBlockEntity.this.energyStorage.getMaxEnergyStored() >> 16) & 0xFFFF;
                case 4 ->
                    DuplicatorBlockEntity.this.progress;
                case 5 ->
                    DuplicatorBlockEntity.this.maxProgress;
                // Eaten count shown to the player: the item being researched wins, then the input,
                // else 0.
                case 6 -> {
                    if (!DuplicatorBlockEntity.this.activeResearchItem.isEmpty()) {
                        yield JavaModeWorldData.getEatenCount(DuplicatorBlockEntity.this.activeResearchItem);
                    } else {
                        ItemStack input = DuplicatorBlockEntity.this.itemHandler.getStackInSlot(0);
                        yield !input.isEmpty() ? JavaModeWorldData.getEatenCount(input) : 0;
                    }
                }
                // Required count uses the opposite priority from index 6: the input first, then
                // the active research item, else 100.
                case 7 -> {
                    ItemStack input = DuplicatorBlockEntity.this.itemHandler.getStackInSlot(0);
                    yield !input.isEmpty() ? DuplicatorBlockEntity.this.getRequiredResearchCount(input)
                            : (!DuplicatorBlockEntity.this.activeResearchItem.isEmpty() ? DuplicatorBlockEntity.this
                                    .getRequiredResearchCount(DuplicatorBlockEntity.this.activeResearchItem) : 100);
                }
                case 8 ->
                    DuplicatorBlockEntity.this.activeMode;
                case 9 -> {
                    ItemStack input = DuplicatorBlockEntity.this.itemHandler.getStackInSlot(0);
                    yield DuplicatorBlockEntity.this.isResearched(input) ? 1 : 0;
                }
                case 10 ->
                    DuplicatorBlockEntity.this.duplicationLimit & 0xFFFF;
                // Number of researched items across the whole world, not just this block.
                case 11 ->
                    JavaModeWorldData.getResearchedItems().size();
                case 12 ->
                    (DuplicatorBlockEntity.this.duplicationLimit >> 16) & 0xFFFF;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return 13;
        }
    };

    public ItemStackHandler getItemHandler() {
        return itemHandler;
    }

    public ItemStackHandler getUpgradeHandler() {
        return upgradeHandler;
    }

    /**
     * Builds a fresh provider on each call for the separate screen that shows the three upgrade
     * slots of this same block entity.
     */
    public MenuProvider getUpgradeMenuProvider() {
        return new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.translatable("container.javamode.duplicator_upgrade");
            }

            @Nullable
            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
                return new DuplicatorUpgradeMenu(containerId, playerInventory, DuplicatorBlockEntity.this);
            }
        };
    }

    public ItemStack getActiveResearchItem() {
        return activeResearchItem;
    }

    public int getActiveMode() {
        return activeMode;
    }

    public ItemStack getDuplicationTarget() {
        return duplicationTarget;
    }

    public IEnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    public DuplicatorBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.DUPLICATOR_BE.get(), pos, blockState);
    }

    /**
     * Adds direct setters that bypass the receive and extract limits of the base storage, for
     * loading and for internal use.
     */
    private static class DuplicatorEnergyStorage extends EnergyStorage {
        public DuplicatorEnergyStorage(int capacity, int maxReceive, int maxExtract) {
            super(capacity, maxReceive, maxExtract);
        }

        public void setEnergy(int energy) {
            // Clamps only to capacity, so a saved value above 100000 loads as 100000.
            this.energy = Math.min(capacity, energy);
        }

        public void extractEnergyInternal(int amount) {
            // Never goes below zero, even if asked for more than is stored.
            this.energy = Math.max(0, this.energy - amount);
        }
    }

    /**
     * Ignored while research is running (mode 1). A double upgrade doubles the requested batch and
     * the total is capped at 1000; e.g. with double, limit 64 adds 128, and an existing limit of
     * 950 becomes 1000. Progress restarts either way and clients are updated.
     */
    public void selectDuplicationTarget(ItemStack target, int limit) {
        if (this.activeMode != 1) {
            ItemStack output = this.itemHandler.getStackInSlot(1);
            ItemStack doubleUpgrade = this.upgradeHandler.getStackInSlot(2);
            boolean hasDouble = doubleUpgrade.getItem() instanceof DuplicatorUpgradeItem u && u.isDouble();
            int maxCap = 1000;

            int limitToAdd = hasDouble ? limit * 2 : limit;

            // If same target, ADD to the existing limit
            if (ItemStack.isSameItemSameComponents(this.duplicationTarget, target)) {
                this.duplicationLimit = Math.min(maxCap, this.duplicationLimit + limitToAdd);
            } else {
                // Set new target
                this.duplicationTarget = target.copy();
                // Only one unit is kept; tick() copies it to create output stacks.
                this.duplicationTarget.setCount(1);

                // Set limit: current output + the new batch amount
                int current = (!output.isEmpty()
                        && ItemStack.isSameItemSameComponents(output, target))
                                ? output.getCount()
                                : 0;
                this.duplicationLimit = Math.min(maxCap, current + limitToAdd);
            }

            this.progress = 0;
            this.setChanged();
            if (this.level != null)
                this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    /**
     * Refreshes the shared data from the level first, then scans the researched list linearly for
     * an equal item and components; empty stacks or an unset level count as not researched.
     */
    private boolean isResearched(ItemStack stack) {
        if (stack.isEmpty() || level == null)
            return false;
        JavaModeWorldData.loadGlobalData(level);
        List<ItemStack> globalResearched = JavaModeWorldData.getResearchedItems();
        for (ItemStack s : globalResearched) {
            if (ItemStack.isSameItemSameComponents(s, stack))
                return true;
        }
        return false;
    }

    /**
     * Number of copies that must be consumed: 5 for enchanted items or books, 3 for tools,
     * weapons, armour and anything damageable, 100 otherwise, and 100 for an empty stack.
     * Enchantments are checked before the tool test, so an enchanted sword needs 5.
     */
    private int getRequiredResearchCount(ItemStack stack) {
        if (stack.isEmpty())
            return 100;

        // Custom: Enchanted Items
        // Check both Enchantments and StoredEnchantments (for Books)
        var enchants = stack.get(DataComponents.ENCHANTMENTS);
        if (enchants != null && !enchants.isEmpty())
            return 5;

        var storedEnchants = stack.get(DataComponents.STORED_ENCHANTMENTS);
        if (storedEnchants != null && !storedEnchants.isEmpty())
            return 5;

        if (stack.is(Items.ENCHANTED_BOOK))
            return 5;

        // Custom: Tools, weapons, armor and other damageable items
        var item = stack.getItem();
        if (item instanceof DiggerItem ||
                item instanceof SwordItem ||
                item instanceof ArmorItem ||
                item instanceof BowItem ||
                item instanceof CrossbowItem ||
                item instanceof TridentItem ||
                item instanceof ShearsItem ||
                item instanceof MaceItem ||
                item instanceof ShieldItem ||
                item instanceof FishingRodItem ||
                stack.isDamageableItem()) {
            return 3;
        }

        return 100;
    }

    // Research duration in ticks, based on item type
    private int getResearchDuration(ItemStack stack) {
        int req = getRequiredResearchCount(stack);
        if (req == 5)
            return 240; // Enchanted items
        if (req == 3)
            return 160; // Tools/weapons
        return 80; // Everything else
    }

    /**
     * Server-only per-tick step. Upgrades set the speed, energy and yield factors; research takes
     * priority over duplication, which takes priority over idle. dirty collects whether anything
     * changed, so saving and client sync happen at most once per tick.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, DuplicatorBlockEntity be) {
        if (level.isClientSide())
            return;

        boolean dirty = false;
        JavaModeWorldData.loadGlobalData(level);

        // 0. UPGRADES & MULTIPLIERS
        ItemStack speedUpgrade = be.upgradeHandler.getStackInSlot(0);
        int speedTier = 0;
        if (speedUpgrade.getItem() instanceof DuplicatorUpgradeItem u && u.isSpeed()) {
            speedTier = u.getTier();
        }
        
        // Speed costs more energy than it saves time; e.g. tier 2 runs four times faster but
        // multiplies energy per tick by 6.
        float speedMultiplier = 1.0f;
        float speedEnergyMultiplier = 1.0f;
        
        if (speedTier == 1) {
            speedMultiplier = 2.0f; // Double speed
            speedEnergyMultiplier = 2.5f;
        } else if (speedTier == 2) {
            speedMultiplier = 4.0f; // Quad speed
            speedEnergyMultiplier = 6.0f;
        } else if (speedTier == 3) {
            speedMultiplier = 8.0f; // Octuple speed
            speedEnergyMultiplier = 15.0f;
        }
        
        ItemStack fuelUpgrade = be.upgradeHandler.getStackInSlot(1);
        boolean hasFuel = fuelUpgrade.getItem() instanceof DuplicatorUpgradeItem u && u.isFuel();
        float fuelMultiplier = hasFuel ? 0.7f : 1.0f; // 30% energy reduction
        
        ItemStack doubleUpgrade = be.upgradeHandler.getStackInSlot(2);
        boolean hasDouble = doubleUpgrade.getItem() instanceof DuplicatorUpgradeItem u && u.isDouble();
        float doubleEnergyMultiplier = hasDouble ? 1.5f : 1.0f; // 50% extra energy
        int yieldMultiplier = hasDouble ? 2 : 1;

        // 1. CHECK MODES (Priority: Eating Research > Duplicating > Idle)
        ItemStack inputStack = be.itemHandler.getStackInSlot(0);

        // MODE DECISION LOGIC
        // If user is putting a NEW item, it takes precedence over duplication
        boolean shouldResearch = false;

        // Case 1: Already eating research item
        if (!be.activeResearchItem.isEmpty()) {
            shouldResearch = true;
        }
        // Case 2: Input has an item; an already researched input falls through to duplication
        else if (!inputStack.isEmpty()) {
            // Research only if NOT yet researched
            if (!be.isResearched(inputStack)) {
                shouldResearch = true;
            }
        }

        if (shouldResearch) {
            // MODE 1: RESEARCH (Input has unresearched item OR active research exists)
            be.activeMode = 1;

            // Pick up an unresearched input item if nothing is being researched or the input
            // differs; a researched input waits in the slot.
            if (!inputStack.isEmpty() && (be.activeResearchItem.isEmpty()
                    || !ItemStack.isSameItemSameComponents(be.activeResearchItem,
                            inputStack)) && !be.isResearched(inputStack)) {
                be.activeResearchItem = inputStack.copy();
                be.activeResearchItem.setCount(1);
                be.progress = 0;
                dirty = true;
            }

            // EATING LOGIC
            int req = be.getRequiredResearchCount(be.activeResearchItem);
            int baseDuration = be.getResearchDuration(be.activeResearchItem);
            // Integer division shortens the duration; e.g. a tool (160 ticks) at tier 2 takes 40
            // ticks, and the floor of 1 keeps very short durations from reaching zero.
            be.maxProgress = Math.max(1, (int)(baseDuration / speedMultiplier));

            // Consumed counts are per item across the world, so copies eaten by any duplicator
            // count toward the same requirement.
            int currentEaten = JavaModeWorldData.getEatenCount(be.activeResearchItem);
            
            if (currentEaten < req) {
                // Takes only as many items as still needed, and only of the item being researched.
                // For example, if 3 are needed and 1 has already been eaten, at most 2 are taken.
                int toEat = ItemStack.isSameItemSameComponents(inputStack, be.activeResearchItem)
                        ? Math.min(inputStack.getCount(), req - currentEaten) : 0;
                if (toEat > 0) {
                    inputStack.shrink(toEat);
                    JavaModeWorldData.addEatenCount(level, be.activeResearchItem, toEat);
                    // Each time copies are eaten, progress restarts from zero.
                    be.progress = 0;
                    dirty = true;
                }
            }

            // PROCESSING LOGIC
            currentEaten = JavaModeWorldData.getEatenCount(be.activeResearchItem);
            if (currentEaten >= req) {
                int baseEnergyNeeded = 40;
                // 40 per tick scaled by speed and fuel; e.g. tier 2 with fuel costs (int)(40 * 6 *
                // 0.7) = 168. The double upgrade adds no research cost.
                int energyNeeded = (int) (baseEnergyNeeded * speedEnergyMultiplier * fuelMultiplier);

                // Without enough energy progress just pauses for this tick; it is not reset.
                if (be.energyStorage.getEnergyStored() >= energyNeeded) {
                    be.energyStorage.extractEnergyInternal(energyNeeded);
                    be.progress++;
                    dirty = true;

                    if (be.progress >= be.maxProgress) {
                        ItemStack unlocked = be.activeResearchItem.copy();
                        unlocked.setCount(1);
                        // The researched item is stored with count 1 and its eaten count is
                        // cleared, so researching it again would start from zero.
                        JavaModeWorldData.addResearchedItem(level, unlocked);
                        JavaModeWorldData.clearEatenCount(level, unlocked);
                        be.activeResearchItem = ItemStack.EMPTY;
                        be.progress = 0;
                        be.activeMode = 0;
                    }
                }
            }

        } else if (!be.duplicationTarget.isEmpty()) {
            // MODE 2: DUPLICATING (Input EMPTY OR Input has ALREADY RESEARCHED TARGET)
            be.activeMode = 2;
            // Faster than research: use half duration and speed multiplier
            int baseDuration = be.getResearchDuration(be.duplicationTarget) / 2;
            be.maxProgress = Math.max(1, (int)(baseDuration / speedMultiplier));

            ItemStack outputStack = be.itemHandler.getStackInSlot(1);
            // Capacity comes from the target, which tick() compares to the output by item and
            // components before growing it.
            int maxStackSize = be.duplicationTarget.getMaxStackSize();
            int currentCount = outputStack.isEmpty() ? 0 : outputStack.getCount();

            // Check Limit & Stack Size Capacity
            boolean canDuplicate = false;
            // Output holding a different item, or a full stack of the target, stops duplication
            // until it is emptied.
            if (outputStack.isEmpty()) {
                canDuplicate = true;
            } else if (ItemStack.isSameItemSameComponents(outputStack, be.duplicationTarget)) {
                // Must have space
                if (outputStack.getCount() < maxStackSize) {
                    canDuplicate = true;
                }
            }

            if (canDuplicate) {
                // ENERGY COST SCALING
                int baseEnergyNeeded = 20;
                int reqCount = be.getRequiredResearchCount(be.duplicationTarget);
                if (reqCount == 5)
                    baseEnergyNeeded = 50; // Complex (Enchanted)
                else if (reqCount == 3)
                    baseEnergyNeeded = 35; // Standard (Tool)

                // Base cost scaled by all three upgrades; e.g. a tool with fuel and double at tier
                // 0 costs (int)(35 * 1 * 0.7 * 1.5) = 36.
                int energyNeeded = (int) (baseEnergyNeeded * speedEnergyMultiplier * fuelMultiplier * doubleEnergyMultiplier);

                if (be.energyStorage.getEnergyStored() >= energyNeeded) {
                    be.energyStorage.extractEnergyInternal(energyNeeded);
                    be.progress++;
                    dirty = true;

                    if (be.progress >= be.maxProgress) {
                        be.progress = 0;

                        // FILL LOGIC: Fill up to stack size or limit, adding yieldMultiplier items per process
                        int spaceLeft = be.duplicationLimit;
                        int spaceInStack = maxStackSize - currentCount;
                        // Takes the smallest of yield, remaining limit and stack room; e.g. yield
                        // 2 with a limit of 1 adds 1 item.
                        int actualGrow = Math.min(yieldMultiplier, Math.min(spaceLeft, spaceInStack));

                        if (actualGrow > 0) {
                            // An empty output gets a fresh copy of the target; otherwise the
                            // existing stack is grown in place.
                            if (outputStack.isEmpty()) {
                                ItemStack copy = be.duplicationTarget.copy();
                                copy.setCount(actualGrow);
                                be.itemHandler.setStackInSlot(1, copy);
                            } else {
                                outputStack.grow(actualGrow);
                            }
                            be.duplicationLimit -= actualGrow;
                        }

                        // Mode Switch Check:
                        if (be.duplicationLimit <= 0) {
                            be.duplicationTarget = ItemStack.EMPTY;
                            be.activeMode = 0;
                            be.progress = 0;
                        }
                    }
                }
            } else {
                // Can't duplicate, reset progress
                be.progress = 0;
            }
        } else {
            // MODE 0: IDLE
            be.activeMode = 0;
            be.progress = 0;
            be.maxProgress = 100;
        }

        if (dirty) {
            // Mark for save and send a block update so clients receive the new state through
            // getUpdatePacket.
            be.setChanged();
            level.sendBlockUpdated(pos, state, state, 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", itemHandler.serializeNBT(registries));
        tag.put("UpgradeInventory", upgradeHandler.serializeNBT(registries));
        tag.putInt("Energy", energyStorage.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.putInt("MaxProgress", maxProgress);
        // eatenCount here is only this field; the counts tick() uses are kept by
        // JavaModeWorldData.
        tag.putInt("EatenCount", eatenCount);
        tag.putInt("ActiveMode", activeMode);

        // Empty stacks are not written; loadAdditional treats a missing key as EMPTY.
        if (!activeResearchItem.isEmpty()) {
            tag.put("ActiveResearchItem", activeResearchItem.save(registries, new CompoundTag()));
        }

        if (!duplicationTarget.isEmpty()) {
            tag.put("DuplicationTarget", duplicationTarget.save(registries, new CompoundTag()));
        }
        tag.putInt("DuplicationLimit", duplicationLimit);

        // Stored as a packed long, restored with BlockPos.of.
        if (connectedGenerator != null) {
            tag.putLong("ConnectedGenerator", connectedGenerator.asLong());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Inventory"))
            itemHandler.deserializeNBT(registries, tag.getCompound("Inventory"));
        if (tag.contains("UpgradeInventory"))
            upgradeHandler.deserializeNBT(registries, tag.getCompound("UpgradeInventory"));

        // A missing key reads as 0, so a block without saved energy starts empty.
        energyStorage.setEnergy(tag.getInt("Energy"));

        progress = tag.getInt("Progress");
        maxProgress = tag.getInt("MaxProgress");
        eatenCount = tag.getInt("EatenCount");
        activeMode = tag.getInt("ActiveMode");

        if (tag.contains("ActiveResearchItem")) {
            // Stacks that fail to parse become EMPTY instead of failing the load.
            activeResearchItem = ItemStack.parse(registries, tag.getCompound("ActiveResearchItem")).orElse(ItemStack.EMPTY);
        } else {
            activeResearchItem = ItemStack.EMPTY;
        }

        if (tag.contains("DuplicationTarget")) {
            duplicationTarget = ItemStack.parse(registries, tag.getCompound("DuplicationTarget")).orElse(ItemStack.EMPTY);
        } else {
            duplicationTarget = ItemStack.EMPTY;
        }
        duplicationLimit = tag.getInt("DuplicationLimit");
        // A limit of zero or less is loaded as the default 64, including one that had run out
        // before saving.
        if (duplicationLimit <= 0)
            duplicationLimit = 64;

        if (tag.contains("ConnectedGenerator")) {
            connectedGenerator = BlockPos.of(tag.getLong("ConnectedGenerator"));
        } else {
            connectedGenerator = null;
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full saved state, inventory included, so a client reading it sees the same
        // fields as the server.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider registries) {
        super.onDataPacket(connection, pkt, registries);
        CompoundTag tag = pkt.getTag();
        if (tag != null) {
            loadAdditional(tag, registries);
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.handleUpdateTag(tag, registries);
        loadAdditional(tag, registries);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.javamode.duplicator");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The menu receives dataAccess so the screen can read energy, progress, research and limit
        // values.
        return new DuplicatorMenu(containerId, playerInventory, this, dataAccess);
    }
}
