// Stand-in for the server's ItemStack: type, amount, meta and the NBT tags the item carries.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private int amount;
    private final ItemMeta meta = new ItemMeta();
    private final Map<String, Object> tags = new HashMap<>();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    // The item's own meta, not a copy as on a server
    public ItemMeta getItemMeta() {
        return meta;
    }

    // Not in Bukkit's API: the item's NBT tags, for the NBTItem stand-in
    public Map<String, Object> getTags() {
        return tags;
    }
}
