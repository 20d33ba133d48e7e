/*
 * Builds a JSON user-activity report from the config, the device and a list of actions, then posts
 * it to "/user_activities/report" through the shared HTTP client registered under "TapAdSDK".
 * reportAsync runs buildReport on TaskExecutor's default executor and passes the result to the
 * caller's callback. toJsonArray turns the actions into the "user_action" list.
 * ReportResponseParser turns the server reply into a ReportResult. Every device field is read from
 * AppContextHolder.context and the config's custom controller, so both must be set before a report
 * is sent.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityReporter {

    /**
     * Builds the request and posts it synchronously on the calling thread, which is why
     * reportAsync wraps it. A JSONException while building stops the remaining fields from being
     * filled, and whatever was filled so far is still posted.
     */
    private ReportResult buildReport(final TapAdConfig tapAdConfig, final UserAction[] userActions) {
        HttpApiClient apiClient = ApiClientRegistry.Holder.INSTANCE.getClient("TapAdSDK");
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("api_version", "1");
            JSONObject mediaJson = new JSONObject();
            mediaJson.put("media_id", tapAdConfig.mMediaId);
            // A new random id is made on every call, so sending the same actions twice produces
            // two different request_id values.
            requestJson.put("request_id", UUID.randomUUID());
            JSONObject appJson = new JSONObject();
            appJson.put("package_name", DeviceInfo.getPackageName(AppContextHolder.context));
            appJson.put("app_version", DeviceInfo.getAppVersion(AppContextHolder.context));
            String channel = tapAdConfig.gameChannel;
            // The channel key is left out entirely when the config has no channel or an empty one;
            // it is never sent as an empty value.
            if (channel != null && channel.length() > 0) {
                appJson.put("channel", tapAdConfig.gameChannel);
            }
            mediaJson.put("app", appJson);
            requestJson.put("media", mediaJson);
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("os_type", 1);
            String osVersion = Build.VERSION.RELEASE;
            // Build.VERSION.RELEASE can be null, and "unknown" is sent in that case.
            if (osVersion == null) {
                osVersion = "unknown";
            }
            deviceJson.put("os_version", osVersion);
            String model = Build.MODEL;
            // The model is capped at 40 characters, so a 45-character name keeps only its first
            // 40. A null or empty model is sent as an empty string.
            if (model != null && model.length() != 0) {
                if (model.length() > 40) {
                    model = model.substring(0, 40);
                }
            } else {
                model = "";
            }
            deviceJson.put("model", model);
            deviceJson.put("brand", DeviceInfo.getBrand());
            Context context = AppContextHolder.context;
            int[] screenSize = new int[2];
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // the longer side is always reported as the width
            if (height > width) {
                // For example, a portrait reading of 1080x2400 is sent as width 2400 and height
                // 1080, so the reported values do not change with orientation.
                int previousWidth = width;
                width = height;
                height = previousWidth;
            }
            screenSize[0] = width;
            screenSize[1] = height;
            deviceJson.put("screen_width", screenSize[0]);
            deviceJson.put("screen_height", screenSize[1]);
            // tapAdConfig.mCustomController must be non-null here. When phone-state use is
            // allowed, the IMEI is read from the device. Otherwise the controller's own IMEI is
            // sent, and the key is omitted when that value is null or empty.
            if (tapAdConfig.mCustomController.isCanUsePhoneState()) {
                deviceJson.put("imei", DeviceInfo.getImei(AppContextHolder.context));
            } else {
                String devImei = tapAdConfig.mCustomController.getDevImei();
                if (devImei != null && devImei.length() > 0) {
                    deviceJson.put("imei", devImei);
                }
            }
            Context appContext = AppContextHolder.context;
            TapAdCustomController tapAdCustomController = tapAdConfig.mCustomController;
            String androidId;
            // When there is no controller or it disallows the Android id, android_id is still
            // sent, as an empty string.
            if (tapAdCustomController != null && tapAdCustomController.isCanUseAndroidId()) {
                // The AndroidIdReader is created lazily with double-checked locking on its class,
                // so concurrent reports construct at most one reader.
                if (AndroidIdReader.instance == null) {
                    synchronized (AndroidIdReader.class) {
                        if (AndroidIdReader.instance == null) {
                            AndroidIdReader.instance = new AndroidIdReader();
                        }
                    }
                }
                androidId = AndroidIdReader.instance.getAndroidId(appContext);
                if (androidId == null) {
                    androidId = "";
                }
            } else {
                androidId = "";
            }
            deviceJson.put("android_id", androidId);
            deviceJson.put("oaid", "");
            deviceJson.put("device_id", DeviceIdManager.INSTANCE.getDeviceId());
            deviceJson.put("taptap_id", "");
            // The language is sent as language-country, for example "en-US". A default locale with
            // no country gives a trailing dash, such as "en-".
            String language = Locale.getDefault().getLanguage();
            StringBuilder sb = new StringBuilder(language);
            sb.append("-");
            sb.append(Locale.getDefault().getCountry());
            deviceJson.put("language", sb.toString());
            // 2 marks a tablet and 1 marks any other device.
            deviceJson.put("device_type", DeviceInfo.isTablet(AppContextHolder.context) ? 2 : 1);
            deviceJson.put("country", Locale.getDefault().getCountry());
            deviceJson.put("device_name", DeviceInfo.getDeviceName());
            deviceJson.put("physical_memory_byte", DeviceInfo.getTotalMemory());
            deviceJson.put("system_update_time", 0);
            deviceJson.put("system_boot_time", 0);
            // The open id is looked up in two places. The first is the account JSON from
            // TapAccountStore; the second is the "taptap_account" string in shared preferences.
            // tap_open_id is sent only when one of them gives a non-empty value.
            String userOpenID = "";
            try {
                JSONObject accountJson = new JSONObject(TapAccountStore.getAccountJson());
                if (accountJson.has("openid")) {
                    userOpenID = accountJson.getString("openid");
                }
            }
            catch (JSONException ignored) {
            }
            if (userOpenID == null || userOpenID.length() == 0) {
                try {
                    String account = AppContextHolder.context.getSharedPreferences("taptap_sharepreference", Context.MODE_PRIVATE).getString("taptap_account", "");
                    userOpenID = "";
                    // optString returns an empty string when "openid" is missing, so the check
                    // below skips the key. A parse or preferences failure is swallowed and also
                    // leaves the id empty.
                    userOpenID = new JSONObject(account).optString("openid");
                }
                catch (Throwable ignored) {
                }
            }
            if (userOpenID != null && userOpenID.length() > 0) {
                deviceJson.put("tap_open_id", userOpenID);
            }
            InstalledPackages installedPackages = InstalledPackages.Holder.INSTANCE;
            String[] allPackageName;
            // The installed package list is sent as one string in Arrays.toString form, such as
            // "[a.b, c.d]". The key is omitted when the list is null or empty.
            if (installedPackages.packageNames != null && !installedPackages.packageNames.isEmpty()) {
                allPackageName = new String[installedPackages.packageNames.size()];
                installedPackages.packageNames.toArray(allPackageName);
            } else {
                allPackageName = new String[0];
            }
            if (allPackageName.length > 0) {
                deviceJson.put("installed_package", Arrays.toString(allPackageName));
            }
            requestJson.put("device", deviceJson);
            requestJson.put("user_action", toJsonArray(userActions));
        }
        catch (JSONException ignored) {
        }
        // The cast depends on ReportResponseParser returning a ReportResult. Network and parse
        // failures are rethrown by postJson, so they reach the task rather than being returned.
        return (ReportResult) apiClient.postJson(new ReportResponseParser(), "/user_activities/report", new HashMap(), new HashMap(), requestJson);
    }

    /**
     * Null entries are skipped, so the array can be shorter than the input, and a null input array
     * throws NullPointerException. Each action becomes one object holding its type, time, amount
     * and win flag.
     */
    public static JSONArray toJsonArray(UserAction[] actions) throws JSONException {
        JSONArray actionArray = new JSONArray();
        int i = 0;
        while (i < actions.length) {
            UserAction action = actions[i];
            if (action != null) {
                JSONObject actionJson = new JSONObject();
                actionJson.put("action_type", action.actionType);
                actionJson.put("action_time", action.actionTime);
                actionJson.put("amount", action.amount);
                actionJson.put("is_win", action.winStatus);
                actionArray.put(actionJson);
            }
            i++;
        }
        return actionArray;
    }

    /**
     * buildReport runs on TaskExecutor.defaultExecutor, and TaskExecutor.Task delivers its result
     * or failure to the callback.
     */
    public final void reportAsync(final UserAction[] actions, final TapAdConfig tapAdConfig, final TapAdManager.ReportCallback callback) {
        TaskExecutor.Task<ReportResult> callable = new TaskExecutor.Task<>(() -> buildReport(tapAdConfig, actions));
        callable.execute(TaskExecutor.defaultExecutor, callback);
    }

    /** Reads the answer to a user-activity report. */
    public static final class ReportResponseParser implements JsonResponseParser {
        /**
         * A reply with no "code" gives -1, and a reply with no "message" gives an empty string.
         */
        @Override
        public Object parse(JSONObject json) {
            return new ReportResult(json.optInt("code", -1), json.optString("message"));
        }
    }
}
