// Stand-in for the server's Bukkit class: the players the server knows and its plugin manager.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    private static final Map<UUID, OfflinePlayer> players = new HashMap<>();
    private static final PluginManager pluginManager = new PluginManager();

    private Bukkit() {
    }

    // A UUID the server has never seen gives a player with no name
    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        OfflinePlayer player = players.get(uuid);
        return player != null ? player : new OfflinePlayer(uuid, null);
    }

    // A name the server has never seen gives the offline-mode UUID for that name
    public static OfflinePlayer getOfflinePlayer(String name) {
        for (OfflinePlayer player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return new OfflinePlayer(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    // The server's part, not in Bukkit's API: a player who joined is known under his UUID and current name
    public static void addPlayer(OfflinePlayer player) {
        players.put(player.getUniqueId(), player);
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }
}
