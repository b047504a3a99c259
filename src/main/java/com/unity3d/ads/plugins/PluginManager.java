package com.unity3d.ads.plugins;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.unity3d.ads.plugins.banner.AdSize;
import com.unity3d.ads.plugins.bridge.DebuggerMessageProtocolImpl;
import com.unity3d.ads.plugins.bridge.IMessageBridge;
import com.unity3d.ads.plugins.core.AutoInitializer;
import com.unity3d.ads.plugins.core.Platform;
import com.unity3d.ads.plugins.debugger.MediationDebugger;
import com.unity3d.ads.plugins.debugger.bridge.Callback;
import com.unity3d.ads.plugins.dispatch.UnityMainHandler;
import com.unity3d.ads.plugins.utils.L;
import com.unity3d.ads.plugins.utils.Utils;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static entry point of the plugin: it starts the Unity message path, relays commands between
 * Unity and Android, and keeps string settings stored by group and key. initialize sets the mode
 * flags, prepares the Unity main-thread handler, binds MessageHandler and then reports through the
 * callback. Settings live in per-group Bundles, and the consent, sampling and feature getters read
 * the configuration group and parse its strings, so absent values count as false or 0. Providers
 * are objects registered under a Class for later lookup, and placement IDs are parsed from JSON
 * held in the settings.
 */
public final class PluginManager {
    public static final String TAG = "MPlugins:";
    // 消息处理的前缀
    private static final String CMD_PREFIX = "um://cmd/";
    // 当收到此条消息，返回原始信息
    public static final String CommandLoopback = "loopback";

    public static final String CMD_SEND_APP_PAUSED = CMD_PREFIX + "app_paused";
    public static final String CMD_SEND_APP_RESUMED = CMD_PREFIX + "app_resumed";


    /**
     * sendAnalysisEvent appends the URL-encoded JSON array of events after the equals sign.
     */
    public static final String CMD_SEND_ANALYSIS_EVENT_PREFIX = CMD_PREFIX + "send_analysis_events?events=";

    public static final String EXTRA_PARAMETER_GROUP_ID_DEVICE_INFO = "group_id_device_info"; // 设备信息的分组
    public static final String EXTRA_PARAMETER_KEY_DEVICE_INFO = "key_device_info"; // 设备信息的key
    public static final String EXTRA_PARAMETER_KEY_PRIVACY_REFUSED = "key_privacy_refused"; // 用户是否选择了拒绝隐私协议
    public static final String EXTRA_PARAMETER_KEY_DO_NOT_SELL_REGION = "key_do_not_sell_region"; // 是否支持拒绝

    public static final String EXTRA_PARAMETER_KEY_UMP_CONSENT_STATUS = "key_ump_consent_status"; // UMP的协议授权状态
    public static final String EXTRA_PARAMETER_KEY_MAX_ADX_MOCK_CONFIG = "key_max_adx_mock_config";

    public static final String EXTRA_PARAMETER_GROUP_ID_BANNER_MARGINS = "banner_margins";

    // Store a dictionary of placement IDs.
    public static final String EXTRA_PARAMETER_KEY_PREFIX_PLACEMENT_IDS = "key_placement_ids_";

    // Store an adaptive banner flag.
    public static final String EXTRA_PARAMETER_KEY_ADAPTIVE_BANNER = "adaptive_banner";
    public static final String EXTRA_PARAMETER_KEY_ADAPTIVE_BANNER_HEIGHT_IN_PX = "adaptive_banner_height_in_px";


    // 以下为配置参数的分组和key
    public static final String EXTRA_PARAMETER_GROUP_ID_CONFIGURATION = "configuration";

    public static final String EXTRA_PARAMETER_KEY_TRADPLUS_CONFIG = "key_tradplus_config"; // 配置参数
    public static final String EXTRA_PARAMETER_KEY_SHOULD_SAMPLE_AD_LOAD_LATENCY = "key_sample_ad_load_latency"; // 是否统计广告load耗时
    public static final String EXTRA_PARAMETER_KEY_SHOULD_SAMPLE_TP_ADX_EVENT = "key_sample_tp_adx"; // 是否统计Tradplus ADX事件
    public static final String EXTRA_PARAMETER_KEY_TPX_ENABLED = "key_tpx_enabled"; // 是否启用TPX

    // Analytic Event Keys
    public static final String EVENT_KEY_LOAD_LATENCY = "load_latency";

