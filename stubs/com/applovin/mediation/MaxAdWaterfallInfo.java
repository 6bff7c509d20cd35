/* Stand-in for AppLovin MAX's waterfall description (vendor AAR). */
package com.applovin.mediation;

public interface MaxAdWaterfallInfo {
    String getTestName();
}
