/* Stand-in for the AppLovin MAX SDK (not served here): the parameters MAX passes to adapter initialization (none are read here). */
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterInitializationParameters {
}
