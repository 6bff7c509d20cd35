/* Stand-in for AppLovin MAX's reward type (vendor AAR). */
package com.applovin.mediation;

public interface MaxReward {
}
