/*
 * A click listener that dismisses the dialog given at construction whenever its view is clicked.
 */
package com.ixnovio.adx.sdk.ad.widget;

import android.app.Dialog;
import android.view.View;

/**
 * @description: Dismisses the given dialog when clicked
 */
public final class DialogDismissListener implements View.OnClickListener {

    final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
