/*
 * Runs one cheque claim from the command line, and provides the plugin loader and cheque builder
 * that the tests reuse. main loads the plugin named in plugin.yml, writes its default config and
 * registers the player with or without the economy's cheque permission. It then enables the
 * plugin, puts two cheques in the player's main hand and fires one right click in the air. Finally
 * it prints the messages, the cheques left and the balance, and disables the plugin.
 */
package braneno.vmultieconomies;

import de.tr7zw.nbtapi.NBTItem;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

import braneno.vmultieconomies.Data.ManipulateData;

/**
 * The example: no Minecraft server can be had here, so this plays the server's part for one cheque
 * claim, with the plug-in's data folder at plugins/VMultiEconomies under the working directory.
 * Arguments: player name, player UUID, economy, cheque amount, whether the player has the cheque permission.
 */
public class ExampleServer {

    public static void main(String[] args) throws Exception {
        // Argument order: 0 name, 1 UUID, 2 economy, 3 amount, 4 permission flag; the UUID and the
        // amount are parsed further down and throw when malformed.
        String name = args[0];
        String economy = args[2];

        JavaPlugin plugin = load();
        plugin.saveDefaultConfig();
        FileConfiguration config = plugin.getConfig();
        // Read after saveDefaultConfig, so a fresh data folder still has the shipped value.
        String permission = config.getString("Config.Economies." + economy + ".Permissions.permission-economy-cheque");
        // Only "true", in any case, grants the permission; any other text grants none.
        Player player = new Player(UUID.fromString(args[1]), name, args[4].equalsIgnoreCase("true") ? Set.of(permission) : Set.of());
        Bukkit.addPlayer(player);
        // The player is registered before the plugin starts, as a player who joined earlier would
        // be.
        plugin.onEnable();

        player.getInventory().setItemInHand(cheque(config, economy, Double.parseDouble(args[3]), 2));
        // The event carries the very stack in hand, so the count printed below reflects the claim.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getInventory().getItemInHand()));

        for (String message : player.getMessages()) {
            System.out.println("Message to " + name + ": " + message);
        }
        System.out.println("Cheques left in hand: " + player.getInventory().getItemInHand().getAmount());
        // The cast is needed because load returns a plain JavaPlugin.
        System.out.println("Balance of " + name + " in " + economy + ": " + new ManipulateData((VMultiEconomies) plugin).getAmount(name, economy));
        Bukkit.getPluginManager().disablePlugin(plugin);
    }

    /**
     * Creates the main class that plugin.yml names, as a server loads a plug-in.
     */
    static JavaPlugin load() throws Exception {
        // plugin.yml is read from the class path as UTF-8, and its main key names the class to
        // create.
        String main = YamlConfiguration.loadConfiguration(new InputStreamReader(
                ExampleServer.class.getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)).getString("main");
        // The class needs a public no-argument constructor. Each call gives a new instance, which
        // PluginTest uses to get a fresh plugin for every test.
        return (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
    }

    /**
     * A stack of cheques for that economy, made to its ChequeItem settings.
     */
    static ItemStack cheque(FileConfiguration config, String economy, double amount, int count) {
        String path = "Config.Economies." + economy + ".Items.ChequeItem.";
        ItemStack item = new ItemStack(Material.PAPER, count);
        NBTItem nbt = new NBTItem(item);
        // The cheque tag names the economy and amount holds the value as a double; the tests
        // change the cheque tag to make a cheque of another economy.
        nbt.setString("cheque", economy);
        nbt.setDouble("amount", amount);

        ItemMeta meta = item.getItemMeta();
        // Any text other than "true", in any case, gives a breakable item.
        meta.setUnbreakable(config.getString(path + "unbreakable").equalsIgnoreCase("true"));
        // Entries have the form NAME;level, so DURABILITY;1 adds DURABILITY at level 1; the true
        // argument lets the level go past the enchantment's usual maximum.
        if (config.getString(path + "enchantments").equalsIgnoreCase("true")) {
            for (String enchantment : config.getStringList(path + "list-enchantments")) {
                String[] result = enchantment.split(";");
                meta.addEnchant(Enchantment.getByName(result[0]), Integer.parseInt(result[1]), true);
            }
        }
        if (config.getString(path + "item-flags").equalsIgnoreCase("true")) {
            // Entries have the form FLAG;true, so hide_enchants;true adds HIDE_ENCHANTS after
            // uppercasing, while FLAG;false is skipped; an unknown flag name makes valueOf throw.
            for (String flag : config.getStringList(path + "list-item-flags")) {
                String[] result = flag.split(";");
                if (result[1].equalsIgnoreCase("true")) {
                    meta.addItemFlags(ItemFlag.valueOf(result[0].toUpperCase()));
                }
            }
        }
        return item;
    }
}