    // 存放参数，使用ConcurrentHashMap来存放信息
    private static final Map<String, Bundle> mExtraParameters = new ConcurrentHashMap<>();

    private static volatile boolean _testMode;
    private static volatile boolean _debugMode;

    /**
     * Maps a Class to the one provider registered for it; a later registration for the same Class
     * replaces the earlier one.
     */
    private static final Map<Class, Object> _providers = new ConcurrentHashMap<>();

    /**
     * Calls UnityPlayer directly, without the bridge or the MessageHandler queue.
     */
    public static void UnitySendMessage(String gameObject, String method, String msg) {
        UnityPlayer.UnitySendMessage(gameObject, method, msg);
    }

    //是否初始化过
    private static volatile boolean isInitialized;

    public static void initialize(boolean testMode, boolean debugMode, IMessageBridge messageBridge, InitializedCallback callback) {
        // Repeat calls return here, so their flags, bridge and callback are ignored.
        if (isInitialized) {
            return;
        }

        _testMode = testMode;
        _debugMode = debugMode;

        // 初始化Unity线程
        UnityMainHandler.initialize();
        // The handler is initialized first because bindUnity posts the queue flush to the Unity
        // main thread.
        MessageHandler.bindUnity(messageBridge);
        initData();

        Activity activity = AutoInitializer.getActivity();
        // Without an activity the debugger is not set up and the callback gets false on the
        // calling thread; otherwise it gets true later on the Unity main thread.
        if (activity == null) {
            callback.OnInitialized(false);
            isInitialized = true;
            return;
        }

        MediationDebugger.getInstance().init(activity, testMode, new DebuggerMessageProtocolImpl());
        UnityMainHandler.runOnUnityMainThread(() -> callback.OnInitialized(true));

        isInitialized = true;
    }

    public static boolean isInitialized() {
        return isInitialized;
    }

    /**
     * 发送消息给Android端处理。
     *
     * @param message 消息
     * @return 处理结果，如果不支持此命令的处理，则返回null
     */
    @Keep
    public static String sendMessageToAndroid(String message) {
        L.d(String.format("CommandBridge => Unity To Android, Command = [%s]", Uri.decode(message)));
        // Only an exact match of loopback is echoed back.
        if (CommandLoopback.equals(message)) {
            return CommandLoopback;
        }

        // 除loopback外的消息都返回null
        return null;
    }

    /**
     * 把消息发给Unity处理
     * 这个方法必须在Unity主线程中调用；如果Unity还未绑定，则不执行消息并返回null。
     * <p>
     * 如果必须要拿到回调结果，请使用{@link #sendMessageToUnityReliable(String, Callback)}
     *
     * @param message 消息
     * @return 处理结果，如果Unity未绑定，则返回null
     */
    @Keep
    public static String sendMessageToUnity(String message) {
        // Returns null while Unity is unbound, and throws if called off the Unity main thread.
        return MessageHandler.sendToUnityImmediately(message);
    }

    /**
     * 可靠的把消息发送给Unity处理
     * 使用了{@link MessageHandler#sendToUnityReliable(String, Callback)}
     * <p>
     * 消息的返回结果无法在方法里面取得，如果需要结果，请设置callback。
     * <p>
     * callback的执行时机是在消息执行后返回，在Unity主线程中回调。
     *
     * @param message  消息
     * @param callback 回调函数，如果设置了，则会在Unity处理消息后回调；否则不会有回调
     */
    @Keep
    public static void sendMessageToUnityReliable(String message, @Nullable Callback<String> callback) {
        MessageHandler.sendToUnityReliable(message, callback);
    }

    /**
     * 发送Analysis Event给Unity
     *
     * @param events AnalysisEvent
     */
    public static void sendAnalysisEvent(AnalysisEvent... events) {
        // An empty varargs call is rejected before anything is queued.
        if (events.length == 0) {
            throw new IllegalArgumentException("At least one event must be passed");
        }

        // Gson writes the array as a JSON array, and Uri.encode escapes it for the query part;
        // with no callback the result from Unity is dropped.
        PluginManager.sendMessageToUnityReliable(CMD_SEND_ANALYSIS_EVENT_PREFIX + Uri.encode(Utils.rawGson.toJson(events)), null);
    }

