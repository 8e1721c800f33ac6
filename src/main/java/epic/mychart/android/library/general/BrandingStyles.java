package epic.mychart.android.library.general;

import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The organization's web branding styles (the JSON of its brandingsettings file): the parsed settings,
 * whose color map gives each web color key (e.g. "WPColor-BrandPrimary") an RGBA string.
 */
public class BrandingStyles {

    @SerializedName(value = "parsedSettings", alternate = {"ParsedSettings"})
    private ParsedSettings _parsedSettings;

    public static BrandingStyles fromString(String json) {
        return GsonUtil.getGson().fromJson(json, BrandingStyles.class);
    }

    public ParsedSettings getParsedSettings() {
        return _parsedSettings;
    }

    public static class ParsedSettings {
        @SerializedName(value = "colorMap", alternate = {"ColorMap"})
        private Map<String, Object> _colorMap;

        public Map<String, Object> getColorMap() {
            return _colorMap;
        }
    }
}
