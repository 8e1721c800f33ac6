/*
 * Holds an organization's branding settings (server base URL, app path, asset descriptor and
 * parsed style sheet) and works out named UI colors from them. getBrandedColor finds the
 * BrandedColorsMap entry for a color and tries several sources in order: an app color resource, a
 * color from the parsed web styles, the four public color fields, the entry's default provider,
 * and finally black. Static helpers reshape a color in HUSL space, keeping its hue and clamping
 * saturation and lightness, to derive background, bar, header, tint and button shades. Person
 * colors are seven branded slots chosen by a person's position in the current session's person
 * list. URL getters and the license flag return null or false until isConfigured holds.
 */
package epic.mychart.android.library.general;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.IPETheme.BrandedColor;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.color.ColorConverter;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;
import com.brivitra.patientengagement.core.utilities.color.HuslColor;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.SessionManager;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * A brand configuration object.  This holds the organization specific branding configuration.
 * If a client does not have any branding defined, this object will provide default values.
 */
public class MyChartBrandingConfiguration implements Serializable {

	/**
	 * baseUrl is the prefix for every URL getter and appPath is used only in the fallback image
	 * directory; both stay null when the constructor returns early on blank styles.
	 */
	public String baseUrl;
	public String appPath;
	public BrandingAssets brandingAssets;
	public BrandingStyles brandingStyles;

	/**
	 * Boxed so that null means "not set"; getBrandedColor reads these only after the resource and
	 * web CSS lookups give nothing, and applyBaseColor sets all four together.
	 */
	public Integer backgroundColor;
	public Integer barTintColor;
	public Integer headerTextColor;
	public Integer tintColor;

