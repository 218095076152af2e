/*
 * Displays the image named by the "galaryImage" extra, decoded into a bitmap, with WhatsApp,
 * Instagram, chooser and delete buttons. As in ImageViewerFirst, each action runs only after a
 * fade-in on the tapped view ends. Deleting asks for confirmation through
 * AlertActivity.showAlertDialog and, depending on MainActivity.mode, also closes ImageViewerFirst.
 * For non-premium users a banner ad is requested in onCreate. The static activity field lets other
 * code finish the current instance, and the album menu item closes the whole screen chain before
 * opening a photo picker chosen by mode.
 */
package com.fenvetia.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.fenvetia.android.base.AlertActivity;
import com.fenvetia.android.picstitchcollage.main.activity.MainActivity;
import com.fenvetia.android.picstitchcollage.R;

import java.io.File;

public class ImageViewerSecond extends AlertActivity implements View.OnClickListener {
    /**
     * Static reference to the latest created instance, assigned in onCreate. The delete and album
     * handlers finish it.
     */
    public static Activity activity;
    /**
     * Kept from getIntent() in onCreate; only the path extra is read from it.
     */
    private Intent intent;
    private ImageView imageView = null;

    private String imagePath;
    private ImageView instagram;
    private Uri imageUri;
    private ImageView more;
    private ImageView whatsapp;
    private ImageView delete;
    /**
     * Only the WhatsApp share attaches this text.
     */
    private String shareText;

    /**
     * The dialog has no title and uses R.string.alert_exit as its message. On Yes in mode 2, the
     * file is deleted and only this screen closes. In mode 1, ImageViewerFirst closes as well. In
     * any other mode, nothing is deleted and nothing closes. If File.delete returns false, both
     * screens stay open with no message.
     */
    private void showDeleteDialog() {
        showAlertDialog(this, null, getString(R.string.alert_exit), getString(R.string.alert_positive_yes), getString(R.string.alert_negative_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (MainActivity.mode == 2) {
                    if (!new File(ImageViewerSecond.this.imagePath).delete()) {
                        return;
                    }

                } else if (MainActivity.mode == 1) {
                    if (!new File(ImageViewerSecond.this.imagePath).delete()) {
                        return;
                    }
                    // Closes the first viewer as well, so the user does not return to a screen
                    // showing the deleted file.
                    ImageViewerFirst.activity.finish();
                } else {
                    return;
                }
                // The static field normally refers to this same instance.
                ImageViewerSecond.activity.finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The same WhatsApp flow as in ImageViewerFirst: image and share text go through a
     * FileProvider URI with a read grant, and a missing app leads to a toast and the store page.
     */
    private void shareToWhatsapp() {
        Intent shareImageWithText = new Intent();
        shareImageWithText.setAction(Intent.ACTION_SEND);
        shareImageWithText.setPackage("com.whatsapp");
        shareImageWithText.putExtra(Intent.EXTRA_TEXT, this.shareText);
        shareImageWithText.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.fenvetia.android.picstitchcollage.provider", new File(this.imagePath)));
        shareImageWithText.setType("image/*");
        shareImageWithText.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            ImageViewerSecond.this.startActivity(shareImageWithText);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), R.string.newshare_whatsapp, Toast.LENGTH_SHORT).show();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id=com.whatsapp"));
            try {
                ImageViewerSecond.this.startActivity(i);
            } catch (ActivityNotFoundException noStore) {
                // No store app either: the toast is all the user gets.
            }
        }
    }


    /**
     * Sends only the image, without shareText. A missing Instagram app leads to a toast and the
     * store page.
     */
    private void shareToInstagram() {

        Intent shareImageWithText = new Intent();
        shareImageWithText.setAction(Intent.ACTION_SEND);
        shareImageWithText.setPackage("com.instagram.android");
        shareImageWithText.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.fenvetia.android.picstitchcollage.provider", new File(this.imagePath)));
        shareImageWithText.setType("image/*");
        shareImageWithText.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {

            ImageViewerSecond.this.startActivity(shareImageWithText);

        } catch (ActivityNotFoundException ex) {

            Toast.makeText(getApplicationContext(), "Please install Instagram to continue", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id=com.instagram.android"));
            try {
                ImageViewerSecond.this.startActivity(i);
            } catch (ActivityNotFoundException noStore) {
                // No store app either: the toast is all the user gets.
            }
        }
    }

    /**
     * Offers every app that accepts image/jpeg through the system chooser and sends no text.
     */
    public void shareViaChooser() {
        Intent sharingImgIntent = new Intent(Intent.ACTION_SEND);
        Uri bmpUri = FileProvider.getUriForFile(this, "com.fenvetia.android.picstitchcollage.provider", new File(this.imagePath));
        sharingImgIntent.setType("image/jpeg");
        sharingImgIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(sharingImgIntent, "Share Image using"));

    }

