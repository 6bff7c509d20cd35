/*
 * Extends the ironSource demand-only rewarded-video listener with hooks to register a reward-video
 * ad callback, show a given ad, and attach to an AdChain.
 */
package com.ixnovio.union.sdk.reward;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.chain.AdChain;

public interface RewardVideoListener2 extends ISDemandOnlyRewardedVideoListener {

    void setAdListener(UnionRewardVideoAd.UnionRewardVideoAdListener callback);

    void showAd(UnionRewardVideoAd unionRewardVideoAd);

    void attachTo(AdChain chain);
}
