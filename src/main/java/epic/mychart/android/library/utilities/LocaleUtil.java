package epic.mychart.android.library.utilities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.prelogin.WebServer;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * A set of utilities to manage locales and formatters
 */
public final class LocaleUtil {

    /**
     * @return The app locale tag if useAppLocale is true, otherwise an empty string.
     */
    public static String getLocaleTag(boolean useAppLocale) {
        if (useAppLocale) {
            return toLocaleTag(getAppLocale());
        } else {
            return "";
        }
    }

    /**
     * @return The default locale tag used for things such as number and date formatted resources
     */
    public static String getLocaleTagDefault() {
        boolean useAppLocale = isLocaleSet();
        return getLocaleTag(useAppLocale);
    }

    /**
     * Gets the current locale tag, or "zy-Epic" when the Zy locale is in use.
     * Returns an empty string if no locale has been set.
     *
     * @return The current locale tag being used.
     */
    public static String getDefaultLocaleTag() {
        // localeSetFlag is unboxed here, so it must not be null.
        return getLocaleTagWithZy(localeSetFlag);
    }

    /**
     * If the Zy locale is in use, returns "zy-Epic".
     * Otherwise, returns the app locale tag if the flag is set, or an empty string.
     *
     * @param localeSetFlag A flag indicating if the "Locale Set" Preference has been found.
     * @return The current locale tag being used.
     */
    public static String getLocaleTagWithZy(boolean localeSetFlag) {
        // Epic Support for Zy Epic Locale
        if (isZyLocale()) {
            return "zy-Epic";
        } else {
            return getLocaleTag(localeSetFlag);
        }
    }

    /**
     * Clear cached locales across the app, generally due to a language change or server change.
     */
    public static void clearCachedLocales() {
        // Only derived values are reset. formatterLocaleTag, defaultLanguage, allowedLanguages,
        // configLocale and localeSetFlag are kept.
        currentLocale = null;
        appLocale = null;
        systemLocale = null;
        numberFormat = null;
        decimalSeparator = null;
    }

