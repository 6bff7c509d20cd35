/*
 * Routes each IronSource demand-only interstitial callback to the shared handling in
 * IronSourceAdapter. Only the ready callback keeps the instance id, storing it on the ad. The
 * class stays abstract because the loader accessors are left to subclasses.
 */
package com.ixnovio.union.sdk.adapter;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * The IronSource interstitial listener of one instance id.
 */
public abstract class InterstitialAdapter extends IronSourceAdapter implements ISDemandOnlyInterstitialListener {

    @Override
    public void onInterstitialAdReady(String instanceId) {
        onReady(instanceId);
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        onLoadFailed(error);
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        onOpened();
    }

    /**
     * Passes true, unlike the rewarded adapter, so the listener gets onVideoComplete and
     * onRewardVerify before onAdClose.
     */
    @Override
    public void onInterstitialAdClosed(String instanceId) {
        onClosed(true);
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        onShowFailed(error);
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        onClicked();
    }
}
