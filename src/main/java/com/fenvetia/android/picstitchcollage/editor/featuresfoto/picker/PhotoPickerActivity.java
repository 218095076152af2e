/*
 * A full-screen photo picker screen that hosts PhotoPickerFragment below a toolbar, with an
 * adaptive banner ad above it. onCreate reads the picker options from Intent extras, starts a
 * shimmer placeholder and loads the banner, then hands both containers to BannerAdListener. It
 * then either reuses the fragment saved under the tag "tag" or creates and attaches a new one. The
 * toolbar's up arrow goes back.
 */
package com.fenvetia.android.picstitchcollage.editor.featuresfoto.picker;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fenvetia.android.picstitchcollage.R;

import collage.photo.editor.app.ads.interstitial.PhotoPickerManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import photo.editor.app.core.common.ads.BannerAdListener;
import photo.editor.app.core.feature.ui.picker.event.PhotoSelectListener;
import photo.editor.app.core.feature.ui.picker.fragment.PhotoPickerFragment;

import java.util.ArrayList;

public class PhotoPickerActivity extends AppCompatActivity {

  public PhotoPickerFragment photoPickerFragment;
  /**
   * This defaults to 9, and onCreate overwrites it from the MAX_COUNT extra with the same default.
   */
  public int maxCount = 9;
  public ArrayList<String> originalPhotos = null;
  public boolean mainActivity;


  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to be called before setContentView, which comes later in this
    // method.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
    boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
    boolean previewEnabled = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
    mainActivity = getIntent().getBooleanExtra("MAIN_ACTIVITY", false);
    setContentView(R.layout.__picker_activity_photo_picker);

    PhotoPickerManager photoPickerManager = PhotoPickerManager.getInstance();
    ShimmerFrameLayout shimmerContainer = findViewById(R.id.shimmer_container);
    // The shimmer runs as a placeholder while the banner loads. BannerAdListener receives the
    // shimmer and banner containers.
    shimmerContainer.setVisibility(View.VISIBLE);
    shimmerContainer.startShimmer();
    LinearLayout bannerContainer = findViewById(R.id.banner_container);
    try {
      AdView adView = new AdView(this);
      adView.setAdUnitId(getString(R.string.admob_banner));
      bannerContainer.addView(adView);
      Display display = getWindowManager().getDefaultDisplay();
      DisplayMetrics outMetrics = new DisplayMetrics();
      display.getMetrics(outMetrics);
      // The adaptive banner width is given in dp, worked out as pixels divided by density. For
      // example, 1080 px at a density of 3.0 gives 360 dp.
      adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density)));
      adView.loadAd(new AdRequest.Builder().build());
      adView.setAdListener(new BannerAdListener(photoPickerManager, bannerContainer, shimmerContainer));
    } catch (Exception e) {
      // ad loading failures are ignored
    }

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    setTitle(getResources().getString(R.string.tap_to_select));
    ActionBar ab = getSupportActionBar();
    ab.setDisplayHomeAsUpEnabled(true);
    ab.setElevation(25f);
    maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
    int column = getIntent().getIntExtra("column", 3);


    originalPhotos = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");

    // After the activity is recreated, the fragment manager restores the fragment under its tag.
    // The lookup stops a second copy from being added, and the newInstance arguments apply only on
    // first creation.
    photoPickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("tag");
    if(photoPickerFragment == null) {
      photoPickerFragment = PhotoPickerFragment.newInstance(showCamera, showGif, previewEnabled, column, maxCount, originalPhotos);
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(R.id.container, photoPickerFragment, "tag");
      transaction.commit();
      // This applies the add at once, rather than later, so the fragment is attached before the
      // line below uses it.
      fragmentManager.executePendingTransactions();
    }

    // The adapter's listener is replaced with an anonymous PhotoSelectListener that overrides
    // nothing.
    photoPickerFragment.photoAdapter.photoSelectListener = new PhotoSelectListener() {};

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // The home arrow enabled above goes through onBackPressed, and super is still called
    // afterwards.
    if(item.getItemId() == android.R.id.home){
      onBackPressed();
    }

    return super.onOptionsItemSelected(item);

  }



  /**
   * Returning true shows the options menu, but nothing is added to it.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {

    return true;
  }



}
