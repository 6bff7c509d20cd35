/* Stand-in for the AppLovin SDK configuration type (vendor AAR). */
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