    /**
     * 设置插件额外参数
     *
     * @param groupId    分组ID
     * @param key        设置项
     * @param stringData 数据项
     */
    @Keep
    public static void setExtraParameter(String groupId, String key, @Nullable String stringData) {
        // initData runs here so AndroidDeviceMirror.update has happened before the first setting
        // is stored.
        initData();

        Bundle bundle = mExtraParameters.get(groupId);
        if (bundle == null) {
            // The plain get avoids the atomic call in the common case; computeIfAbsent makes
            // threads creating the same group share one Bundle. A null stringData is stored as a
            // null value for the key.
            bundle = mExtraParameters.computeIfAbsent(groupId, id -> new Bundle());
        }

        bundle.putString(key, stringData);
    }

    /**
     * 获取对应的参数项
     *
     * @param groupId 组ID
     * @param key     分组项
     * @return 对应的数据项
     */
    @Nullable
    @Keep
    public static String getExtraParameter(String groupId, String key) {
        initData();

        Bundle bundle = mExtraParameters.get(groupId);
        // Null comes back both for an unknown group and for a key absent from an existing group.
        if (bundle == null) {
            return null;
        }

        return bundle.getString(key);
    }

    public static boolean isTestMode() {
        return _testMode;
    }

    public static boolean isDebugMode() {
        return _debugMode;
    }

    /**
     * 是否需要进行load耗时的统计
     *
     * @return true，需要；false，不采样处理
     */
    public static boolean isSendLoadLatency() {
        String value = getExtraParameter(EXTRA_PARAMETER_GROUP_ID_CONFIGURATION, EXTRA_PARAMETER_KEY_SHOULD_SAMPLE_AD_LOAD_LATENCY);
        // Boolean.parseBoolean is true only for the text true, ignoring case, so null or any other
        // value gives false; the other boolean getters here work the same way.
        return Boolean.parseBoolean(value);
    }

    @Keep
    public static Context getAppContext() {
        return AutoInitializer.getAppContext();
    }

    @Keep
    @Nullable
    public static Activity getCurrentActivity() {
        return AutoInitializer.getActivity();
    }

    public static <T> void registerProvider(Class<T> clazz, T provider) {
        if (clazz == null) {
            throw new IllegalArgumentException("clazz can not be null.");
        }

        if (provider == null) {
            throw new IllegalArgumentException("provider can not be null.");
        }

        _providers.put(clazz, provider);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T> T retrieveProvider(Class<T> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("clazz can not be null.");
        }

        // Returns null when nothing was registered under exactly this Class; lookup is by the key
        // Class, not by subtype.
        return (T) _providers.get(clazz);
    }

    /**
     * 是否拒绝隐私
     */
    public static boolean isPrivacyRefused() {
        String value = getExtraParameter(EXTRA_PARAMETER_GROUP_ID_CONFIGURATION, EXTRA_PARAMETER_KEY_PRIVACY_REFUSED);
        return Boolean.parseBoolean(value);
    }

    /**
     * 支持拒绝
     */
    public static boolean isDoNotSellRegion() {
        String value = getExtraParameter(EXTRA_PARAMETER_GROUP_ID_CONFIGURATION, EXTRA_PARAMETER_KEY_DO_NOT_SELL_REGION);
        return Boolean.parseBoolean(value);
    }

    public static int getUmpConsentStatus() {
        String value = getExtraParameter(EXTRA_PARAMETER_GROUP_ID_CONFIGURATION, EXTRA_PARAMETER_KEY_UMP_CONSENT_STATUS);

        // Only the exact strings 1, 2 and 3 map to themselves; null, a missing group or key, or
        // any other text such as 4 or " 1" gives 0.
        if ("1".equals(value)) {
            return 1;
        }

        if ("2".equals(value)) {
            return 2;
        }

        if ("3".equals(value)) {
            return 3;
        }

        return 0;
    }

    /**
     * 是否是不接受广告
     */
    public static boolean isDoNotSell() {
        // 是否是拒绝隐私协议
        boolean ccpaApplies = isDoNotSellRegion();
        boolean privacyOptOut = isPrivacyRefused();

        // True only when both settings are true; either one missing makes this false.
        return ccpaApplies && privacyOptOut;
    }

    /**
     * 返回是否有用户意愿标识
     *
     * @return TRUE：有同意；FALSE，有不同意；NULL，没有
     */
    @Keep
    public static Boolean hasUserConsent() {
        // Do-not-sell wins over the consent status: with both flags true and status 1 this returns
        // false. With status 1 and no do-not-sell it returns true; status 0, 2 or 3 gives null.
        if (isDoNotSell()) {
            return false;
        }

        if (getUmpConsentStatus() == 1) {
            return true;
        }

        return null;
    }

