/*
 * Derives one stable device identifier from the first usable of several sources, and caches it
 * with each source in a private preferences file. The first init with a context loads stored
 * values and fills any source that is still empty. It then picks DEVICE_ID in a fixed priority:
 * advertising ID, Android ID, telephony ID, a string of Build fields, the network MAC address, and
 * last a package-name-plus-clock value. The advertising ID and the Firebase app instance ID are
 * fetched asynchronously, so their getters may return null until those tasks finish.
 * getDeviceAdIdAsync queues callbacks until the advertising-ID thread ends.
 */
package com.dorrinex.analysis.appusage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorrinex.bi.MD5Util;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DeviceId {
    private final static String TAG = "DeviceIdLog";

    private static final String DEVICE_START = "Z";

    /**
     * Source codes passed to buildDeviceID, which appends the code's length and then the code, so
     * DEVICE_WAY_ADVERTISINGID gives the suffix "10" and DEVICE_WAY_SELF gives "15". The suffix
     * records which source produced DEVICE_ID.
     */
    private static final String DEVICE_WAY_ADVERTISINGID = "0";

    private static final String DEVICE_WAY_ANDROID = "1";

    private static final String DEVICE_WAY_TELEPHONY = "2";

    private static final String DEVICE_WAY_COMPOUND = "3";

    private static final String DEVICE_WAY_MAC = "4";

    private static final String DEVICE_WAY_SELF = "5";

    /**
     * One preferences file holds every source, and each KEY_ constant below names one entry in it.
     * An entry is written only once its source yields a non-empty value.
     */
    private static final String TAB_NAME = "_lib_tools_devices";

    private static final String KEY_DEVICE_ID = "device_id";

    private static final String KEY_DEVICE_ADID = "device_id_adId";

    private static final String KEY_DEVICE_ANDROIDID = "device_id_androidId";

    private static final String KEY_DEVICE_TELEPHONYID = "device_id_telephonyId";

    private static final String KEY_DEVICE_COMPOUNDID = "device_id_compoundId";

    private static final String KEY_DEVICE_MACID = "device_id_macId";

    private static final String KEY_DEVICE_SELFID = "device_id_selfId";

    private static final String KEY_DEVICE_USERPSEUDOID = "device_id_userPseudoId";

    /**
     * Cached values are volatile because initDevice, the advertising-ID thread and the Firebase
     * listener write them while other threads read them without holding a lock.
     */
    private static volatile String DEVICE_ANDROIDID;
    private static volatile String DEVICE_ADID;
    private static volatile String DEVICE_ID;

    private static volatile String DEVICE_TELEPHONYID;

    private static volatile String DEVICE_COMPOUNDID;

    private static volatile String DEVICE_MACID;

    private static volatile String DEVICE_SELFID;
    private static volatile String DEVICE_USERPSEUDOID;
    public static final String INVALIDATE_AD_ID = "00000000-0000-0000-0000-000000000000";

    /**
     * Callbacks waiting on the background advertising-ID fetch. This list's monitor also guards
     * adIdFetchEnded, so a caller either joins the list before the fetch ends or is answered
     * directly.
     */
    private static final List<AdIdCallback> adIdCallbackList = new ArrayList<>();

    // Set once the one background fetch has ended, so later async callers are answered at once.
    private static boolean adIdFetchEnded;

    /**
     * DEVICE_ID is volatile and always non-empty after initDevice, so initDevice runs once per
     * process; sources still empty then are not retried until the next process start. Without a
     * context nothing is initialized and the current value, possibly null, is returned.
     */
    public static String init(Context context){
        // Double-checked: the unlocked test skips the lock once DEVICE_ID is known, and the test
        // inside the lock stops two racing first callers from both running initDevice.
        if (context != null && TextUtils.isEmpty(DEVICE_ID)){
            synchronized (DeviceId.class){
                if (TextUtils.isEmpty(DEVICE_ID)){
                    initDevice(context);
                }
            }
        }
        return DEVICE_ID;
    }

    /**
     * Returns the cached ID without touching the context; only a call made while DEVICE_ID is
     * still empty passes the context on to init.
     */
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(DEVICE_ID)) {
            return DEVICE_ID;
        }
        return init(context);
    }

    public static String getDeviceId() {
        // Uses the process-wide app context, and returns an empty string rather than null when
        // that context is not yet available.
        UnityAppContext context = UnityAppContext.getAppContext();
        if (context == null) {
            return "";
        }
        return getDeviceId(context);
    }

    /**
     * Obtain the advertising ID in the background, the function will return immediately
     * @return The advertising ID may be blank, and you need to handle the case when the data is blank
     */
    public static String getDeviceAdID() {
        return getDeviceAdID(UnityAppContext.getAppContext());
    }

    public static String getDeviceAdID(Context context) {
        if (!TextUtils.isEmpty(DEVICE_ADID)) {
            return DEVICE_ADID;
        }
        // On a first call, this may return before the background fetch started by init has stored
        // anything, so the result can be null. Later calls see the value through the first check
        // once that thread sets it.
        init(context);
        return DEVICE_ADID;
    }

    /**
     * Reads the "advertising_id" secure setting directly, bypassing the cache and init; any
     * exception gives null.
     */
    public static String getAmazonAdId(Context context){
        if(context == null){
            return null;
        }
        try{
            return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Like the other source getters, a value still empty after the one init stays empty for the
     * rest of the process, because init returns at once after that.
     */
    public static String getDeviceAndroidID(Context context){
        if (!TextUtils.isEmpty(DEVICE_ANDROIDID)) {
            return DEVICE_ANDROIDID;
        }
        init(context);
        return DEVICE_ANDROIDID;
    }

    public static String getDeviceTelephonyID(Context context) {
        if (!TextUtils.isEmpty(DEVICE_TELEPHONYID)) {
            return DEVICE_TELEPHONYID;
        }
        init(context);
        return DEVICE_TELEPHONYID;
    }

    public static String getDeviceCompoundID(Context context) {
        if (!TextUtils.isEmpty(DEVICE_COMPOUNDID)) {
            return DEVICE_COMPOUNDID;
        }
        init(context);
        return DEVICE_COMPOUNDID;
    }

    public static String getDeviceMacID(Context context) {
        if (!TextUtils.isEmpty(DEVICE_MACID)) {
            return DEVICE_MACID;
        }
        init(context);
        return DEVICE_MACID;
    }

    public static String getDeviceSelfID(Context context) {
        if (!TextUtils.isEmpty(DEVICE_SELFID)) {
            return DEVICE_SELFID;
        }
        init(context);
        return DEVICE_SELFID;
    }

    private static void initDevice(Context context){
        SharedPreferences preferences = context.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE);
        // KEY_DEVICE_ID marks an earlier completed run. Source keys missing from the file load as
        // null and are fetched again below, while a loaded DEVICE_ID keeps setDeviceId from
        // choosing anew.
        if (preferences.contains(KEY_DEVICE_ID)){
            DEVICE_ID = preferences.getString(KEY_DEVICE_ID, null);
            DEVICE_ANDROIDID = preferences.getString(KEY_DEVICE_ANDROIDID, null);
            DEVICE_ADID = preferences.getString(KEY_DEVICE_ADID, null);
            DEVICE_TELEPHONYID = preferences.getString(KEY_DEVICE_TELEPHONYID, null);
            DEVICE_COMPOUNDID = preferences.getString(KEY_DEVICE_COMPOUNDID, null);
            DEVICE_MACID = preferences.getString(KEY_DEVICE_MACID, null);
            DEVICE_SELFID = preferences.getString(KEY_DEVICE_SELFID, null);
            DEVICE_USERPSEUDOID = preferences.getString(KEY_DEVICE_USERPSEUDOID, null);
        }

        // A stored ad ID equal to INVALIDATE_AD_ID is dropped from memory and from the file, so
        // the fetch below is attempted again.
        if(TextUtils.equals(DEVICE_ADID, INVALIDATE_AD_ID)){
            DEVICE_ADID = null;
            //remove invalidate advertising Id
            preferences.edit().remove(KEY_DEVICE_ADID).apply();
        }
        // Sources are filled before setDeviceId because it chooses among them. The advertising-ID
        // fetch runs on its own thread and may not have set DEVICE_ADID by then; in that case, on
        // a first run, a lower-priority source is chosen.
        if(TextUtils.isEmpty(DEVICE_ADID)){
            setDeviceInfoAdvertisingId(context, preferences);
        }
        if (TextUtils.isEmpty(DEVICE_ANDROIDID)) {
            setDeviceInfoAndroid(context, preferences);
        }
        if (TextUtils.isEmpty(DEVICE_TELEPHONYID)) {
            setDeviceInfoTelephony(context, preferences);
        }
        if (TextUtils.isEmpty(DEVICE_COMPOUNDID)) {
            setDeviceInfoCompoundId(context, preferences);
        }
        if (TextUtils.isEmpty(DEVICE_MACID)) {
            setDeviceInfoMAC(context, preferences);
        }
        if (TextUtils.isEmpty(DEVICE_SELFID)) {
            setDeviceInfoSelf(context, preferences);
        }
        if (TextUtils.isEmpty(DEVICE_ID)) {
            setDeviceId(preferences);
        }
        if (TextUtils.isEmpty(DEVICE_USERPSEUDOID)) {
            setUserPseudoId(context, preferences);
        }
    }

    private static void setDeviceInfoAdvertisingId(Context context, SharedPreferences preferences) {
        // The Play services advertising-ID call blocks, so it runs on a new thread. The finally
        // block marks the fetch ended and drains queued callbacks even if the call throws.
        new Thread(()->{
            List<AdIdCallback> temp = null;
            try {
                String adId = null;
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                if(adInfo != null){
                    adId = adInfo.getId();
                }
                //只有 AD 可用才写到表里
                if(!TextUtils.isEmpty(adId) && !TextUtils.equals(adId, "00000000-0000-0000-0000-000000000000")){
                    DEVICE_ADID = adId;
                    preferences.edit().putString(KEY_DEVICE_ADID, DEVICE_ADID).apply();
                }
            }catch (Exception e){
                //可能NO_DATA
            }finally {
                // Callbacks are copied and the list is cleared under the lock, then invoked
                // outside it. Callbacks therefore run without holding the lock, and later callers
                // see adIdFetchEnded instead of joining a list that nobody will drain.
                synchronized (adIdCallbackList){
                    adIdFetchEnded = true;
                    if(adIdCallbackList.isEmpty() == false){
                        temp = new ArrayList<>(adIdCallbackList);
                        adIdCallbackList.clear();
                    }
                }
                if(temp != null){
                    for(AdIdCallback c : temp){
                        // Each callback gets DEVICE_ADID as it stands, which is null if the fetch
                        // failed or returned an unusable ID and nothing had been loaded earlier.
                        c.onResult(DEVICE_ADID);
                    }
                }
            }
        }).start();
    }

    private static void setDeviceInfoAndroid(Context context, SharedPreferences preferences) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                DEVICE_ANDROIDID = androidId;
                Log.i(TAG, "android Id = " + androidId);
                preferences.edit().putString(KEY_DEVICE_ANDROIDID, DEVICE_ANDROIDID).apply();
            }
        } catch (Exception e) {
        }
    }

    private static void setDeviceInfoTelephony(Context context, SharedPreferences preferences) {
        try {
            // READ_PHONE_STATE must be granted; otherwise the telephony source stays empty and the
            // chain in setDeviceId moves on to the Build-field string.
            if (checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String telephonyId = tm.getDeviceId();
                if (!TextUtils.isEmpty(telephonyId)) {
                    DEVICE_TELEPHONYID = telephonyId;
                    preferences.edit().putString(KEY_DEVICE_TELEPHONYID, DEVICE_TELEPHONYID).apply();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up checkSelfPermission by reflection; any failure, including the method being absent
     * on the running platform, counts as not granted.
     */
    private static boolean checkPermission(Context context, String permission) {
        try {
            Class<?> contextClass = Class.forName("android.content.Context");
            Method m = contextClass.getMethod("checkSelfPermission", String.class);
            int result = (Integer) m.invoke(context, permission);
            return result == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
        }
        return false;
    }

    private static void setDeviceInfoCompoundId(Context context, SharedPreferences preferences) {
        try {
            //任意可能发生变化的设备字段进行混合计算
            String compoundId = Build.BRAND + Build.BOARD + Build.DEVICE + Build.DISPLAY + Build.MANUFACTURER + Build.HARDWARE + Build.MODEL + Build.ID + Build.PRODUCT + Build.ID + Build.VERSION.INCREMENTAL + Build.VERSION.RELEASE + Build.VERSION.SDK_INT + Build.SERIAL + Build.FINGERPRINT;

            // The concatenation always includes the SDK_INT digits, so it is never empty here.
            if (!TextUtils.isEmpty(compoundId)) {
                DEVICE_COMPOUNDID = compoundId;
                preferences.edit().putString(KEY_DEVICE_COMPOUNDID, DEVICE_COMPOUNDID).apply();
            }
        } catch (Exception e) {
        }
    }

    private static void setDeviceInfoMAC(Context context, SharedPreferences preferences) {
        String macId = null;
        FileReader fileReader = null;
        try {
            // Tries the wlan0 address first and falls back to eth0. If neither file exists, the
            // MAC source stays empty; otherwise only the file's first line is kept.
            fileReader = new FileReader("/sys/class/net/wlan0/address");
        } catch (FileNotFoundException e1) {
            try {
                fileReader = new FileReader("/sys/class/net/eth0/address");
            } catch (FileNotFoundException e2) {
                fileReader = null;
            }
        }

        if (fileReader != null) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(fileReader, 1024);
                macId = bufferedReader.readLine();
            } catch (IOException e) {
            } finally {
                try {
                    fileReader.close();
                } catch (IOException e) {
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        if ((!TextUtils.isEmpty(macId))) {
            DEVICE_MACID = macId;
            preferences.edit().putString(KEY_DEVICE_MACID, macId).apply();
        }
    }

    private static void setDeviceInfoSelf(Context context, SharedPreferences preferences) {
        String packageName = context == null ? "" : context.getPackageName();
        // Package name plus wall-clock milliseconds plus nanoTime, so each generation gives a
        // different value; it stays stable only through the stored entry.
        DEVICE_SELFID = packageName + System.currentTimeMillis() + System.nanoTime();
        preferences.edit().putString(KEY_DEVICE_SELFID, DEVICE_SELFID).apply();
    }

    /**
     * Each step runs only while DEVICE_ID is still empty, so the first non-empty source in order
     * wins. For example, with no ad ID but an Android ID, the result is "Z" + MD5 of the Android
     * ID + "11".
     */
    private static void setDeviceId(SharedPreferences preferences) {
        //优先使用 AD
        if(TextUtils.isEmpty(DEVICE_ID) && !TextUtils.isEmpty(DEVICE_ADID)){
            DEVICE_ID = buildDeviceID(DEVICE_ADID, DEVICE_WAY_ADVERTISINGID);
        }
        //注意以下顺序不能改
        if (TextUtils.isEmpty(DEVICE_ID) && !TextUtils.isEmpty(DEVICE_ANDROIDID)) {
            DEVICE_ID = buildDeviceID(DEVICE_ANDROIDID, DEVICE_WAY_ANDROID);
            Log.i(TAG, "DEVICE_ID By Android Id  = " + DEVICE_ID);
        }

        if (TextUtils.isEmpty(DEVICE_ID) && !TextUtils.isEmpty(DEVICE_TELEPHONYID)) {
            DEVICE_ID = buildDeviceID(DEVICE_TELEPHONYID, DEVICE_WAY_TELEPHONY);
        }

        if (TextUtils.isEmpty(DEVICE_ID) && !TextUtils.isEmpty(DEVICE_COMPOUNDID)) {
            DEVICE_ID = buildDeviceID(DEVICE_COMPOUNDID, DEVICE_WAY_COMPOUND);
        }

        if (TextUtils.isEmpty(DEVICE_ID) && !TextUtils.isEmpty(DEVICE_MACID)) {
            DEVICE_ID = buildDeviceID(DEVICE_MACID, DEVICE_WAY_MAC);
        }

        //保底，应该大多数情况够用了
        if (TextUtils.isEmpty(DEVICE_ID) && !TextUtils.isEmpty(DEVICE_SELFID)) {
            DEVICE_ID = buildDeviceID(DEVICE_SELFID, DEVICE_WAY_SELF);
        }

        // Storing the chosen ID makes KEY_DEVICE_ID present, so later processes load it and never
        // choose again, even if a higher-priority source becomes available.
        preferences.edit().putString(KEY_DEVICE_ID, DEVICE_ID).apply();
    }

    private static String buildDeviceID(String uid, String config) {
        // An empty uid gives an empty string. An empty config gives the suffix "0", while each
        // one-character DEVICE_WAY code gives "1" followed by the code.
        if (TextUtils.isEmpty(uid)) return "";
        String c = "0";
        if (!TextUtils.isEmpty(config)) {
            c = config.length() + config;
        }
        return DEVICE_START + MD5Util.MD5(uid) + c;
    }

    private static void setUserPseudoId(Context context, SharedPreferences preferences){
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        // The listener stores the Firebase app instance ID only on success, so DEVICE_USERPSEUDOID
        // stays null until the task completes, and stays null for this process if the task fails.
        instance.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    // Task completed successfully
                    DEVICE_USERPSEUDOID = task.getResult();
                    preferences.edit().putString(KEY_DEVICE_USERPSEUDOID, DEVICE_USERPSEUDOID).apply();
                }
            }
        });
    }

    public static String getUserPseudoId(){
        if (!TextUtils.isEmpty(DEVICE_USERPSEUDOID)) {
            return DEVICE_USERPSEUDOID;
        }
        // Once DEVICE_ID is set, this init starts no new Firebase fetch, so a null result can only
        // be filled by a listener that is still pending.
        init(UnityAppContext.getAppContext());
        return DEVICE_USERPSEUDOID;
    }

    /**
     * Asynchronously obtain Advertising Id, call back the interface when the result is available, and call back immediately if the Advertising Id is available
     */
    public static void getDeviceAdIdAsync(AdIdCallback callback){
        // getDeviceAdID runs init when needed, and that init may be what starts the background
        // fetch this method then waits on.
        String adid = getDeviceAdID();
        if(!TextUtils.isEmpty(adid)){
            callback.onResult(adid);
            return;
        }
        // Rechecked under the lock because the fetch thread may have set the ID since the first
        // read; once the fetch has ended the callback gets the ID as it is, possibly null. The
        // callback may run on the caller's thread or later on the fetch thread.
        synchronized(adIdCallbackList){
            if(!TextUtils.isEmpty(DEVICE_ADID) || adIdFetchEnded){
                callback.onResult(DEVICE_ADID);
            }else{
                adIdCallbackList.add(callback);
            }
        }
    }

    /**
     * Receives the advertising ID, which may be null when none was obtained.
     */
    public interface AdIdCallback{
        void onResult(String adid);
    }
}
