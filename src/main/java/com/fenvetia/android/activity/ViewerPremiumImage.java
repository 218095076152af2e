/*
 * Shows a full-screen, swipeable pager of image files and offers share and delete actions for the
 * page in view. The file paths come from the launching intent's "images" list, and the pager opens
 * at its "current" index. The page-change listener keeps currentIndex in step with the shown page,
 * and every action picks its file with imagePaths.get(currentIndex). A tap on a button first plays
 * a fade-in on that button, and the action runs only when the animation ends. Sharing passes a
 * FileProvider content URI to WhatsApp, Instagram or a system chooser, while deleting asks for
 * confirmation through the inherited alert dialog and then rebuilds the adapter.
 */
package com.fenvetia.android.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvetia.android.base.AlertActivity;
import com.fenvetia.android.picstitchcollage.R;

import java.io.File;
import java.util.ArrayList;

public class ViewerPremiumImage extends AlertActivity implements View.OnClickListener {

    public static final String TAG = ViewerImage.class.getSimpleName();

    private ImageView whatsappButton, instagramButton, moreButton, deleteButton;
    private LinearLayout buttonLayout;
    /**
     * Built once in onCreate and sent as EXTRA_TEXT only by the WhatsApp share.
     */
    private String shareText;
    /**
     * The activity owns this list and hands the same reference to each adapter, so a removal in
     * deleteImage also changes what the adapter reads.
     */
    ArrayList<String> imagePaths = null;
    /**
     * Position in imagePaths of the page in view, set from the intent, from onPageSelected and
     * again after a deletion.
     */
    int currentIndex = 0;
    ViewPager pager;
    ImagePagerAdapter pagerAdapter;
    /**
     * Written by the adapter's constructor and read by getCount, so an adapter's page count only
     * changes when a new adapter is constructed; this is why deletion builds a new adapter rather
     * than only notifying the old one.
     */
    private int pageCount = 0;

    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_premium_image);

        // Setting the navigation bar colour needs API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(getResources().getColor(R.color.textBlack));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar is hidden, but the home-as-up setting above still decides how
        // android.R.id.home is handled in onOptionsItemSelected.
        getSupportActionBar().hide();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        buttonLayout = (LinearLayout) findViewById(R.id.linear3);
        shareText = "Created with the App " + getResources().getString(R.string.all_app_name) + ". You can get it from https://play.google.com/store/apps/details?id=" + getPackageName();
        imagePaths = new ArrayList<String>();
        // The paths are copied into the activity's own list, and ArrayList.addAll throws a
        // NullPointerException if the "images" extra is absent.
        imagePaths.addAll(getIntent().getStringArrayListExtra("images"));
        // Falls back to the first image when no "current" extra is given.
        currentIndex = getIntent().getIntExtra("current", 0);
        pagerAdapter = new ImagePagerAdapter(this, imagePaths);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // The current item is set after the adapter, so the page count is known when the index is
        // applied.
        pager.setCurrentItem(currentIndex);
        whatsappButton = (ImageView) findViewById(R.id.btn_whatsapp);
        whatsappButton.setOnClickListener(this);
        instagramButton = (ImageView) findViewById(R.id.btn_instagram);
        instagramButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        // Only onPageSelected does work here: it tracks the index that every share and delete
        // action reads.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetextra) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow behaves the same as the back key.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void shareToWhatsapp() {
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        // Limiting the intent to this one package makes startActivity throw
        // ActivityNotFoundException when the app is missing, which sends control to the store
        // fallback in the catch block.
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The authority string must match the FileProvider declared for the app, and the
        // read-grant flag added below lets the receiving app open the content URI.
        whatsappIntent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this,
                        "com.fenvetia.android.picstitchcollage.provider",
                        new File(imagePaths.get(currentIndex))));
        whatsappIntent.setType("image/*");
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(whatsappIntent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(getApplicationContext(), R.string.viewer_image_whatsapp, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.whatsapp"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException noStore) {
                // No store app either: the toast is all the user gets.
            }
        }
    }

    private void shareToInstagram() {
        Intent instagramIntent = new Intent();
        instagramIntent.setAction(Intent.ACTION_SEND);
        // Works like the WhatsApp share, but sends only the image stream with no caption text.
        instagramIntent.setPackage("com.instagram.android");

        instagramIntent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this,
                        "com.fenvetia.android.picstitchcollage.provider",
                        new File(imagePaths.get(currentIndex))));

        instagramIntent.setType("image/*");
        instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(instagramIntent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(getApplicationContext(), "Please install Instagram to continue", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.instagram.android"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException noStore) {
                // No store app either: the toast is all the user gets.
            }
        }
    }

    /**
     * The confirmation dialog's positive listener does the actual deletion, and the negative
     * listener only closes the dialog.
     */
    private void deleteImage() {
        this.showAlertDialog(this, this.getString(R.string.alert_confirm_delete),
                this.getString(R.string.alert_delete), this.getString(R.string.alert_positive_yes), this.getString(R.string.alert_negative_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When only one image is left, the index is forced to 0 so that the get
                        // below reads the only entry.
                        if (imagePaths.size() == 1)
                            currentIndex = 0;
                        File file = new File(imagePaths.get(currentIndex));
                        // If the file cannot be deleted, the list and pager stay unchanged and
                        // only a failure toast is shown.
                        if (file.delete()) {
                            Toast.makeText(ViewerPremiumImage.this, R.string.viewer_image_delete_image, Toast.LENGTH_LONG).show();
                            // The index is an int, so this calls remove(int) and drops the entry
                            // at that position.
                            imagePaths.remove(currentIndex);
                            if (imagePaths.size() != 0) {
                                // A new adapter is required because its constructor is what resets
                                // pageCount. For example, with 3 images and index 2 deleted,
                                // pageCount becomes 2 and the pager then settles on page 1.
                                pagerAdapter = new ImagePagerAdapter(ViewerPremiumImage.this, imagePaths);
                                pagerAdapter.notifyDataSetChanged();
                                pager.setAdapter(pagerAdapter);
                                pager.setCurrentItem(currentIndex);
                                // The pager clamps an index past the end without telling the
                                // listener, so the shown page is read back.
                                currentIndex = pager.getCurrentItem();
                            } else {
                                // With no images left, the user is taken to the photo picker and
                                // this viewer closes.
                                startActivity(new Intent(ViewerPremiumImage.this, MultiPhotoSelectActivity.class));

                                finish();
                                Toast.makeText(getBaseContext(), R.string.viewer_image_not_image, Toast.LENGTH_LONG).show();
                            }

                        } else
                            Toast.makeText(ViewerPremiumImage.this, R.string.viewer_image_image_fails, Toast.LENGTH_LONG).show();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    public void shareImage() {
        // Unlike the two targeted shares, this one goes through a system chooser, which lists the
        // apps that accept image/jpeg.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        Uri uri = FileProvider.getUriForFile(this,
                "com.fenvetia.android.picstitchcollage.provider",
                new File(imagePaths.get(currentIndex)));

        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {
        Log.e("Premium Activity", "Works");
        // A fresh fade-in animation is loaded for each tap and plays on the tapped button.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("Premium Activity", String.valueOf(view.getId()));
                // The tapped view is captured as final so its id can still pick the action when
                // the animation finishes.
                switch (view.getId()) {
                    case R.id.btn_whatsapp:
                        shareToWhatsapp();
                        break;
                    case R.id.btn_instagram:
                        shareToInstagram();
                        break;
                    case R.id.btn_more:
                        shareImage();
                        break;
                    case R.id.btn_delete:
                        deleteImage();
                        break;
                    default:
                        break;
                }
            }
        });
        // Starting the animation is all that happens on the tap itself; the chosen action only
        // runs later, in onAnimationEnd.
        view.startAnimation(animation);

    }

    /**
     * Builds one ImageView for each path and hands the pager its page count through the outer
     * pageCount field.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<String> imagePaths;
        private Context context;

        public ImagePagerAdapter(Context context, ArrayList<String> imagePaths) {
            this.imagePaths = imagePaths;
            this.context = context;
            // This sets the activity's field, not a field of the adapter, so the newest adapter
            // decides the count that getCount returns.
            pageCount = imagePaths.size();
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @SuppressLint("NewApi")
        public View createPageView(ViewGroup container, int position) {
            ImageView imgView = new ImageView(context);
            // CENTER shows the bitmap at its own size without scaling, centred in a view that
            // fills the pager.
            imgView.setScaleType(ImageView.ScaleType.CENTER);
            imgView.setId(R.id.item_image);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                imgView.setTransitionName(R.string.multiphoto + "");
            imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Each page decodes the full file at the moment it is instantiated; decodeFile returns
            // null for a file it cannot decode, which leaves the page empty.
            Bitmap imageBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
            imgView.setImageBitmap(imageBitmap);
            // The view is added to the container and returned as the page's key, so
            // isViewFromObject can match them by identity.
            container.addView(imgView);
            return imgView;
        }

        @Override
        @SuppressLint("NewApi")
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // The key returned by instantiateItem is the view itself, so it can be cast back and
            // removed directly.
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
