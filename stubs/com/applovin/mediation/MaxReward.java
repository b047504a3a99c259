/* Stand-in for the AppLovin MAX SDK (not served here): the reward given to the user of a rewarded ad. */
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
