/*
 * Runs the app's home screen. Three action tiles open the photo picker (one image for editing, up
 * to nine for a collage) or the camera, and onActivityResult sends the returned images on to
 * PhotoEditor or CollageActivity. onCreate also opens a billing connection whose listeners receive
 * product details and purchase updates. Only when the stored premium flag is false does it prepare
 * an in-house interstitial and a mobile-ads interstitial. Premium state is a SharedPreferences
 * boolean keyed by the in-app SKU string, and onCreate ends by writing the rating-dialog
 * thresholds and deciding from stored counts whether to show that dialog.
 */
package com.fenvetia.android.picstitchcollage.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.cytalia.customexitdialog.CustomDialog;
import com.cytalia.customexitdialog.ExitManager;
import com.cytalia.interstitialad.SCPInterstitialAd;
import com.cytalia.interstitialad.SCPInterstitialAdActivity;
import com.cytalia.interstitialad.SCPInterstitialAdLoader;
import com.fenvetia.android.activity.CollageActivity;
import com.fenvetia.android.photoeditor.PhotoEditor;
import com.fenvetia.android.picstitchcollage.R;
import com.fenvetia.android.picstitchcollage.editor.featuresfoto.picker.PhotoPickerActivity;
import com.fenvetia.android.util.BillingHelper;
import com.fenvetia.android.util.BillingReceiver;

import collage.photo.editor.app.ads.interstitial.InterstitialAdCallback;
import collage.photo.editor.app.ads.interstitial.PhotoPickerManager;
import collage.photo.editor.app.base.BaseActivity;
import collage.photo.editor.app.base.billing.BillingSetupListener;
import collage.photo.editor.app.base.billing.PurchaseUpdateListener;
import collage.photo.editor.app.base.billing.SkuDetailsListener;
import collage.photo.editor.app.tools.image.capture.camera.CameraHelper;
import collage.photo.editor.app.tools.image.capture.camera.PermissionUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.InterstitialAd;
import g.n.a.e.k_2;
import g.n.a.e.m_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Home screen with the edit, camera and collage actions
 */
public class MainActivity extends BaseActivity {

    /**
     * Set to 1 just before the collage picker is launched and left unchanged by the other tiles;
     * being public static, it can be read from outside this activity.
     */
    public static int mode;
    /**
     * Copy of the stored premium flag taken each time onCreate runs; the later premium checks in
     * this class call getPremiumStatus again instead of reading this field.
     */
    public static boolean isPremium;
    public static Boolean removeAdsPurchased = false;
    public static BillingHelper billingHelper;
    public static BillingReceiver billingReceiver;

    public String logTag = MainActivity.class.getSimpleName();
    /**
     * Request code for the camera capture, matched in onActivityResult; the picker tiles use the
     * literal 27 instead, so the two results never collide.
     */
    public int cameraRequestCode = 1;
    public ImageView proVersionView, crossPromoView;
    /**
     * Builds the capture intent and holds photoPath, which onActivityResult hands to the editor
     * after a successful capture.
     */
    public CameraHelper cameraHelper;
    /**
     * Created only for non-premium users and left null otherwise, which is what the cross-promo
     * tap checks before using it.
     */
    public SCPInterstitialAd interstitialAd;
    /**
     * Built and connected in onCreate; the pro-version tap uses it to query product details for
     * the in-app SKU.
     */
    public BillingClient billingClient;

    /**
     * Inside this method all the UI initializations are done
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate so the window is created with it.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_main_two);
        isPremium = getPremiumStatus();

        LinearLayout editFunction = (LinearLayout) findViewById(R.id.editFunction);
        /*Linking the click handler interface*/
        editFunction.setOnClickListener(clickListener);

        LinearLayout takePhoto = (LinearLayout) findViewById(R.id.takePhoto);
        /*Linking the click handler interface*/
        takePhoto.setOnClickListener(clickListener);

        LinearLayout collage = (LinearLayout) findViewById(R.id.collage);
        /*Linking the click handler interface*/
        collage.setOnClickListener(clickListener);

        // Created up front so the camera tile and onActivityResult work with the same helper and
        // the same photoPath.
        cameraHelper = new CameraHelper(this);

