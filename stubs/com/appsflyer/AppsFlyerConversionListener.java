/* Stand-in for AppsFlyer's conversion listener type (AAR). */
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
