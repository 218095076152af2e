/*
 * Shows a just-saved image, lets the user open it in a viewer or send it to other apps, and, for
 * users who are not premium, fills the screen with ads. onCreate reads the image path from the
 * launching intent and stores it in imageFile. The click handlers then turn that file into a
 * content URI through FileProvider for the view and share intents. The premium flag is read from
 * SharedPreferences by getPremiumStatus and decides two things: whether ads load in onCreate, and
 * whether leaving the screen goes through PhotoPickerManager.proceed first.
 */
package com.fenvetia.android.picstitchcollage.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.fenvetia.android.picstitchcollage.R;

import collage.photo.editor.app.ads.interstitial.PhotoPickerManager;
import collage.photo.editor.app.base.BaseActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import shared.core.android.helpers.ads.AdHolder;
import shared.core.android.helpers.ads.nativead.NativeAdLoadedListener;
import shared.core.android.helpers.ads.nativead.ShimmerAdListener;

import java.io.File;

public class SaveAndShareActivity extends BaseActivity {

    /**
     * Set once in onCreate and read by viewImage, shareImage and shareToPackage, so each button
     * relies on onCreate having run first.
     */
    public File imageFile;
    /**
     * Tag used for every debug log line in this activity.
     */
    public String logTag = SaveAndShareActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.save_and_share_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.save_and_share));

        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry a "path" extra holding the absolute path of the saved
        // image; it is also shown as text in the path view.
        String path = bundle.getString("path");
        imageFile = new File(path);

        // Glide loads the file asynchronously into the preview. It uses the application context
        // rather than the activity.
        Glide.with(getApplicationContext())
                .load(imageFile)
                .into((ImageView) findViewById(R.id.preview));

        // Tapping the preview opens the image in an external viewer app.
        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewImage(SaveAndShareActivity.this);
            }
        });

        ((TextView) findViewById(R.id.path)).setText(path);

        findViewById(R.id.btnMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(SaveAndShareActivity.this);
            }
        });


        // Each of the three buttons below calls shareToPackage with a fixed package name, so the
        // send goes to that one app instead of the general chooser.
        findViewById(R.id.btnWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPackage("com.whatsapp");
            }
        });

        findViewById(R.id.btnFace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPackage("com.facebook.katana");
            }
        });

        findViewById(R.id.btnInta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPackage("com.instagram.android");
            }
        });


        // Premium users skip all ad loading. The shimmer container keeps its layout visibility,
        // and the shared interstitial is neither shown nor refreshed.
        if (!getPremiumStatus()) {
            PhotoPickerManager photoPicker = PhotoPickerManager.getInstance();
            final ShimmerFrameLayout container = findViewById(R.id.shimmer_container);
            container.setVisibility(View.VISIBLE);
            // The shimmer starts before the request is sent, so a placeholder animates while the
            // native ad is in flight. Both listeners receive the container so they can react when
            // loading finishes or fails.
            container.startShimmer();

            // Native ad loader setup
            String admobNative = getString(R.string.admob_native);
            NativeAdLoadedListener loadedListener = new NativeAdLoadedListener(photoPicker, container, this);
            ShimmerAdListener adListener = new ShimmerAdListener(photoPicker, container);
            // Video in the native ad starts with sound on (setStartMuted(false)).
            AdLoader adLoader = new AdLoader.Builder(this, admobNative).forUnifiedNativeAd(loadedListener).withAdListener(adListener).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build()).build();
            adLoader.loadAd(new AdRequest.Builder().build());

            // Show the previously loaded interstitial, then load a new one
            Log.d(logTag, "showAd ");
            // AdHolder.interstitialAd is static, so the interstitial shown here is whichever one
            // an earlier screen loaded. It is shown only if its load has already completed.
            InterstitialAd interstitial = AdHolder.interstitialAd;
            if (interstitial != null && interstitial.isLoaded()) {
                Log.d(logTag, "showAd - Ad Loaded");
                interstitial.show();
            }

            // The shared holder is then replaced with a fresh interstitial that starts loading
            // now, ready for the next screen that checks AdHolder.
            AdHolder.interstitialAd = new InterstitialAd(this);

            AdRequest adRequest = new AdRequest.Builder().build();
            AdHolder.interstitialAd.setAdUnitId(getResources().getString(R.string.admob_full));
            AdHolder.interstitialAd.loadAd(adRequest);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menusave, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_home:
                // For premium users, navigation waits for PhotoPickerManager.proceed to call
                // onDone; other users navigate at once. Both branches build the same intent.
                if (getPremiumStatus()) {
                    PhotoPickerManager.getInstance().proceed(new PhotoPickerManager.Callback() {
                        @Override
                        public void onDone() {
                            Intent openMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // current task, so MainActivity becomes the only screen on the back
                            // stack.
                            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(openMainActivity);
                            finish();
                        }
                    });
                } else {
                    Intent openMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                    openMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(openMainActivity);
                    finish();
                }

                return true;
            // The toolbar up arrow finishes this activity, with the same premium split as the home
            // item.
            case android.R.id.home:
                if (getPremiumStatus()) {
                    PhotoPickerManager.getInstance().proceed(new PhotoPickerManager.Callback() {
                        @Override
                        public void onDone() {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    public void shareToPackage(String packageName) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The text extra is the app name followed by a store link built from getPackageName, so it
        // always points at the running app's own listing.
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.app_name) + ". Install it from Google Play - https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("image/*");
        // The authority string must match the provider declared in the manifest, or getUriForFile
        // throws. The same literal appears in shareImage and viewImage.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.fenvetia.android.picstitchcollage.provider", imageFile));
        shareIntent.setPackage(packageName);
        startActivity(Intent.createChooser(shareIntent, "Share"));

    }

    /**
     * Reads a boolean stored under the key given by the iap_item_sku string resource. It returns
     * false when the key is absent, so a fresh install is treated as non-premium.
     */
    public Boolean getPremiumStatus() {
        SharedPreferences pref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        Boolean premiumValue = pref.getBoolean(getString(R.string.iap_item_sku), false);
        Log.d(logTag, "getPremiumStatus Value is" + premiumValue);
        return premiumValue;
    }

    public void shareImage(SaveAndShareActivity saveAndShare) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");//Change depending on what extension you have
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(saveAndShare.getApplicationContext(), "com.fenvetia.android.picstitchcollage.provider", saveAndShare.imageFile));
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    /**
     * Opens the image with ACTION_VIEW and a content URI. It grants the handling app read and
     * write access to the URI instead of exposing a file path.
     */
    public void viewImage(SaveAndShareActivity saveAndShare) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(saveAndShare.getApplicationContext(), "com.fenvetia.android.picstitchcollage.provider", saveAndShare.imageFile), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(intent);
    }


}
