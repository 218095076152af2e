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

import androidx.appcompat.widget.Toolbar;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fenvetia.android.picstitchcollage.R;

import e.b.k.j_2;
import e.m.d.c0;
import e.m.d.l0;

import g.h.b.b.a.f_2;
import g.h.b.b.a.h_2;
import photo.editor.app.core.common.ads.BannerAdListener;
import photo.editor.app.core.common.ads.PhotoPickerManager;
import photo.editor.app.core.feature.ui.picker.event.PhotoSelectListener;
import photo.editor.app.core.feature.ui.picker.fragment.PhotoPickerFragment;

import java.util.ArrayList;

public class PhotoPickerActivity extends j_2 {

  public PhotoPickerFragment photoPickerFragment;
  public int maxCount = 9;
  public ArrayList<String> onlinePhotos = null;
  public boolean mainActivity;


  @Override public void onBackPressed() {
    mOnBackPressedDispatcher.a();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must run before setContentView.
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
    shimmerContainer.setVisibility(View.VISIBLE);
    shimmerContainer.b();
    LinearLayout bannerContainer = findViewById(R.id.banner_container);
    // Any exception while building the banner leaves the shimmer placeholder running.
    try {
      h_2 adView = new h_2(this);
      adView.setAdUnitId(getString(R.string.admob_banner));
      bannerContainer.addView(adView);
      Display display = getWindowManager().getDefaultDisplay();
      DisplayMetrics outMetrics = new DisplayMetrics();
      display.getMetrics(outMetrics);
      // The banner width is converted to dp. For example, 1080 px at density 3 gives 360.
      adView.setAdSize(f_2.a(this, (int) (outMetrics.widthPixels / outMetrics.density)));
      adView.a(new g.h.b.b.a.e_2.a().a());
      adView.setAdListener(new BannerAdListener(photoPickerManager, bannerContainer, shimmerContainer));
    } catch (Exception e) {
      // ad loading failures are ignored
    }

    Toolbar toolbar = findViewById(R.id.toolbar);
    v0(toolbar);
    setTitle(getResources().getString(R.string.tap_to_select));
    e.b.k.a ab = s0();
    ab.m(true);
    ab.o(25f);
    // When the extra is absent this is 9, the same as the field default.
    maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
    int column = getIntent().getIntExtra("column", 3);


    // Null when the caller passes no ORIGINAL_PHOTOS.
    onlinePhotos = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");

    // Reuses the fragment stored under "tag" after recreation, so a second copy is not added.
    photoPickerFragment = (PhotoPickerFragment) n0().I("tag");
    if(photoPickerFragment == null) {
      photoPickerFragment = PhotoPickerFragment.newInstance(showCamera, showGif, previewEnabled, column, maxCount, onlinePhotos);
      c0 fragmentManager = n0();
      l0 transaction = new e.m.d.a(fragmentManager);
      transaction.f(R.id.container, photoPickerFragment, "tag");
      transaction.c();
      c0 pendingManager = n0();
      pendingManager.C(true);
      pendingManager.J();
    }

    // photoAdapter is read straight after the transaction, so the fragment must have created it by
    // now. The listener overrides nothing and relies on the interface's default methods.
    photoPickerFragment.photoAdapter.photoSelectListener = new PhotoSelectListener() {};

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Home acts as back, and the item still reaches super.
    if(item.getItemId() == android.R.id.home){
      mOnBackPressedDispatcher.a();
    }

    return super.onOptionsItemSelected(item);

  }



  /**
   * Returns true with nothing inflated, so the menu is empty.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {

    return true;
  }



}