        findViewById(R.id.action_item_setting).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    }
                });

        proVersionView = (ImageView) findViewById(R.id.pro_version);
        proVersionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "onUpgradeAppButtonClicked");
                // The query covers a single SKU, the product id from resources, as an in-app
                // product; its details arrive later through SkuDetailsListener, not as a return
                // value.
                List<String> skuList = new ArrayList<>();
                skuList.add(getString(R.string.iap_item_sku));
                ArrayList<String> skuParams = new ArrayList<>(skuList);
                BillingClient client = billingClient;
                // billingClient is assigned further down in onCreate, so any tap arriving after
                // onCreate finds it set; with a null client the tap does nothing.
                if (client != null) {
                    SkuDetailsListener skuDetailsListener = new SkuDetailsListener(MainActivity.this);
                    client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuParams).setType("inapp").build(), skuDetailsListener);
                }
            }
        });

        crossPromoView = (ImageView) findViewById(R.id.crosspromoad);
        crossPromoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Premium users have no interstitialAd, so the tap does nothing for them.
                if (interstitialAd != null && interstitialAd.mAdLoader.getAdConfig() != null) {
                    if (interstitialAd.mAdLoader.getAdConfig() != null) {
                        // The ad object is handed to the launched activity through a static field,
                        // because the intent itself carries no ad data.
                        Intent intent = new Intent(interstitialAd.context, SCPInterstitialAdActivity.class);
                        SCPInterstitialAdActivity.interstitialAd = interstitialAd;
                        interstitialAd.context.startActivity(intent);
                    }
                }
            }
        });

        Log.d(logTag, "initInAppPurchase");
        // Purchase updates are routed to PurchaseUpdateListener, and the connection result to
        // BillingSetupListener once startConnection completes.
        PurchaseUpdateListener purchasesUpdatedListener = new PurchaseUpdateListener(MainActivity.this);

        // Establish connection to billing client
        billingClient = BillingClient.newBuilder(MainActivity.this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        BillingSetupListener setupListener = new BillingSetupListener(MainActivity.this);
        billingClient.startConnection(setupListener);

        // Ads are set up only when the stored premium flag is false; for premium users both
        // interstitials stay unset.
        if (!getPremiumStatus()) {
            interstitialAd = new SCPInterstitialAd(MainActivity.this);
            String appListUrl = MainActivity.this.getResources().getString(R.string.apps_store_link);
            if (appListUrl != null) {
                interstitialAd.mAdLoader = new SCPInterstitialAdLoader(interstitialAd.context, appListUrl);
            }
            PhotoPickerManager pickerManager = PhotoPickerManager.getInstance();
            // The picker's interstitial gets the ad unit from resources and a callback bound to
            // the manager, and loading starts here on launch.
            pickerManager.interstitialAd = new InterstitialAd(this);
            pickerManager.interstitialAd.setAdUnitId(getString(R.string.admob_full));
            pickerManager.interstitialAd.setAdListener(new InterstitialAdCallback(pickerManager));
            pickerManager.loadAd();
        }

        // Rating dialog setup: store the show conditions, then check them
        k_2 dialogOptions = new k_2();
        Log.v("awesome_app_rating", "Set minimum launch times to 2.");
        // These thresholds are rewritten on every launch, and apply updates the in-memory
        // preferences at once, so the reads below see 2 days and 2 launches for the first showing
        // and 7 days and 3 launches after a show-later click, never the getInt fallback values.
        SharedPreferences.Editor launchTimesEditor = getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE).edit();
        launchTimesEditor.putInt("minimum_launch_times", 2);
        launchTimesEditor.apply();

        Log.v("awesome_app_rating", "Set minimum days to 2.");
        SharedPreferences.Editor daysEditor = getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE).edit();
        daysEditor.putInt("minimum_days", 2);
        daysEditor.apply();

        String launchTimesAgainMessage = "Set minimum launch times to show the dialog again to " + 3 + ".";
        Log.v("awesome_app_rating", launchTimesAgainMessage);
        SharedPreferences.Editor launchTimesAgainEditor = getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE).edit();
        launchTimesAgainEditor.putInt("minimum_launch_times_to_show_again", 3);
        launchTimesAgainEditor.apply();

        Log.v("awesome_app_rating", "Set minimum days to show the dialog again to 7.");
        SharedPreferences.Editor daysAgainEditor = getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE).edit();
        daysAgainEditor.putInt("minimum_days_to_show_again", 7);
        daysAgainEditor.apply();

        dialogOptions.n = g.n.a.f.b.FOUR;
        Log.d("awesome_app_rating", "Set rating threshold to " + 4 + ".");

        String ratingMessage;
        // When a fragment under this tag is already attached, the checks are skipped entirely, so
        // a second copy of the dialog is never stacked on top.
        if (getSupportFragmentManager().findFragmentByTag("AwesomeAppRatingDialog") != null) {
            ratingMessage = "Stop checking conditions, rating dialog is currently visible.";
        } else {
            if (dialogOptions.o) {
                Log.d("awesome_app_rating", "App launch will be counted: countAppLaunch is true.");
                // The value returned for this context, plus one, is written back under
                // launch_times, and the new value is logged.
                int launchTimes = g.n.a.f.a.a(this);
                SharedPreferences.Editor launchCountEditor = g.n.a.f.a.b(this).edit();
                int newLaunchTimes = launchTimes + 1;
                launchCountEditor.putInt("launch_times", newLaunchTimes);
                launchCountEditor.apply();
                Log.v("awesome_app_rating", "Increased launch times by 1. It's now " + newLaunchTimes + ".");
            } else {
                Log.i("awesome_app_rating",
                        "App launch not counted this time: countAppLaunch has been set to false.");
            }
            Log.i("awesome_app_rating", "Checking conditions.");
            boolean dialogAgreed = getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE)
                    .getBoolean("dialog_agreed", false);
            boolean doNotShowAgain = getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE)
                    .getBoolean("dialog_do_not_show_again", false);
            long remindTimestamp = getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE)
                    .getLong("timestamp", -1L);
            // A missing timestamp marks the first start; storing the current time makes daysPassed
            // zero on that launch, so the 2-day minimum always blocks the dialog the first time.
            if (remindTimestamp == -1L) {
                Log.d("awesome_app_rating", "First app start. Set initial remind timestamp.");
                remindTimestamp = System.currentTimeMillis();
                SharedPreferences.Editor timestampEditor = getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE).edit();
                timestampEditor.putLong("timestamp", remindTimestamp);
                timestampEditor.apply();
            }
            boolean showLaterClicked = getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE)
                    .getBoolean("dialog_show_later", false);
            long currentTimeMillis = System.currentTimeMillis();
            Date remindDate = new Date(remindTimestamp);
            Date currentDate = new Date(currentTimeMillis);
            // toDays truncates, so a gap of 47 hours counts as 1 day, and the 2-day minimum needs
            // at least 48 hours since the stored timestamp.
            long daysPassed = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - remindDate.getTime());
            Log.v("awesome_app_rating", "Is dialog agreed: " + dialogAgreed + ".");
            Log.v("awesome_app_rating", "Do not show again: " + doNotShowAgain + ".");
            boolean showDialog;
            // Both branches measure daysPassed from the same stored timestamp and block the dialog
            // whenever it was agreed to or marked do-not-show-again; the show-later branch uses
            // the show-again thresholds, the other branch the first-showing ones.
            if (showLaterClicked) {
                Log.d("awesome_app_rating", "Show later button has already been clicked.");
                Log.v("awesome_app_rating", "Days between later button click and now: " + daysPassed + ".");
                Log.d("awesome_app_rating", "No custom condition to show again was set.");
                if (dialogAgreed || doNotShowAgain) {
                    showDialog = false;
                } else if (daysPassed < getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE)
                        .getInt("minimum_days_to_show_again", 14)) {
                    showDialog = false;
                } else {
                    // Example: 8 days passed and a launch count of 3 gives 3 >= 3, so the dialog
                    // shows; a count of 2 keeps it hidden, as does any value of 6 days or fewer.
                    showDialog = g.n.a.f.a.a(this) >= getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE)
                            .getInt("minimum_launch_times_to_show_again", 5);
                }
            } else {
                Log.d("awesome_app_rating", "No custom condition was set.");
                Log.v("awesome_app_rating", "Days between first app start and now: " + daysPassed + ".");
                Log.d("awesome_app_rating", "Show later button hasn't been clicked until now.");
                if (dialogAgreed || doNotShowAgain) {
                    showDialog = false;
                } else if (daysPassed < getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE)
                        .getInt("minimum_days", 3)) {
                    showDialog = false;
                } else {
                    // Example: 2 days passed and a launch count of 2 shows the dialog; with only 1
                    // day passed it stays hidden whatever the count.
                    showDialog = g.n.a.f.a.a(this) >= getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE)
                            .getInt("minimum_launch_times", 5);
                }
            }
            if (showDialog) {
                Log.i("awesome_app_rating", "Show rating dialog now: Conditions met.");
                Log.d("awesome_app_rating",
                        "In-app review from Google hasn't been activated. Showing library dialog now.");
                // The options object is passed to the fragment as a serializable argument under
                // DialogOptions, and the early return skips the closing log line.
                m_2 rateDialog = new m_2();
                Bundle dialogArguments = new Bundle();
                dialogArguments.putSerializable("DialogOptions", dialogOptions);
                rateDialog.setArguments(dialogArguments);
                rateDialog.show(getSupportFragmentManager(), "AwesomeAppRatingDialog");
                return;
            }
            ratingMessage = "Don't show rating dialog: Conditions not met.";
        }
        Log.i("awesome_app_rating", ratingMessage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Click handler for all the action buttons which help us to
     * connect the activity after doing the user operations
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.collage:
                    // When the storage check returns false the tap ends here and no picker is
                    // opened.
                    if (!PermissionUtils.checkStoragePermission(MainActivity.this)) {
                        return;
                    }
                    mode = 1;
                    // MAX_COUNT 9 caps the collage selection; the edit tile below passes 1.
                    startActivityForResult(new Intent(MainActivity.this, PhotoPickerActivity.class).putExtra("MAX_COUNT", 9), 27);
                    break;
                case R.id.editFunction:
                    if (!PermissionUtils.checkStoragePermission(MainActivity.this)) {
                        return;
                    }
                    startActivityForResult(new Intent(MainActivity.this, PhotoPickerActivity.class).putExtra("MAX_COUNT", 1), 27);
                    break;
                case R.id.takePhoto:
                    // Without camera permission this tap only requests it, with request code 1,
                    // and launches nothing; the camera opens only on a tap made while the
                    // permission is already granted.
                    boolean imgGranted = (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
                    if (!imgGranted) {
                        ActivityCompat.requestPermissions(MainActivity.this, PermissionUtils.CAMERA_PERMISSIONS, 1);
                    }
                    if (imgGranted) {
                        if (PermissionUtils.checkStoragePermission(MainActivity.this)) {
                            // An IOException while building the capture intent is printed and a
                            // missing camera app is ignored; in both cases no capture starts.
                            try {
                                Intent intent = cameraHelper.createCaptureIntent();
                                startActivityForResult(intent, cameraRequestCode);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ActivityNotFoundException ex) {
                                //expected error
                            }
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Inside this we will receive all the details of image which we have clicked from any of the sources
     * and we will pass the path to Edit Image Activity to show the image
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "Inside onActivityResult : RequestCode: " + requestCode + "ResultCode: " + resultCode);
        // Only unsuccessful results are passed on to the base class; successful ones are handled
        // below.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == cameraRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Replaces a null helper so that the post and the photoPath read below have an
                // object to work on.
                if (cameraHelper == null) {
                    cameraHelper = new CameraHelper(this);
                }
                // The posted task runs only after this method returns, so the intent below carries
                // photoPath as it stands at this point, before handleCapturedPhoto has run.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        cameraHelper.handleCapturedPhoto();
                    }
                });

                Intent intent = new Intent(getApplicationContext(), PhotoEditor.class);
                intent.putExtra("SELECTED_PHOTOS", cameraHelper.photoPath);
                startActivity(intent);
            }
        } else if (requestCode == 27 && resultCode == Activity.RESULT_OK) {
            Intent secondActIntent = null;
            // The picker returns its selection as an ArrayList of Uris under intent_path; when
            // that extra is missing nothing is started.
            ArrayList<Uri> path = data.getParcelableArrayListExtra("intent_path");
            if (path != null) {
                // A single image is resolved to a file path through the MediaStore DATA column, or
                // handed on as its Uri where that gives none, and opened in PhotoEditor. Any other
                // count, including an empty list, goes to CollageActivity with the URIs.
                if (path.size() == 1) {
                    Uri imageUri = path.get(0);
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(
                            imageUri, filePathColumn, null, null, null);
                    String picturePath = null;
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // moveToFirst fails on an empty cursor and getColumnIndex returns -1 for
                        // an absent column; either case leaves picturePath null.
                        if (cursor.moveToFirst() && columnIndex >= 0) picturePath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    Log.d(logTag, "Inside onActivityResult : gallery pic path:" + picturePath);
                    secondActIntent = new Intent(getApplicationContext(), PhotoEditor.class);
                    secondActIntent.putExtra("SELECTED_PHOTOS", picturePath);
                    // Without a file path the editor reads the picked Uri itself.
                    if (picturePath == null) secondActIntent.setData(imageUri);
                } else {
                    Log.d(logTag, "Inside FishBun Path Size:" + path.size());
                    secondActIntent = new Intent(MainActivity.this, CollageActivity.class);
                    // page is the image count minus 2: 2 images give 0, 3 give 1, and the 9-image
                    // maximum gives 7.
                    secondActIntent.putExtra("page", path.size() - 2);
                    secondActIntent.putParcelableArrayListExtra("KEY_DATA_RESULT", path);
                }
                startActivity(secondActIntent);
            }
        }
    }

    /**
     * On calling this method we will get a custom popup where we can shows an exit message
     * with yes/no options to choose for users
     */
    @Override
    public void onBackPressed() {
        // Premium users get a plain yes/no confirmation; everyone else gets the exit dialog with
        // the app grid.
        if (getPremiumStatus()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Do you want to exit this app ?");
            // With cancelable off, the back key and outside taps do not dismiss the dialog, so
            // only the two buttons close it.
            alertDialogBuilder.setCancelable(false);
            DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int id) {
                    finish();
                }
            };
            alertDialogBuilder.setPositiveButton("Yes", yesListener);
            DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // if this button is clicked, just close
                    // the dialog box and return to the main window
                    dialog.cancel();
                }
            };
            alertDialogBuilder.setNegativeButton("No", noListener);
            final AlertDialog exitDialog = alertDialogBuilder.create();
            exitDialog.setTitle("Exit Confirmation");
            exitDialog.show();
        } else {
            final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };

            ExitManager.TYPE exitDialogType = ExitManager.TYPE.GRID;

            // When app details are already loaded, the grid dialog is built and shown at once;
            // otherwise GetAppDetails is started and handed the same okListener that finishes this
            // activity.
            if (ExitManager.appDetails != null) {
                CustomDialog dialog = new CustomDialog(this, ExitManager.appDetails, exitDialogType);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setTitle(ExitManager.mManager.getTitle());
                dialog.setCancelText(ExitManager.mManager.getCancelText());
                dialog.setConfirmText(ExitManager.mManager.getConfirmText());

                dialog.mCancelClickListener = new ExitManager.DismissClickListener();
                // The confirm listener wraps okListener, which finishes this activity, while
                // cancel gets a separate dismiss listener.
                dialog.mConfirmClickListener = new ExitManager.ConfirmClickListener(okListener, dialog);

                dialog.show();
            } else {
                ExitManager.GetAppDetails getDetails = new ExitManager.GetAppDetails(this, okListener, null, exitDialogType);
                getDetails.execute();
            }
        }

    }

    /**
     * Reads the flag from the preference file named by the resource, keyed by the SKU string, and
     * returns false when nothing has been stored.
     */
    public Boolean getPremiumStatus() {
        SharedPreferences activitySharedPreferencess = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        Boolean upgradeValue = activitySharedPreferencess.getBoolean(getString(R.string.iap_item_sku), false);
        Log.d(logTag, "getPremiumStatus Value is" + upgradeValue);
        return upgradeValue;
    }

    public void setPremiumStatus(Boolean upgradeValue) {
        SharedPreferences activitySharedPreferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = activitySharedPreferences.edit();
        editor.putBoolean(getString(R.string.iap_item_sku), upgradeValue);
        // commit writes synchronously, unlike the apply calls in onCreate, and the value read back
        // afterwards is used only for the log line.
        editor.commit();
        Log.d(logTag, "setPremiumStatus Value is" + upgradeValue);

        // Now get values back.
        SharedPreferences activitySharedPreferencess = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        Log.d(logTag, "setPremiumStatus setValue is" + activitySharedPreferencess.getBoolean(getString(R.string.iap_item_sku), false));
    }

}