    // 是否应该请求自适应Banner大小
    public static boolean adaptiveBanner() {
        // Reads the map directly without calling initData, and treats a missing group or key as
        // false.
        Bundle bundle = mExtraParameters.get(EXTRA_PARAMETER_GROUP_ID_CONFIGURATION);
        if (bundle == null) {
            return false;
        }

        return Boolean.parseBoolean(bundle.getString(EXTRA_PARAMETER_KEY_ADAPTIVE_BANNER, "false"));
    }

    // Returns the adaptive banner height in pixels.
    @Keep
    public static int GetAdaptiveBannerHeightInPx() {
        Context context = getAppContext();

        // Falls back to AdSize.BANNER when no adaptive size is available
        AdSize adSize = Utils.getAdaptiveAdSize(context);
        // A null from Utils.getAdaptiveAdSize falls back to the fixed banner size.
        if (null == adSize) {
            adSize = AdSize.BANNER;
        }

        float heightPixels = Utils.convertDpToPixel(adSize.getHeight());
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 131.6
        // becomes 132.1 and then 132, while 131.4 becomes 131.9 and then 131.
        return (int) (heightPixels + 0.5f);
    }

    @SuppressWarnings("unchecked")
    public static Map<Integer, List<String>> parseAllPlacementIds(Platform platform) {
        // The key is the prefix followed by platform.platformId, e.g. an id of 3 gives
        // key_placement_ids_3.
        String defaultKey = String.format("%s%s", EXTRA_PARAMETER_KEY_PREFIX_PLACEMENT_IDS, platform.platformId);
        String customJson = PluginManager.getExtraParameter(EXTRA_PARAMETER_GROUP_ID_CONFIGURATION, defaultKey);

        Map<Integer, List<String>> result = null;
        if (!TextUtils.isEmpty(customJson)) {
            try {
                // The anonymous TypeToken subclass keeps the generic type, so Gson reads JSON
                // object keys such as "1" as Integer keys and each value as a list of strings.
                Type type = new TypeToken<HashMap<Integer, List<String>>>() {
                }.getType();
                result = Utils.rawGson.fromJson(customJson, type);
            } catch (Exception e) {
                // On a parse failure the error is logged and result stays null, so the fallback
                // below still yields a map.
                L.i("解析 " + defaultKey + " PlacementIds失败：" + customJson);
            }
        }

        // Covers a missing or empty setting, bad JSON and JSON that parses to null, so callers
        // never get null.
        if (result == null) {
            result = new HashMap<>();
        }

        return result;
    }

    public static List<String> getPlacementIdsByAdStyle(Map<Integer, List<String>> map, Integer[] adStyles) {
        List<String> result = new ArrayList<>();

        // 获取全部adStyle对应的placementId
        if (adStyles.length == 0) {
            // Lists are appended in the map's iteration order, which for a HashMap is unspecified.
            for (List<String> ids : map.values()) {
                result.addAll(ids);
            }

            return result;
        }

        // Styles are taken in the given order, a style not in the map is skipped, and IDs are not
        // deduplicated: {1:[a], 2:[b, c]} with styles [2, 5, 2] gives [b, c, b, c].
        for (Integer adStyle : adStyles) {
            List<String> ids = map.get(adStyle);
            if (ids != null) {
                result.addAll(ids);
            }
        }

        return result;
    }

    public static boolean isTpxEnabled() {
        String value = getExtraParameter(EXTRA_PARAMETER_GROUP_ID_CONFIGURATION, EXTRA_PARAMETER_KEY_TPX_ENABLED);
        return Boolean.parseBoolean(value);
    }

    public static boolean shouldSendTpxEvent() {
        String value = getExtraParameter(EXTRA_PARAMETER_GROUP_ID_CONFIGURATION, EXTRA_PARAMETER_KEY_SHOULD_SAMPLE_TP_ADX_EVENT);
        return Boolean.parseBoolean(value);
    }


    /**
     * Set before AndroidDeviceMirror.update is called, so that call runs at most once per process
     * even if it throws.
     */
    private static volatile boolean isDataInitialized;

    private static synchronized void initData() {
        if (isDataInitialized) {
            return;
        }

        isDataInitialized = true;
        AndroidDeviceMirror.update();
    }
}
