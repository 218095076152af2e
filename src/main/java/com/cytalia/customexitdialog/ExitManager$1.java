package com.cytalia.customexitdialog;

import android.content.DialogInterface;

/**
 * Confirm handler: dismisses the dialog first, then reports BUTTON_POSITIVE with the stored
 * customDialog, not the clicked one.
 */
public final class ExitManager$1 implements CustomDialog.CustomDialogClickListener {
    public final DialogInterface.OnClickListener okListener;
    public final CustomDialog customDialog;

    public ExitManager$1(DialogInterface.OnClickListener okListener, CustomDialog customDialog) {
        this.okListener = okListener;
        this.customDialog = customDialog;
    }

    @Override
    public void onButtonClick(CustomDialog dialog) {
        dialog.dismiss();
        if (this.okListener != null)
            this.okListener.onClick(this.customDialog, DialogInterface.BUTTON_POSITIVE);

    }
}
