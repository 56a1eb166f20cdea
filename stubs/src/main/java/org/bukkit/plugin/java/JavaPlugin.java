// Stand-in for the server's JavaPlugin: its name from plugin.yml, its data folder plugins/<name> under
// the working directory, and config.yml there, copied from the jar's config.yml by saveDefaultConfig.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

    private final File dataFolder;
    private FileConfiguration config;

    public JavaPlugin() {
        InputStream description = getClass().getClassLoader().getResourceAsStream("plugin.yml");
        String name = YamlConfiguration.loadConfiguration(new InputStreamReader(description, StandardCharsets.UTF_8)).getString("name");
        dataFolder = new File("plugins", name);
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            // Unlike Bukkit, the jar's config.yml is not set as defaults, so keys missing from the
            // file give null.
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        dataFolder.mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