    /**
     * Unlike ImageViewerFirst, it adds no exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The activity itself is the listener for its four buttons. The tapped view is captured as
     * final so its id can be read when the fade-in ends, and any other id is ignored.
     */
    @Override
    public void onClick(final View v) {
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (v.getId()) {
                    case R.id.btn_delete:
                        ImageViewerSecond.this.showDeleteDialog();
                        return;
                    case R.id.btn_instagram:
                        ImageViewerSecond.this.shareToInstagram();
                        return;
                    case R.id.btn_more:
                        ImageViewerSecond.this.shareViaChooser();
                        return;
                    case R.id.btn_whatsapp:
                        ImageViewerSecond.this.shareToWhatsapp();
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(fadeIn);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setNavigationBarColor exists only from API 21, hence the version check.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.textBlack));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.shareText = "Created with the App " + getResources().getString(R.string.all_app_name) + ". You can get it from https://play.google.com/store/apps/details?id=" + getPackageName();
        this.imageView = findViewById(R.id.viewer);
        this.intent = getIntent();
        this.imagePath = this.intent.getStringExtra("galaryImage");

        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
        // setImageBitmap(null) then leaves the viewer empty. The file is decoded at full size.
        Bitmap bitmapImage = BitmapFactory.decodeFile(this.imagePath);
        this.imageUri = Uri.parse(this.imagePath);
        this.imageView.setImageBitmap(bitmapImage);
        // Assigned before the buttons are wired, unlike ImageViewerFirst.
        activity = this;

        this.whatsapp = (ImageView) findViewById(R.id.btn_whatsapp);
        this.whatsapp.setOnClickListener(this);

        this.instagram = (ImageView) findViewById(R.id.btn_instagram);
        this.instagram.setOnClickListener(this);

        this.more = (ImageView) findViewById(R.id.btn_more);
        this.more.setOnClickListener(this);

        this.delete = (ImageView) findViewById(R.id.btn_delete);
        this.delete.setOnClickListener(this);

        // The premium flag is read once per creation; premium users never trigger a banner request
        // here.
        if(!MainActivity.isPremium){
            AdView adView = (AdView) findViewById(R.id.adview);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_viewer, menu);
        // Returns the superclass result rather than forcing true.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Calls super.onBackPressed directly, bypassing this class's override.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            // Acts only for premium users. Each open screen in the chain, this one included, is
            // finished with a null check before MultiPhotoPremiumActivity starts in mode 1, or
            // MultiPhotoSelectActivity in mode 2.
            case R.id.menu_album:
                if (MainActivity.isPremium) {
                    Intent intent;
                    if (MainActivity.mode == 1) {
                        if (TextTabActivity.currentActivity != null) {
                            TextTabActivity.currentActivity.finish();
                        }
                        if (CollageActivity.currentActivity != null) {
                            CollageActivity.currentActivity.finish();
                        }
                        if (ImageViewerFirst.activity != null) {
                            ImageViewerFirst.activity.finish();
                        }
                        // This check also covers the current screen, so it closes itself along
                        // with the rest.
                        if (ImageViewerSecond.activity != null) {
                            ImageViewerSecond.activity.finish();
                        }
                        // finish() does not destroy the screen immediately, so startActivity from
                        // this context still runs after the chain has been finished.
                        intent = new Intent(this, MultiPhotoPremiumActivity.class);
                        startActivity(intent);

                    } else if (MainActivity.mode == 2) {
                        if (TextTabActivity.currentActivity != null) {
                            TextTabActivity.currentActivity.finish();
                        }
                        if (CollageActivity.currentActivity != null) {
                            CollageActivity.currentActivity.finish();
                        }
                        if (ImageViewerFirst.activity != null) {
                            ImageViewerFirst.activity.finish();
                        }
                        if (ImageViewerSecond.activity != null) {
                            ImageViewerSecond.activity.finish();
                        }
                        intent = new Intent(this, MultiPhotoSelectActivity.class);
                        startActivity(intent);

                    }
                }
        }
        return super.onOptionsItemSelected(item);
    }
}
