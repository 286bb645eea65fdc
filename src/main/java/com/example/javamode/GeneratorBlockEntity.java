/*
 * Runs a fuel-and-coolant power generator block. On each server tick it drops links whose block is
 * no longer a duplicator or power bank, pushes stored energy to those linked blocks and to all six
 * neighbours, and hurts living entities that cross the link lines. On a cooldown set by the speed
 * upgrade, it loads fuel and coolant and adds energy. One item handler holds fuel and coolant, and
 * the other holds upgrade schematics; upgrade slot 1 sets the nested energy storage's capacity and
 * extract rate. State is saved to NBT, resent to clients on block updates, and exposed to menus
 * through eight ContainerData values.
 */
package com.example.javamode;

import com.example.javamode.registration.ModBlockEntities;
import com.example.javamode.registration.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class GeneratorBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Slot 0 takes only fuel and slot 1 only coolant. Any change marks the block entity dirty so
     * that it gets saved.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (slot == 0) {
                return isFuel(stack);
            }
            if (slot == 1) {
                return isCoolant(stack);
            }
            return super.isItemValid(slot, stack);
        }
    };

    /**
     * Slot 0 accepts only speed schematics and slot 1 only non-speed schematics; every other item
     * is refused in both. This keeps the tier lookups in the tick and in the energy storage
     * reading the expected slot.
     */
    private final ItemStackHandler upgradeHandler = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (stack.getItem() instanceof SchematicItem schematic) {
                if (slot == 0) return schematic.isSpeed();
                if (slot == 1) return !schematic.isSpeed();
            }
            return false;
        }
    };

    /**
     * The capacity of 25000 and extract of 500 given here are overridden by the subclass from the
     * upgrades. maxReceive 0 makes canReceive false, so neighbours cannot push energy in.
     */
    private final GeneratorEnergyStorage energyStorage = new GeneratorEnergyStorage(this, 25000, 0, 500);

    /**
     * Remaining and starting fuel counts. Each count is one pass of the cooldown-gated generation
     * step, not one game tick.
     */
    private int burnTime = 0;
    private int maxBurnTime = 0;

    /**
     * Matching counters for coolant. Energy is produced only while both burnTime and coolantTime
     * are positive.
     */
    private int coolantTime = 0;
    private int maxCoolantTime = 0;

    /**
     * Counts ticks up to the speed-dependent target, then resets when a generation step runs.
     */
    private int cooldownTimer = 0;

    /**
     * Positions of linked duplicators or power banks, at most four, kept in insertion order and
     * persisted under Connections.
     */
    private final List<BlockPos> connectedDuplicators = new ArrayList<>();

    public GeneratorBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.GENERATOR_BE.get(), pos, blockState);
    }

    public ItemStackHandler getItemHandler() { return itemHandler; }
    public ItemStackHandler getUpgradeHandler() { return upgradeHandler; }
    public GeneratorEnergyStorage getEnergyStorage() { return energyStorage; }
    public boolean isBurning() { return burnTime > 0; }
    public boolean isCooling() { return coolantTime > 0; }

    /**
     * Reads only upgrade slot 1 and matches exact items. Any other item there, or an empty slot,
     * leaves the base capacity of 25000.
     */
    public int getMaxEnergyCapacity() {
        ItemStack energyUpgrade = upgradeHandler.getStackInSlot(1);
        if (energyUpgrade.is(ModItems.SCHEMATIC_ENERGY_T1.get())) return 100000;
        if (energyUpgrade.is(ModItems.SCHEMATIC_ENERGY_T2.get())) return 500000;
        if (energyUpgrade.is(ModItems.SCHEMATIC_ENERGY_T3.get())) return 2500000;
        return 25000;
    }

    public List<BlockPos> getConnectedDuplicators() {
        return connectedDuplicators;
    }

    /**
     * Ignores a position already linked and any fifth link. On success it saves and sends a block
     * update with flag 3 so that clients receive the new list.
     */
    public void addDuplicator(BlockPos pos) {
        if (!connectedDuplicators.contains(pos) && connectedDuplicators.size() < 4) {
            connectedDuplicators.add(pos);
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
    }

    public void removeDuplicator(BlockPos pos) {
        // List.remove returns false when the position was not linked, and then nothing is marked
        // or sent.
        if (connectedDuplicators.remove(pos)) {
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
    }

    /**
     * Lava buckets are refused even though they carry a burn time. Coal ore and deepslate coal ore
     * are accepted explicitly, and anything else counts when its burn time is positive.
     */
    private static boolean isFuel(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.is(Items.LAVA_BUCKET)) return false;
        if (stack.is(Items.COAL_ORE) || stack.is(Items.DEEPSLATE_COAL_ORE)) return true;
        return stack.getBurnTime(null) > 0;
    }

    /**
     * Returns a count of generation steps: 1600 for either coal ore, 16000 for a coal block,
     * otherwise the item's burn time. It gives 0 for empty stacks and lava buckets, matching
     * isFuel.
     */
    private static int getFuelBurnTime(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        if (stack.is(Items.LAVA_BUCKET)) return 0;
        if (stack.is(Items.COAL_ORE) || stack.is(Items.DEEPSLATE_COAL_ORE)) return 1600;
        if (stack.is(Items.COAL_BLOCK)) return 16000;
        return stack.getBurnTime(null);
    }

    /**
     * Only water buckets, snowballs and three kinds of ice are accepted, and getCoolantDuration
     * gives each of them a positive duration.
     */
    private static boolean isCoolant(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return stack.is(Items.WATER_BUCKET) ||
                stack.is(Items.SNOWBALL) ||
                stack.is(Items.ICE) ||
                stack.is(Items.PACKED_ICE) ||
                stack.is(Items.BLUE_ICE);
    }

    /**
     * Durations are in generation steps. For example, blue ice lasts 6400 steps, 32 times a
     * snowball's 200.
     */
    private static int getCoolantDuration(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        if (stack.is(Items.WATER_BUCKET)) return 1000;
        if (stack.is(Items.SNOWBALL)) return 200;
        if (stack.is(Items.ICE)) return 400;
        if (stack.is(Items.PACKED_ICE)) return 1600;
        if (stack.is(Items.BLUE_ICE)) return 6400;
        return 0;
    }

    /**
     * Server-only ticker. The dirty flag collects whether anything changed, so setChanged runs
     * once at the end.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, GeneratorBlockEntity be) {
        if (level.isClientSide()) return;
        boolean dirty = false;

        // Stale positions are gathered and removed after the loop, because removing from the list
        // while iterating it would throw ConcurrentModificationException.
        if (!be.connectedDuplicators.isEmpty()) {
            List<BlockPos> toRemove = new ArrayList<>();

            for (BlockPos dupPos : be.connectedDuplicators) {
                BlockEntity targetBE = level.getBlockEntity(dupPos);
                // A link is dropped when its block entity is gone or is neither a duplicator nor a
                // power bank.
                if (!(targetBE instanceof DuplicatorBlockEntity) && !(targetBE instanceof PowerBankBlockEntity)) {
                    toRemove.add(dupPos);
                    continue;
                }

                if (be.energyStorage.getEnergyStored() > 0) {
                    // The capability is queried with a null side. The send is simulated first to
                    // learn what this storage can give (at most 1000, further capped by
                    // getMaxExtract), and then only the amount the target accepted is extracted.
                    IEnergyStorage dupEnergy = level.getCapability(Capabilities.EnergyStorage.BLOCK, dupPos, null);
                    if (dupEnergy != null && dupEnergy.canReceive()) {
                        int toSend = be.energyStorage.extractEnergy(1000, true);
                        int received = dupEnergy.receiveEnergy(toSend, false);
                        be.energyStorage.extractEnergy(received, false);
                        if (received > 0) dirty = true;
                    }
                }

                // The beam runs between block centres, and the search box spans both blocks
                // widened by one block in each direction. Every living entity whose bounding box
                // the segment crosses takes 1 magic damage, on each tick.
                Vec3 startVec = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
                Vec3 endVec = new Vec3(dupPos.getX() + 0.5, dupPos.getY() + 0.5, dupPos.getZ() + 0.5);
                AABB checkArea = new AABB(pos.getX(), pos.getY(), pos.getZ(), dupPos.getX() + 1, dupPos.getY() + 1, dupPos.getZ() + 1).inflate(1.0D);

                List<LivingEntity> entities = level.getEntitiesOfClass(LivingEntity.class, checkArea);
                for (LivingEntity entity : entities) {
                    if (entity.getBoundingBox().clip(startVec, endVec).isPresent()) {
                        entity.hurt(level.damageSources().magic(), 1.0F);
                    }
                }
            }

            if (!toRemove.isEmpty()) {
                for (BlockPos removePos : toRemove) {
                    be.connectedDuplicators.remove(removePos);
                }
                be.setChanged();
                level.sendBlockUpdated(pos, state, state, 3);
                dirty = true;
            }
        }

        // Links are served first, and then each neighbour exposing energy on the facing side gets
        // up to getMaxExtract per tick from what remains.
        if (be.energyStorage.getEnergyStored() > 0) {
            for (Direction dir : Direction.values()) {
                BlockPos targetPos = pos.relative(dir);
                IEnergyStorage targetEnergy = level.getCapability(Capabilities.EnergyStorage.BLOCK, targetPos, dir.getOpposite());
                if (targetEnergy != null && targetEnergy.canReceive()) {
                    int maxExtract = be.energyStorage.getMaxExtract();
                    int toSend = be.energyStorage.extractEnergy(maxExtract, true);
                    int received = targetEnergy.receiveEnergy(toSend, false);
                    be.energyStorage.extractEnergy(received, false);
                    if (received > 0) dirty = true;
                }
            }
        }

        // The target starts at 10 ticks and drops to 5, 2 or 1 for speed tiers 1 to 3; any other
        // tier keeps 10.
        be.cooldownTimer++;
        int cooldownTarget = 10;

        ItemStack speedUpgrade = be.upgradeHandler.getStackInSlot(0);
        if (speedUpgrade.getItem() instanceof SchematicItem schematic && schematic.isSpeed()) {
            int tier = schematic.getTier();
            if (tier == 1) cooldownTarget = 5;
            else if (tier == 2) cooldownTarget = 2;
            else if (tier == 3) cooldownTarget = 1;
        }

        // For example, with a tier 2 speed upgrade a step runs every second tick. While burning
        // and cooling, the generator then averages 150 energy per tick, against 30 with no
        // upgrade.
        if (be.cooldownTimer >= cooldownTarget) {
            be.cooldownTimer = 0;

            // While the storage is full, nothing is loaded and no counter falls, so fuel and
            // coolant are held rather than spent.
            if (be.energyStorage.getEnergyStored() < be.energyStorage.getMaxEnergyStored()) {

                if (be.burnTime <= 0) {
                    ItemStack fuelStack = be.itemHandler.getStackInSlot(0);
                    if (!fuelStack.isEmpty()) {
                        int burnVal = getFuelBurnTime(fuelStack);
                        if (burnVal > 0) {
                            be.burnTime = burnVal;
                            be.maxBurnTime = burnVal;
                            // The remainder is read before shrinking and replaces the slot only
                            // when the last item was used. setStackInSlot also fires
                            // onContentsChanged.
                            ItemStack remainder = fuelStack.getCraftingRemainingItem();
                            fuelStack.shrink(1);
                            if (fuelStack.isEmpty() && !remainder.isEmpty()) {
                                be.itemHandler.setStackInSlot(0, remainder);
                            } else {
                                be.itemHandler.setStackInSlot(0, fuelStack);
                            }
                            dirty = true;
                        }
                    }
                }

                // Coolant is loaded whenever its counter is at zero, even if no fuel is burning.
                if (be.coolantTime <= 0) {
                    ItemStack coolantStack = be.itemHandler.getStackInSlot(1);
                    int coolantVal = getCoolantDuration(coolantStack);
                    if (coolantVal > 0) {
                        be.coolantTime = coolantVal;
                        be.maxCoolantTime = coolantVal;
                        // For example, a water bucket used as the last coolant leaves its empty
                        // bucket in slot 1.
                        ItemStack remainder = coolantStack.getCraftingRemainingItem();
                        coolantStack.shrink(1);
                        if (coolantStack.isEmpty() && !remainder.isEmpty()) {
                            be.itemHandler.setStackInSlot(1, remainder);
                        } else {
                            be.itemHandler.setStackInSlot(1, coolantStack);
                        }
                        dirty = true;
                    }
                }

                // A step with both running adds 300 energy, capped at the current capacity, and
                // spends one count of each. Fuel alone still counts down without producing energy,
                // while coolant alone is left untouched.
                if (be.burnTime > 0 && be.coolantTime > 0) {
                    be.energyStorage.generateEnergy(300);
                    be.burnTime--;
                    be.coolantTime--;
                    dirty = true;
                } else if (be.burnTime > 0) {
                    be.burnTime--;
                    dirty = true;
                }
            }
        }

        if (dirty) {
            be.setChanged();
        }
    }

    /**
     * Writes both handlers, the energy, all counters and the link list. The same tag also goes to
     * clients through getUpdateTag.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", itemHandler.serializeNBT(registries));
        tag.put("Upgrades", upgradeHandler.serializeNBT(registries));
        tag.putInt("Energy", energyStorage.getEnergyStored());
        tag.putInt("BurnTime", burnTime);
        tag.putInt("MaxBurnTime", maxBurnTime);
        tag.putInt("CoolantTime", coolantTime);
        tag.putInt("MaxCoolantTime", maxCoolantTime);
        tag.putInt("CooldownTimer", cooldownTimer);

        // Each link is stored as a compound holding x, y and z ints.
        ListTag list = new ListTag();
        for (BlockPos dupPos : connectedDuplicators) {
            CompoundTag posTag = new CompoundTag();
            posTag.putInt("x", dupPos.getX());
            posTag.putInt("y", dupPos.getY());
            posTag.putInt("z", dupPos.getZ());
            list.add(posTag);
        }
        tag.put("Connections", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Inventory")) itemHandler.deserializeNBT(registries, tag.getCompound("Inventory"));
        if (tag.contains("Upgrades")) upgradeHandler.deserializeNBT(registries, tag.getCompound("Upgrades"));
        // Runs after the upgrades are loaded, because setEnergy clamps to a capacity that depends
        // on upgrade slot 1. Missing int keys read as 0.
        energyStorage.setEnergy(tag.getInt("Energy"));
        burnTime = tag.getInt("BurnTime");
        maxBurnTime = tag.getInt("MaxBurnTime");
        coolantTime = tag.getInt("CoolantTime");
        maxCoolantTime = tag.getInt("MaxCoolantTime");
        cooldownTimer = tag.getInt("CooldownTimer");

        // Cleared first so that a reload, such as a client update, replaces the link list instead
        // of appending to it.
        connectedDuplicators.clear();
        if (tag.contains("Connections")) {
            // Entries that are not compound tags are skipped.
            ListTag list = tag.getList("Connections", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag pt = list.getCompound(i);
                connectedDuplicators.add(new BlockPos(pt.getInt("x"), pt.getInt("y"), pt.getInt("z")));
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Carries the full saved state, including both inventories, so the client copy mirrors the
        // server.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // Builds the packet from getUpdateTag; this is what sendBlockUpdated delivers to clients.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Client side of the update packet: it reloads every field from the tag, including the link
     * list.
     */
    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider registries) {
        super.onDataPacket(connection, pkt, registries);
        CompoundTag tag = pkt.getTag();
        if (tag != null) {
            loadAdditional(tag, registries);
        }
    }

    /**
     * Applied when the block entity's initial data reaches a client; it reloads through the same
     * path as the packet.
     */
    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.handleUpdateTag(tag, registries);
        loadAdditional(tag, registries);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.javamode.furnace");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new GeneratorMenu(containerId, playerInventory, this, dataAccess);
    }

    /**
     * Energy and capacity are each split into low and high 16-bit halves so that every synced slot
     * carries at most 16 bits. For example, 100000 is sent as 34464 and 1 and rebuilt as 1 × 65536
     * + 34464.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored() & 0xFFFF;
                case 1 -> (energyStorage.getEnergyStored() >> 16) & 0xFFFF;
                case 2 -> energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 3 -> (energyStorage.getMaxEnergyStored() >> 16) & 0xFFFF;
                case 4 -> burnTime;
                case 5 -> maxBurnTime;
                case 6 -> coolantTime;
                case 7 -> maxCoolantTime;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Each energy half replaces only its own 16 bits of the stored value. Capacity indices
            // 2 and 3 are not written back, because capacity comes from the upgrades.
            switch (index) {
                case 0 -> {
                    int energy = energyStorage.getEnergyStored();
                    energy = (energy & 0xFFFF0000) | (value & 0x0000FFFF);
                    energyStorage.setEnergy(energy);
                }
                case 1 -> {
                    int energy = energyStorage.getEnergyStored();
                    energy = (energy & 0x0000FFFF) | ((value & 0x0000FFFF) << 16);
                    energyStorage.setEnergy(energy);
                }
                case 4 -> burnTime = value;
                case 5 -> maxBurnTime = value;
                case 6 -> coolantTime = value;
                case 7 -> maxCoolantTime = value;
            }
        }
        @Override
        public int getCount() { return 8; }
    };

    /**
     * A second menu over the same block entity, for the upgrade slots. The anonymous provider
     * keeps a reference to this generator.
     */
    public MenuProvider getUpgradeMenuProvider() {
        return new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.translatable("container.javamode.upgrade");
            }
            @Nullable
            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
                return new UpgradeMenu(containerId, playerInventory, GeneratorBlockEntity.this);
            }
        };
    }

    /**
     * Energy storage whose capacity and per-call extract limit are read from the owner's upgrade
     * slot 1 on every call.
     */
    public static class GeneratorEnergyStorage extends EnergyStorage {
        private final GeneratorBlockEntity blockEntity;

        public GeneratorEnergyStorage(GeneratorBlockEntity be, int capacity, int maxReceive, int maxExtract) {
            super(capacity, maxReceive, maxExtract);
            this.blockEntity = be;
        }

        @Override
        public int getMaxEnergyStored() {
            return blockEntity.getMaxEnergyCapacity();
        }

        /**
         * Non-speed schematic tiers 1 to 3 raise the limit to 2000, 10000 or 50000; any other item
         * or tier gives 500.
         */
        public int getMaxExtract() {
            ItemStack stack = blockEntity.getUpgradeHandler().getStackInSlot(1);
            if (stack.getItem() instanceof SchematicItem schematic) {
                if (!schematic.isSpeed()) {
                    int tier = schematic.getTier();
                    if (tier == 1) return 2000;
                    if (tier == 2) return 10000;
                    if (tier == 3) return 50000;
                }
            }
            return 500;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            int actualExtract = Math.min(maxExtract, getMaxExtract());
            int extractedEnergy = Math.min(this.energy, actualExtract);
            if (!simulate) this.energy -= extractedEnergy;
            return extractedEnergy;
        }

        /**
         * Adds directly to the field, bypassing maxReceive 0, and clamps to the current capacity.
         */
        public void generateEnergy(int amount) {
            this.energy = Math.min(getMaxEnergyStored(), this.energy + amount);
        }

        /**
         * A value above the current capacity is cut down to it, so a load with a smaller upgrade
         * in slot 1 loses the excess.
         */
        public void setEnergy(int amount) {
            this.energy = Math.min(getMaxEnergyStored(), amount);
        }
    }
}
