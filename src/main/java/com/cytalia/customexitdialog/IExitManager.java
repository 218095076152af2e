/*
 * Supplies the config URL, application context and dialog texts ExitManager reads.
 */
package com.cytalia.customexitdialog;

import android.app.Application;

public interface IExitManager {
    String getConfigUrl();
    Application getContext();
    String getTitle();
    String getCancelText();
    String getConfirmText();

}
