// Stand-in for NBT-API's NBTItem: reads and writes the NBT tags that the item itself carries.
package de.tr7zw.nbtapi;

import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class NBTItem {

    private final Map<String, Object> tags;

    public NBTItem(ItemStack item) {
        tags = item.getTags();
    }

    public boolean hasKey(String key) {
        return tags.containsKey(key);
    }

    // "" where the key holds no text
    public String getString(String key) {
        return tags.get(key) instanceof String value ? value : "";
    }

    // 0 where the key holds no number
    public Double getDouble(String key) {
        return tags.get(key) instanceof Number value ? value.doubleValue() : 0.0;
    }

    public void setString(String key, String value) {
        tags.put(key, value);
    }

    public void setDouble(String key, Double value) {
        tags.put(key, value);
    }
}
