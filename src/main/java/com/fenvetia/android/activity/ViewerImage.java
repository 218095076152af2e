/*
 * Shows a swipeable full-screen viewer for image files whose paths arrive in the images intent
 * extra, starting at the current index, and acts on the shown image. A page change listener keeps
 * currentIndex in step with the pager. The share buttons pass that file as a FileProvider content
 * URI to WhatsApp, Instagram or a chooser, and the delete button removes it after a confirmation
 * dialog. ImagePagerAdapter shares imagePaths by reference but reports a count fixed when it is
 * built, so any change to the list needs a new adapter set on the pager.
 */
package com.fenvetia.android.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvetia.android.base.AlertActivity;
import com.fenvetia.android.picstitchcollage.R;

import java.io.File;
import java.util.ArrayList;

public class ViewerImage extends AlertActivity implements View.OnClickListener {

    public static final String TAG = "ViewerImage";
    /**
     * Shared with ImagePagerAdapter by reference: deletions remove entries here and the adapter
     * reads the same list.
     */
    ArrayList<String> imagePaths = null;           // Images to View
    /**
     * Index of the shown image; updated by the page change listener and after deletions, and used
     * by every share and delete action.
     */
    int currentIndex = 0;
    private String shareText;
    private ImageView moreButton,whatsappButton,instagramButton,deleteButton;
    ViewPager pager;
    ImagePagerAdapter imageAdapter;              // Image ViewAdapter
    /**
     * Set by ImagePagerAdapter's constructor and returned by its getCount, so it reflects
     * imagePaths.size() only as of the latest adapter.
     */
    private int imageCount = 0;

