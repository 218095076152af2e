package com.cytalia.customexitdialog;

/**
 * Cancel handler that only dismisses. No caller callback runs.
 */
public final class ExitManager$2 implements CustomDialog.CustomDialogClickListener {
    @Override
    public void onButtonClick(CustomDialog dialog) {
        dialog.dismiss();
    }
}
