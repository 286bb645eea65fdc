// Stand-in for Minecraft's Level: blocks, block entities and entities of one dimension. A server
// level keeps a client copy, as the single-player client sees it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };
    private static final Connection CONNECTION = new Connection();

    private final ResourceKey<Level> dimension;
    @Nullable
    private final MinecraftServer server;
    private final boolean clientSide;
    @Nullable
    private final Level clientLevel;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<LivingEntity> entities = new ArrayList<>();
    private final List<String> playedSounds = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;

    public Level(@Nullable MinecraftServer server, ResourceKey<Level> dimension, boolean clientSide) {
        this.server = server;
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.clientLevel = clientSide ? null : new Level(null, dimension, true);
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /**
     * The server of a server level; null on the client.
     */
    @Nullable
    public MinecraftServer getServer() {
        return server;
    }

    @Nullable
    public Level getClientLevel() {
        return clientLevel;
    }

    public HolderLookup.Provider registryAccess() {
        return REGISTRIES;
    }

    public long getGameTime() {
        return gameTime;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public boolean hasChunkAt(BlockPos pos) {
        // Every position counts as loaded, while Minecraft answers false for unloaded chunks.
        return true;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored and the position becomes air, whereas Minecraft puts the old block's
        // fluid, such as water, in its place.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * Replaces the block: the old one's onRemove runs on the server, a new entity block gets its
     * block entity, and the client copy follows with a block entity made from the update tag.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags only pass on to the client copy: no neighbour updates, onPlace or light
        // changes run, unlike Minecraft.
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (!clientSide) old.onRemove(this, pos, state, false);
        else if (!old.is(state.getBlock())) removeBlockEntity(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock && getBlockEntity(pos) == null) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        if (clientLevel != null) {
            clientLevel.setBlock(pos, state, flags);
            BlockEntity blockEntity = getBlockEntity(pos);
            BlockEntity clientCopy = clientLevel.getBlockEntity(pos);
            if (blockEntity != null && clientCopy != null) {
                clientCopy.handleUpdateTag(blockEntity.getUpdateTag(REGISTRIES), REGISTRIES);
            }
        }
        return true;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    public List<BlockEntity> getBlockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /**
     * Sends the block entity's update packet to its client copy.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // The packet goes straight to the client copy, and the states and flags are not used.
        if (clientLevel == null) return;
        BlockEntity blockEntity = getBlockEntity(pos);
        BlockEntity clientCopy = clientLevel.getBlockEntity(pos);
        if (blockEntity != null && clientCopy != null && blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            clientCopy.onDataPacket(CONNECTION, packet, REGISTRIES);
        }
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        // Only a block entity can provide a capability here, while NeoForge also asks providers
        // registered for plain blocks.
        BlockEntity blockEntity = getBlockEntity(pos);
        return blockEntity == null ? null : capability.getCapability(blockEntity, context);
    }

    public void addFreshEntity(LivingEntity entity) {
        entities.add(entity);
    }

    public void removeEntity(LivingEntity entity) {
        entities.remove(entity);
    }

    public <T extends LivingEntity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (LivingEntity entity : entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area)) found.add(type.cast(entity));
        }
        return found;
    }

    public List<Player> players() {
        List<Player> players = new ArrayList<>();
        for (LivingEntity entity : entities) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Every call is only recorded, whatever the player or side, where Minecraft plays the
        // sound or sends it to nearby players.
        playedSounds.add(sound.getLocation() + " at " + x + ", " + y + ", " + z);
    }

    /**
     * Each sound played in this level, as "id at x, y, z".
     */
    public List<String> getPlayedSounds() {
        return playedSounds;
    }

    /**
     * Runs each block entity's ticker, posts LevelTickEvent.Post on the game bus, then lets each
     * player's open menu send its changes.
     */
    @SuppressWarnings("unchecked")
    public void tick() {
        gameTime++;
        if (clientLevel != null) clientLevel.gameTime = gameTime;
        for (BlockEntity blockEntity : getBlockEntities()) {
            BlockState state = blockEntity.getBlockState();
            if (blockEntities.get(blockEntity.getBlockPos()) != blockEntity || !(state.getBlock() instanceof EntityBlock entityBlock)) continue;
            BlockEntityTicker<BlockEntity> ticker = entityBlock.getTicker(this, state, (BlockEntityType<BlockEntity>) blockEntity.getType());
            if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
        // Only Post is posted, while NeoForge also posts LevelTickEvent.Pre before the level
        // ticks.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
        for (Player player : players()) {
            if (player.containerMenu != null) player.containerMenu.broadcastChanges();
        }
    }

    /**
     * Saves each block entity and loads the data into a fresh one, as closing and reopening the
     * world would; client copies are rebuilt from the update tags.
     */
    public void reloadBlockEntities() {
        for (BlockEntity old : getBlockEntities()) {
            BlockPos pos = old.getBlockPos();
            BlockEntity fresh = ((EntityBlock) old.getBlockState().getBlock()).newBlockEntity(pos, old.getBlockState());
            fresh.setLevel(this);
            fresh.loadWithComponents(old.saveWithoutMetadata(REGISTRIES), REGISTRIES);
            blockEntities.put(pos, fresh);
            if (clientLevel != null) {
                BlockEntity clientCopy = ((EntityBlock) old.getBlockState().getBlock()).newBlockEntity(pos, old.getBlockState());
                clientCopy.setLevel(clientLevel);
                clientCopy.handleUpdateTag(fresh.getUpdateTag(REGISTRIES), REGISTRIES);
                clientLevel.blockEntities.put(pos, clientCopy);
            }
        }
    }
}
