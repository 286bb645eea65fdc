/*
 * Block entity with a tiered energy buffer, up to four linked duplicator positions and an optional
 * generator position. Each server tick it drops links whose block is no longer a duplicator, then
 * pushes energy into each one still linked. Every setter goes through sync, which marks the entity
 * for saving and sends a block update. The update tag and the update packet both reuse
 * saveAdditional. The client reloads them with loadAdditional, so the links reach the renderer.
 */
package com.example.javamode;

import com.example.javamode.registration.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Stores energy from a linked generator and passes it on to up to four linked duplicators. Tier
 * 0 to 2 sets the capacity; receiving and extracting have no rate cap.
 */
public class PowerBankBlockEntity extends BlockEntity {
    /**
     * Indexed by upgradeTier; for example, tier 1 holds 5,000,000 FE.
     */
    private static final int[] TIER_CAPACITY = {1000000, 5000000, 25000000};

    /**
     * Starts at tier 0's capacity; setUpgradeTier and loadAdditional resize it later.
     */
    private final PowerBankEnergyStorage energyStorage = new PowerBankEnergyStorage(TIER_CAPACITY[0]);
    private int upgradeTier = 0;
    /**
     * null means no generator is linked; only a non-null value is written to the save tag.
     */
    private BlockPos connectedGenerator = null;
    /**
     * Kept in insertion order. getConnectedDuplicators returns this same list object, so callers
     * see later changes.
     */
    private final List<BlockPos> connectedDuplicators = new ArrayList<>();

