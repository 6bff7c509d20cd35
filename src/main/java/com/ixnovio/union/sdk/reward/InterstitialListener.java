/*
 * Extends the ironSource demand-only interstitial listener with hooks to register a reward-video
 * ad callback, show a given ad, and attach to an AdChain.
 */
package com.ixnovio.union.sdk.reward;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.chain.AdChain;

public interface InterstitialListener extends ISDemandOnlyInterstitialListener {

    void setAdListener(UnionRewardVideoAd.UnionRewardVideoAdListener callback);

    void showAd(UnionRewardVideoAd unionRewardVideoAd);

    void attachTo(AdChain chain);
}
