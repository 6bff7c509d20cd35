package com.ixnovio.adx.sdk.ad.widget;

import android.app.Dialog;
import android.view.View;

/**
 * @description: This listener will be invoked to close the dialog displaying ad; the callback is not used
 */
public final class DialogDismissClickListener implements View.OnClickListener {

    final Dialog dialog;

    public DialogDismissClickListener(Dialog dialog, final DismissCallback callback) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
