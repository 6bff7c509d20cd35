/*
 * Wraps one Bid as a LiquidRewardVideoAd, answering the interface's getters from the bid and
 * holding the listeners it is given. AdUtils checks decide what is exposed: getType and getUuid
 * need a valid or third-party bid, while payload and extra info are returned only for third-party
 * bids. showRewardVideoAd passes the bid's orientation and uuid to AdxHelper. Being Serializable,
 * it can be put into the Bundle that AdxContentProvider.call reads under "ad".
 */
package com.ixnovio.adx.sdk.model;

import android.app.Activity;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.ad.AdUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Reward ad contains an ad item {@link BidResponse.Bid} with reward video type.
 *
 */
public final class RewardAd implements LiquidRewardVideoAd, Serializable {

    public BidResponse.Bid bid;
    private LiquidRewardVideoAd.InteractionListener interactionListener;
    private LiquidAdDownloadListener downloadListener;
    private List<String> backupList;

    @Override
    public final int getType() {
        // 0 when there is no bid or AdUtils.isValidAd rejects it; otherwise the bid's action.
        return bid != null && AdUtils.isValidAd(bid) ? bid.action : 0;
    }

    @Override
    public final LiquidRewardVideoAd.InteractionListener
    getInteractionListener() {
        return interactionListener;
    }

    @Override
    public final void setInteractionListener(
            LiquidRewardVideoAd.InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public final LiquidAdDownloadListener getDownloadListener() {
        return downloadListener;
    }

    @Override
    public final void setDownloadListener(LiquidAdDownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public final void showRewardVideoAd(Activity activity) {
        // Without a bid, orientation 1 is used, matching Bid's own default.
        int orientation = bid == null ? 1 : bid.orientation;
        AdxHelper.showRewardVideoAd(activity, orientation, getUuid());
    }

    @Override
    public final List<String> getAdxBackupList() {
        return backupList;
    }

    @Override
    public final String getPayload() {
        // Both this and getExtraInfo return null for any bid that AdUtils does not treat as
        // third-party.
        return AdUtils.isThirdPartySdkAd(bid) ? bid.adSystem : null;
    }

    @Override
    public final String getExtraInfo() {
        return AdUtils.isThirdPartySdkAd(bid) ? bid.extraInfo : null;
    }

    @Override
    public final String getUuid() {
        // Returns the uuid for third-party or valid bids, and null for any other.
        return AdUtils.isThirdPartySdkAd(bid)
                || AdUtils.isValidAd(bid) ? bid.uuid : null;
    }
}
