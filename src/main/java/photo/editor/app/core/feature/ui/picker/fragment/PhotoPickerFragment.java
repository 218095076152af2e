/*
 * Builds the picker's state in onCreate by querying MediaStore once for image ids and paths,
 * newest first, into the adapter's photos list. Photos whose paths are among the original paths
 * passed in start out picked. The adapter draws the grid from that list, with an optional camera
 * tile at position 0 that shifts every photo down one, and it toggles picks through
 * photoSelectListener, which guards the count. The camera tile starts a capture with request 1;
 * its result is inserted into MediaStore and put at the front of the list, and after each change
 * the Done button is refreshed with the picked count.
 */
package photo.editor.app.core.feature.ui.picker.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvetia.android.picstitchcollage.R;

import collage.photo.editor.app.tools.image.capture.camera.CameraHelper;
import photo.editor.app.core.feature.ui.picker.event.PhotoSelectListener;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A grid of the device's images. With the camera shown, the first tile takes a new photo. Done
 * answers the activity's caller with the picked content Uris as the "intent_path" extra.
 */
public class PhotoPickerFragment extends Fragment {

    public PhotoAdapter photoAdapter;
    public CameraHelper cameraHelper;
    public Button doneButton;
    public int column, maxCount;
    public boolean showCamera;

    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnabled,
            int column, int maxCount, ArrayList<String> originalPhotos) {
        // Packs the options into the arguments Bundle, which onCreate reads back under the same
        // keys.
        Bundle args = new Bundle();
        args.putBoolean("camera", showCamera);
        args.putBoolean("gif", showGif);
        args.putInt("column", column);
        args.putInt("count", maxCount);
        args.putStringArrayList("origin", originalPhotos);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        showCamera = args.getBoolean("camera");
        column = args.getInt("column");
        maxCount = args.getInt("count");
        cameraHelper = new CameraHelper(getActivity());
        photoAdapter = new PhotoAdapter();
        // GIFs are left out unless asked for; originals (file paths) start picked.
        String selection = args.getBoolean("gif") ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
        // With GIFs excluded, the selection is MIME_TYPE != ? bound to image/gif; with GIFs
        // included, both the selection and its arguments are null, so every image row comes back.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, selection,
                selection == null ? null : new String[]{"image/gif"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        ArrayList<String> originals = args.getStringArrayList("origin");
        // A null cursor skips the loop and leaves the grid with only the camera tile, if it is
        // shown.
        while (cursor != null && cursor.moveToNext()) {
            // Each row becomes a content Uri built from its id (column 0); column 1, the file
            // path, is used only to match the originals.
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            photoAdapter.photos.add(uri);
            // The originals are file paths while the lists hold Uris, so they are matched here by
            // path; an original path the query did not return is simply not picked.
            if (originals != null && originals.contains(cursor.getString(1))) {
                photoAdapter.picked.add(uri);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.__picker_fragment_photo_picker, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.picker_photos);
        // column is both the span count and the divisor for the item height in onCreateViewHolder,
        // which gives square tiles.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), column));
        recyclerView.setAdapter(photoAdapter);
        doneButton = view.findViewById(R.id.picker_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The picked Uris are returned in pick order, with the originals first in query
                // order.
                getActivity().setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", photoAdapter.picked));
                getActivity().finish();
            }
        });
        updateDone();
        return view;
    }

    public void updateDone() {
        // Passes the picked size and maxCount to the picker_done format; Done stays disabled while
        // nothing is picked.
        doneButton.setText(getString(R.string.picker_done, photoAdapter.picked.size(), maxCount));
        doneButton.setEnabled(!photoAdapter.picked.isEmpty());
    }

    /**
     * The camera's photo is added to MediaStore, so that its content Uri can be picked like the others.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera capture started by takePhoto; any other code, or a
        // cancelled capture, is ignored.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK) {
            return;
        }
        ContentValues values = new ContentValues();
        // The new row points at cameraHelper.photoPath, so the insert returns a content Uri like
        // the queried photos have.
        values.put(MediaStore.Images.Media.DATA, cameraHelper.photoPath);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Put first, just after the camera tile, to match the newest-first order of the query.
        photoAdapter.photos.add(0, uri);
        // The new photo is picked only if the listener allows another; e.g. under the default rule
        // with 3 of 3 picked, it is shown but left unpicked.
        if (photoAdapter.photoSelectListener.onPhotoSelect(getContext(), photoAdapter.picked.size(), maxCount)) {
            photoAdapter.picked.add(uri);
        }
        photoAdapter.notifyDataSetChanged();
        updateDone();
    }

    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public PhotoSelectListener photoSelectListener;
        public ArrayList<Uri> photos = new ArrayList<>(), picked = new ArrayList<>();

        @Override public int getItemCount() {
            // One extra position for the camera tile when it is shown.
            return photos.size() + (showCamera ? 1 : 0);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.__picker_item_photo, parent, false);
            // Square tiles: the height is the parent's width split by column, e.g. 1080 / 3 = 360
            // px.
            item.getLayoutParams().height = parent.getWidth() / column;
            return new RecyclerView.ViewHolder(item) {};
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView photo = holder.itemView.findViewById(R.id.picker_photo);
            // With the camera shown, position 0 is the camera (uri null) and position p shows
            // photos[p-1], e.g. position 3 shows photos[2].
            final Uri uri = showCamera && position == 0 ? null : photos.get(showCamera ? position - 1 : position);
            if (uri == null) {
                // Clearing Glide's request keeps a recycled holder from later receiving a photo
                // load meant for its old position.
                Glide.with(PhotoPickerFragment.this).clear(photo);
                photo.setImageResource(android.R.drawable.ic_menu_camera);
            } else {
                Glide.with(PhotoPickerFragment.this).load(uri).into(photo);
            }
            // The camera tile's null uri is never in picked, so that tile never shows a check.
            holder.itemView.findViewById(R.id.picker_check).setVisibility(picked.contains(uri) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (uri == null) {
                        takePhoto();
                        return;
                    }
                    // remove doubles as the test: a picked photo is unpicked without asking, while
                    // a new pick must first pass the count check.
                    if (!picked.remove(uri)) {
                        if (!photoSelectListener.onPhotoSelect(getContext(), picked.size(), maxCount)) {
                            return;
                        }
                        picked.add(uri);
                    }
                    // A full refresh redraws every tile's check mark.
                    notifyDataSetChanged();
                    updateDone();
                }
            });
        }
    }

    public void takePhoto() {
        // Like the home screen's camera: without the permission, this tap only asks for it.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is also the capture's code; permission answers come through the
            // permission-result path, not onActivityResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        try {
            // IOException from building the intent, or ActivityNotFoundException when no camera
            // app exists, is only logged, and the tap does nothing more.
            startActivityForResult(cameraHelper.createCaptureIntent(), 1);
        } catch (IOException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
