package braneno.vmultieconomies.InGameCommands;

import de.tr7zw.nbtapi.NBTItem;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

import braneno.vmultieconomies.Data.ManipulateData;
import braneno.vmultieconomies.VMultiEconomies;
import braneno.vmultieconomies.utils.HexColor;
import braneno.vmultieconomies.utils.NBTCheque;

public class EconomiesChequeClaim implements Listener {

    private final VMultiEconomies main;

    public EconomiesChequeClaim(VMultiEconomies main) {
        this.main = main;
    }

    NBTCheque nbtCheque = new NBTCheque(); // initialise this instance

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        FileConfiguration config = main.getConfig();
        for (String economy : config.getConfigurationSection("Config.Economies").getKeys(false)) {
            itemActions(event, economy, config); // Each economy checks the cheque
        }
    }

    public void itemActions(PlayerInteractEvent event, String commandSection, FileConfiguration information) {
        main.getPlayerdata(); // We got the data about player
        ManipulateData database = new ManipulateData(main); // We can manipulate the data!

        HexColor hexColor = new HexColor(); // initialise the colour helper
        String permissionPlayer = information.getString("Config.Economies." + commandSection + ".Permissions.permission-" +
                "economy-cheque"); // Obtain the permission
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies" +
                "." + commandSection + ".Messages.Others.economy-no-permission").replace("%economy_name%",
                commandSection)); // When doesn't have the permission
        String chequeClaimed = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Cheque.economy-cheque-claimed").replace("%economy_name%",
                        commandSection)); // When money are claimed

        String name = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.ignore-name"); // not used
        String ignoreLore = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.ignore-lore"); // not used

        double dataBalance = Double.parseDouble(database.getAmount(event.getPlayer().getName(), commandSection));
        // We obtain the money of player

        BigDecimal balance = BigDecimal.valueOf(dataBalance); // We set the data in big decimal
        ItemStack item = event.getItem(); // We got the item with nbt

        // Checking the action of event
        if ((event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)
                && (item != null && !item.getType().equals(Material.AIR))) {

            NBTItem nbt = new NBTItem(item);
            String key = nbtCheque.getChequeKey(item, "cheque");
            if (key != null && key.equalsIgnoreCase(commandSection)) {

                event.setCancelled(true);

                if (nbt.hasKey("amount")) {

                    String unbreakableOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.unbreakable");
                    assert unbreakableOption != null;
                    if (unbreakableOption.equalsIgnoreCase("true")) { // Unbreakable item in default
                        // Unbreakable item
                        if (Objects.requireNonNull(item.getItemMeta()).isUnbreakable()) {
                            String booleanOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.enchantments");
                            assert booleanOption != null;
                            if (booleanOption.equalsIgnoreCase("true")) { // Write with enchantments
                                // Unbreakable item and write with enchantments enabled
                                List<String> enchantments = information.getStringList("Config.Economies." + commandSection + ".Items.ChequeItem.list-enchantments");
                                // List of two format: ENCHNT;LEVEL

                                for (int n = 0; n < enchantments.size(); n++) {
                                    int poss = n + 1; // position
                                    String[] enchantedResult = enchantments.get(n).split(";", 2);

                                    // String + Integer

                                    String enchantment = enchantedResult[0];
                                    int level = Integer.parseInt(enchantedResult[1]);
                                    // Only the last listed enchantment decides the claim
                                    if (item.getItemMeta().hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment))) && item.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level && poss == enchantments.size()) {
                                        String itemFlagsOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.item-flags");
                                        assert itemFlagsOption != null;
                                        if (itemFlagsOption.equalsIgnoreCase("true")) { // item flags option
                                            List<String> flags = information.getStringList("Config.Economies." + commandSection + ".Items.ChequeItem.list-item-flags");

                                            for (String action : flags) { // List of two format: FLAG;ENABLED
                                                String[] result = action.split(";", 2);
                                                String flag = result[0]; // Flag
                                                String enabled = result[1]; // Enabled
                                                if (flag.equalsIgnoreCase("hide_attributes")) {
                                                    if (enabled.equalsIgnoreCase("true")) {// Enabled
                                                        if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                            return; // No continued if doesn't has the same format
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                                    if (enabled.equalsIgnoreCase("true")) {
                                                        if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                            return; // No continue if doesn't has the same format
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                                    if (enabled.equalsIgnoreCase("true")) {
                                                        if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                            return; // No continue if doesn't has the same format
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                                    if (enabled.equalsIgnoreCase("true")) {
                                                        if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                            return; // No continue if doesn't has the same format
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                                    if (enabled.equalsIgnoreCase("true")) {// enabled
                                                        if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                            return; // No continue if doesn't has the same format
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                                                    if (enabled.equalsIgnoreCase("true")) {// enabled
                                                        if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                            return; // No continue if doesn't has the same format
                                                        }
                                                    }

                                                }
                                            } // Item flags

                                            if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                // When player has the permission to claimed the cheque
                                                actions(event, item, commandSection, balance, chequeClaimed);

                                            } else {
                                                if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                    // Send message if no has the permission
                                                    event.getPlayer().sendMessage(permissionNoPermission);
                                                }
                                            }
                                        } else {
                                            // Item flags not enabled
                                            // First checking is the player has the permission to claimed the cheque
                                            if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                // When player has the permission to claimed the cheque
                                                actions(event, item, commandSection, balance, chequeClaimed);
                                            } else {
                                                if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                    // Send message if no has the permission
                                                    event.getPlayer().sendMessage(permissionNoPermission);
                                                }
                                            }
                                        }
                                    }
                                } // Enchantments
                            } else {
                                // Unbreakable item without enchantments
                                // No need checking of Enchantments
                                String itemFlagsOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.item-flags");
                                assert itemFlagsOption != null;
                                if (itemFlagsOption.equalsIgnoreCase("true")) { // item flags option
                                    List<String> flags = information.getStringList("Config.Economies." + commandSection + ".Items.ChequeItem.list-item-flags");

                                    for (String action : flags) { // List of two format: FLAG;ENABLED
                                        String[] result = action.split(";", 2);
                                        String flag = result[0]; // Flag
                                        String enabled = result[1]; // Enabled
                                        if (flag.equalsIgnoreCase("hide_attributes")) {
                                            if (enabled.equalsIgnoreCase("true")) {// Enabled
                                                if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                    return; // No continued if doesn't has the same format
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                            if (enabled.equalsIgnoreCase("true")) {
                                                if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                    return; // No continue if doesn't has the same format
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                            if (enabled.equalsIgnoreCase("true")) {
                                                if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                    return; // No continue if doesn't has the same format
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                            if (enabled.equalsIgnoreCase("true")) {
                                                if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                    return; // No continue if doesn't has the same format
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                            if (enabled.equalsIgnoreCase("true")) {// enabled
                                                if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                    return; // No continue if doesn't has the same format
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                                            if (enabled.equalsIgnoreCase("true")) {// enabled
                                                if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                    return; // No continue if doesn't has the same format
                                                }
                                            }

                                        }
                                    } // Item flags

                                    if (event.getPlayer().hasPermission(permissionPlayer)) {
                                        // When player has the permission to claimed the cheque
                                        actions(event, item, commandSection, balance, chequeClaimed);

                                    } else {
                                        if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                            // Send message if no has the permission
                                            event.getPlayer().sendMessage(permissionNoPermission);
                                        }
                                    }
                                } else {
                                    // Item flags not enabled
                                    // First checking is the player has the permission to claimed the cheque
                                    if (event.getPlayer().hasPermission(permissionPlayer)) {
                                        // When player has the permission to claimed the cheque
                                        actions(event, item, commandSection, balance, chequeClaimed);
                                    } else {
                                        if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                            // Send message if no has the permission
                                            event.getPlayer().sendMessage(permissionNoPermission);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (!Objects.requireNonNull(item.getItemMeta()).isUnbreakable()) {
                            // Breakable item
                            String booleanOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.enchantments");
                            assert booleanOption != null;
                            if (booleanOption.equalsIgnoreCase("true")) { // Write with enchantments
                                // Breakable item and write with enchantments enabled
                                List<String> enchantments = information.getStringList("Config.Economies." + commandSection + ".Items.ChequeItem.list-enchantments");
                                // List of two format: ENCHNT;LEVEL

                                for (int n = 0; n < enchantments.size(); n++) {
                                    int poss = n + 1; // position
                                    String[] enchantedResult = enchantments.get(n).split(";");
                                    // String + Integer

                                    String enchantment = enchantedResult[0];
                                    int level = Integer.parseInt(enchantedResult[1]);
                                    // Only the last listed enchantment decides the claim

                                    if (item.getItemMeta().hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment))) && item.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level && poss == enchantments.size()) {
                                        String itemFlagsOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.item-flags");
                                        assert itemFlagsOption != null;
                                        if (itemFlagsOption.equalsIgnoreCase("true")) { // item flags option
                                            List<String> flags = information.getStringList("Config.Economies." + commandSection + ".Items.ChequeItem.list-item-flags");

                                            for (String action : flags) { // List of two format: FLAG;ENABLED
                                                String[] result = action.split(";", 2);
                                                String flag = result[0]; // Flag
                                                String enabled = result[1]; // Enabled

                                                if (flag.equalsIgnoreCase("hide_attributes")) {
                                                    if (enabled.equalsIgnoreCase("true")) {// Enabled
                                                        if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                            return; // No continued if doesn't has the same format
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                                    if (enabled.equalsIgnoreCase("true")) {
                                                        if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                            return; // No continue if doesn't has the same format
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                                    if (enabled.equalsIgnoreCase("true")) {
                                                        if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                            return; // No continue if doesn't has the same format
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                                    if (enabled.equalsIgnoreCase("true")) {
                                                        if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                            return; // No continue if doesn't has the same format
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                                    if (enabled.equalsIgnoreCase("true")) {// enabled
                                                        if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                            return; // No continue if doesn't has the same format
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                                                    if (enabled.equalsIgnoreCase("true")) {// enabled
                                                        if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                            return; // No continue if doesn't has the same format
                                                        }
                                                    }

                                                }
                                            } // Item flags

                                            if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                // When player has the permission to claimed the cheque
                                                actions(event, item, commandSection, balance, chequeClaimed);

                                            } else {
                                                if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                    // Send message if no has the permission
                                                    event.getPlayer().sendMessage(permissionNoPermission);
                                                }
                                            }
                                        } else {
                                            // Item flags not enabled
                                            // First checking is the player has the permission to claimed the cheque
                                            if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                // When player has the permission to claimed the cheque
                                                actions(event, item, commandSection, balance, chequeClaimed);
                                            } else {
                                                if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                    // Send message if no has the permission
                                                    event.getPlayer().sendMessage(permissionNoPermission);
                                                }
                                            }
                                        }
                                    }
                                } // Breakable with enchantments
                            } else {
                                // Breakable item and write with enchantments not enabled
                                String itemFlagsOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.item-flags");
                                assert itemFlagsOption != null;
                                if (itemFlagsOption.equalsIgnoreCase("true")) { // item flags option
                                    List<String> flags = information.getStringList("Config.Economies." + commandSection + ".Items.ChequeItem.list-item-flags");

                                    for (String action : flags) { // List of two format: FLAG;ENABLED
                                        String[] result = action.split(";", 2);
                                        String flag = result[0]; // Flag
                                        String enabled = result[1]; // Enabled

                                        if (flag.equalsIgnoreCase("hide_attributes")) {
                                            if (enabled.equalsIgnoreCase("true")) {// Enabled
                                                if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                    return; // No continued if doesn't has the same format
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                            if (enabled.equalsIgnoreCase("true")) {
                                                if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                    return; // No continue if doesn't has the same format
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                            if (enabled.equalsIgnoreCase("true")) {
                                                if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                    return; // No continue if doesn't has the same format
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                            if (enabled.equalsIgnoreCase("true")) {
                                                if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                    return; // No continue if doesn't has the same format
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                            if (enabled.equalsIgnoreCase("true")) {// enabled
                                                if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                    return; // No continue if doesn't has the same format
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                                            if (enabled.equalsIgnoreCase("true")) {// enabled
                                                if (!event.getItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                    return; // No continue if doesn't has the same format
                                                }
                                            }

                                        }
                                    } // Item flags

                                    if (event.getPlayer().hasPermission(permissionPlayer)) {
                                        // When player has the permission to claimed the cheque
                                        actions(event, item, commandSection, balance, chequeClaimed);

                                    } else {
                                        if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                            // Send message if no has the permission
                                            event.getPlayer().sendMessage(permissionNoPermission);
                                        }
                                    }
                                } else {
                                    // Item flags not enabled
                                    // First checking is the player has the permission to claimed the cheque
                                    if (event.getPlayer().hasPermission(permissionPlayer)) {
                                        // When player has the permission to claimed the cheque
                                        actions(event, item, commandSection, balance, chequeClaimed);
                                    } else {
                                        if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                            // Send message if no has the permission
                                            event.getPlayer().sendMessage(permissionNoPermission);
                                        }
                                    }
                                }
                            }
                        } // Breakable Item
                    } // Breakable item
                } // no has same this key amount
            }// no has same this key

        } // no has same action or item fake
    }

    public void actions(PlayerInteractEvent event, ItemStack item, String commandSection, BigDecimal balance,
                        String chequeClaimed){
        double amount = nbtCheque.getChequeAmount(item, "amount");
        // We obtain the amount

        ManipulateData database = new ManipulateData(main); // We can manipulate the data!

        int itemAmount = item.getAmount(); // the remaining item in the hand used
        BigDecimal newBalance = balance.add(BigDecimal.valueOf(amount)); // Adding new balance using of amount

        item.setAmount(itemAmount - 1); // Remove item the remaining -1
        event.getPlayer().getInventory().setItem(event.getHand(), item); // Set Item in the hand the player used

        if (!chequeClaimed.equalsIgnoreCase("ignore")) {
            // If is not ignore, sends the message added %amount%
            event.getPlayer().sendMessage(chequeClaimed.replace("%amount%", String.valueOf(amount)));
        }

        // set money of new balance in player
        database.setAmount(event.getPlayer().getName(), commandSection, newBalance.stripTrailingZeros().toPlainString());
    }

}
