/*
 * Shows every entry in the velpicstitch folder on external storage as a two-column grid and opens
 * the premium viewer on the tapped item. onCreate sets up the full-screen window and the
 * collapsing toolbar, binds the grid, then calls loadImages. loadImages fills filePaths and
 * imageList from the folder and then calls showImages. Below API 23 this happens at once; on API
 * 23 and up it happens in the callback that runs when storage permission is granted. Both lists
 * hold the same absolute paths in the same order, so a grid position is also an index into
 * imageList, which the viewer receives along with that position.
 */
package com.fenvetia.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvetia.android.picstitchcollage.R;
import com.fenvetia.android.picstitchcollage.adapter.PremiumImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permission.helper.base.app.PermissionActivity;
import permission.helper.base.app.PermissionCallback;

public class MultiPhotoPremiumActivity extends PermissionActivity {

    private RecyclerView recyclerView;
    /**
     * Paths handed to the adapter; showImages reads it, so it must be filled before showImages
     * runs.
     */
    private List<String> filePaths;
    private ArrayList<String> imageList;//this is used to pass to viewer screen
    /**
     * Absolute path of the folder the entries were listed from, given to the adapter with the
     * paths.
     */
    private String folderPath;
    private String logTag = "GalleryActivity";

    /**
     * Keeps the title hidden while the app bar is open and shows the app name only once the bar is
     * fully collapsed.
     */
    @SuppressLint("ResourceAsColor")
    private void setupCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("");
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.textPrimary));

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);
        //show hide app name
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Remembers whether the app name is showing, so the title is reset once on leaving the
            // collapsed position, not on every offset change.
            boolean collapsed = false;
            // -1 means the range has not been read yet; it is cached on the first offset callback,
            // once the bar has been laid out.
            int scrollRange = -1;

            @SuppressLint("NewApi")
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the total range; with a
                // range of 300, an offset of -300 sums to 0, which means fully collapsed.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.all_app_name));
                    final int white = ContextCompat.getColor(MultiPhotoPremiumActivity.this, R.color.textPrimary);
                    collapsingToolbar.setCollapsedTitleTextColor(white);
                    collapsed = true;
                } else if (collapsed) {
                    collapsingToolbar.setTitle(" ");
                    collapsed = false;
                }

            }

        });
    }

    /**
     * On API 23 and up, storage write access must be granted at run time, so the listing runs
     * inside the grant callback; older versions list at once. Both branches do the same work.
     */
    private void loadImages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE").setCallback(new PermissionCallback() {
                @Override
                public void onGranted() {

                    filePaths = new ArrayList<String>();
                    imageList = new ArrayList<String>();

                    String path = Environment.getExternalStorageDirectory().toString();
                    File directory = new File(path + "/velpicstitch");
                    // Creates the folder and any missing parents on first use; an existing folder
                    // is left as it is.
                    directory.mkdirs();
                    folderPath = directory.getAbsolutePath();

                    File[] files = directory.listFiles();
                    // Each entry is appended to both lists at the same index, in the order
                    // listFiles returns, which keeps grid positions valid as imageList indices.
                    for (File file : files) {
                        filePaths.add(file.getAbsolutePath());
                        imageList.add(file.getAbsolutePath());
                    }
                    showImages();
                }

                @Override
                public void onDenied() {

                }

            }).request(57);
        } else {
            filePaths = new ArrayList<String>();
            imageList = new ArrayList<String>();

            String path = Environment.getExternalStorageDirectory().toString();
            File directory = new File(path + "/velpicstitch");
            directory.mkdirs();
            folderPath = directory.getAbsolutePath();

            File[] files = directory.listFiles();
            for (File file : files) {
                filePaths.add(file.getAbsolutePath());
                imageList.add(file.getAbsolutePath());
            }
            showImages();
        }

    }

    /**
     * With no fragment on the back stack the screen closes with a fade-out; otherwise only the top
     * fragment is popped and the screen stays.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            // handle back press
            super.onBackPressed();
            // Set after super.onBackPressed has finished the activity, so the fade-out replaces
            // the default exit animation.
            overridePendingTransition(0, android.R.anim.fade_out);
        } else
            getFragmentManager().popBackStack();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_premium);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(getResources().getColor(R.color.textBlack));
        setupCollapsingToolbar();

        // recyclerView must be bound before loadImages, because on older versions showImages runs
        // inside that call and uses it straight away.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        loadImages();
    }

    /**
     * Called once the lists are filled, which on API 23 and up may be after onCreate has returned.
     */
    private void showImages() {
        // An empty folder shows a short toast instead of a grid.
        if (filePaths.size() > 0) {

            PremiumImageAdapter imageAdapter = new PremiumImageAdapter(this, filePaths, folderPath);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(imageAdapter);
            recyclerView.invalidate();
            // The tapped position goes to the viewer as the current index, along with the whole
            // imageList and the view's transition name.
            imageAdapter.setItemClickListener(new PremiumImageAdapter.PremiumItemClickListener() {

                @Override
                public void onItemClick(View v, int position) {
                    Intent intent = new Intent(MultiPhotoPremiumActivity.this, ViewerPremiumImage.class);
                    intent.putExtra("current", position);//index of imageViewer this will be used to load from imageList
                    intent.putStringArrayListExtra("images", imageList);
                    // The same transition name is passed as an extra and used for the scene
                    // transition, so both screens animate the same element.
                    intent.putExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME", ViewCompat.getTransitionName(v));

                    ActivityOptionsCompat options =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(MultiPhotoPremiumActivity.this,
                                    v,   // The view which starts the transition
                                    ViewCompat.getTransitionName(v)    // The transitionName of the view we’re transitioning to
                            );
                    startActivity(intent, options.toBundle());
                }
            });
        } else {
            Toast.makeText(this, R.string.multi_no_image, Toast.LENGTH_SHORT).show();
        }
    }


}