    /**
     * Converts the provided Locale to a locale tag.
     *
     * @param locale The Locale to convert.
     * @return A Locale Tag.
     */
    public static String toLocaleTag(Locale locale) {
        // Always joins language and country with '-', e.g. en/US gives "en-US". A locale with no
        // country gives "en-", which differs from Locale.toLanguageTag.
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * These caches are filled lazily and reset together by clearCachedLocales.
     */
    public static Locale systemLocale = null;
    public static Locale appLocale = null;
    public static Locale currentLocale = null;
    public static NumberFormat numberFormat = null;
    public static Character decimalSeparator = null;

    /**
     * The internal representation of the device's locale, before the application is given a chance to override
     * it. This locale is used as a reference to look up locale preferences.
     *
     * Only to be set by using setConfigLocale()
     */
    public static Locale configLocale = null;

    /**
     * The default language.
     */
    public static String defaultLanguage;

    /**
     * A comma delimited list of supported languages. These are used only in combination with the
     * systemLocale to provide locales to use for the specific languages.
     */
    public static String allowedLanguages;

    /**
     * The formatter locale tag in "LN-CN" format.
     */
    public static String formatterLocaleTag = null;

    public static Boolean localeSetFlag = false;

    /**
     * Get the Formatter Locale Tag
     *
     * @return The formatter tag with format: "languagecode-countrycode"
     */
    public static String getFormatterLocaleTag() {
        // Whatever is read here is cached, including the "en-US" fallback used before
        // PreferenceStore is ready. initLocaleWithFallback only loads the tag while it is still
        // null.
        if (formatterLocaleTag == null) {
            if (PreferenceStore.isInitialized()) {
                formatterLocaleTag = PreferenceStore.getString("Preference_Format_Locale", "en-US");
            } else {
                formatterLocaleTag = "en-US";
            }
        }
        return formatterLocaleTag;
    }

    public static boolean isLocaleSet() {
        return localeSetFlag;
    }

    /**
     * @return True if the current or formatter locale is a right to left locale
     */
    public static boolean isRtlLocale() {
        String localeTag;
        // toLanguageTag uses BCP 47 hyphens, e.g. "ar-SA". When currentLocale is missing or blank,
        // the raw formatter tag is matched instead.
        if (currentLocale != null && !StringUtils.isNullOrWhiteSpace(currentLocale.toLanguageTag())) {
            localeTag = currentLocale.toLanguageTag();
        } else if (!StringUtils.isNullOrWhiteSpace(formatterLocaleTag)) {
            localeTag = formatterLocaleTag;
        } else {
            return false;
        }

        switch (localeTag) {
            case "ar-SA":
            case "ar-AE":
            case "ar-LB":
            case "en-SA":
            case "en-AE":
            case "en-LB":
            case "zy_Epic":
                return true;
            default:
                return false;
        }
    }

    /**
     * @return True if the current or formatter locale is an Arabic locale
     */
    public static boolean isArabicLocale() {
        // When currentLocale is set, only it is checked, even if its tag is blank. Unlike
        // isRtlLocale, this does not fall back to formatterLocaleTag in that case.
        if (currentLocale != null) {
            return !StringUtils.isNullOrWhiteSpace(currentLocale.toLanguageTag())
                    && (currentLocale.toLanguageTag().equals("ar-SA") ||
                    currentLocale.toLanguageTag().equals("ar-AE") ||
                    currentLocale.toLanguageTag().equals("ar-LB"));
        } else {
            return !StringUtils.isNullOrWhiteSpace(formatterLocaleTag)
                    && (formatterLocaleTag.equals("ar-SA") ||
                    formatterLocaleTag.equals("ar-AE") ||
                    formatterLocaleTag.equals("ar-LB"));
        }
    }

    /**
     * Checks if Zy Locale (default locale set, or currently selected locale).
     *
     * @return True if Epic Zy Locale
     */
    public static Boolean isZyLocale() {
        Locale overrideLanguage = getLanguageLocaleOverride();
        Locale overrideFormat = getFormatterLocaleOverride();

        // The comparison ignores case, so a default language of "ZY" also counts.
        Boolean isBaseZy = defaultLanguage != null && defaultLanguage.compareToIgnoreCase("zy") == 0;

        Boolean isOverrideZy = (overrideLanguage != null && overrideLanguage.getLanguage().compareToIgnoreCase("zy") == 0)
                || (overrideFormat != null && overrideFormat.getLanguage().compareToIgnoreCase("zy") == 0);

        return isBaseZy || isOverrideZy;
    }

    /**
     * Check if the date format string has month before dates (i.e. MM/dd)
     *
     * @return True if format is for Month first, false otherwise.
     */
    public static boolean isMonthFirstDateFormat() {
        // Month first is the default when the format is not a SimpleDateFormat or its pattern is
        // blank. It is also the default when the pattern starts with another letter, e.g.
        // "yyyy/MM/dd" gives true. Arabic locales always report day first.
        boolean returnValue = true;
        if (isArabicLocale()) {
            return false;
        }

        DateFormat dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.MONTH_DATE_SHORT);
        if (dateFormat instanceof SimpleDateFormat) {
            SimpleDateFormat simpleDateFormat = (SimpleDateFormat) dateFormat;
            String s = simpleDateFormat.toPattern();
            if (!StringUtils.isNullOrWhiteSpace(s)) {
                // The first pattern letter is lowercased, so "MM/dd" and "M/d" give true and
                // "dd/MM" gives false.
                String dateTag = s.substring(0, 1).toLowerCase();
                switch (dateTag) {
                    case "m":
                        returnValue = true;
                        break;
                    case "d":
                        returnValue = false;
                        break;
                }
            }
        }
        return returnValue;
    }

    /**
     * Checks if the current locale is available.
     *
     * @return True if the current locale matches one of the available locales for the device.
     */
    public static boolean isLocaleAvailable() {
        // If locale data isn't available then return false
        if (currentLocale == null) {
            return false;
        }
        // Check to see if the locale is in the list.
        boolean localeAvailable = false;
        // Locale.equals needs every field to match, so "en" alone does not match en-US.
        Locale[] availableLocales = Locale.getAvailableLocales();
        for (Locale locale : availableLocales) {
            if (locale.equals(currentLocale)) {
                localeAvailable = true;
                break;
            }
        }
        return localeAvailable;
    }

    /**
     * Stores the locale settings in to the app's preferences so they can be used during
     * next app activation.
     */
    public static void saveLocalePreferences() {
        PreferenceStore.saveString("Preference_Allowed_Langs", allowedLanguages);
        // Under Zy, "en" is stored as the default language, so the saved value alone never makes
        // isZyLocale true after a reload.
        String toSaveDefaultLanguage = isZyLocale() ? "en" : defaultLanguage;
        PreferenceStore.saveString("Preference_Default_Lang", toSaveDefaultLanguage);
        PreferenceStore.saveString("Preference_Format_Locale", formatterLocaleTag);
        PreferenceStore.saveBoolean("Preference_Locale_Set", localeSetFlag);
    }

