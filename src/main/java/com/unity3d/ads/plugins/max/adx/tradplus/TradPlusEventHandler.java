/*
 * Builds the TPX analytics events for TradPlus ads that are bid into MAX and passes each one to
 * the plug-in manager. Each public method fills one named AnalysisEvent with its arguments under
 * fixed snake_case keys and hands it to send. No method checks or changes its arguments. Two ids
 * tie the events together: request_id names one TradPlus load, fresh from each TradPlusAd.load,
 * and max_request_id names the MAX request the ad was offered to. Event names and key names make
 * up the payload the analytics side receives, so renaming one changes what gets recorded.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import com.unity3d.ads.plugins.AnalysisEvent;
import com.unity3d.ads.plugins.PluginManager;

/**
 * TPX analytics events. Each is sent only when PluginManager.shouldSendTpxEvent() is true.
 */
public final class TradPlusEventHandler {

    private TradPlusEventHandler() {
        // Throwing here stops instantiation even when the private constructor is reached by
        // reflection.
        throw new UnsupportedOperationException();
    }

    // reason: init, bidding or expire
    public static void sendTpxRequest(String requestId, int adFormat, String unitId, String reason) {
        // ad_format uses the same numbers as the TradPlus clients: 0 banner, 1 interstitial, 2
        // rewarded.
        send(new AnalysisEvent("tpx_request")
                .put("request_id", requestId)
                .put("ad_format", adFormat)
                .put("unit_id", unitId)
                .put("reason", reason));
    }

    public static void sendTpxMaxRequest(String maxRequestId, int adFormat, String maxAdUnitId,
                                         String maxPlacementId, double floorPrice, double maxPrice) {
        // Carries only MAX-side ids and the request's price range; it has no request_id because no
        // particular TradPlus load is tied to it yet.
        send(new AnalysisEvent("tpx_max_request")
                .put("max_request_id", maxRequestId)
                .put("ad_format", adFormat)
                .put("max_ad_unit_id", maxAdUnitId)
                .put("max_placement_id", maxPlacementId)
                .put("floor_price", floorPrice)
                .put("max_price", maxPrice));
    }

    // timeSinceLoaded: milliseconds from the ad's load to this fill
    public static void sendTpxMaxFill(String requestId, String maxRequestId, int timeSinceLoaded, double ecpm,
                                      int adFormat, String maxAdUnitId, String maxPlacementId, String realUnitId,
                                      double floorPrice, double maxPrice) {
        // Links one load (request_id) to the MAX request it filled (max_request_id).
        // time_since_loaded is an int, so a caller narrowing a long keeps it below about 24.8 days
        // of milliseconds; that is well above the one-hour cache lifetime.
        send(new AnalysisEvent("tpx_max_fill")
                .put("request_id", requestId)
                .put("max_request_id", maxRequestId)
                .put("time_since_loaded", timeSinceLoaded)
                .put("ecpm", ecpm)
                .put("ad_format", adFormat)
                .put("max_ad_unit_id", maxAdUnitId)
                .put("max_placement_id", maxPlacementId)
                .put("real_unit_id", realUnitId)
                .put("floor_price", floorPrice)
                .put("max_price", maxPrice));
    }

    // timeSinceFill: milliseconds from the fill to MAX to this click
    public static void sendTpxClick(String requestId, String maxRequestId, String scene, long timeSinceFill,
                                    int adFormat, String maxAdUnitId, String maxPlacementId, String realUnitId) {
        // Click, impression and close share the scene and a long duration; tpx_click carries no
        // ecpm.
        send(new AnalysisEvent("tpx_click")
                .put("request_id", requestId)
                .put("max_request_id", maxRequestId)
                .put("scene", scene)
                .put("time_since_fill", timeSinceFill)
                .put("ad_format", adFormat)
                .put("max_ad_unit_id", maxAdUnitId)
                .put("max_placement_id", maxPlacementId)
                .put("real_unit_id", realUnitId));
    }

    // timeSinceFill: milliseconds from the fill to MAX to this impression
    public static void sendTpxImp(String requestId, String maxRequestId, String scene, long timeSinceFill,
                                  double ecpm, int adFormat, String maxAdUnitId, String maxPlacementId,
                                  String realUnitId) {
        // The only show-side event with ecpm, so revenue per impression can be read from it
        // without joining to the fill.
        send(new AnalysisEvent("tpx_imp")
                .put("request_id", requestId)
                .put("max_request_id", maxRequestId)
                .put("scene", scene)
                .put("time_since_fill", timeSinceFill)
                .put("ecpm", ecpm)
                .put("ad_format", adFormat)
                .put("max_ad_unit_id", maxAdUnitId)
                .put("max_placement_id", maxPlacementId)
                .put("real_unit_id", realUnitId));
    }

    // showDuration: milliseconds from the impression to this close
    public static void sendTpxClose(String requestId, String maxRequestId, String scene, long showDuration,
                                    int adFormat, String maxAdUnitId, String maxPlacementId, String realUnitId) {
        // show_duration is measured from the impression, not from the fill as the click and
        // impression timings are.
        send(new AnalysisEvent("tpx_close")
                .put("request_id", requestId)
                .put("max_request_id", maxRequestId)
                .put("scene", scene)
                .put("show_duration", showDuration)
                .put("ad_format", adFormat)
                .put("max_ad_unit_id", maxAdUnitId)
                .put("max_placement_id", maxPlacementId)
                .put("real_unit_id", realUnitId));
    }

    private static void send(AnalysisEvent event) {
        // The check runs at send time for every event type, so an event built while sending is off
        // is simply discarded, not queued for later.
        if (PluginManager.shouldSendTpxEvent()) {
            PluginManager.sendAnalysisEvent(event);
        }
    }
}