    /**
     * On yes, deletes the file at currentIndex, drops it from imagePaths and rebuilds the pager,
     * or returns to MultiPhotoSelectActivity when nothing is left; no does nothing.
     */
    private void confirmDelete() {
        showAlertDialog(this, getString(R.string.alert_confirm_delete), getString(R.string.alert_delete),
                getString(R.string.alert_positive_yes), getString(R.string.alert_negative_no),
                new DialogInterface.OnClickListener() { // Positive Button Clicked
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // With one image left, 0 is the only valid index.
                        if (imagePaths.size() == 1) {
                            currentIndex = 0;
                        }
                        // File.delete returns false when the file could not be removed; the list
                        // is then left unchanged.
                        if ((new File(imagePaths.get(currentIndex))).delete()) {
                            Toast.makeText(ViewerImage.this, R.string.viewer_image_delete_image, Toast.LENGTH_LONG).show();
                            imagePaths.remove(currentIndex);
                            if (imagePaths.size() != 0) {
                                // getCount returns imageCount, which is captured in the
                                // constructor. A new adapter is therefore needed for the smaller
                                // count. The pager clamps currentIndex to the remaining pages
                                // without telling the listener, so it is read back from the pager.
                                imageAdapter = new ImagePagerAdapter(ViewerImage.this, imagePaths);
                                imageAdapter.notifyDataSetChanged();
                                pager.setAdapter(imageAdapter);
                                pager.setCurrentItem(currentIndex);
                                currentIndex = pager.getCurrentItem();
                            } else {
                                // With no images left there is nothing to show, so the photo
                                // picker opens and this activity closes; the toast uses the base
                                // context because this activity is finishing.
                                startActivity(new Intent(ViewerImage.this, MultiPhotoSelectActivity.class));
                                finish();
                                Toast.makeText(getBaseContext(), R.string.viewer_image_not_image, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(ViewerImage.this, R.string.viewer_image_image_fails, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new DialogInterface.OnClickListener() { //Negative Button Clicked
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends the current image plus shareText straight to WhatsApp; setPackage restricts the intent
     * to that app, so starting it throws ActivityNotFoundException when the app is absent.
     */
    private void shareToWhatsapp() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(ViewerImage.this, "com.fenvetia.android.picstitchcollage.provider",
                new File(imagePaths.get(currentIndex)));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        // Lets the receiving app read the content URI for this share.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            (ViewerImage.this).startActivity(share);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), R.string.viewer_image_whatsapp, Toast.LENGTH_SHORT).show();
            // The fallback opens the store listing through a market URI, with NEW_TASK added to
            // that intent.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id=com.whatsapp"));
            try {
                ViewerImage.this.startActivity(i);
            } catch (ActivityNotFoundException noStore) {
                // No store app either: the toast is all the user gets.
            }
        }
    }

    /**
     * Same flow as shareToWhatsapp, aimed at Instagram and with no caption text.
     */
    private void shareToInstagram() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setPackage("com.instagram.android");
        Uri uri = FileProvider.getUriForFile(ViewerImage.this, "com.fenvetia.android.picstitchcollage.provider",
                new File(imagePaths.get(currentIndex)));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            (ViewerImage.this).startActivity(share);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Please install Instagram to continue", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id=com.instagram.android"));
            try {
                ViewerImage.this.startActivity(i);
            } catch (ActivityNotFoundException noStore) {
                // No store app either: the toast is all the user gets.
            }
        }
    }

    /**
     * Offers any app that accepts a JPEG stream through the system chooser, which is shown even if
     * a default handler exists.
     */
    public void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri imageUri = FileProvider.getUriForFile(ViewerImage.this, "com.fenvetia.android.picstitchcollage.provider",
                new File(imagePaths.get(currentIndex)));
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
        public void onClick(View view) {
            // Each button maps to one action on the image at currentIndex; other ids reach only
            // the log line.
            switch (view.getId()) {
                case R.id.btn_more:
                    shareImage();
                    break;
                case R.id.btn_delete:
                    confirmDelete();
                    break;
                case R.id.btn_whatsapp:
                    shareToWhatsapp();
                    break;
                case R.id.btn_instagram:
                    shareToInstagram();
            }
            // Runs after every click, whichever button was pressed.
            Log.e("Premium Activity","Works");
    }

    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_image);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(getResources().getColor(R.color.textBlack));

        }
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = getIntent().getExtras();
        extras.getString("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME");
        shareText = "Created with the App " + getResources().getString(R.string.all_app_name) + ". You can get it from https://play.google.com/store/apps/details?id=" + getPackageName();
        imagePaths = new ArrayList<String>();
        // Copies the paths into a new list, so deletions leave the intent's list untouched; the
        // images extra must be present, since addAll throws on null.
        imagePaths.addAll(getIntent().getStringArrayListExtra("images"));
        // Defaults to 0 when no start index is sent.
        currentIndex = getIntent().getIntExtra("current", 0);
        imageAdapter = new ImagePagerAdapter(this, imagePaths);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(imageAdapter);
        // The listener is registered after this jump, so the start index comes only from the
        // intent.
        pager.setCurrentItem(currentIndex);
        whatsappButton = (ImageView) findViewById(R.id.btn_whatsapp);
        whatsappButton.setOnClickListener(this);
        instagramButton = (ImageView) findViewById(R.id.btn_instagram);
        instagramButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with swipes; a clamp by the pager itself may not
                // reach here, which the delete handler accounts for.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes straight to the superclass back handling.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> paths;
        private Context context;

        /**
         * Keeps a reference to the list, not a copy, and records its size in imageCount at
         * creation.
         */
        public ImagePagerAdapter(Context context, ArrayList<String> paths) {
            this.paths = paths;
            this.context = context;
            imageCount = paths.size();
        }




        public View createPageView(ViewGroup container, int position) {
            ImageView iv = new ImageView(context);
            // CENTER shows the bitmap at its own pixel size without scaling, cropping it if larger
            // than the page.
            iv.setScaleType(ImageView.ScaleType.CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The transition name is the decimal text of the resource id, not the string's
                // value.
                iv.setTransitionName(String.valueOf(R.string.multiphoto));
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(params);
            // decodeFile loads the full image and returns null for an unreadable file, leaving the
            // page empty.
            iv.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Returns the size captured at construction, not paths.size(), which is why the pager
            // gets a new adapter after a deletion.
            return imageCount;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a single ImageView added to the container, which destroyItem later
            // removes.
            return createPageView(container, position);
        }
    }


}
