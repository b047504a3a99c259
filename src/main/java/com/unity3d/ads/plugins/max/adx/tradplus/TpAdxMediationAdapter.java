/*
 * Adapts TradPlus ads, which another component has already loaded and cached, to the AppLovin MAX
 * mediation adapter interface for banner, interstitial and rewarded formats. MAX calls initialize
 * once per process, then a load method and, for full-screen formats, a show method. Each load
 * method reads price bounds and a MAX request id from the response parameters, reports a request
 * event, validates, and then asks TradPlusManager for a cached ad within the price range. A cached
 * client is locked to the request id, wrapped with a listener that relays TradPlus callbacks to
 * MAX and reports click, impression and close events. onDestroy then destroys or unlocks that
 * client, depending on whether it was shown.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;
import com.tradplus.ads.base.TradPlus;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.unity3d.ads.plugins.max.ApplovinCfg;
import com.unity3d.ads.plugins.max.adx.AdxUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TpAdxMediationAdapter
    extends MediationAdapterBase
    implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter {

  /**
   * Sentinel for an unset or unbounded price; events receive it in place of Double.MAX_VALUE when
   * no max_price was configured.
   */
  private static final int INVALID_PRICE = -1;
  private static final String KEY_FLOOR_PRICE = "floor_price";
  private static final String KEY_MAX_PRICE = "max_price";
  /**
   * Static, so it is shared by every adapter instance in the process; only the first initialize
   * call to flip it starts TradPlus SDK initialization.
   */
  private static final AtomicBoolean initialized = new AtomicBoolean();
  /**
   * Static status reported to MAX and checked by every load method; only INITIALIZED_SUCCESS lets
   * a load reach the cache lookup.
   */
  private static MaxAdapter.InitializationStatus initializationStatus;
  public static final String NETWORK_NAME = "TpAdxCustomAdapter";
  private TradPlusBannerClient bannerClient;
  private TradPlusInterstitialClient interstitialClient;
  private TradPlusRewardClient rewardClient;
  /**
   * Set by the rewarded listener's onAdReward and read in onAdClosed to decide whether to call
   * onUserRewarded.
   */
  private boolean hasGrantedReward = false;
  /**
   * Stays empty unless the local extras carry ApplovinCfg.KEY_MAX_REQUEST_ID; an empty id makes
   * every load fail with INTERNAL_ERROR.
   */
  private String maxRequestId = "";
  private String maxAdUnitId = "";
  private String maxThirdPlacementId = "";
  /**
   * Both prices start at INVALID_PRICE and are overwritten only by verifyCustomPrice when
   * floor_price is a Number.
   */
  private double floorPrice = INVALID_PRICE;
  private double maxPrice = INVALID_PRICE;
  /**
   * Becomes true only when floorPrice >= 0 and floorPrice < maxPrice. A load fails with
   * INVALID_CONFIGURATION while this is false.
   */
  private boolean parameterVerified = false;
  /**
   * Time the ad was handed to MAX as loaded; click and impression events report milliseconds
   * elapsed since this moment.
   */
  private long filledTime;
  /**
   * Filled only at show time from the "show_scene" local extra, so banner events, which never go
   * through a show method, report an empty scene.
   */
  private String scene = "";
  /**
   * Set by impression and display-failure callbacks; onDestroy uses it to choose between destroy()
   * and unlock() for the held clients.
   */
  private boolean hasShow = false;
  /**
   * Set on interstitial and rewarded impressions; close events report how long the ad was on
   * screen, as now minus this value.
   */
  private long impressionTime;

  public TpAdxMediationAdapter(final AppLovinSdk sdk) {
    super(sdk);
  }

  @Override
  public void initialize(
          final MaxAdapterInitializationParameters parameters,
          final Activity activity,
          final OnCompletionListener onCompletionListener) {
    // Atomic check-and-set makes concurrent first calls start initialization once. Every later
    // call goes to the else branch and receives the current static status.
    if (initialized.compareAndSet(false, true)) {
      log("Initializing TradPlus SDK");
      initializationStatus = MaxAdapter.InitializationStatus.INITIALIZING;
      TradPlusManager.instance()
              .initialize(
                      activity,
                      new TradPlusManager.InitListener() {
                        @Override
                        public void success() {
                          log("TradPlus SDK initialized");
                          // The status is updated before the MAX callback, so loads triggered by
                          // onCompletion see INITIALIZED_SUCCESS. The cache is warmed only after a
                          // successful start.
                          initializationStatus =
                                  MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS;
                          onCompletionListener.onCompletion(initializationStatus, null);
                          TradPlusManager.instance().initCache();
                        }

                        @Override
                        public void failed() {
                          log("TradPlus SDK initialize failed");
                          initializationStatus =
                                  MaxAdapter.InitializationStatus.INITIALIZED_FAILURE;
                          onCompletionListener.onCompletion(initializationStatus, null);
                        }
                      });
    } else {
      log("TradPlus SDK already initialized");
      // If the first initialization is still running, this reports INITIALIZING rather than
      // waiting for the result.
      onCompletionListener.onCompletion(initializationStatus, null);
    }
  }

  @Override
  public String getSdkVersion() {
    return TradPlus.getTradPlusVersion();
  }

  @Override
  public String getAdapterVersion() {
    return TradPlus.getTradPlusVersion() + ".0";
  }

  @Override
  public void onDestroy() {
    // A client that produced an impression or a display failure is destroyed. Otherwise the lock
    // taken in the load callback is released instead of destroying the ad.
    if (hasShow) {
      if (bannerClient != null) {
        bannerClient.destroy();
        bannerClient = null;
      }
      if (interstitialClient != null) {
        interstitialClient.destroy();
        interstitialClient = null;
      }
      if (rewardClient != null) {
        rewardClient.destroy();
        rewardClient = null;
      }
    } else {
      if (bannerClient != null) {
        bannerClient.unlock();
        bannerClient = null;
      }
      if (interstitialClient != null) {
        interstitialClient.unlock();
        interstitialClient = null;
      }
      if (rewardClient != null) {
        rewardClient.unlock();
        rewardClient = null;
      }
    }
  }

  /**
   * 校验后台下发的底价和最高价，合法时才允许加载
   */
  private void verifyCustomPrice(final Bundle serverParameters) {
    // A null bundle leaves prices and parameterVerified unchanged, so the caller's check sees
    // whatever state earlier loads on this instance left.
    if (serverParameters == null) {
      return;
    }
    Object floorPriceItem = serverParameters.get(KEY_FLOOR_PRICE);
    Object maxPriceItem = serverParameters.get(KEY_MAX_PRICE);

    // Only numeric values count. A floor_price stored as a String such as "0.5" is ignored
    // entirely, leaving parameterVerified unchanged.
    if (floorPriceItem instanceof Number) {
      floorPrice = Double.parseDouble(floorPriceItem.toString());
      if (maxPriceItem instanceof Number) {
        maxPrice = Double.parseDouble(maxPriceItem.toString());
      } else if (maxPriceItem == null) {
        // A missing max_price means no upper bound. For example, floor_price 0.5 with no max_price
        // gives maxPrice Double.MAX_VALUE and verification passes.
        maxPrice = Double.MAX_VALUE;
      } else {
        // A max_price that is present but not numeric returns before parameterVerified is
        // recomputed, although floorPrice has already been updated.
        return;
      }
      // Example: floor 2.0 and max 1.0 gives false. Floor 0 and max 3.5 gives true. A negative
      // floor always gives false.
      parameterVerified = (floorPrice >= 0 && floorPrice < maxPrice);
    }
  }

  private void initMaxRequestId(MaxAdapterResponseParameters parameters) {
    // A missing key keeps the previous value, which is the initial empty string on a fresh
    // instance.
    Object temp = parameters.getLocalExtraParameters().get(ApplovinCfg.KEY_MAX_REQUEST_ID);
    if (temp != null) {
      maxRequestId = temp.toString();
    }
  }

  private void initMaxScene(MaxAdapterResponseParameters parameters) {
    // Called only from the show methods, so the scene recorded for later click, impression and
    // close events is the one supplied at show time.
    Object temp = parameters.getLocalExtraParameters().get("show_scene");
    if (temp != null) {
      scene = temp.toString();
    }
  }

  // region MaxAdViewAdapter Methods

  @Override
  public void loadAdViewAd(
          final MaxAdapterResponseParameters parameters,
          final MaxAdFormat adFormat,
          final Activity activity,
          final MaxAdViewAdapterListener listener) {
    Bundle bundle = parameters.getCustomParameters();
    maxThirdPlacementId = parameters.getThirdPartyAdPlacementId();
    maxAdUnitId = parameters.getAdUnitId();
    log("Loading " + adFormat.getLabel() + " ad for " + bundle);
    verifyCustomPrice(bundle);
    initMaxRequestId(parameters);
    // The request event is sent before any validation, so failed loads are reported too. The 0 is
    // the format code this class passes for banners; interstitials use 1 and rewarded ads use 2.
    TradPlusEventHandler.sendTpxMaxRequest(
            maxRequestId,
            0,
            maxAdUnitId,
            maxThirdPlacementId,
            floorPrice,
            maxPrice != Double.MAX_VALUE ? maxPrice : INVALID_PRICE);
    // Checks run in a fixed order: price config, then SDK state, then format, then request id. The
    // first failing check decides the error MAX receives.
    if (!parameterVerified) {
      log(adFormat.getLabel() + " ad failed to load, parameters error: " + bundle);
      listener.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
      return;
    }
    if (initializationStatus != MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS) {
      log("TradPlus not successfully initialized: failing " + adFormat.getLabel() + "ad load...");
      listener.onAdViewAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
      return;
    }
    // Other view formats such as MREC or leader pass the earlier checks but are rejected here as a
    // configuration error.
    if (adFormat != MaxAdFormat.BANNER) {
      log(adFormat.getLabel() + " ad failed to load with error: only support banner");
      listener.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
      return;
    }
    if (TextUtils.isEmpty(maxRequestId)) {
      log(adFormat.getLabel() + " ad failed to load with error: max request id is empty");
      listener.onAdViewAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
      return;
    }

    // The cache lookup is asynchronous and receives the format code plus the raw bounds;
    // Double.MAX_VALUE is passed through here, not replaced by INVALID_PRICE.
    TradPlusManager.instance()
            .getCacheAd(
                    0,
                    floorPrice,
                    maxPrice,
                    ad -> {
                      // The callback delivers either a client of the requested format, which is
                      // cast directly, or null when nothing in range is cached. Null is reported
                      // as NO_FILL.
                      bannerClient = (TradPlusBannerClient) ad;
                      if (bannerClient == null) {
                        log(adFormat.getLabel() + " ad failed to load with error: no cache");
                        listener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
                        return;
                      }
                      log(
                              "Get cache "
                                      + adFormat.getLabel()
                                      + " ad for unitId: "
                                      + bannerClient.getRequestUnitId());
                      // Reports how long the ad sat in cache in milliseconds, computed from the
                      // client's load time and narrowed to int.
                      TradPlusEventHandler.sendTpxMaxFill(
                              bannerClient.getRequestId(),
                              maxRequestId,
                              (int) (System.currentTimeMillis() - bannerClient.getLoadedTime()),
                              bannerClient.getEcpm(),
                              0,
                              maxAdUnitId,
                              maxThirdPlacementId,
                              bannerClient.getRealUnitId(),
                              floorPrice,
                              maxPrice != Double.MAX_VALUE ? maxPrice : INVALID_PRICE);
                      // The listener delegate is attached before MAX is told the ad loaded, so no
                      // TradPlus callback after that point is missed.
                      BannerListener bannerListener = new BannerListener(adFormat.getLabel(), listener);
                      bannerClient.setListenerDelegate(bannerListener);

                      log(adFormat.getLabel() + " ad loaded");
                      // The lock is tied to this MAX request id. It is taken before the mock
                      // check, so a mock failure still leaves the client held until onDestroy
                      // unlocks it.
                      bannerClient.lock(maxRequestId);

                      // A mock bidding failure reports a failed load to MAX after the fill event
                      // has already been sent.
                      if (AdxUtils.getIsMockBiddingFail(bannerClient.getRequestUnitId())) {
                        TradPlusCfg.log("Mock bidding fail");
                        listener.onAdViewAdLoadFailed(new MaxAdapterError(-1, "Mock bidding fail"));
                        return;
                      }

                      // The creative_id extra is built from the eCPM and the unit and placement
                      // ids and passed to MAX with the loaded callback.
                      Bundle extraInfo = new Bundle();
                      extraInfo.putString(
                              "creative_id",
                              TradPlusCfg.getCreateCreativeId(
                                      bannerClient.getEcpm(),
                                      bannerClient.getRealUnitId(),
                                      bannerClient.getRequestUnitId(),
                                      maxThirdPlacementId));
                      listener.onAdViewAdLoaded(bannerClient.tpBanner, extraInfo);
                      // filledTime is stamped only on success, after MAX has been notified.
                      filledTime = System.currentTimeMillis();
                    });
  }

  // endregion

  // region MaxInterstitialAdapter Methods

  @Override
  public void loadInterstitialAd(
          final MaxAdapterResponseParameters parameters,
          final Activity activity,
          final MaxInterstitialAdapterListener listener) {
    Bundle bundle = parameters.getCustomParameters();
    maxThirdPlacementId = parameters.getThirdPartyAdPlacementId();
    maxAdUnitId = parameters.getAdUnitId();
    log("Loading interstitial ad for " + bundle);
    verifyCustomPrice(bundle);
    initMaxRequestId(parameters);
    // Same flow as the banner load with format code 1, minus the banner-only format check.
    TradPlusEventHandler.sendTpxMaxRequest(
            maxRequestId,
            1,
            maxAdUnitId,
            maxThirdPlacementId,
            floorPrice,
            maxPrice != Double.MAX_VALUE ? maxPrice : INVALID_PRICE);
    if (!parameterVerified) {
      log("Interstitial ad failed to load, parameters error: " + bundle);
      listener.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
      return;
    }
    if (initializationStatus != MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS) {
      log("TradPlus not successfully initialized: failing interstitial ad load...");
      listener.onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
      return;
    }
    if (TextUtils.isEmpty(maxRequestId)) {
      log("Interstitial ad failed to load with error: max request id is empty");
      listener.onInterstitialAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
      return;
    }
    // Asks the cache for an interstitial within [floorPrice, maxPrice]; the result, possibly null,
    // arrives in the callback.
    TradPlusManager.instance()
            .getCacheAd(
                    1,
                    floorPrice,
                    maxPrice,
                    ad -> {
                      interstitialClient = (TradPlusInterstitialClient) ad;
                      if (interstitialClient == null) {
                        log("Interstitial ad failed to load with error: no cache");
                        listener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL);
                        return;
                      }
                      TradPlusEventHandler.sendTpxMaxFill(
                              interstitialClient.getRequestId(),
                              maxRequestId,
                              (int)
                                      (System.currentTimeMillis()
                                              - interstitialClient.getLoadedTime()),
                              interstitialClient.getEcpm(),
                              1,
                              maxAdUnitId,
                              maxThirdPlacementId,
                              interstitialClient.getRealUnitId(),
                              floorPrice,
                              maxPrice != Double.MAX_VALUE ? maxPrice : INVALID_PRICE);
                      log(
                              "Get cache interstitial for unitId: "
                                      + interstitialClient.getRequestUnitId());
                      InterstitialListener interstitialListener = new InterstitialListener(listener);
                      interstitialClient.setListenerDelegate(interstitialListener);

                      log("Interstitial ad loaded");
                      // Locks the cached interstitial to this request id before reporting success.
                      // onDestroy later releases or destroys it.
                      interstitialClient.lock(maxRequestId);

                      // As with banners, the mock failure path leaves interstitialClient assigned
                      // and locked.
                      if (AdxUtils.getIsMockBiddingFail(interstitialClient.getRequestUnitId())) {
                        TradPlusCfg.log("Mock bidding fail");
                        listener.onInterstitialAdLoadFailed(
                                new MaxAdapterError(-1, "Mock bidding fail"));
                        return;
                      }

                      Bundle extraInfo = new Bundle();
                      extraInfo.putString(
                              "creative_id",
                              TradPlusCfg.getCreateCreativeId(
                                      interstitialClient.getEcpm(),
                                      interstitialClient.getRealUnitId(),
                                      interstitialClient.getRequestUnitId(),
                                      maxThirdPlacementId));
                      // MAX treats the ad as ready from here; showInterstitialAd relies on
                      // interstitialClient being non-null.
                      listener.onInterstitialAdLoaded(extraInfo);
                      filledTime = System.currentTimeMillis();
                    });
  }

  @Override
  public void showInterstitialAd(
          final MaxAdapterResponseParameters parameters,
          final Activity activity,
          final MaxInterstitialAdapterListener listener) {
    // Interstitial ad is ready to be shown
    if (interstitialClient != null) {
      log("Showing interstitial ad for unitId: " + interstitialClient.getRequestUnitId() + "...");
      // The scene must be set on the client before show(), so that impression callbacks carry it.
      initMaxScene(parameters);
      interstitialClient.setScene(scene);
      interstitialClient.show(activity);
    } else {
      log("Interstitial ad is not ready: " + parameters.getCustomParameters() + "...");
      // Reached when no cached interstitial was obtained or onDestroy already cleared it.
      listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
    }
  }

  // endregion

  // region MaxRewardedAdapter Methods

  @Override
  public void loadRewardedAd(
          final MaxAdapterResponseParameters parameters,
          final Activity activity,
          final MaxRewardedAdapterListener listener) {
    Bundle bundle = parameters.getCustomParameters();
    maxThirdPlacementId = parameters.getThirdPartyAdPlacementId();
    maxAdUnitId = parameters.getAdUnitId();
    log("Loading reward ad for " + bundle);
    verifyCustomPrice(bundle);
    initMaxRequestId(parameters);
    // Rewarded loads use format code 2 in request, fill and engagement events.
    TradPlusEventHandler.sendTpxMaxRequest(
            maxRequestId,
            2,
            maxAdUnitId,
            maxThirdPlacementId,
            floorPrice,
            maxPrice != Double.MAX_VALUE ? maxPrice : INVALID_PRICE);
    if (!parameterVerified) {
      log("Reward ad failed to load, parameters error: " + bundle);
      listener.onRewardedAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
      return;
    }
    if (initializationStatus != MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS) {
      log("TradPlus not successfully initialized: failing reward ad load...");
      listener.onRewardedAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
      return;
    }
    if (TextUtils.isEmpty(maxRequestId)) {
      log("Reward ad failed to load with error: max request id is empty");
      listener.onRewardedAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
      return;
    }

    // Asks the cache for a rewarded ad in the configured price range.
    TradPlusManager.instance()
            .getCacheAd(
                    2,
                    floorPrice,
                    maxPrice,
                    ad -> {
                      rewardClient = (TradPlusRewardClient) ad;
                      if (rewardClient == null) {
                        log("Reward ad failed to load with error: no cache");
                        listener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL);
                        return;
                      }
                      log("Get cache reward for unitId: " + rewardClient.getRequestUnitId());
                      TradPlusEventHandler.sendTpxMaxFill(
                              rewardClient.getRequestId(),
                              maxRequestId,
                              (int) (System.currentTimeMillis() - rewardClient.getLoadedTime()),
                              rewardClient.getEcpm(),
                              2,
                              maxAdUnitId,
                              maxThirdPlacementId,
                              rewardClient.getRealUnitId(),
                              floorPrice,
                              maxPrice != Double.MAX_VALUE ? maxPrice : INVALID_PRICE);
                      RewardListener rewardAdListener = new RewardListener(listener);
                      rewardClient.setListenerDelegate(rewardAdListener);

                      log("Reward ad loaded");
                      // Locks the rewarded client to this MAX request id; the lock is undone in
                      // onDestroy if the ad never shows.
                      rewardClient.lock(maxRequestId);

                      if (AdxUtils.getIsMockBiddingFail(rewardClient.getRequestUnitId())) {
                        TradPlusCfg.log("Mock bidding fail");
                        listener.onRewardedAdLoadFailed(new MaxAdapterError(-1, "Mock bidding fail"));
                        return;
                      }

                      Bundle extraInfo = new Bundle();
                      extraInfo.putString(
                              "creative_id",
                              TradPlusCfg.getCreateCreativeId(
                                      rewardClient.getEcpm(),
                                      rewardClient.getRealUnitId(),
                                      rewardClient.getRequestUnitId(),
                                      maxThirdPlacementId));
                      // After this callback MAX may call showRewardedAd, which needs rewardClient
                      // to be set.
                      listener.onRewardedAdLoaded(extraInfo);
                      filledTime = System.currentTimeMillis();
                    });
  }

  @Override
  public void showRewardedAd(
          MaxAdapterResponseParameters parameters,
          Activity activity,
          final MaxRewardedAdapterListener listener) {
    // Reward ad is ready to be shown
    if (rewardClient != null) {
      log("Showing reward ad for unitId: " + rewardClient.getRequestUnitId() + "...");
      // The scene is read from this show call's extras and applied before show(); later rewarded
      // events report it.
      initMaxScene(parameters);
      rewardClient.setScene(scene);
      rewardClient.show(activity);
    } else {
      log("Reward ad is not ready: " + parameters.getCustomParameters() + "...");
      // Display failure is reported synchronously when no rewarded client is held.
      listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
    }
  }

  // endregion

  private class RewardListener implements RewardAdListener {

    /**
     * The MAX listener for the load that created this relay; every callback is forwarded to it.
     */
    MaxRewardedAdapterListener listener;

    public RewardListener(MaxRewardedAdapterListener listener) {
      this.listener = listener;
    }

    @Override
    public void onAdClicked(TPAdInfo tpAdInfo) {
      log("Rewarded onAdClicked");
      // MAX is notified before the event is sent. The event needs rewardClient because it reads
      // ids from it, and onDestroy may have cleared that field.
      listener.onRewardedAdClicked();
      if(rewardClient != null){
      TradPlusEventHandler.sendTpxClick(
              rewardClient.getRequestId(),
              maxRequestId,
              scene,
              System.currentTimeMillis() - filledTime,
              2,
              maxAdUnitId,
              maxThirdPlacementId,
              rewardClient.getRealUnitId());}
    }

    @Override
    public void onAdLoaded(TPAdInfo tpAdInfo) {

    }

    @Override
    public void onAdImpression(TPAdInfo tpAdInfo) {
      log("Rewarded onAdImpression");
      // Marking the ad shown makes onDestroy destroy the client rather than return it via unlock.
      hasShow = true;
      // Recorded before the impression event is sent, so the later close event measures on-screen
      // time from here.
      impressionTime = System.currentTimeMillis();
      listener.onRewardedAdDisplayed();
      if(rewardClient != null){
        TradPlusEventHandler.sendTpxImp(
                rewardClient.getRequestId(),
                maxRequestId,
                scene,
                System.currentTimeMillis() - filledTime,
                rewardClient.getEcpm(),
                2,
                maxAdUnitId,
                maxThirdPlacementId,
                rewardClient.getRealUnitId());}
    }

    @Override
    public void onAdClosed(TPAdInfo tpAdInfo) {
      log("Rewarded ad video completed");
      // The reward is granted on close if TradPlus reported onAdReward earlier or the MAX base
      // class is configured to always reward. onUserRewarded is called before onRewardedAdHidden.
      if (hasGrantedReward || shouldAlwaysRewardUser()) {
        final MaxReward reward = getReward();
        log("Rewarded user with reward: " + reward);
        listener.onUserRewarded(reward);
      }
      log("Rewarded onAdClosed");
      listener.onRewardedAdHidden();
      if(rewardClient != null){
      TradPlusEventHandler.sendTpxClose(
              rewardClient.getRequestId(),
              maxRequestId,
              scene,
              System.currentTimeMillis() - impressionTime,
              2,
              maxAdUnitId,
              maxThirdPlacementId,
              rewardClient.getRealUnitId());}
    }

    @Override
    public void onAdVideoStart(TPAdInfo tpAdInfo) {
      log("Rewarded onAdVideoStart");
    }

    @Override
    public void onAdVideoEnd(TPAdInfo tpAdInfo) {
      log("Rewarded onAdVideoEnd");
    }

    @Override
    public void onAdReward(TPAdInfo tpAdInfo) {
      log("Rewarded onAdReward");
      // This only records the reward; MAX is notified later in onAdClosed.
      hasGrantedReward = true;
    }

    @Override
    public void onAdFailed(TPAdError tpAdError) {

    }

    @Override
    public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
      log("Rewarded onAdVideoError");
      // A playback error also counts as shown, so the client is destroyed rather than unlocked on
      // onDestroy.
      hasShow = true;
      listener.onRewardedAdDisplayFailed(new MaxAdapterError(tpAdError.getErrorCode(),tpAdError.getErrorMsg()));
    }
  }

  /**
   * Relays TradPlus interstitial callbacks to MAX and sends format-1 impression, click and close
   * events using the adapter's shared fields.
   */
  private class InterstitialListener implements InterstitialAdListener {
    private final MaxInterstitialAdapterListener listener;

    public InterstitialListener(MaxInterstitialAdapterListener listener) {
      this.listener = listener;
    }

    @Override
    public void onAdLoaded(TPAdInfo tpAdInfo) {

    }

    @Override
    public void onAdImpression(TPAdInfo tpAdInfo) {
      log("Interstitial ad onAdImpression");
      // Sets hasShow and impressionTime before forwarding, mirroring the rewarded path.
      hasShow = true;
      impressionTime = System.currentTimeMillis();
      listener.onInterstitialAdDisplayed();
      if(interstitialClient != null){
      TradPlusEventHandler.sendTpxImp(
              interstitialClient.getRequestId(),
              maxRequestId,
              scene,
              System.currentTimeMillis() - filledTime,
              interstitialClient.getEcpm(),
              1,
              maxAdUnitId,
              maxThirdPlacementId,
              interstitialClient.getRealUnitId());}
    }

    @Override
    public void onAdClicked(TPAdInfo tpAdInfo) {
      log("Interstitial ad onAdClicked");
      listener.onInterstitialAdClicked();
      if(interstitialClient != null){
      TradPlusEventHandler.sendTpxClick(
              interstitialClient.getRequestId(),
              maxRequestId,
              scene,
              System.currentTimeMillis() - filledTime,
              1,
              maxAdUnitId,
              maxThirdPlacementId,
              interstitialClient.getRealUnitId());}
    }

    @Override
    public void onAdClosed(TPAdInfo tpAdInfo) {
      log("Interstitial ad onAdClosed");
      // Hidden is forwarded first. The close event reports time since impression, or since epoch
      // zero if no impression was recorded on this instance.
      listener.onInterstitialAdHidden();
      if(interstitialClient != null){
      TradPlusEventHandler.sendTpxClose(
              interstitialClient.getRequestId(),
              maxRequestId,
              scene,
              System.currentTimeMillis() - impressionTime,
              1,
              maxAdUnitId,
              maxThirdPlacementId,
              interstitialClient.getRealUnitId());}
    }

    @Override
    public void onAdFailed(TPAdError tpAdError) {

    }

    @Override
    public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
      log("Interstitial ad onAdVideoError, errorCode=" + tpAdError.getErrorCode()
              + ", errorMsg=" + tpAdError.getErrorMsg() + ", adInfo=" + tpAdInfo.toString());
      // As in the rewarded listener, a failed display marks the ad shown, so onDestroy destroys
      // it.
      hasShow = true;
      listener.onInterstitialAdDisplayFailed(new MaxAdapterError(tpAdError.getErrorCode(),tpAdError.getErrorMsg()));
    }

    @Override
    public void onAdVideoStart(TPAdInfo tpAdInfo) {
      log("Interstitial ad onAdVideoStart");
    }

    @Override
    public void onAdVideoEnd(TPAdInfo tpAdInfo) {
      log("Interstitial ad onAdVideoEnd");
    }
  }


  /**
   * Relays TradPlus banner callbacks to MAX. It sends click and impression events with format code
   * 0 but no close event.
   */
  private class BannerListener extends BannerAdListener {
    private final String adFormatLabel;
    private final MaxAdViewAdapterListener listener;

    public BannerListener(String adFormatLabel, MaxAdViewAdapterListener listener) {
      this.adFormatLabel = adFormatLabel;
      this.listener = listener;
    }

    @Override
    public void onAdLoadFailed(TPAdError tpAdError) {

    }

    @Override
    public void onAdClicked(TPAdInfo tpAdInfo) {
      // The adapter's label is passed in so log lines name the MAX format that requested the view.
      log(adFormatLabel + " onAdClicked");
      listener.onAdViewAdClicked();
      if(bannerClient != null){
      TradPlusEventHandler.sendTpxClick(
              bannerClient.getRequestId(),
              maxRequestId,
              scene,
              System.currentTimeMillis() - filledTime,
              0,
              maxAdUnitId,
              maxThirdPlacementId,
              bannerClient.getRealUnitId());}
    }

    @Override
    public void onAdLoaded(TPAdInfo info) {
    }

    @Override
    public void onAdImpression(TPAdInfo info) {
      log(adFormatLabel + " onAdImpression");
      // Banner impressions set hasShow but not impressionTime, since no banner close duration is
      // reported.
      hasShow = true;
      listener.onAdViewAdDisplayed();
      if(bannerClient != null) {
      TradPlusEventHandler.sendTpxImp(
              bannerClient.getRequestId(),
              maxRequestId,
              scene,
              System.currentTimeMillis() - filledTime,
              bannerClient.getEcpm(),
              0,
              maxAdUnitId,
              maxThirdPlacementId,
              bannerClient.getRealUnitId());}
    }

    @Override
    public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
      log(adFormatLabel + " onAdShowFailed");
      // A show failure also sets hasShow, so onDestroy destroys the banner client instead of
      // unlocking it.
      hasShow = true;
      MaxAdapterError error = new MaxAdapterError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
      listener.onAdViewAdDisplayFailed(error);
    }

    @Override
    public void onAdClosed(TPAdInfo tpAdInfo) {
      log(adFormatLabel + " onAdClosed");
      // A TradPlus close is forwarded to MAX as a collapse; no event is sent for it.
      listener.onAdViewAdCollapsed();
    }

    @Override
    public void onBannerRefreshed() {

    }
  }
}
