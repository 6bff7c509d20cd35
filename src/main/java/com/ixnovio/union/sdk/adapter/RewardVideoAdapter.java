/*
 * Routes each IronSource demand-only rewarded-video callback to the shared handling in
 * IronSourceAdapter. Only the ready callback keeps the instance id, storing it on the ad. The
 * class stays abstract because the loader accessors are left to subclasses.
 */
package com.ixnovio.union.sdk.adapter;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * The IronSource rewarded-video listener of one instance id.
 */
public abstract class RewardVideoAdapter extends IronSourceAdapter implements ISDemandOnlyRewardedVideoListener {

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        onReady(instanceId);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
        onLoadFailed(error);
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        onOpened();
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        // Passes false because completion and reward arrive through onRewardedVideoAdRewarded, so
        // the close only reports onAdClose and preloads the slot again.
        onClosed(false);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
        onShowFailed(error);
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        onClicked();
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        // Any error reports and the loader chain are untouched here; only the interaction listener
        // and the tracker hear of it.
        onRewarded();
    }
}
