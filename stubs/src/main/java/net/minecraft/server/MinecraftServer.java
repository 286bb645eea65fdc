// Stand-in for Minecraft's MinecraftServer: a world folder, a MOTD, an overworld and a nether,
// and the players, each with a client twin in the client copy of its level.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldFolder;
    private final String motd;
    private final Map<ResourceKey<Level>, Level> levels = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();

    public MinecraftServer(Path worldFolder, String motd) {
        this.worldFolder = worldFolder;
        this.motd = motd;
        levels.put(Level.OVERWORLD, new Level(this, Level.OVERWORLD, false));
        levels.put(Level.NETHER, new Level(this, Level.NETHER, false));
    }

    public String getMotd() {
        return motd;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.getId()).normalize();
    }

    public Level overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Level getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public List<Player> getPlayers() {
        return players;
    }

    /**
     * Adds a player to the overworld with its client twin, which becomes Minecraft's player.
     */
    public Player addPlayer() {
        Player player = new Player(overworld());
        Player clientPlayer = new Player(overworld().getClientLevel());
        player.setRemotePlayer(clientPlayer);
        clientPlayer.setRemotePlayer(player);
        players.add(player);
        Minecraft.getInstance().setClientPlayer(clientPlayer);
        return player;
    }

    public void tickServer() {
        for (Level level : levels.values()) {
            level.tick();
        }
        players.forEach(Player::syncInventoryToRemote);
    }

    public void saveAndReload() {
        levels.values().forEach(Level::reloadBlockEntities);
    }
}
