/*
 * Parses raw branding settings text into a serializable map of color settings. Header lines start
 * named blocks, property lines fill the current block, and only the block named "Colors" is kept.
 */
package epic.mychart.android.library.general;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.utilities.TextFormatter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BrandingSettingsHolder implements Serializable {
    public ParsedBrandingSettings parsedSettings;

    public static BrandingSettingsHolder fromString(String originalBrandingSettings) {
        BrandingSettingsHolder brandingSettings = new BrandingSettingsHolder();
        brandingSettings.parsedSettings = new ParsedBrandingSettings(originalBrandingSettings);
        return brandingSettings;
    }

    public ParsedBrandingSettings getParsedSettings() {
        return this.parsedSettings;
    }


    // Serializable wrapper around the parsed color settings map
    public static class ParsedBrandingSettings implements java.io.Serializable {
        public Map<String, String> colors;

        public ParsedBrandingSettings(String rawSettings) {
            // Blank or null input gives an empty color map rather than null.
            if (StringUtils.isNullOrWhiteSpace(rawSettings)) {
                this.colors = new HashMap<String, String>();
                return;
            }

            Map<String, Map<String, String>> parsedSettings = new HashMap<String, Map<String, String>>();
            String currentTypeKey = null;
            // Property lines seen before the first header go into this map, which is never stored.
            Map<String, String> currentSettings = new HashMap<String, String>();
            for (String line : rawSettings.split("\n")) {
                line = TextFormatter.trimSafe(line);
                // A branding settings header begins a new block
                if (line.contains("#_BrandingSettings")) {
                    // Before starting a new block, save the previous one
                    if (!StringUtils.isNullOrWhiteSpace(currentTypeKey)) {
                        parsedSettings.put(currentTypeKey, currentSettings);
                    }
                    String[] tokens = line.split("-");
                    // For "#_BrandingSettings-Colors {" the split gives "Colors {", and removing
                    // "{" and trimming leaves the key "Colors".
                    currentTypeKey = TextFormatter.trimSafe(tokens[1].replace("{", ""));
                    currentSettings = new HashMap<String, String>();
                } else if (line.contains("--WP")) {
                    String[] tokens = line.split(":");
                    String propertyKey = TextFormatter.trimSafe(tokens[0].replace("--", ""));
                    // For "--WPPrimary: red;" the key becomes "WPPrimary" and the value "red",
                    // since the text after the colon is cut at the first semicolon and trimmed.
                    String propertyValue = TextFormatter.trimSafe(tokens[1].split(";")[0]);
                    currentSettings.put(propertyKey, propertyValue);
                }
            }
            // Store the last in-progress settings block as well
            if (!StringUtils.isNullOrWhiteSpace(currentTypeKey)) {
                parsedSettings.put(currentTypeKey, currentSettings);
            }
            // When the input isn't blank but has no block named "Colors", colors stays null.
            for (String key : parsedSettings.keySet()) {
                if (key.equals("Colors")) {
                    this.colors = parsedSettings.get(key);
                }
            }
        }

        public Map<String, String> getColors() {
            return colors;
        }
    }
}
