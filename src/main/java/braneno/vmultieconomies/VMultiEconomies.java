/*
 * Plugin entry point that sets up storage before the cheque listener goes live. onEnable writes
 * the default config if it is missing and loads the three YAML data files into memory in either
 * mode. In MySQL mode it then opens one JDBC connection and passes it to the MySQLVerifier and
 * PremiumChecker calls; in YAML mode only their YAML counterparts run. Other classes reach the
 * connection and the loaded files through the getters, and the YAML data reaches disk only through
 * the save methods.
 */
package braneno.vmultieconomies;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import braneno.vmultieconomies.Data.MySQLVerifier;
import braneno.vmultieconomies.Data.PremiumChecker;
import braneno.vmultieconomies.InGameCommands.EconomiesChequeClaim;

public class VMultiEconomies extends JavaPlugin {

    private FileConfiguration playerdata;
    private FileConfiguration boosters;
    private FileConfiguration cooldown;
    private Connection connection;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // A file that does not exist yet loads as an empty configuration, so a first start needs
        // none of these files.
        playerdata = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "playerdata.yml"));
        boosters = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "boosters.yml"));
        cooldown = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "cooldown.yml"));

        FileConfiguration config = getConfig();
        MySQLVerifier mySQLVerifier = new MySQLVerifier(this);
        PremiumChecker premiumChecker = new PremiumChecker(this);

        // The mode is fixed here for the connection, while ManipulateData reads the same setting
        // on every call. The two must agree, or the SQL path gets a null connection.
        if (config.getString("Config.V-MultiEconomies.DataSource.mysql-database").equalsIgnoreCase("true")) {
            String host = config.getString("Config.V-MultiEconomies.DataSource.MySQL.host");
            String port = config.getString("Config.V-MultiEconomies.DataSource.MySQL.port");
            String database = config.getString("Config.V-MultiEconomies.DataSource.MySQL.database");
            try {
                connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database,
                        config.getString("Config.V-MultiEconomies.DataSource.MySQL.username"),
                        config.getString("Config.V-MultiEconomies.DataSource.MySQL.password"));
            } catch (SQLException e) {
                throw new IllegalStateException("Could not connect to the MySQL database", e);
            }

            // These calls all run on the connection just opened and finish before the listener is
            // registered at the end, so no click is handled before them.
            mySQLVerifier.createTableD(connection);
            mySQLVerifier.createTableBD(connection);
            mySQLVerifier.createTableBCD(connection);
            mySQLVerifier.PlayerDVerifier(connection);
            mySQLVerifier.PlayerBDVerifier(connection);
            mySQLVerifier.PlayerBDCVerifier(connection);
            premiumChecker.PremiumDataMySQL(connection);
            premiumChecker.PremiumBoosterDataMySQL(connection);
            premiumChecker.PremiumBoosterCooldownDataMySQL(connection);
        } else {
            // No connection is opened in this branch, so getConnection stays null.
            premiumChecker.PremiumDataYAML();
            premiumChecker.PremiumBoosterDataYAML();
            premiumChecker.PremiumBoosterCooldownDataYAML();
        }

        Bukkit.getPluginManager().registerEvents(new EconomiesChequeClaim(this), this);
    }

    @Override
    public void onDisable() {
        // The connection is null in YAML mode, or when onEnable never got as far as connecting.
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                // A close error is only printed, so disabling goes on.
                e.printStackTrace();
            }
        }
    }

    /**
     * Null unless onEnable ran in MySQL mode and connected.
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * This is the live in-memory configuration; changes made through it are lost unless
     * savePlayerdata runs.
     */
    public FileConfiguration getPlayerdata() {
        return playerdata;
    }

    public void savePlayerdata() {
        save(playerdata, "playerdata.yml");
    }

    public FileConfiguration getBoosters() {
        return boosters;
    }

    public void saveBoosters() {
        save(boosters, "boosters.yml");
    }

    public FileConfiguration getCooldown() {
        return cooldown;
    }

    public void saveCooldown() {
        save(cooldown, "cooldown.yml");
    }

    /**
     * Writes into the plugin's data folder. An IOException is printed and swallowed, so callers
     * cannot tell that the file was not written.
     */
    private void save(FileConfiguration data, String fileName) {
        try {
            data.save(new File(getDataFolder(), fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
