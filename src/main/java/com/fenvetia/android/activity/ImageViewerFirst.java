/*
 * Shows one saved image full screen with buttons that delete it, share it through WhatsApp,
 * Instagram or the system chooser, or open it larger in ImageViewerSecond with a shared-element
 * transition. onCreate reads the file path from the "galaryImage" extra, displays it and wires the
 * buttons. For non-premium users it also requests a native ad, which showNativeAd inflates into
 * the layout once it loads. Each action button first plays a fade-in on the tapped view, and its
 * action runs only when that animation ends. The static activity field lets other screens finish
 * this one, and the options menu can close the whole screen chain and restart TextTabActivity.
 */
package com.fenvetia.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.fenvetia.android.picstitchcollage.main.activity.MainActivity;
import com.fenvetia.android.picstitchcollage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewerFirst extends AppCompatActivity  {

    /**
     * File path taken from the intent. It is used as a File for deleting and for FileProvider
     * sharing, parsed as a Uri for display, and passed unchanged to ImageViewerSecond under the
     * same extra key.
     */
    private String imagePath;
    private ImageView userImage;
    /**
     * Set to 1 when the select menu item opens its dialog in mode 1. This class never reads it.
     */
    public static int newGridRequested;

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     * ImageViewerSecond and this class's menu handler use it to finish this screen. Nothing in
     * this class clears it.
     */
    public static Activity activity;
    /**
     * Parsed from imagePath and handed to setImageURI. It is not used for sharing, which builds
     * FileProvider URIs instead.
     */
    private Uri imageUri;
    public String logTag = "ImageViewerFirst";
    /**
     * Built in onCreate from the app name and package name. Only the WhatsApp share sends it.
     */
    private String shareText;
    /**
     * Holds the ad being loaded. onAdLoaded compares the callback's ad against this field before
     * showing anything.
     */
    private NativeAd nativeAd;
    private LinearLayout adContainer;
    private LinearLayout adView;


    /**
     * Called from onAdLoaded. It inflates the ad layout into the nativeadlayout container, fills
     * in the text fields from the ad, and registers the views with the SDK so clicks and
     * impressions are tracked. Only the title and the call-to-action button are registered as
     * clickable; the media and icon views are passed separately.
     */
    private void showNativeAd(NativeAd ad) {
        // Detaches any views registered for this ad earlier, so the ad is bound only to the views
        // registered at the end of this method.
        ad.unregisterView();
        adContainer = (LinearLayout) findViewById(R.id.nativeadlayout);
        // Inflated with attachToRoot false so it takes the container's layout params, then added
        // explicitly on the next line.
        adView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.native_ad_layout_1, adContainer, false);
        adContainer.addView(adView);
        // Looked up on the activity rather than on adView, so the search covers the whole window,
        // including the ad layout just added.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, ad, true);
        // Index 0 places the AdChoices icon first in its container.
        adChoicesContainer.addView(adChoicesView, 0);
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE, unlike GONE, keeps the button's space in the layout when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The text is set even when the button is hidden.
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The SDK reports clicks only from the views in clickableViews, together with the media
        // and icon views.
        ad.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Shared by the delete, share, Instagram and WhatsApp buttons. The clicked view is captured as
     * final so the animation listener can read its id when the fade-in finishes, which delays
     * every action until the animation has played.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @SuppressLint("NewApi")
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Any id not listed here does nothing. plus_img never reaches this switch
                    // because it has its own listener.
                    switch (v.getId()) {
                        case R.id.btn_delete:
                            ImageViewerFirst.this.showDeleteDialog();
                            break;
                        case R.id.btn_share:
                            ImageViewerFirst.this.shareViaChooser();
                            break;
                        case R.id.btn_instagram:
                            ImageViewerFirst.this.shareToInstagram();
                            break;
                        case R.id.btn_whatsapp:
                            ImageViewerFirst.this.shareToWhatsapp();
                            break;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(fadeIn);
        }
    };

    /**
     * The same transition name is sent as an extra and passed to the options, so both screens use one
     * name for the shared-element transition.
     */
    private View.OnClickListener openViewerListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // Reuses the "galaryImage" key this screen read, so ImageViewerSecond opens the same
            // file.
            Intent viewIntent = new Intent(ImageViewerFirst.this, ImageViewerSecond.class);
            viewIntent.putExtra("galaryImage", ImageViewerFirst.this.imagePath);
            viewIntent.putExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME", ViewCompat.getTransitionName(ImageViewerFirst.this.userImage));

            // The view and the name passed here must match a view with the same transition name in
            // the started screen for the image to animate between them.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ImageViewerFirst.this,
                    ImageViewerFirst.this.userImage, ViewCompat.getTransitionName(ImageViewerFirst.this.userImage));
            ImageViewerFirst.this.startActivity(viewIntent, options.toBundle());
        }
    };

    /**
     * Must run after setContentView, since each findViewById here needs the inflated
     * activity_new_share layout. The four action buttons share one listener; plus_img opens the
     * large viewer.
     */
    private void bindClickListeners() {
        View mDelBtn = findViewById(R.id.btn_delete);
        mDelBtn.setOnClickListener(this.actionClickListener);
        View mInstaBtn = findViewById(R.id.btn_instagram);
        mInstaBtn.setOnClickListener(this.actionClickListener);
        View mWhatsAppBtn = findViewById(R.id.btn_whatsapp);
        mWhatsAppBtn.setOnClickListener(this.actionClickListener);
        View moreOptionsBtn =  findViewById(R.id.btn_share);
        moreOptionsBtn.setOnClickListener(actionClickListener);
        View viewBigImageBtn = findViewById(R.id.plus_img);

        viewBigImageBtn.setOnClickListener(this.openViewerListener);
    }

    /**
     * The file is deleted only when the user picks Yes. If File.delete returns true, the screen
     * closes with a fade-out. If it returns false, the dialog closes and the screen stays open
     * with no message.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        builder.setTitle("Confirm Delete");
        builder.setMessage("Are you sure to delete the file?");
        builder.setCancelable(true);
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("Yes", (dialog, which) -> {
            dialog.dismiss();
            File imgFile = new File(imagePath);
            if (imgFile.delete()) {
                ImageViewerFirst.this.finish();
                // Called right after finish so the fade-out applies to this exit; 0 means no enter
                // animation for the screen revealed beneath.
                ImageViewerFirst.this.overridePendingTransition(0, android.R.anim.fade_out);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Loads asynchronously. The placement id comes from the fan_viewcollagescreen_native string
     * resource, and nothing is shown until onAdLoaded calls showNativeAd. The other callbacks only
     * log.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.fan_viewcollagescreen_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(logTag, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(logTag, "Native ad is loaded and ready to be displayed!");
                // Ignores callbacks for any ad object other than the one currently held in
                // nativeAd.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                showNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(logTag, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(logTag, "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    private void shareToWhatsapp() {
        Intent shareImageWithText = new Intent();
        shareImageWithText.setAction(Intent.ACTION_SEND);
        shareImageWithText.setPackage("com.whatsapp");
        shareImageWithText.putExtra(Intent.EXTRA_TEXT, this.shareText);
        shareImageWithText.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this, "com.fenvetia.android.picstitchcollage.provider",
                        new File(ImageViewerFirst.this.imagePath)));
        shareImageWithText.setType("image/*");
        shareImageWithText.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            ImageViewerFirst.this.startActivity(shareImageWithText);

        } catch (ActivityNotFoundException ex) {

            Toast.makeText(getApplicationContext(),
                    R.string.newshare_whatsapp, Toast.LENGTH_SHORT)
                    .show();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id=com.whatsapp"));
            try {
                ImageViewerFirst.this.startActivity(i);
            } catch (ActivityNotFoundException noStore) {
                // No store app either: the toast is all the user gets.
            }
        }

    }


    /**
     * Same flow as shareToWhatsapp but aimed at Instagram, and it sends only the image, without
     * shareText. On ActivityNotFoundException it shows a literal toast and falls back to the store
     * page.
     */
    private void shareToInstagram() {
        Intent fileShare = new Intent();
        fileShare.setAction(Intent.ACTION_SEND);
        fileShare.setPackage("com.instagram.android");
        fileShare.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.fenvetia.android.picstitchcollage.provider", new File(ImageViewerFirst.this.imagePath)));
        fileShare.setType("image/*");
        fileShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            ImageViewerFirst.this.startActivity(fileShare);

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), " Please install Instagram to continue.", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id=com.instagram.android"));
            try {
                ImageViewerFirst.this.startActivity(i);
            } catch (ActivityNotFoundException noStore) {
                // No store app either: the toast is all the user gets.
            }
        }
    }

    /**
     * Unlike the two direct shares, it offers every app that accepts image/jpeg through the system
     * chooser and sends no text.
     */
    private void shareViaChooser() {
        Intent sharingImgIntent = new Intent(Intent.ACTION_SEND);
        Uri bmpUri = FileProvider.getUriForFile(this, "com.fenvetia.android.picstitchcollage.provider", new File(ImageViewerFirst.this.imagePath));
        sharingImgIntent.setType("image/jpeg");
        sharingImgIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(sharingImgIntent, "Share Image using"));
    }

    /**
     * Uses the same fade-out exit as the delete and home paths.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0,android.R.anim.fade_out);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_share);

        // The up arrow is handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.textBlack));
        }

        this.shareText = "Created with the App " + getResources().getString(R.string.all_app_name) + ". You can get it from https://play.google.com/store/apps/details?id=" + getPackageName();
        // The launching intent must carry the image path under "galaryImage"; every display, share
        // and delete path here depends on it.
        this.imagePath = getIntent().getStringExtra("galaryImage");
        this.imageUri = Uri.parse(this.imagePath);
        this.userImage = findViewById(R.id.user_img);
        this.userImage.setImageURI(this.imageUri);
        bindClickListeners();
        // Assigned only after the views are wired, so other screens see a fully set up instance.
        activity = this;

        // The premium flag is read once per creation. Premium users never trigger an ad request
        // from this screen.
        if(!MainActivity.isPremium){
            loadNativeAd();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        // Returning true shows menu_image in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case calls super.onBackPressed directly, bypassing this class's override, and
        // applies the same fade itself. The select case acts only in mode 1. It has no return, so
        // it falls through to the superclass result after showing its dialog.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(0,android.R.anim.fade_out);
                return true;
            case R.id.select:
                if (MainActivity.mode == 1) {
                    // Set as soon as the dialog opens, before the user answers.
                    newGridRequested = 1;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
                    builder.setTitle("Do you want to create the new grid?");
                    builder.setCancelable(true);
                    builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
                    builder.setPositiveButton("Yes", (dialog, which) -> {
                        // Closes the whole text, collage and viewer chain and starts
                        // TextTabActivity fresh. Each static reference is finished with a null
                        // check, since the chooser may never have run in this flow.
                        if (TextTabActivity.currentActivity != null) {
                            TextTabActivity.currentActivity.finish();
                        }
                        if (CollageActivity.currentActivity != null) {
                            CollageActivity.currentActivity.finish();
                        }
                        // This static field normally refers to this same screen, which finish()
                        // below also closes directly.
                        if (ImageViewerFirst.activity != null) {
                            ImageViewerFirst.activity.finish();
                        }
                        // TextTabActivity starts before this screen finishes, so the new screen
                        // takes over while this one fades out.
                        Intent i = new Intent(ImageViewerFirst.this, TextTabActivity.class);
                        startActivity(i);
                        dialog.dismiss();
                        ImageViewerFirst.this.finish();
                        ImageViewerFirst.this.overridePendingTransition(0, android.R.anim.fade_out);
                    });
                    AlertDialog alert = builder.create();

                    alert.show();

                }
        }
        return super.onOptionsItemSelected(item);

    }


}