    public static void setConfigLocale(Locale configLocale) {
        LocaleUtil.configLocale = configLocale;
    }

    /**
     * Retrieves the Locale object repesenting the override locale for number formatting, if one exists.
     *
     * @return Returns the Locale object representing the override formatter locale, or null if no override exists.
     */
    public static Locale getFormatterLocaleOverride() {
        try {
            return MyChartManager.getMyChartManager().getFormatterLocaleOverrideInternal();
        } catch (Exception ex) {
            // getMyChartManager throws a generic Exception
            // So we really do not know what it might throw
            // catch any exception and just return null;
            return null;
        }

    }

    /**
     * Retrieves the Locale object representing the override locale for string localization, if one exists.
     *
     * @return Returns the Locale object representing the override language loocale, or null if no override exists.
     */
    public static Locale getLanguageLocaleOverride() {
        try {
            return MyChartManager.getMyChartManager().getLanguageLocaleOverrideInternal();
        } catch (Exception ex) {
            // getMyChartManager throws a generic Exception
            // So we really do not know what it might throw
            // catch any exception and just return null;
            return null;
        }
    }

    /**
     * Works out which locale the application should use.
     * <p>
     * If the default locale has changed since it was last captured, the system locale is captured again and
     * the cached app locale is cleared. When no app locale is cached, one is built from the system language
     * (or the default language if the system language is not allowed) and the formatter locale's country
     * (or the system country if no formatter locale is set). A language locale override, if present,
     * replaces the result.
     * </p>
     *
     * @return The locale to be used by the application.
     */
    public static Locale getAppLocale() {

        // Epic Support for Zy Epic Locale
        if (isZyLocale()) {
            // Under Zy every call rebuilds ar-AE, bypassing the cache, the device-locale check and
            // any language override.
            appLocale = new Locale("ar", "AE");
            return appLocale;
        }

        // First check
        if (systemLocale == null || !systemLocale.equals(Locale.getDefault())) {
            // System locale is older than the device is currently, or it has not been initialized yet.

            // Get the latest system locale.
            captureSystemLocale();
            // Clearing forces the rebuild below whenever the device default locale differs from
            // the one captured earlier.
            appLocale = null;
        }

        // Second Check
        if (appLocale == null) {
            // Build the app locale from the system language and the formatter locale's country.
            String language;
            String country;
            // The country comes from the text after the first '-' of formatterLocaleTag, e.g.
            // "en-GB" gives "GB". A tag with no '-' makes indexOf return -1, so the whole tag
            // becomes the country, e.g. "en" gives "en".
            boolean localeConfigFromRemoteServer = !TextFormatter.isNullOrEmpty(formatterLocaleTag);
            if (localeConfigFromRemoteServer) {
                country = formatterLocaleTag.substring(formatterLocaleTag.indexOf('-') + 1);
            } else {
                country = systemLocale.getCountry();
            }

            // allowedLanguages must be non-null here. The check below is a plain substring test on
            // the comma-separated list, e.g. "en" is found in "da,en,es".
            language = systemLocale.getLanguage();

            // If the capture locale's language is not supported, we change it to the default language.
            if (!allowedLanguages.contains(language)) {
                // A blank default language falls back to "en".
                language = (StringUtils.isNullOrWhiteSpace(defaultLanguage)) ? "en" : defaultLanguage;
                appLocale = new Locale(language, country);
            } else {
                appLocale = new Locale(language, country);
            }
        }


        // Third Check
        // Apply any override locale language if present
        Locale overrideLanguageLocale = getLanguageLocaleOverride();

        if (overrideLanguageLocale != null) {
            // The override replaces the locale and is also cached in appLocale. Later calls skip
            // the rebuild while appLocale is set, so a removed override keeps its effect until the
            // caches are cleared or the device locale changes.
            appLocale = overrideLanguageLocale;
        }

        return appLocale;
    }

