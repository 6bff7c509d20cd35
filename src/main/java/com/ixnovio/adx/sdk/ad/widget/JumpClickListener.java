/*
 * A click listener for an ad dialog. On click it dismisses the dialog, passes url to
 * ApkInstaller.install, reports a jump for the bid and trackingId through LiquidAdTracker, and
 * shows messageRes as a short toast.
 */
package com.ixnovio.adx.sdk.ad.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ixnovio.adx.sdk.a.ApkInstaller;
import com.ixnovio.adx.sdk.model.BidResponse;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

/**
 * @description: Dismisses the dialog, hands the url to ApkInstaller, reports the jump and shows a toast
 */
public final class JumpClickListener implements View.OnClickListener {

    final Dialog dialog;
    final BidResponse.Bid bid;
    final int messageRes;
    final Context context;
    final String url;
    final String trackingId;

    public JumpClickListener(Dialog dialog,Context context,
                             final String url, BidResponse.Bid bid, String trackingId, int messageRes) {
        this.dialog = dialog;
        this.context = context;
        this.url = url;
        this.bid = bid;
        this.trackingId =trackingId;
        this.messageRes = messageRes;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        ApkInstaller.install(url);
        // The remaining jump arguments are fixed as an empty string, 0L and -1.
        LiquidAdTracker.jump(bid,"",trackingId, 0L, -1);
        // The toast text is resolved from the stored context at click time.
        Toast.makeText(context, context.getText(messageRes), Toast.LENGTH_SHORT).show();
    }
}
