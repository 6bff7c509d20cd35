/* Stand-in for AppLovin MAX's loaded-ad description (vendor AAR); only the members this project calls. */
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    String getNetworkPlacement();

    String getAdUnitId();

    double getRevenue();

    MaxAdWaterfallInfo getWaterfall();
}