    public static Locale getCurrentLocale() {
        // Epic Support for Zy Epic Locale
        if (isZyLocale()) {
            // Under Zy, formatting always uses en-GB and no override is applied.
            currentLocale = new Locale("en", "GB");
            return currentLocale;
        }

        // Make sure the formatter locale tag is loaded
        getFormatterLocaleTag();

        // This only reads the cached appLocale and never builds it. Before getAppLocale has run,
        // the device default is returned and currentLocale is left unchanged.
        if (appLocale == null || formatterLocaleTag == null) {
            return Locale.getDefault();
        }
        // App Locale Language && Formatter Locale Country
        String language = appLocale.getLanguage();
        // Language comes from the app locale and country from the formatter tag, e.g. app "fr"
        // with tag "en-CA" gives fr-CA.
        String country = formatterLocaleTag.substring(formatterLocaleTag.indexOf('-') + 1);

        currentLocale = new Locale(language, country);
        // When the combined locale is not available on the device, the formatter tag's language is
        // used instead, e.g. fr-CA becomes en-CA. This path needs a '-' in formatterLocaleTag,
        // because substring(0, -1) throws.
        if (!isLocaleAvailable()) {
            // Fall back to the formatter locale's language
            language = formatterLocaleTag.substring(0, formatterLocaleTag.indexOf('-'));
            currentLocale = new Locale(language, country);
        }

        Locale resolvedLocale = currentLocale;
        // currentLocale keeps the RTL locale, so isRtlLocale and isArabicLocale still see it. Only
        // the returned formatting locale becomes en-GB.
        if (isRtlLocale()) {
            // For RTL locales, format with en-GB
            resolvedLocale = new Locale("en", "GB");
        }

        Locale overrideFormatterLocale = getFormatterLocaleOverride();
        // A formatter override wins over both values, including the RTL substitution above.
        if (overrideFormatterLocale != null) {
            currentLocale = overrideFormatterLocale;
            resolvedLocale = currentLocale;
        }

        return resolvedLocale;
    }

    public static NumberFormat getNumberFormat() {
        if (numberFormat == null) {
            // Built once from getCurrentLocale and reset by clearCachedLocales. The default number
            // instance keeps only 3 fraction digits, so without the raised limit 1.23456 would
            // format as "1.235".
            numberFormat = NumberFormat.getNumberInstance(getCurrentLocale());
            numberFormat.setMaximumFractionDigits(10);
        }

        return numberFormat;
    }

    /**
     * Use this for getting the decimal separator of the current locale for double to string parsing.
     */
    public static char getDecimalSeparator() {
        if (decimalSeparator == null) {
            // Cached until clearCachedLocales, e.g. de-DE gives ','.
            DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance(getCurrentLocale());
            decimalSeparator = decimalFormatSymbols.getDecimalSeparator();
        }

        return decimalSeparator;
    }

    /**
     * Gets country name from country code, if possible
     *
     * @param countryCode Code in LN or LN-CN format
     * @return Country name in default locale
     */
    public static String getCountryName(String countryCode) {
        if (countryCode == null) {
            return null;
        }

        // The display name is in the device's default language, e.g. "FR" gives "France" under an
        // English default.
        Locale displayLocale = new Locale(Locale.getDefault().getLanguage(), countryCode);
        return displayLocale.getDisplayCountry();
    }

    public static void applyLocale(Context context) {
        applyLocaleToContext(context, false);
    }

    /**
     * This will initialize a locale with a fallback for the Format Locale.
     */
    public static void initLocale(Context context) {
        initLocaleWithFallback(context, false);
    }

    /**
     * This will initialize a locale. If fallbackDefaultLanguage is true, the formatter locale has no default.
     */
    public static void initLocaleWithFallback(Context context, boolean fallbackDefaultLanguage) {
        // Languages load first, then the formatter tag. The caches are then cleared so that
        // applyLayoutLocale rebuilds appLocale from the fresh values.
        Resources resource = context.getResources();

        // Load things on an existing default language or from our preference store
        if (defaultLanguage == null || allowedLanguages == null) {
            if (MyChartManager.isEpicSubmittedApp()) {
                loadBrandingLocales(context);
            } else {
                defaultLanguage = PreferenceStore.getString("Preference_Default_Lang", "en");
                allowedLanguages = PreferenceStore.getString("Preference_Allowed_Langs", "ar,da,de,en,es,fr,fr,nl,fi,sv,nb");
            }
        }

        // Under Zy, this call overwrites allowedLanguages, formatterLocaleTag and localeSetFlag
        // with Arabic test values and skips loading them.
        if (!enableArabicTestLocale()) {
            if (formatterLocaleTag == null) {
                if (MyChartManager.isEpicSubmittedApp()) {
                    loadBrandingFormatLocale(context, fallbackDefaultLanguage);
                } else {
                    // With fallbackDefaultLanguage, the tag may stay null; getFormatterLocaleTag
                    // later fills in "en-US".
                    String defaultFormatLocale = fallbackDefaultLanguage ? null : "en-US";
                    formatterLocaleTag = PreferenceStore.getString("Preference_Format_Locale", defaultFormatLocale);
                }
            }

            if (!localeSetFlag) {
                localeSetFlag = PreferenceStore.isBooleanSet("Preference_Locale_Set");
            }
        }

        clearCachedLocales();
        applyLayoutLocale(resource);
    }

