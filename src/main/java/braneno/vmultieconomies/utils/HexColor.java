package braneno.vmultieconomies.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

/**
 * Turns a config message's &amp; colour codes and &amp;#RRGGBB hex colours into the server's colour codes.
 */
public class HexColor {

    private static final Pattern HEX = Pattern.compile("&#([A-Fa-f0-9]{6})");

    public String hex(String message) {
        Matcher matcher = HEX.matcher(message);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, ChatColor.of("#" + matcher.group(1)).toString());
        }
        matcher.appendTail(result);
        return ChatColor.translateAlternateColorCodes('&', result.toString());
    }
}
