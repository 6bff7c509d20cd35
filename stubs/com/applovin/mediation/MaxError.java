/* Stand-in for AppLovin MAX's error (vendor AAR); only the members this project calls. */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    MaxAdWaterfallInfo getWaterfall();
}