    /**
     * Captures the current default locale as the system locale, and as the config locale if none is set yet.
     */
    public static void captureSystemLocale() {
        // configLocale is set only once, so it keeps the first captured locale. systemLocale is
        // replaced on every capture.
        systemLocale = Locale.getDefault();

        if (configLocale == null) {
            setConfigLocale(systemLocale);
        }
    }

    public static void applyLocaleToContext(Context context, boolean fallbackDefaultLanguage) {
        Resources resources = context.getResources();

        // Capture the device's locale initially to begin our logic in finding the correct locale.
        Configuration config = resources.getConfiguration();
        // The device locale must be captured before applyLocaleToResources resets the resources to
        // it. That reset also clears defaultLanguage, which makes initLocaleWithFallback reload
        // the language settings.
        setConfigLocale(config.locale);

        applyLocaleToResources(resources);
        initLocaleWithFallback(context, fallbackDefaultLanguage);
    }

    public static void applyLayoutLocale(Resources resources) {
        // Activate a new resources object with the selected locale embedded into it.
        Configuration config = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // getAppLocale drives both the string locale and the layout direction, so RTL app locales
        // flip layouts.
        config.locale = getAppLocale();
        config.setLayoutDirection(getAppLocale());
        resources.updateConfiguration(config, displayMetrics);
    }

    public static void applyLocaleToResources(Resources resources) {
        // Activate a new resources object with the selected locale embedded into it.
        Configuration config = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Restores the device locale. defaultLanguage is cleared so the next init reloads it.
        config.locale = configLocale == null ? Locale.getDefault() : configLocale;
        resources.updateConfiguration(config, displayMetrics);

        defaultLanguage = null;
        clearCachedLocales();
    }

    /**
     * Configures the locale information from the web server's options and saves it.
     *
     * @param server    The WebServer object that contain the server options to pull locale information out of.
     * @param resources A resource object that is required to start up the
     *                  locale manager for the first time.
     */
    public static void loadLocaleFromServer(WebServer server, Resources resources) {
        // The flag ends true if any of the three server keys is present.
        localeSetFlag = false;

        String defaultLanguageKey = "DEFAULTLANGUAGE";
        String allowedLanguagesKey = "ALLOWEDLANGUAGES";
        String formatterLocalKey = "FORMATTERLOCALE";

        HashMap<String, String> options = server.getOptions();

        if (options.containsKey(defaultLanguageKey)) {
            localeSetFlag = true;
            defaultLanguage = options.get(defaultLanguageKey);
        } else {
            defaultLanguage = "en";
        }

        // Under Zy, the Arabic test values replace the server's lists and the flag is reset to
        // false, even if DEFAULTLANGUAGE was present.
        if (!enableArabicTestLocale()) {
            if (options.containsKey(allowedLanguagesKey)) {
                localeSetFlag = true;
                allowedLanguages = options.get(allowedLanguagesKey);
            } else {
                // Without a server list, only the default language is allowed, e.g. "fr" allows
                // just "fr".
                allowedLanguages = defaultLanguage;
            }

            if (options.containsKey(formatterLocalKey)) {
                localeSetFlag = true;
                formatterLocaleTag = options.get(formatterLocalKey);
            } else {
                formatterLocaleTag = "en-US";
            }
        }

        clearCachedLocales();

        applyLayoutLocale(resources);
        saveLocalePreferences();
    }

    /**
     * When the Zy locale is in use, forces Arabic (ar-AE) locale settings.
     */
    public static Boolean enableArabicTestLocale() {
        if (isZyLocale()) {
            allowedLanguages = "ar";
            formatterLocaleTag = "ar-AE";
            localeSetFlag = false;
            return true;
        }
        return false;
    }

