/*
 * Stand-in for ThinkingData's SDK configuration (ThinkingData is not served here): the app id,
 * the server URL and the mode.
 */
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    public enum TDMode {
        DEBUG,
        NORMAL
    }

    final String appId;
    final String serverUrl;
    TDMode mode = TDMode.NORMAL;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }

    public void setMode(TDMode mode) {
        this.mode = mode;
    }
}
