/*
 * Lists the entries of the velpicstitch folder on external storage in a two-column grid. The grid
 * also holds four fixed cells that open store pages, and tapping any other cell opens the viewer
 * on that image. onCreate sets up the window and toolbar, binds recyclerView and calls loadImages.
 * loadImages fills filePaths and imageList, either directly or, on API 23 and up, after storage
 * permission is granted, and then calls showImages. Because the grid holds these extra cells, a
 * tapped grid position is mapped back to an image index before it is sent to the viewer together
 * with the whole imageList.
 */
package com.fenvetia.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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
import com.fenvetia.android.picstitchcollage.adapter.ImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permission.helper.base.app.PermissionActivity;
import permission.helper.base.app.PermissionCallback;

public class MultiPhotoSelectActivity extends PermissionActivity {

    private RecyclerView recyclerView;
    /**
     * Paths given to ImageAdapter; showImages reads it, so it must be filled first.
     */
    private List<String> filePaths;
    private ArrayList<String> imageList;//this is used to pass to viewer screen
    private String logTag = "GalleryActivity";
    /**
     * Absolute path of the listed folder, passed to the adapter alongside the paths.
     */
    private String folderPath;

    /**
     * Shows the app name only when the app bar is fully collapsed; unlike the premium screen, the
     * collapsed title color is set only at that moment.
     */
    private void setupCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("");

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);
        //show hide app name
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Tracks whether the app name is showing, so leaving the collapsed position resets the
            // title once rather than on every offset callback.
            boolean collapsed = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total range is read lazily on the first callback, when the bar has been laid
                // out, and then kept.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset is 0 when expanded and minus the range when collapsed; with a range
                // of 250, an offset of -250 sums to 0, so the app name is shown.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.all_app_name));
                    final int white = ContextCompat.getColor(MultiPhotoSelectActivity.this, R.color.textPrimary);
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
     * Below API 23 the folder is read at once; on API 23 and up it is read only in the grant
     * callback for storage write access.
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
                    // Creates the folder and any missing parents when absent; an existing folder
                    // is left untouched.
                    directory.mkdirs();
                    folderPath = directory.getAbsolutePath();

                    File[] files = directory.listFiles();
                    // Both lists receive each path at the same index, so an image index found from
                    // a grid tap addresses imageList directly.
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
     * Uses the same layout as the premium screen, so the same view ids are found here.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_premium);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(getResources().getColor(R.color.textBlack));

        setupCollapsingToolbar();

        // Bound before loadImages, since below API 23 showImages runs inside that call and needs
        // it.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        loadImages();
    }

    /**
     * Called once the lists are filled, which on API 23 and up may be after onCreate has returned.
     */
    private void showImages() {
        // An empty folder shows a toast instead of the grid.
        if (filePaths.size() > 0) {

            ImageAdapter imageAdapter = new ImageAdapter(this, filePaths, folderPath);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(imageAdapter);
            recyclerView.invalidate();
            // The tapped position is first checked against the four fixed cells, and only then
            // treated as an image.
            imageAdapter.setItemClickListener(new ImageAdapter.SelectItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // the four fixed positions open store pages; other positions are mapped back to image indices
                    if (ImageAdapter.fixedPositions.get(0) == position) {
                        // Each store cell opens its page with a browsable VIEW intent, leaving the
                        // choice of app to the system.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.android.instapictureframe"));
                        startActivity(intent);
                    } else if (ImageAdapter.fixedPositions.get(1) == position) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.picjoincollage"));
                        startActivity(intent);
                    } else if (ImageAdapter.fixedPositions.get(2) == position) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.picjoincollage&hl=en"));
                        startActivity(intent);

                    } else if (ImageAdapter.fixedPositions.get(3) == position) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.instagridcollage&hl=en"));
                        startActivity(intent);

                    } else {
                        // Subtracts the number of fixed cells before the tap, which holds only if
                        // fixedPositions is ascending. If the fixed cells were at 2, 7, 12 and 17,
                        // a tap on 9 would pass two of them and become image index 7, a tap on 20
                        // would become 16, and a tap on 1 would stay 1.
                        if (position < ImageAdapter.fixedPositions.get(1) && position > ImageAdapter.fixedPositions.get(0))
                            position--;
                        else if (position < ImageAdapter.fixedPositions.get(2) && position > ImageAdapter.fixedPositions.get(1))
                            position -= 2;
                        else if (position < ImageAdapter.fixedPositions.get(3) && position > ImageAdapter.fixedPositions.get(2))
                            position -= 3;
                        else if (position > ImageAdapter.fixedPositions.get(3))
                            position -= 4;
                        // Opens the standard viewer, not the premium one, with the corrected
                        // index.
                        Intent intent = new Intent(MultiPhotoSelectActivity.this, ViewerImage.class);
                        intent.putExtra("current", position);//index of imageViewer this will be used to load from imageList
                        intent.putStringArrayListExtra("images", imageList);
                        // The same transition name is sent as an extra and used for the scene
                        // transition, so both screens animate one element.
                        intent.putExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME", ViewCompat.getTransitionName(v));

                        ActivityOptionsCompat options =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(MultiPhotoSelectActivity.this,
                                        v,   // The view which starts the transition
                                        ViewCompat.getTransitionName(v)    // The transitionName of the view we’re transitioning to
                                );
                        startActivity(intent, options.toBundle());
                    }
                }
            });
        } else {
            // Shown when the folder has no entries, instead of a grid.
            Toast.makeText(this, R.string.multi_no_image, Toast.LENGTH_SHORT).show();
        }
    }


}
