package com.ixnovio.adx.sdk.ad.widget;

import android.app.Dialog;
import android.view.View;

/**
 * @description: Close dialog listener used in ad dialog, to close dialog and also notify the callback
 */

public final class DialogDismissCallbackListener implements View.OnClickListener {

    final Dialog dialog;
    final DismissCallback callback;

    public DialogDismissCallbackListener(Dialog dialog, DismissCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
