/* Stand-in for the AppLovin MAX SDK (not served here): the base class of custom mediation adapters. */
package com.applovin.mediation.adapters;

import android.util.Log;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

public abstract class MediationAdapterBase implements MaxAdapter {
    // The reward when none is configured: empty label, amount 0.
    private static final MaxReward DEFAULT_REWARD = new MaxReward() {
        @Override
        public String getLabel() {
            return "";
        }

        @Override
        public int getAmount() {
            return 0;
        }
    };

    // The sdk is not kept: nothing here needs it.
    public MediationAdapterBase(AppLovinSdk sdk) {
    }

    protected void log(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    // No reward configuration here, so users are rewarded only when the ad grants it.
    public boolean shouldAlwaysRewardUser() {
        return false;
    }

    public MaxReward getReward() {
        return DEFAULT_REWARD;
    }
}