    public PowerBankBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.POWER_BANK_BE.get(), pos, blockState);
    }

    public IEnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    public int getUpgradeTier() {
        return upgradeTier;
    }

    /**
     * The capacity follows the tier; tiers outside 0 to 2 are clamped.
     */
    public void setUpgradeTier(int tier) {
        // Tier 5 becomes 2 and tier -1 becomes 0, which keeps the TIER_CAPACITY index in range.
        this.upgradeTier = Math.max(0, Math.min(2, tier));
        // Lowering the tier clips the stored energy: 3,000,000 FE at tier 1 dropped to tier 0
        // leaves 1,000,000.
        energyStorage.setCapacity(TIER_CAPACITY[upgradeTier]);
        sync();
    }

    @Nullable
    public BlockPos getConnectedGenerator() {
        return connectedGenerator;
    }

    public void setConnectedGenerator(@Nullable BlockPos pos) {
        this.connectedGenerator = pos;
        sync();
    }

    public List<BlockPos> getConnectedDuplicators() {
        return connectedDuplicators;
    }

    /**
     * Links a duplicator once; a fifth link is ignored, as on the generator.
     */
    public void addDuplicator(BlockPos pos) {
        // contains compares positions by coordinates, so linking the same block twice changes
        // nothing. Once four are linked, any new link is dropped and no sync is sent.
        if (!connectedDuplicators.contains(pos) && connectedDuplicators.size() < 4) {
            connectedDuplicators.add(pos);
            sync();
        }
    }

    public void removeDuplicator(BlockPos pos) {
        // remove returns false for a position that was not linked, and then no update is sent.
        if (connectedDuplicators.remove(pos)) {
            sync();
        }
    }

    private void sync() {
        // Marks the chunk for saving. The same state is passed as old and new because only the
        // entity data changed, and flag 3 both notifies neighbours and sends the update to
        // clients.
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Server-only tick: drops links whose block is no longer a duplicator, then offers each linked
     * duplicator up to 1000 FE through its energy capability.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, PowerBankBlockEntity be) {
        // Only the server moves energy and prunes links; clients get the result through sync.
        if (level.isClientSide()) return;

        // A link whose block entity is gone or has been replaced is removed. removeIf returns true
        // only if something was removed, and only then is the change synced.
        if (be.connectedDuplicators.removeIf(dupPos -> !(level.getBlockEntity(dupPos) instanceof DuplicatorBlockEntity))) {
            be.sync();
        }

        boolean dirty = false;
        for (BlockPos dupPos : be.connectedDuplicators) {
            // The null side asks for the capability without a face. Positions with no energy
            // storage, or whose storage refuses input, are skipped.
            IEnergyStorage dupEnergy = level.getCapability(Capabilities.EnergyStorage.BLOCK, dupPos, null);
            if (dupEnergy != null && dupEnergy.canReceive()) {
                // The simulated extract caps the offer at the lower of 1000 and the stored energy.
                // Only what the duplicator takes is then really extracted. For example, with 600
                // FE stored and 250 FE free in the duplicator, 600 is offered, 250 is taken and
                // 350 stays.
                int received = dupEnergy.receiveEnergy(be.energyStorage.extractEnergy(1000, true), false);
                be.energyStorage.extractEnergy(received, false);
                if (received > 0) dirty = true;
            }
        }

        // Energy changes are only marked for saving here; unlike link changes, they send no block
        // update.
        if (dirty) {
            be.setChanged();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The generator position is stored as the packed long from asLong, which BlockPos.of
        // reverses on load.
        tag.putInt("Tier", upgradeTier);
        tag.putInt("Energy", energyStorage.getEnergyStored());
        if (connectedGenerator != null) {
            tag.putLong("ConnectedGenerator", connectedGenerator.asLong());
        }

        // Duplicator links are written as x/y/z compounds. The list is written even when empty, so
        // a sync with no links clears the client's list.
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
        // The tier comes first so the saved energy is clamped to the right capacity.
        upgradeTier = Math.max(0, Math.min(2, tag.getInt("Tier")));
        energyStorage.setCapacity(TIER_CAPACITY[upgradeTier]);
        energyStorage.setEnergy(tag.getInt("Energy"));
        // A missing key means no generator. Since update tags leave the key out when it is null,
        // an unlink reaches the client as well.
        connectedGenerator = tag.contains("ConnectedGenerator") ? BlockPos.of(tag.getLong("ConnectedGenerator")) : null;

        // Clearing first makes the load replace the list. This matters because client syncs load
        // into an entity that already exists.
        connectedDuplicators.clear();
        // getList returns an empty list when the key is missing or holds another tag type, so no
        // links are loaded then.
        ListTag list = tag.getList("Connections", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag pt = list.getCompound(i);
            connectedDuplicators.add(new BlockPos(pt.getInt("x"), pt.getInt("y"), pt.getInt("z")));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full save data forms the update tag, so a client that loads the chunk gets the tier,
        // energy and links.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create builds the packet from getUpdateTag, so it carries the same fields as the
        // chunk-load tag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider registries) {
        super.onDataPacket(connection, pkt, registries);
        CompoundTag tag = pkt.getTag();
        if (tag != null) {
            // Reloads the packet data, so the client's tier, energy and links follow the server's
            // after each sync.
            loadAdditional(tag, registries);
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.handleUpdateTag(tag, registries);
        // Same reload for the tag a client gets when the chunk first loads.
        loadAdditional(tag, registries);
    }

    /**
     * Storage without rate caps whose capacity the tier sets.
     */
    private static class PowerBankEnergyStorage extends EnergyStorage {
        public PowerBankEnergyStorage(int capacity) {
            // Both rate limits are Integer.MAX_VALUE, so a single transfer is bounded only by the
            // stored energy and the free space.
            super(capacity, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        public void setCapacity(int capacity) {
            // capacity and energy are protected fields of EnergyStorage and are written directly.
            // The energy is clipped at once so it never exceeds the new capacity.
            this.capacity = capacity;
            this.energy = Math.min(energy, capacity);
        }

        public void setEnergy(int energy) {
            // Clips to the current capacity, so the capacity must be set first, as loadAdditional
            // does.
            this.energy = Math.min(capacity, energy);
        }
    }
}
