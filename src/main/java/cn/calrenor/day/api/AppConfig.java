/*
 * Reads and writes app settings in one private preferences file, through one instance per
 * application context, and adds values fixed at build time. Callers get the instance from
 * getInstance, then read or write flags and numbers; every write commits at once. Header maps and
 * URLs for the servers are built from the source id, the build flavor and the version code.
 * Indicator periods are stored as longs and read back as ints through one helper, each with its
 * own default.
 */
package cn.calrenor.day.api;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calrenor.day.http.HttpClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's settings, kept in the preferences file "app_config", plus the values fixed by the
 * build (com.app.build.config.AppConfig) and by this app's variant (source id 9).
 */
public class AppConfig {
    /** The app variant: the servers' sourceId and the switch of the variant-specific screens. */
    private static final int SOURCE_ID = 9;
    private static final String PREFS_NAME = "app_config";

    private static AppConfig instance;

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Kept in memory only, so it is false in every new instance: it resets in a new process or
     * with a new application context, while the stored preferences stay.
     */
    private boolean initialized;

    private AppConfig(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable by this app alone.
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance(Context context) {
        // one instance per application (a test starts a new one each time)
        if (instance == null || instance.context != context.getApplicationContext()) {
            // The application context is stored, not the caller's, so an activity passed in is
            // never held by the singleton.
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    /** Marks the settings as set up in this process (see isInitialized). */
    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getSourceId() {
        return SOURCE_ID;
    }

    /** The market (store channel) the build was made for. */
    public String getMarket() {
        return com.app.build.config.AppConfig.flavor;
    }

    public String getVersionCode() {
        return String.valueOf(com.app.build.config.AppConfig.versionCode);
    }

    /** The app's name, as the analytics label of a login. */
    public String getAccountName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** Headers sent to the goods service: the app's source id, market and version. */
    public Map<String, String> getHeaders() {
        // LinkedHashMap keeps the put order, so the headers come out as sourceId, market,
        // versionCode, and sourceId is the text "9".
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("sourceId", String.valueOf(getSourceId()));
        headers.put("market", getMarket());
        headers.put("versionCode", getVersionCode());
        return headers;
    }

    /** The url with the app's source id added to its query. */
    public String buildUrl(String url) {
        // The pair passed is "sourceId=9"; HttpClient.withQuery decides how it is joined to the
        // url's existing query.
        return HttpClient.withQuery(url, "sourceId=" + getSourceId());
    }

    public boolean isGuideShown() {
        return prefs.getBoolean("guideShown", false);
    }

    public void setGuideShown(boolean shown) {
        putBoolean("guideShown", shown);
    }

    public boolean isPushEnabled() {
        // Defaults to true, unlike the other switches here, so push is on until it is turned off.
        return prefs.getBoolean("pushEnabled", true);
    }

    public boolean isSmallWindowEnabled() {
        return prefs.getBoolean("smallWindowEnabled", false);
    }

    public void setSmallWindowEnabled(boolean enabled) {
        putBoolean("smallWindowEnabled", enabled);
    }

    /** The guess-market switch the server gives at start (GuessMarketSwitchThread). */
    public boolean isGuessEnabled() {
        return prefs.getBoolean("guessEnabled", false);
    }

    public void setGuessMarketEnabled(boolean enabled) {
        putBoolean("guessEnabled", enabled);
    }

    /** Quote refresh interval in milliseconds. */
    public int getRefreshInterval() {
        // Written with putInt, so this key must stay an int; a long stored under it would make
        // getInt throw ClassCastException.
        return prefs.getInt("refreshInterval", 5000);
    }

    public void setRefreshInterval(int millis) {
        // commit writes synchronously, and its boolean result is not checked; the put helpers
        // below do the same.
        prefs.edit().putInt("refreshInterval", millis).commit();
    }

    /** The local id of the optional product chosen in the picker. */
    public void saveSelectedId(String localId) {
        putString("selectedId", localId);
    }

    // Indicator periods, stored as longs under their own keys.
    public int getSmaShort() {
        return period("smaShort", 5);
    }

    public int getSmaMiddle() {
        return period("smaMiddle", 10);
    }

    public int getSmaLong() {
        return period("smaLong", 20);
    }

    public int getEmaShort() {
        return period("emaShort", 5);
    }

    public int getEmaMiddle() {
        return period("emaMiddle", 10);
    }

    public int getEmaLong() {
        return period("emaLong", 20);
    }

    public int getBollPeriod() {
        return period("bollPeriod", 20);
    }

    /** The Bollinger band width in standard deviations. */
    public int getBollWidth() {
        return period("bollWidth", 2);
    }

    public int getMacdFast() {
        return period("macdFast", 12);
    }

    public int getMacdSlow() {
        return period("macdSlow", 26);
    }

    public int getMacdSignal() {
        return period("macdSignal", 9);
    }

    public int getKdjPeriod() {
        return period("kdjPeriod", 9);
    }

    public int getRsiShort() {
        return period("rsiShort", 6);
    }

    public int getRsiMiddle() {
        return period("rsiMiddle", 12);
    }

    public int getRsiLong() {
        return period("rsiLong", 24);
    }

    private int period(String key, int defaultValue) {
        // The value is read with getLong and cast down, so these keys must be written with
        // putLong. An int stored under them makes getLong throw ClassCastException, and a long
        // above Integer.MAX_VALUE wraps: 4294967301 reads as 5.
        return (int) getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // These generic accessors share keys with the named settings above, so
        // getBoolean("guideShown", false) gives the same value as isGuideShown.
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