	/**
	 * Constructor
	 * @param baseUrl String representing the base server url
	 * @param appPath String representing the app path
	 * @param brandingAssets BrandingAssets object containing branding image directory information
	 * @param stylesJson String representing the unparsed branding styles
	 */
	public MyChartBrandingConfiguration(String baseUrl, String appPath, BrandingAssets brandingAssets, String stylesJson) {
		// Null or blank styles JSON leaves every field null, so isConfigured is false and the URL
		// getters return null.
		if (StringUtils.isNullOrWhiteSpace(stylesJson)) {
			return;
		}

		// Any exception is printed and swallowed; fields assigned before the failure keep their
		// values, but brandingStyles stays null, so isConfigured still reports false.
		try {
			this.baseUrl = baseUrl;
			this.appPath = appPath;
			this.brandingAssets = brandingAssets;
			if (!TextFormatter.isNullOrEmpty(stylesJson)) {
				brandingStyles = BrandingStyles.fromString(stylesJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves every field null, so the instance is unconfigured and colors come from the color
	 * fields or the map defaults.
	 */
	public MyChartBrandingConfiguration(){

	}

    /**
     * Darkens a color by adjusting lightness while preserving hue and saturation.
     * If the original lightness is 35 or below, the lightness is left unchanged.
     *
     * @param color The original color to darken
     * @return A darkened version with lightness capped at 35
     */

    public static int darkenColor(int color) {
        // Converts to HUSL, keeps hue and saturation, and takes min(lightness, 35): for example,
        // lightness 60 becomes 35, while 20 stays 20.
        HuslColor husl = ColorConverter.convertColorToHUSLColor(color);

        double hue = husl.getHue();
        double saturation = husl.getSaturation();
        double originalLightness = husl.getLightness();

        // Target lightness is 35, but preserve lower lightness if already darker
        double lightness = Math.min(originalLightness, 35);

        return ColorConverter.convertHUSLColorToColor(
                new HuslColor(hue, saturation, lightness)
        );
    }

    /**
     * Lightness is fixed at 96 whatever the input, and saturation is raised to at least 75 (40
     * becomes 75, 90 stays 90); unlike the other helpers, it converts back with
     * convertHUSLpColorToColor.
     */
    public static int lightenBackgroundColor(HuslColor hsl) {
        double hue = hsl.getHue();
        double saturation = Math.max(hsl.getSaturation(), 75);
        double lightness = 96;

        return ColorConverter.convertHUSLpColorToColor(new HuslColor(hue, saturation, lightness));
    }
    
    /**
     * Only lightness changes, capped at 76: 85 becomes 76, 50 stays 50.
     */
    public static int capLightness(HuslColor hsl) {
        double hue = hsl.getHue();
        double saturation = hsl.getSaturation();
        double lightness = Math.min(hsl.getLightness(), 76);
        
        return ColorConverter.convertHUSLColorToColor(new HuslColor(hue, saturation, lightness));
    }
    
    /**
     * Saturation is capped at 60, and lightness is lowered by 10 then held within 20..45:
     * lightness 70 gives 45, 40 gives 30, 25 gives 20.
     */
    public static int toHeaderTextColor(HuslColor hsl) {
        double hue = hsl.getHue();
        double saturation = Math.min(hsl.getSaturation(), 60);
        double lightness = Math.min(Math.max(hsl.getLightness() - 10, 20), 45);
        
        return ColorConverter.convertHUSLColorToColor(new HuslColor(hue, saturation, lightness));
    }
    
    /**
     * Used by the STATUS_BAR_TINT_COLOR default to derive the status bar from the resolved bar
     * tint.
     */
    public static int toButtonColor(HuslColor hsl) {
        return darkenForButton(hsl);
    }
    
    /**
     * Lowers lightness by 15 and caps it at 61, with no lower clamp here: lightness 90 gives 61,
     * 50 gives 35.
     */
    public static int darkenForButton(HuslColor hsl) {
        double hue = hsl.getHue();
        double saturation = hsl.getSaturation();
        double lightness = Math.min(hsl.getLightness() - 15, 61);
        
        return ColorConverter.convertHUSLColorToColor(new HuslColor(hue, saturation, lightness));
    }
    
    /**
     * Saturation is raised to at least 75, and lightness is lowered by 10 then held within 30..60:
     * 80 gives 60, 50 gives 40, 35 gives 30.
     */
    public static int toTintColor(HuslColor hsl) {
        double hue = hsl.getHue();
        double saturation = Math.max(hsl.getSaturation(), 75);
        double lightness = Math.min(Math.max(hsl.getLightness() - 10, 30), 60);
        
        return ColorConverter.convertHUSLColorToColor(new HuslColor(hue, saturation, lightness));
    }

    /**
     * The person's position comes from the session context's person list, which is looked up with
     * the server and authenticate response from SessionManager; it is taken modulo the seven
     * slots, so position 9 maps to 9 % 7 = 2, which is PERSON_COLOR_3.
     */
    public int getPersonColorFor(Context context, IPEPerson person){
        int personIndex = ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse()).getPersonList().indexOf(person);
        // Rebuilt on each call, which resolves all seven slots through getBrandedColor.
        final int[] personColors = getPersonColors(context);
        return personColors[personIndex % personColors.length];
    }

	/**
	 * Returns a color from the branding configuration if available, or the provided default
	 * @param context The context used to return the default app color resource and choose the appropriate resources.
	 * @param brandedColor The BrandedColor enum to retrieve.
	 * @return The branded color defined in the branding configuration.
	 */
	public int getBrandedColor(@NonNull Context context, @NonNull IPETheme.BrandedColor brandedColor) {
		// Stays null until one source yields a color, so each later step runs only when every
		// earlier one gave nothing.
		Integer returnColor = null;

		// getMapping returns null only for a BrandedColor with no entry, and in that case the
		// method skips straight to black.
		BrandedColorsMap brandedColorsMap = BrandedColorsMap.getMapping(brandedColor);
		if (brandedColorsMap != null) {
			// This will be null if not defined
			if (brandedColorsMap.getBrandedAppColorRes() != null) {
				try {
					// Looking up a color resource that doesn't exist throws an exception.
					returnColor =  context.getResources().getColor(brandedColorsMap.getBrandedAppColorRes());
				} catch (Exception e) {
					// Clearing the value lets the web CSS and default steps run when the resource
					// lookup throws.
					returnColor = null;
				}
			}

			String webCssKey = brandedColorsMap.getWebCSSColorKey();
			// Skipped for entries without a CSS key; getWebCssColor also gives null whenever
			// branding is unconfigured.
			if (returnColor == null && webCssKey != null) {
				// Pull from the branding styles
				returnColor = getWebCssColor(webCssKey);
			}

			// Only five colors have a backing field, and TAB_BAR_SELECTED_ITEM_COLOR shares
			// tintColor; each of these fields is null until applyBaseColor or a caller sets it.
			if (returnColor == null) {
				// Try to find one of the class-level pre-loaded colors
				switch (brandedColor) {
					case BACKGROUND_COLOR:
						returnColor = backgroundColor;
						break;
					case BAR_TINT_COLOR:
						returnColor = barTintColor;
						break;
					case HEADER_TEXT_COLOR:
						returnColor = headerTextColor;
						break;
					case TINT_COLOR:
					case TAB_BAR_SELECTED_ITEM_COLOR:
						returnColor = tintColor;
						break;
					default:
						break;
				}
			}

			if (returnColor == null) {
				// Some providers call back into this method: each PERSON_TEXT_COLOR_n default
				// resolves PERSON_COLOR_n and darkens it, and STATUS_BAR_TINT_COLOR resolves
				// BAR_TINT_COLOR.
				returnColor = brandedColorsMap.getDefaultColor(context, this);
			}
		}

		// Black is used when no mapping exists or the default provider gives nothing.
		return returnColor != null ? returnColor : context.getResources().getColor(R.color.wp_Black);
	}

	
	/**
	 * Returns a web css color for the given web css key, or null if the color is not defined
	 * @param webColorKey a webCss key string for which we want to return the color
	 * @return the color for the given web css key from the branding configuration, or null if not available
	 */
	public final @Nullable Integer getWebCssColor(@NonNull String webColorKey){
		//If branding was not configured successfully, we will return null since we are unable to determine the web css color
		if(!isConfigured()){
			return null;
		}
		
		// Only a key that is present in the parsed color map is used; its value is cast to String
		// and parsed as an RGBA string, and that result is returned as is.
		if(brandingStyles.getParsedSettings() != null && brandingStyles.getParsedSettings().getColorMap() != null && brandingStyles.getParsedSettings().getColorMap().containsKey(webColorKey)){
			return ColorUtil.parseRGBAString((String) brandingStyles.getParsedSettings().getColorMap().get(webColorKey));
		}
		return null;
	}
	
	/**
	 * Returns the base image directory
	 * @return a string representing the base directory that holds images
	 */
	public String getImageBaseUrl() {
		// If branding wasn't configured, we return null
		if (!isConfigured()) {
			return null;
		}
		// A non-blank asset directory is appended to baseUrl; otherwise the path is built from
		// appPath, so baseUrl "root/" and appPath "app" give "root/app/images/".
		if (!StringUtils.isNullOrWhiteSpace(brandingAssets.getBaseImageDirectory())) {
			return baseUrl + brandingAssets.getBaseImageDirectory();
		}
		return baseUrl + appPath + "/images/";
	}

	/**
	 * Same position lookup and modulo-seven wrap as getPersonColorFor, applied to the seven
	 * text-color slots.
	 */
	public int getPersonTextColorFor(Context context, IPEPerson person){
        int personIndex = ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse()).getPersonList().indexOf(person);
        final int[] personColors = getPersonTextColors(context);
        return personColors[personIndex % personColors.length];
    }
		
	/**
	 * Returns the Web url for the main App's background image
	 * @return the Web url for the main App's background image
	 */
	public String getBackgroundImageUrl() {
		//If branding was not configured successfully, we will not return a background image url
		if (!isConfigured()) {
			return null;
		}
		// Plain concatenation; no separator is inserted between baseUrl and the asset path.
		return baseUrl + brandingAssets.getBackgroundImageUrl();
	}

    public void applyBaseColor(int color) {
        // A value of -1 leaves all four fields unchanged; as an ARGB int, -1 is also opaque white
        // (0xFFFFFFFF).
        if (color != -1) {
            // All four shades come from one HUSL conversion, and they are read only after the
            // resource and web CSS steps fail, so a configured style sheet still takes precedence.
            HuslColor hsl = ColorConverter.convertColorToHUSLColor(color);
            backgroundColor = lightenBackgroundColor(hsl);
            barTintColor = capLightness(hsl);
            headerTextColor = toHeaderTextColor(hsl);
            tintColor = toTintColor(hsl);
        }
    }
	
	public boolean isAcordexLicensed() {
		//If branding was not configured successfully, we will assume they do not have acordex
		if (!isConfigured()) {
			// Unconfigured branding reports false without reading brandingAssets, which may be
			// null then.
			return false;
		}
		
		return brandingAssets.isAcordexLicensed();
	}


	/**
	 * Returns whether or not the config was instantiated and parses successfully
	 * @return true if the config was instantiated and parses successfully, false otherwise
	 */
	public boolean isConfigured() {
		// appPath may be empty but not null, while baseUrl must contain a non-whitespace
		// character.
		return !StringUtils.isNullOrWhiteSpace(baseUrl)
				&& appPath != null
				&& brandingAssets != null
				&& brandingStyles != null;
	}

	/**
	 * Get the person color by index (1-7).
	 * 
	 * @param index the person color index 1-7
	 * @return the integer color
	 */
	public int getPersonColorByIndex(@NonNull Context context, int index) {
		// Indices 1..7 map to array positions 0..6; anything else returns 0 rather than throwing.
		if (index < 1 || index > 7) {
			return 0;
		}
		int newIndex = index-1;
		int[] newArray = getPersonColors(context);
		return newArray[newIndex];
	}
	
	public int getDarkenedBrandedColor(@NonNull IPETheme.BrandedColor color, Context context){
		// Resolves the color through the full getBrandedColor chain and then caps its HUSL
		// lightness at 35.
		return darkenColor(getBrandedColor(context, color));
	}
	
	public int[] getPersonColors(@NonNull Context context) {
		// Array position i holds slot i + 1, which keeps it consistent with getPersonColorByIndex
		// and the modulo lookup.
		return new int[]{
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_COLOR_1),
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_COLOR_2),
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_COLOR_3),
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_COLOR_4),
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_COLOR_5),
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_COLOR_6),
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_COLOR_7)
		};
	}
	
	/**
	 * Gets index (1-7) of person with the provided color.
	 * 
	 * @param colorBG is the color to check
	 * @return the integer index (1-7) or 0;
	 */
	public int indexOfPersonColor(@NonNull Context context, int colorBG) {
		// Returns the lowest matching slot when two slots resolve to the same color; each step
		// rebuilds the seven-color array, so a miss costs seven full resolutions.
		for (int i = 1; i <= 7; i++) {
			if (getPersonColorByIndex(context, i) == colorBG){
				return i;
			}
		}
		return 0;
	}

	public int[] getPersonTextColors(@NonNull Context context) {
		// Without a branded value, each text slot defaults to its matching person color darkened
		// to lightness 35 or less.
		return new int[]{
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_1),
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_2),
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_3),
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_4),
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_5),
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_6),
				getBrandedColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_7)
		};
	}

	/**
	 * Gets darkened text version of person color by index (1-7).
	 *
	 * @param index the person color index 1-7
	 * @return the darkened text color of person color
	 */
	public int getPersonTextColorByIndex(@NonNull Context context,int index) {
		// Same 1..7 range check and zero return as getPersonColorByIndex.
		if (index < 1 || index > 7) {
			return 0;
		}
		int newIndex = index-1;
		int[] newArray = getPersonTextColors(context);
		return newArray[newIndex];
	}


	/**
	 * Each field accepts either a lowercase or a capitalized JSON name through Gson's alternate
	 * names, and hasAcordexLicense stays false when absent.
	 */
	public static class BrandingAssets implements Serializable{
		@SerializedName(value = "baseImageDirectory", alternate = {"BaseImageDirectory"})
		private String baseImageDirectory;
		@SerializedName(value = "brandingSettings", alternate = {"BrandingSettings"})
		private String brandingSettingsUrl;
		@SerializedName(value = "backgroundImage", alternate = {"BackgroundImage"})
		private String backgroundImageUrl;
		@SerializedName(value = "hasAcordexLicense", alternate = {"HasAcordexLicense"})
		private boolean hasAcordexLicense;

		/**
		 * Builds default paths under the given base: base "x" gives
		 * "x/styles/brandingsettings.css", "x/images/background_mobile.png" and "x/images/".
		 */
		public BrandingAssets(final String baseUrl){
			this.brandingSettingsUrl = baseUrl + "/styles/brandingsettings.css";
			this.backgroundImageUrl = baseUrl + "/images/background_mobile.png";
			this.baseImageDirectory = baseUrl + "/images/";
		}

		public static String buildMobileAssetsUrl(final String baseUrl, final String currentLoc){
			// No separator is added, so the result has a slash before "api" only when baseUrl ends
			// with one.
			return baseUrl + "api/MobileAssets/LoadMobileAssets?lang=" + currentLoc;
		}

		public String getBaseImageDirectory(){
			return this.baseImageDirectory;
		}

		public String getBrandingSettingsUrl(){
			return this.brandingSettingsUrl;
		}

		public String getBackgroundImageUrl(){
			return this.backgroundImageUrl;
		}

		public boolean isAcordexLicensed(){
			return this.hasAcordexLicense;
		}
	}

	/**
	 * Each constant ties one BrandedColor to an optional app color resource, an optional web CSS
	 * key and a default provider; a null resource or key makes getBrandedColor skip that source.
	 */
	public enum BrandedColorsMap {
		/**
		 * UNKNOWN has no resource, no key and no backing field, so it always resolves to black.
		 */
		UNKNOWN(BrandedColor.UNKNOWN, null, null, (context, brandingConfiguration) ->
				context.getResources().getColor(R.color.wp_Black)),
		PERSON_COLOR_1(BrandedColor.PERSON_COLOR_1,
				null,
				"WPColor-ProxyIndicator1",
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_default_person_color_1)),
		PERSON_COLOR_2(BrandedColor.PERSON_COLOR_2,
				null,
				"WPColor-ProxyIndicator2",
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_default_person_color_2)),
		PERSON_COLOR_3(BrandedColor.PERSON_COLOR_3,
				null,
				"WPColor-ProxyIndicator3",
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_default_person_color_3)),
		PERSON_COLOR_4(BrandedColor.PERSON_COLOR_4,
				null,
				"WPColor-ProxyIndicator4",
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_default_person_color_4)),
		PERSON_COLOR_5(BrandedColor.PERSON_COLOR_5,
				null,
				"WPColor-ProxyIndicator5",
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_default_person_color_5)),
		PERSON_COLOR_6(BrandedColor.PERSON_COLOR_6,
				null,
				"WPColor-ProxyIndicator6",
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_default_person_color_6)),
		PERSON_COLOR_7(BrandedColor.PERSON_COLOR_7,
				null,
				"WPColor-ProxyIndicator7",
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_default_person_color_7)),
		/**
		 * These defaults call back into the configuration, so the text color follows whatever
		 * PERSON_COLOR_n resolves to, including a branded or web CSS value.
		 */
		PERSON_TEXT_COLOR_1(BrandedColor.PERSON_TEXT_COLOR_1,
				null,
				"WPColor-ProxyTextIndicator1",
				(context, brandingConfiguration) -> brandingConfiguration.getDarkenedBrandedColor(BrandedColor.PERSON_COLOR_1, context)),
		PERSON_TEXT_COLOR_2(BrandedColor.PERSON_TEXT_COLOR_2,
				null,
				"WPColor-ProxyTextIndicator2",
				(context, brandingConfiguration) -> brandingConfiguration.getDarkenedBrandedColor(BrandedColor.PERSON_COLOR_2, context)),
		PERSON_TEXT_COLOR_3(BrandedColor.PERSON_TEXT_COLOR_3,
				null,
				"WPColor-ProxyTextIndicator3",
				(context, brandingConfiguration) -> brandingConfiguration.getDarkenedBrandedColor(BrandedColor.PERSON_COLOR_3, context)),
		PERSON_TEXT_COLOR_4(BrandedColor.PERSON_TEXT_COLOR_4,
				null,
				"WPColor-ProxyTextIndicator4",
				(context, brandingConfiguration) -> brandingConfiguration.getDarkenedBrandedColor(BrandedColor.PERSON_COLOR_4, context)),
		PERSON_TEXT_COLOR_5(BrandedColor.PERSON_TEXT_COLOR_5,
				null,
				"WPColor-ProxyTextIndicator5",
				(context, brandingConfiguration) -> brandingConfiguration.getDarkenedBrandedColor(BrandedColor.PERSON_COLOR_5, context)),
		PERSON_TEXT_COLOR_6(BrandedColor.PERSON_TEXT_COLOR_6,
				null,
				"WPColor-ProxyTextIndicator6",
				(context, brandingConfiguration) -> brandingConfiguration.getDarkenedBrandedColor(BrandedColor.PERSON_COLOR_6, context)),
		PERSON_TEXT_COLOR_7(BrandedColor.PERSON_TEXT_COLOR_7,
				null,
				"WPColor-ProxyTextIndicator7",
				(context, brandingConfiguration) -> brandingConfiguration.getDarkenedBrandedColor(BrandedColor.PERSON_COLOR_7, context)),
		BACKGROUND_COLOR(BrandedColor.BACKGROUND_COLOR,
				R.color.Branding_BackgroundColor,
				"WPColor-ThemedFadedContainerBack",
				(context, brandingConfiguration) -> Color.parseColor("#edf3f9")),
		BAR_BUTTON_COLOR(BrandedColor.BAR_BUTTON_COLOR,
				R.color.Branding_BarButtonColor,
				null,
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_White)),
		BAR_TEXT_COLOR(BrandedColor.BAR_TEXT_COLOR,
				R.color.Branding_BarTextColor,
				null,
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_White)),
		BAR_TINT_COLOR(BrandedColor.BAR_TINT_COLOR,
				R.color.Branding_BarTintColor,
				"WPColor-BrandPrimary",
				(context, brandingConfiguration) -> Color.parseColor("#246fb5")),
		HEADER_BACKGROUND_COLOR(BrandedColor.HEADER_BACKGROUND_COLOR,
				R.color.Branding_HeaderBackgroundColor,
				"WPColor-BrandBackground",
				(context, brandingConfiguration) -> Color.parseColor("#246fb5")),
		HEADER_TEXT_COLOR(BrandedColor.HEADER_TEXT_COLOR,
				R.color.Branding_HeaderTextColor,
				"WPColor-ThemedHeader",
				(context, brandingConfiguration) -> Color.parseColor("#246fb5")),
		INCONCLUSIVE_BUTTON_COLOR(BrandedColor.INCONCLUSIVE_BUTTON_COLOR,
				R.color.Branding_InconclusiveButtonColor,
				"WPColor-ActionButtonInconclusiveBack",
				(context, brandingConfiguration) -> Color.parseColor("#a67cde")),
		INFORMATIONAL_BACKGROUND_COLOR(BrandedColor.INFORMATIONAL_BACKGROUND_COLOR,
				null,
				"WPColor-InformationalWarningBack",
				(context, brandingConfiguration) -> Color.parseColor("#e0f1ff")),
		LINK_COLOR(BrandedColor.LINK_COLOR,
				R.color.Branding_LinkColor,
				"WPColor-BrandTertiary",
				(context, brandingConfiguration) -> Color.parseColor("#00a1db")),
		LOGIN_BUTTON_COLOR(BrandedColor.LOGIN_BUTTON_COLOR,
				R.color.Branding_LoginButtonColor,
				null,
				(context, brandingConfiguration) -> Color.parseColor("#0eaa71")),
		LOGIN_BUTTON_TEXT_COLOR(BrandedColor.LOGIN_BUTTON_TEXT_COLOR,
				R.color.Branding_LoginButtonTextColor,
				null,
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_White)),
		NEGATIVE_BACKGROUND_COLOR(BrandedColor.NEGATIVE_BACKGROUND_COLOR,
				null,
				"WPColor-NegativeFaint",
				(context, brandingConfiguration) -> Color.parseColor("#ffe8e8")),
		NEGATIVE_BUTTON_COLOR(BrandedColor.NEGATIVE_BUTTON_COLOR,
				R.color.Branding_NegativeButtonColor,
				"WPColor-ActionButtonNegativeBack",
				(context, brandingConfiguration) -> Color.parseColor("#d75e56")),
		NEGATIVE_BUTTON_TEXT_COLOR(BrandedColor.NEGATIVE_BUTTON_TEXT_COLOR,
				R.color.Branding_NegativeButtonTextColor,
				null,
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_White)),
		NEGATIVE_TEXT_COLOR(BrandedColor.NEGATIVE_TEXT_COLOR,
				null,
				"WPColor-NegativeBright",
				(context, brandingConfiguration) -> Color.parseColor("#d80000")),
		NEUTRAL_BUTTON_COLOR(BrandedColor.NEUTRAL_BUTTON_COLOR,
				R.color.Branding_NeutralButtonColor,
				"WPColor-ActionButtonDefaultBack",
				(context, brandingConfiguration) -> Color.parseColor("#0091ea")),
		NEUTRAL_BUTTON_TEXT_COLOR(BrandedColor.NEUTRAL_BUTTON_TEXT_COLOR,
				R.color.Branding_NeutralButtonTextColor,
				null,
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_White)),
		POSITIVE_BACKGROUND_COLOR(BrandedColor.POSITIVE_BACKGROUND_COLOR,
				null,
				"WPColor-PositiveFaint",
				(context, brandingConfiguration) -> Color.parseColor("#ccffd8")),
		POSITIVE_BUTTON_COLOR(BrandedColor.POSITIVE_BUTTON_COLOR,
				R.color.Branding_PositiveButtonColor,
				"WPColor-ActionButtonPositiveBack",
				(context, brandingConfiguration) -> Color.parseColor("#0eaa71")),
		POSITIVE_BUTTON_TEXT_COLOR(BrandedColor.POSITIVE_BUTTON_TEXT_COLOR,
				R.color.Branding_PositiveButtonTextColor,
				null,
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_White)),
		POSITIVE_TEXT_COLOR(BrandedColor.POSITIVE_TEXT_COLOR,
				null,
				"WPColor-PositiveDim",
				(context, brandingConfiguration) -> Color.parseColor("#0f784a")),
		SIGNUP_BUTTON_COLOR(BrandedColor.SIGNUP_BUTTON_COLOR,
				R.color.Branding_SignUpButtonColor,
				null,
				(context, brandingConfiguration) -> Color.parseColor("#eeeeee")),
		SIGNUP_BUTTON_TEXT_COLOR(BrandedColor.SIGNUP_BUTTON_TEXT_COLOR,
				R.color.Branding_SignUpButtonTextColor,
				null,
				(context, brandingConfiguration) -> context.getResources().getColor(R.color.wp_Black)),
		STATUS_BAR_TINT_COLOR(BrandedColor.STATUS_BAR_TINT_COLOR,
				R.color.Branding_StatusBarTintColor,
				null,
				(context, brandingConfiguration) -> {
					// Resolves the bar tint through the full chain, including applyBaseColor's
					// barTintColor, before darkening it with darkenForButton.
					int barTintColor = brandingConfiguration.getBrandedColor(context, BrandedColor.BAR_TINT_COLOR);
					HuslColor husl = ColorConverter.convertColorToHUSLColor(barTintColor);
					return MyChartBrandingConfiguration.toButtonColor(husl);
				}),
		/**
		 * Shares the key "WPColor-BrandPrimary" with BAR_TINT_COLOR, TINT_COLOR and
		 * UNREAD_INDICATOR_COLOR, so one style value drives all four when their resources are
		 * absent.
		 */
		TAB_BAR_SELECTED_ITEM_COLOR(BrandedColor.TAB_BAR_SELECTED_ITEM_COLOR,
				R.color.Branding_TabBarSelectedItemColor,
				"WPColor-BrandPrimary",
				(context, brandingConfiguration) -> Color.parseColor("#246fb5")),
		TINT_COLOR(BrandedColor.TINT_COLOR,
				R.color.Branding_TintColor,
				"WPColor-BrandPrimary",
				(context, brandingConfiguration) -> Color.parseColor("#246fb5")),
		UNREAD_INDICATOR_COLOR(BrandedColor.UNREAD_INDICATOR_COLOR,
				R.color.Branding_UnreadIndicatorColor,
				"WPColor-BrandPrimary",
				(context, brandingConfiguration) -> Color.parseColor("#246fb5")),
		UNREAD_INDICATOR_DOT_COLOR(BrandedColor.UNREAD_INDICATOR_DOT_COLOR,
				null,
				"WPColor-UnviewedIndicatorBack",
				(context, brandingConfiguration) -> Color.parseColor("#41a0ff")),
		WARNING_BACKGROUND_COLOR(BrandedColor.WARNING_BACKGROUND_COLOR,
				null,
				"WPColor-VerySoftWarningBack",
				(context, brandingConfiguration) -> Color.parseColor("#ffffd0"));

		private final BrandedColor _brandedColor;
		private final Integer _brandedAppColorRes;
		private final String _webCSSColorKey;
		private final ColorProvider _defaultColorProvider;

		BrandedColorsMap(@NonNull BrandedColor brandedColor,
						 @Nullable Integer brandedAppColorRes,
						 @Nullable String webCSSColorKey,
						 @Nullable ColorProvider defaultColorProvider) {
			this._brandedColor = brandedColor;
			this._brandedAppColorRes = brandedAppColorRes;
			this._webCSSColorKey = webCSSColorKey;
			this._defaultColorProvider = defaultColorProvider;
		}

		public @Nullable static BrandedColorsMap getMapping(@NonNull BrandedColor brandedColor) {
			// Linear scan over values(), returning the first constant whose _brandedColor equals
			// the argument; each constant here holds a different BrandedColor.
			for (BrandedColorsMap value : BrandedColorsMap.values()) {
				if (value._brandedColor.equals(brandedColor)) {
					return value;
				}
			}

			return null;
		}

		public @Nullable Integer getBrandedAppColorRes() {
			return _brandedAppColorRes;
		}

		public @Nullable String getWebCSSColorKey() {
			return _webCSSColorKey;
		}

		public @Nullable Integer getDefaultColor(@Nullable Context context, @NonNull MyChartBrandingConfiguration brandingConfiguration) {
			// Gives null when either the provider or the context is null; every constant declared
			// here supplies a provider.
			return _defaultColorProvider != null && context != null
					? _defaultColorProvider.provideColor(context, brandingConfiguration)
					: null;
		}

		/**
		 * Implemented by the lambdas in the constants; it receives the configuration so a default
		 * can be derived from other resolved colors.
		 */
		public interface ColorProvider {
			int provideColor(@NonNull Context context, @NonNull MyChartBrandingConfiguration brandingConfiguration);
		}
	}
}
