/*
 * Fetches a JSON list of AppDetails from the config URL that the static mManager supplies. It
 * drops any entry whose applink equals the running app's package name. GetAppContent only stores
 * the result in appDetails. GetAppDetails shows a progress dialog during the fetch, then builds a
 * CustomDialog titled and labelled from mManager and routes its buttons to the caller's
 * DialogInterface listeners. mManager must be set before either task executes, since the worker
 * thread reads it.
 */
package com.cytalia.customexitdialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Window;

import com.cytalia.models.AppDetails;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public class ExitManager {
    /**
     * Both tasks dereference this on their worker thread, so it must be assigned before execute.
     */
    public static IExitManager mManager;
    /**
     * Written on the main thread by GetAppContent.onPostExecute. It holds null after a failed
     * fetch or parse.
     */
    public static List<AppDetails> appDetails;
    public final String TAG = "ExitManager";


    /**
     * GRID gives a three-column grid of apps; LINEAR gives a horizontal row.
     */
    public enum TYPE{GRID,LINEAR}

    public static class GetAppContent extends AsyncTask<Void, Void, List<AppDetails>> {
        public final String TAG = "ExitManager";
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public List<AppDetails> doInBackground(Void... arg0) {
            return loadAppContent();
        }

        public List<AppDetails> loadAppContent() {
            HttpHandler httpHandler = new HttpHandler();
            // Runs on a worker thread. A failed fetch returns null and skips parsing; a body that is
            // not a list of entries returns null too.
            String jsonStr = httpHandler.fetch(mManager.getConfigUrl());
            if (jsonStr != null) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // AppDetails objects rather than maps.
                Type type = new TypeToken<List<AppDetails>>() {
                }.getType();
                List<AppDetails> dataList;
                try {
                    dataList = gson.fromJson(jsonStr, type);
                } catch (JsonSyntaxException e) {
                    return null;
                }
                if(dataList!=null) {
                    // Leave out the running app itself
                    Iterator<AppDetails> appDetailsIterator = dataList.iterator();
                    while (appDetailsIterator.hasNext()) {
                        AppDetails appDetails = appDetailsIterator.next();
                        // For example, if the running package is "a.b", entries with applink "a.b"
                        // are removed and all others are kept. Iterator.remove avoids the
                        // ConcurrentModificationException that removing inside a for-each loop
                        // would throw.
                        if (appDetails.applink.equals(mManager.getContext().getPackageName())) {
                            appDetailsIterator.remove();
                        }
                    }
                }
                return dataList;
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(List<AppDetails> mAppDetails) {
            super.onPostExecute(mAppDetails);
            // Replaces any earlier list, even with null.
            appDetails=mAppDetails;
        }
    }

    public static class GetAppDetails extends AsyncTask<Void, Void, List<AppDetails>> {
        public final String TAG = "ExitManager";
        public TYPE mLayoutType;

        @SuppressLint("StaticFieldLeak")
        public Context mContext;
        public DialogInterface.OnClickListener okListener;
        public DialogInterface.OnClickListener cancelListener;
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
         */
        public ProgressDialog pDialog;

        public GetAppDetails(Context context,DialogInterface.OnClickListener ok,DialogInterface.OnClickListener cancel,TYPE layoutType) {
            this.mContext = context;
            this.okListener=ok;
            this.cancelListener=cancel;
            this.mLayoutType=layoutType;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown before doInBackground starts. It cannot be cancelled, so the user waits for
            // the load to finish.
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        public List<AppDetails> doInBackground(Void... arg0) {
            return loadAppDetails();
        }

        /**
         * Performs the same fetch, parse and self-filter as loadAppContent, and returns null when
         * the fetch or the parse fails.
         */
        public List<AppDetails> loadAppDetails() {
            HttpHandler httpHandler = new HttpHandler();
            String jsonStr = httpHandler.fetch(mManager.getConfigUrl());
            if (jsonStr != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<AppDetails>>() {
                }.getType();
                List<AppDetails> dataList;
                try {
                    dataList = gson.fromJson(jsonStr, type);
                } catch (JsonSyntaxException e) {
                    return null;
                }
                if(dataList!=null) {
                    // Leave out the running app itself
                    Iterator<AppDetails> appDetailsIterator = dataList.iterator();
                    while (appDetailsIterator.hasNext()) {
                        AppDetails appDetails = appDetailsIterator.next();
                        if (appDetails.applink.equals(mManager.getContext().getPackageName())) {
                            appDetailsIterator.remove();
                        }
                    }
                }
                return dataList;
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(List<AppDetails> mAppDetails) {
            super.onPostExecute(mAppDetails);
            if(pDialog.isShowing())
            {
                pDialog.dismiss();
            }
            // The dialog is built even when the list is null; the adapter then shows zero items.
            CustomDialog customDialog = new CustomDialog(mContext,mAppDetails,mLayoutType);
            // Must come before show, because show runs onCreate and setContentView, after which
            // window features can no longer be requested.
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The views do not exist yet, so these calls only store the strings; onCreate applies
            // them.
            customDialog.setTitle(mManager.getTitle())
                    .setCancelText(mManager.getCancelText())
                    .setConfirmText(mManager.getConfirmText());

            customDialog.mCancelClickListener = new CustomDialog.CustomDialogClickListener() {
                @Override
                public void onButtonClick(CustomDialog dialog) {
                    if (cancelListener != null) {
                        // Cancel notifies the listener first and then dismisses. Confirm, below,
                        // dismisses first and then notifies.
                        cancelListener.onClick(customDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            };

            customDialog.mConfirmClickListener = new CustomDialog.CustomDialogClickListener() {
                @Override
                public void onButtonClick(CustomDialog dialog) {
                    dialog.dismiss();
                    if (okListener != null) {
                        okListener.onClick(customDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            };

            customDialog.show();
        }
    }

    /**
     * A standalone form of the confirm handler: it dismisses the dialog, then notifies the
     * listener with BUTTON_POSITIVE, passing the stored customDialog rather than the argument.
     */
    public static final class ConfirmClickListener implements CustomDialog.CustomDialogClickListener {
        public final DialogInterface.OnClickListener okListener;
        public final CustomDialog customDialog;

        public ConfirmClickListener(DialogInterface.OnClickListener okListener, CustomDialog customDialog) {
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

    /**
     * Closes the dialog and does nothing else.
     */
    public static final class DismissClickListener implements CustomDialog.CustomDialogClickListener {
        @Override
        public void onButtonClick(CustomDialog dialog) {
            dialog.dismiss();
        }
    }
}