    public static void loadBrandingLocales(Context context) {
        // Branding values are trimmed. Blank ones fall back to the saved preferences.
        defaultLanguage = context.getString(R.string.Branding_DefaultLanguage).trim();
        if (StringUtils.isNullOrWhiteSpace(defaultLanguage)) {
            defaultLanguage = PreferenceStore.getString("Preference_Default_Lang", "en");
        }
        allowedLanguages = context.getString(R.string.Branding_AllowedLanguages).trim();
        if (StringUtils.isNullOrWhiteSpace(allowedLanguages)) {
            allowedLanguages = PreferenceStore.getString("Preference_Allowed_Langs", defaultLanguage);
        }
    }

    public static void loadBrandingFormatLocale(Context context, boolean fallbackLanguage) {
        formatterLocaleTag = context.getString(R.string.Branding_FormatterLocale).trim();
        if (StringUtils.isNullOrWhiteSpace(formatterLocaleTag)) {
            String defaultFormatLocale = fallbackLanguage ? null : "en-US";
            formatterLocaleTag = PreferenceStore.getString("Preference_Format_Locale", defaultFormatLocale);
        }
    }

    /**
     * Parses the string for a number using the current locale's numeric formatting and returns
     * a double with the value.
     *
     * @param number The number as a string.
     * @return A double of the number passed in.
     * @throws ParseException if the string can't be parsed as double.
     */
    public static double parseNumber(String number) throws ParseException {
        NumberFormat formatter = getNumberFormat();
        // Parsing follows the cached locale's separators, e.g. "1,5" gives 1.5 under de-DE.
        // NumberFormat.parse stops at the first unparseable character, so "12abc" gives 12.
        return formatter.parse(number).doubleValue();
    }

    public static boolean isUsaLocale() {
        return (LocaleUtil.getCurrentLocale().getISO3Country().equalsIgnoreCase("USA"));
    }

    /**
     * Get International Resource Identifier (R.Drawable.wpFlag...)
     * Resolved from 2 Letter Code - ISO 3166 ALPHA-2
     * for use to look up flag images in resources.
     *
     * @param languageCode 2 Letter Code - ISO 3166 ALPHA-2, can be NULL.
     * @return int resource ID for accompanying flag image, or the "none" flag if unsupported.
     */
    public static int getFlagResource(String languageCode) {
        if (languageCode == null) {
            return R.drawable.wp_flag_icon_none;
        }
        // Matching is on the lowercased two-letter code, e.g. "GB" maps to the gb flag. Any
        // unlisted code gets the "none" flag.
        switch (TextFormatter.toLowerSafe(languageCode.toLowerCase(Locale.getDefault()))) {
            case "gb":
                return R.drawable.wp_flag_icon_gb;
            case "us":
                return R.drawable.wp_flag_icon_us;
            case "ae":
                return R.drawable.wp_flag_icon_ae;
            case "be":
                return R.drawable.wp_flag_icon_be;
            case "ca":
                return R.drawable.wp_flag_icon_ca;
            case "ch":
                return R.drawable.wp_flag_icon_ch;
            case "dk":
                return R.drawable.wp_flag_icon_dk;
            case "lb":
                return R.drawable.wp_flag_icon_lb;
            case "nl":
                return R.drawable.wp_flag_icon_nl;
            case "sa":
                return R.drawable.wp_flag_icon_sa;
            case "sg":
                return R.drawable.wp_flag_icon_sg;
            case "au":
                return R.drawable.wp_flag_icon_au;
            case "no":
                return R.drawable.wp_flag_icon_no;
            case "za":
                return R.drawable.wp_flag_icon_za;
            case "fi":
                return R.drawable.wp_flag_icon_fi;
            default:
                return R.drawable.wp_flag_icon_none;
        }
    }

    public static class LocaleSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-applies the device locale and reloads the language settings whenever the
            // broadcast arrives.
            LocaleUtil.applyLocale(context);
        }
    }

    /**
     * @return newer Context for handling locale changes.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Context createLocalizedContext(Context context) {
        Resources resources = context.getResources();
        Configuration oldConfig = resources.getConfiguration();

        oldConfig.setLocale(getAppLocale());

        // The returned context resolves resources with the app locale, not the device locale.
        return context.createConfigurationContext(oldConfig);
    }
}
