/*
 * Runs the collage editing screen. buildGrid inflates a layout resource named from the intent's
 * "page" and "position" extras, and gives each of up to nine cell layouts a container holding a
 * PhotoCellView and a hidden selection overlay. A photo reaches a cell through a chain of results:
 * the picker's request code (1 to 9) becomes the static pendingSlot, the picked image goes through
 * PhotoEditor, and the editor's result is drawn into the cell at pendingSlot. Stickers, text,
 * borders and backgrounds all go onto the static canvasLayout, which saveCollage captures as a
 * JPEG. Ads are gated by a stored remove-ads flag mirrored into MainActivity's static fields.
 */
package com.fenvetia.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvetia.android.base.AlertActivity;
import com.fenvetia.android.dialog.ColorPickerDialog;
import com.fenvetia.android.photoeditor.PhotoEditor;
import com.fenvetia.android.photoeditor.ui.sticker.EditableView;
import com.fenvetia.android.photoeditor.ui.sticker.StickerView;
import com.fenvetia.android.picstitchcollage.main.activity.MainActivity;
import com.fenvetia.android.picstitchcollage.R;
import com.fenvetia.android.resources.ResourceIds;
import com.fenvetia.android.util.ActionMenu;
import com.fenvetia.android.util.ActionMenuItem;
import com.fenvetia.android.util.BillingHelper;
import com.fenvetia.android.util.BillingReceiver;
import com.fenvetia.android.util.BillingResult;
import com.fenvetia.android.util.Inventory;
import com.fenvetia.android.util.Purchase;
import com.fenvetia.android.view.DisplayMode;
import com.fenvetia.android.view.PhotoCellView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CollageActivity extends AlertActivity implements View.OnClickListener, View.OnLongClickListener, PhotoCellView.SingleTapListener, PhotoCellView.DoubleTapListener, BillingReceiver.PurchaseUpdateListener {
    /**
     * Bitmap used for a new text sticker when a textRequestCode result arrives; when it is null,
     * that result adds nothing.
     */
    public static Bitmap cachedBitmap;
    /**
     * Bitmap used for the replacement text sticker when a textEditRequestCode result arrives.
     */
    public static Bitmap editBitmap;
    /**
     * Set to 0 when a new text is started from the text button, and to 1 when an existing text
     * sticker is sent back for editing.
     */
    public static int textMode;
    public static int textSlot;

    /**
     * Set to this instance in onCreate; being static, it holds the most recently created collage
     * screen.
     */
    public static Activity currentActivity;
    /**
     * Static canvas that holds the inflated grid, every sticker and the background; saveCollage
     * captures this view, so anything drawn outside it is not saved.
     */
    public static FrameLayout canvasLayout;
    public static Bitmap resultBitmap;
    /**
     * 1-based target cell for the next editor result, carried across the picker and PhotoEditor
     * round trips; 0 means no cell is waiting.
     */
    public static int pendingSlot;
    /**
     * Holds the text sticker that was removed from the canvas while TextActivity edits its text.
     */
    public static StickerView pendingSticker;
    /**
     * Stacking list of stickers, with the last entry treated as the front one; it is recreated in
     * onCreate after buildGrid has run.
     */
    public static ArrayList<View> stickerViews;
    /**
     * Static save counter that runs across instances of this screen and triggers the remove-ads
     * dialog at 5.
     */
    public static int sSaveCount;
    /**
     * Last colour chosen in the colour picker, stored as a packed ARGB int.
     */
    public static int backgroundColor;
    /**
     * Screen width in pixels, passed to PhotoEditor as "picresolution".
     */
    public int picResolution;
    public int maxHeight;
    Button textButton;
    Button stickerButton;
    Uri imageUri;
    private LinearLayout adView;
    private StickerView currentStickerView;
    private EditableView currentEditableView;
    private int sdkVersion;
    /**
     * Request codes 100, 15, 40 and 30 must stay outside 1 to 9, because onActivityResult reads
     * codes in that range as cell slots.
     */
    public final int editRequestCode = 100;
    public String imagePath;
    public final int textRequestCode = 15;
    public final int textEditRequestCode = 40;
    private final String TAG = "CollageActivity";
    /**
     * These four lists are parallel: index i belongs to cell i + 1 and is filled in that order by
     * buildGrid.
     */
    ArrayList<PhotoCellView> mPhotoCells = new ArrayList<>();
    ArrayList<LinearLayout> mLayouts = new ArrayList<>();
    ArrayList<FrameLayout> mContainers = new ArrayList<>();
    ArrayList<FrameLayout> mOverlays = new ArrayList<>();
    NativeBannerAd bannerAd = null;
    RelativeLayout adContainer = null;
    View gridView = null;
    /**
     * Canvas dimensions in pixels, computed by computeGridSize and applied by setupCanvas.
     */
    float frameWidth = 0;
    float frameHeight = 0;
    ActionMenu mActionMenu = null;
    /**
     * Per-instance save counter; when it reaches 2 the interstitial is skipped and the counter
     * resets.
     */
    int clickSaveCount;
    private int backgroundRequestCode = 30;
    private RelativeLayout patternPanel = null;
    private RelativeLayout borderPanel = null;
    private LinearLayout patternTileLayout = null;
    private Button borderButton = null;
    private Button patternButton = null;
    private SeekBar borderSeekBar = null;
    /**
     * Original margins of each cell layout, keyed "mLLayoutN" with N counting from 1, recorded
     * once in buildGrid and read back by setBorderWidth.
     */
    private HashMap<String, RectF> cachedMargins = new HashMap<String, RectF>();
    private RelativeLayout stickerPanel = null;
    private LinearLayout stickerLayout = null;
    private LinearLayout menuLayout;
    /**
     * Cell that the rotate and flip tools act on; null until a cell is selected or filled with a
     * photo.
     */
    private PhotoCellView selectedCell = null;
    private RelativeLayout editImagePanel = null;
    private Button rotateButton = null;
    private Button rotateRightButton = null;
    private Button rotateLeftButton = null;
    private Button flipHorizontalButton = null;
    private Button flipVerticalButton = null;
    /**
     * 1-based index of the cell last focused, used by the pop-up menu actions; 0 until a cell is
     * focused.
     */
    private int selectedCellIndex = 0;
    private Bitmap editedBitmap = null;

    /**
     * Runs after the inventory query started from onIabSetupFinished or queryPurchases. It returns
     * early if the shared helper is gone or the query failed, then recomputes
     * MainActivity.removeAdsPurchased from whether a "removeads" purchase exists.
     */
    BillingHelper.QueryInventoryListener queryInventoryListener = new BillingHelper.QueryInventoryListener() {
        @Override
        public void onInventoryQueried(BillingResult result, Inventory inventory) {

            if (MainActivity.billingHelper == null) {
                return;
            }
            if (result.isFailure()) {
                return;
            }

            Purchase removeAds = inventory.getPurchase("removeads");
            Boolean currentStatus = MainActivity.removeAdsPurchased;
            // The flag is cleared first, so a missing purchase leaves it false.
            MainActivity.removeAdsPurchased = false;

            // update the purchase status
            if (removeAds == null) {
                MainActivity.removeAdsPurchased = false;
            } else {
                // The flag follows isPurchaseValid, which accepts any purchase it is given.
                MainActivity.removeAdsPurchased = true && isPurchaseValid(removeAds);
            }

            // Only the change from false to true is written to preferences; a missing purchase
            // never clears a stored true value.
            if (MainActivity.removeAdsPurchased == true && hasRemoveAds() == false) {
                setRemoveAds(true);
            }
        }
    };

    /**
     * The consumption result is ignored, because the remove-ads state is already saved before
     * consumeAsync is called.
     */
    BillingHelper.ConsumeFinishedListener consumeFinishedListener = new BillingHelper.ConsumeFinishedListener() {
        // Called when consumption is complete
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
        }
    };


    /**
     * Receives the outcome of the purchase flow started in onUpgradeAppButtonClicked. Only a
     * successful, accepted "removeads" purchase changes any state; other SKUs fall through with no
     * effect.
     */
    BillingHelper.PurchaseFinishedListener purchaseFinishedListener = new BillingHelper.PurchaseFinishedListener() {
        // Receiver for purchase completion
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {

            if (MainActivity.billingHelper == null) return;

            if (result.isFailure()) {

                return;
            }
            if (!isPurchaseValid(purchase)) {

                return;
            }
            if (purchase.getSku().equals("removeads")) {
                // The flag is saved before the purchase is consumed, so hasRemoveAds keeps
                // reporting true on later launches after the consumption.
                setRemoveAds(true);
                MainActivity.removeAdsPurchased = true;
                try {
                    MainActivity.billingHelper.consumeAsync(purchase, consumeFinishedListener);
                } catch (BillingHelper.BillingException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Decodes the full bitmap behind the result's data uri, then asks the media scanner to rescan
     * the file at that uri's path. Any exception, including a null intent or an unreadable uri,
     * returns null, which onActivityResult treats as nothing to place. requestCode and resultCode
     * are not read.
     */
    private Bitmap loadImageFromIntent(Intent data, int requestCode, int resultCode) {
        try {
            Uri selectedImage = data.getData();
            Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

            // Up to API 18, a MEDIA_MOUNTED broadcast for all of external storage is sent in
            // addition to the single-file scan below.
            if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2)

            {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);
            }

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(selectedImage.getPath());
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sign of the angle used by rotateBitmap: RIGHT rotates by the given degrees and LEFT by their
     * negative.
     */
    private enum RotateDirection {RIGHT, LEFT}

    /**
     * Axis mirrored by flipBitmap: HORIZONTAL negates x, and any other value negates y.
     */
    private enum FlipDirection {VERTICAL, HORIZONTAL}

    /**
     * Returns a new bitmap and leaves the source unchanged. Bitmap.createBitmap sizes the output
     * to the rotated bounds, so a 400x300 source turned 90 degrees comes back 300x400. Filtering
     * is off, so quarter turns move pixels exactly.
     */
    private Bitmap rotateBitmap(Bitmap src, float degree, RotateDirection direction) {
        // create new matrix object
        Matrix matrix = new Matrix();
        if (direction == RotateDirection.RIGHT) {
            // setup rotation degree
            matrix.postRotate(degree);
        } else if (direction == RotateDirection.LEFT) {
            matrix.postRotate(-degree);
        }
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    }

    /**
     * Mirrors the image with a scale of -1 on one axis; the output keeps the source's size, so a
     * 400x300 source stays 400x300.
     */
    private Bitmap flipBitmap(Bitmap src, FlipDirection direction) {
        // create new matrix object
        Matrix matrix = new Matrix();
        if (direction == FlipDirection.HORIZONTAL) {
            // x = x * -1
            matrix.postScale(-1, 1);
        } else {
            // y = y * -1
            matrix.postScale(1, -1);
        }
        // return new bitmap flipped using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    }

    /**
     * Changes params in place and returns the same object. When the two margins on an axis are
     * equal, the margin totals decide: left and right each get the full width only if left plus
     * right is strictly greater than top plus bottom, and otherwise each gets half; the vertical
     * axis mirrors this. Example: margins left 10, right 5, top 5, bottom 5 with width 8 give left
     * 8 and right 4, and because the vertical total 10 is not above 15, top and bottom get 4 each.
     */
    private LinearLayout.LayoutParams adjustCellMargins(LinearLayout.LayoutParams params, int borderWidth)

    {
        float left = params.leftMargin, right = params.rightMargin, bottom = params.bottomMargin, top = params.topMargin;
        int horizontal = params.leftMargin + params.rightMargin;
        int vertical = params.topMargin + params.bottomMargin;

        // the side with the larger margin borders the canvas edge and gets the full width
        if (params.rightMargin < params.leftMargin) {
            right = borderWidth * 0.5f;
            left = borderWidth;
        } else if (params.leftMargin < params.rightMargin) {
            right = borderWidth;
            left = borderWidth * 0.5f;
        } else {
            if (horizontal > vertical) {
                right = borderWidth;
                left = borderWidth;
            } else {
                right = borderWidth * 0.5f;
                left = borderWidth * 0.5f;
            }
        }
        if (params.bottomMargin < params.topMargin) {
            bottom = borderWidth * 0.5f;
            top = borderWidth;
        } else if (params.topMargin < params.bottomMargin) {
            bottom = borderWidth;
            top = borderWidth * 0.5f;
        } else {
            if (vertical > horizontal) {
                bottom = borderWidth;
                top = borderWidth;
            } else {
                bottom = borderWidth * 0.5f;
                top = borderWidth * 0.5f;
            }
        }

        // The casts truncate the half widths, so width 7 gives half margins of 3.
        params.setMargins((int) left, (int) top, (int) right, (int) bottom);
        return params;
    }

    /**
     * Wraps a decoded sticker bitmap in a StickerView that covers the whole canvas, adds it to
     * canvasLayout and stickerViews, and makes it the one in edit mode. The remove callback keeps
     * stickerViews and the canvas in step.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView imageSticker = new StickerView(this);
        imageSticker.setBitmap(bitmap);
        imageSticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onRemove() {
                stickerViews.remove(imageSticker);
                canvasLayout.removeView(imageSticker);
            }

            @Override
            public void onEditRequested(StickerView sticker) {
                // Image stickers cannot be edited; an edit request only shows an alert.
                showAlert(CollageActivity.this, getString(R.string.alert_edit_sticker), getString(R.string.alert_positive_yes));

            }

            @Override
            public void onFocused(StickerView stickerView) {
                // currentStickerView is not null here, because setCurrentEdit sets it before any
                // sticker exists that could be focused, and nothing in this class clears it
                // afterwards. The previous sticker and any editable view leave edit mode before
                // the focused sticker enters it.
                if (currentEditableView != null) {
                    currentEditableView.setInEdit(false);
                }
                currentStickerView.setInEdit(false);

                currentStickerView = stickerView;
                currentStickerView.setInEdit(true);
            }

            @Override
            public void onMoveToFront(StickerView stickerView) {
                // A sticker already at the end of the list is already in front, so it is not
                // moved.
                int index = stickerViews.indexOf(stickerView);
                if (index == stickerViews.size() - 1) {
                    return;
                }
                StickerView item = (StickerView) stickerViews.remove(index);
                // Adding at size() appends the item; with three stickers and index 0, the order
                // becomes 1, 2, 0.
                stickerViews.add(stickerViews.size(), item);
            }
        });

        imageSticker.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        canvasLayout.addView(imageSticker);
        stickerViews.add(imageSticker);
        setCurrentEdit(imageSticker);
    }

    /**
     * Builds a text sticker from a pre-rendered bitmap and stores the text, colour and font index
     * it came from, so an edit can reopen TextActivity with the same values.
     */
    private void addTextView(Bitmap bitmap, final String text, final int textColor, final int fontIndex) {
        final StickerView textSticker = new StickerView(this);
        textSticker.setTextValue(text);

        textSticker.setTextColor(textColor);
        textSticker.setFontIndex(fontIndex);
        textSticker.setBitmap(bitmap);
        textSticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onRemove() {
                stickerViews.remove(textSticker);
                canvasLayout.removeView(textSticker);
            }

            @Override
            public void onEditRequested(StickerView sticker) {
                // The old sticker leaves the list and the canvas before TextActivity opens. The
                // textEditRequestCode result then adds a new sticker built from editBitmap.
                stickerViews.remove(sticker);
                canvasLayout.removeView(sticker);
                CollageActivity.textMode = 1;
                CollageActivity.textSlot = 1;

                String enteredText = sticker.getTextValue();
                int textColor = sticker.getTextColor();
                int fontIndex = sticker.getFontIndex();

                // Keeps a reference to the removed sticker while the text screen is open.
                CollageActivity.pendingSticker = sticker;
                Intent intent = new Intent(CollageActivity.this, TextActivity.class);
                intent.putExtra("text", enteredText);
                intent.putExtra("color", textColor);
                intent.putExtra("font", fontIndex);
                startActivityForResult(intent, textEditRequestCode);
            }

            @Override
            public void onFocused(StickerView stickerView) {
                if (currentEditableView != null) {
                    currentEditableView.setInEdit(false);
                }
                currentStickerView.setInEdit(false);
                currentStickerView = stickerView;
                currentStickerView.setInEdit(true);
            }

            @Override
            public void onMoveToFront(StickerView stickerView) {
                int index = stickerViews.indexOf(stickerView);
                if (index == stickerViews.size() - 1) {
                    return;
                }
                StickerView item = (StickerView) stickerViews.remove(index);
                stickerViews.add(stickerViews.size(), item);
            }
        });

        textSticker.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        canvasLayout.addView(textSticker);
        stickerViews.add(textSticker);
        setCurrentEdit(textSticker);
    }

    /**
     * Every cell edit goes through the same PhotoEditor launch, and its result returns under
     * editRequestCode.
     */
    private void editCellPhoto(Uri uri) {
        launchPhotoEditor(uri);
    }

    /**
     * Inflates a new ad unit into native_banner_ad_container on each call and fills it from the
     * loaded ad's fields. When the ad has no call to action, the button is set INVISIBLE, which
     * keeps its space in the layout.
     */
    private void showBannerAd(NativeBannerAd nativeBannerAd) {
        // Unregister last ad
        nativeBannerAd.unregisterView();
        // Add the Ad view into the ad container.
        adContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, adContainer, false);
        adContainer.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeBannerAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are registered as clickable views of the ad
        // unit.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Function to update the current View in edit mode
     */
    private void setCurrentEdit(StickerView stickerView) {
        // Both the previous sticker and any editable view leave edit mode first, so only the given
        // sticker shows edit state afterwards.
        if (currentStickerView != null) {
            currentStickerView.setInEdit(false);
        }
        if (currentEditableView != null) {
            currentEditableView.setInEdit(false);
        }
        currentStickerView = stickerView;
        currentStickerView.setInEdit(true);
    }

    /**
     * Function to trigger scan of new saved file
     *
     * @param savedPath
     */
    private void notifyMediaScanner(String savedPath) {
        // saveCollage calls this only after the JPEG has been written, so the scan sees the
        // complete file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(savedPath);
        Uri contentUri = Uri.fromFile(f);
        intent.setData(contentUri);
        sendBroadcast(intent);
    }

    /**
     * Function to scan new file
     *
     * @param filename
     * @param refresh
     */
    private void scanFile(String filename, final boolean refresh) {
        try {
            // Scans one path with no MIME type. When refresh is true, the completion callback
            // deletes the content row returned by the scan; deleteImageFile relies on this to drop
            // the media entry of a file it has just removed.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{filename},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (refresh && uri != null) {
                                getApplicationContext().getContentResolver().delete(uri, null, null);
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Function to delete the cached editor image file
     *
     * @param uri to the image
     */
    private void deleteImageFile(Uri uri) {
        // Only a uri whose path names a local file can be deleted here; when no file exists at
        // that path, nothing is deleted, but the scan below still runs.
        File file = new File(uri.getPath());
        if (file.exists()) {
            file.delete();
        }

        // The two SDK checks are complementary, so exactly one branch runs: from API 19 a
        // single-file scan, and up to API 18 a storage-wide MEDIA_MOUNTED broadcast followed by
        // the same scan.
        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            scanFile(uri.getPath(), true);
        }

        if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(intent);
            scanFile(uri.getPath(), true);
        }
    }

    /**
     * index is 1-based. pendingSlot is set to that cell even when the cell has no uri, in which
     * case no editor opens; an index outside 1 to size leaves pendingSlot unchanged.
     */
    private void editCellImage(int index) {
        for (int i = 0; i < mPhotoCells.size(); i++) {
            if (index == (i + 1)) {
                pendingSlot = i + 1;

                if (mPhotoCells.get(i).getUri() != null) {
                    editCellPhoto(mPhotoCells.get(i).getUri());
                }
            }
        }
    }

    /**
     * Sends the screen width, the "grid" editor mode and the tool titles to PhotoEditor. The
     * target cell must already be in pendingSlot, because onActivityResult reads only the data uri
     * from the editor's result.
     */
    private void launchPhotoEditor(Uri selectedImage) {
        String title[] = {"CROP", "ORIENTATION", "EFFECTS", "BORDER", "ADJUST", "Stickers", "RESET"};
        Intent photoEditorIntent = new Intent(CollageActivity.this, PhotoEditor.class);
        photoEditorIntent.setData(selectedImage);
        photoEditorIntent.putExtra("picresolution", picResolution);
        photoEditorIntent.putExtra("editor_mode", "grid");
        photoEditorIntent.putExtra("tool_title", title);
        startActivityForResult(photoEditorIntent, editRequestCode);
    }

    /**
     * Each slot from 1 to 9 opens a picker whose request code is the slot number, which
     * onActivityResult turns back into pendingSlot; any other index does nothing. For example,
     * chooseImage(4) returns with request code 4 and fills cell 4 after editing.
     */
    private void chooseImage(int index) {
        switch (index) {
            case 1:
                startImagePicker(1);
                break;
            case 2:
                startImagePicker(2);
                break;
            case 3:
                startImagePicker(3);
                break;
            case 4:
                startImagePicker(4);
                break;
            case 5:
                startImagePicker(5);
                break;
            case 6:
                startImagePicker(6);
                break;
            case 7:
                startImagePicker(7);
                break;
            case 8:
                startImagePicker(8);
                break;
            case 9:
                startImagePicker(9);
                break;
        }
    }

    /*
    Function responsible for saving the collage to sdcard
     */

    private void saveCollage(Boolean isActivityChangeNeeded) {
        // Captures canvasLayout through its drawing cache, writes it as a JPEG at quality 90 into
        // a velpicstitch folder on external storage, then opens ImageViewerFirst on the file. The
        // cache is enabled only around the capture. If the cache is null, Bitmap.createBitmap
        // throws the NullPointerException caught below, collageBitmap stays null, and nothing is
        // written or shown.
        boolean saved = false;
        final View canvas = canvasLayout;
        canvas.setDrawingCacheEnabled(true);
        Bitmap collageBitmap = null;
        try {
            collageBitmap = Bitmap.createBitmap(canvas.getDrawingCache());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        canvas.setDrawingCacheEnabled(false);
        if (collageBitmap != null) {

            String iroot = Environment.getExternalStorageDirectory().toString();
            File dir = new File(iroot + "/velpicstitch");
            dir.mkdirs();
            // The name uses the yyyyMMdd_HHmmss pattern, which has one-second resolution, so two
            // saves within the same second share a name, and the delete below lets the later save
            // replace the earlier one.
            String fname = "velpicstitch" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            File file = new File(dir, fname);
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                collageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                saved = true;
                imagePath = file.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.collage_error_in_image,
                        Toast.LENGTH_SHORT).show();
            }

            if (saved) {
                notifyMediaScanner(imagePath);
                Intent editView;
                if (!isActivityChangeNeeded) {
                    editView = new Intent(getApplicationContext(),
                            ImageViewerFirst.class);
                } else {
                    editView = new Intent(getApplicationContext(),
                            ImageViewerFirst.class);
                }
                // The viewer gets the absolute path under the "galaryImage" extra, together with
                // the "grid" editor mode.
                editView.putExtra("galaryImage", imagePath);
                editView.putExtra("editor_mode", "grid");
                startActivity(editView);
            }
        }
    }

    /**
     * Function to remove the views of the cell at the given index
     *
     * @param index of cell
     */
    private void clearCell(int index) {

        // index is 1-based. Removing the layout's children detaches the cell's container and
        // leaves the bare cell layout, whose click listener opens the picker. The PhotoCellView
        // keeps its bitmap and uri.
        for (int i = 0; i < mLayouts.size(); i++) {

            if (index == (i + 1)) {
                mLayouts.get(i).removeAllViews();
            }
        }
    }

    /**
     * Shows the overlay of the 1-based cell index and hides all the others; an index of 0 or above
     * the cell count hides every overlay. The shown overlay is emptied and given the background
     * drawable again before it becomes visible.
     */
    @SuppressLint("NewApi")
    private void updateOverlays(int index) {
        Drawable overlay = getResources().getDrawable(R.drawable.background);

        for (int i = 0; i < mOverlays.size(); i++) {
            if (index == (i + 1)) {
                mOverlays.get(i).removeAllViews();
                mOverlays.get(i).setBackground(overlay);
                mOverlays.get(i).setVisibility(View.VISIBLE);
            } else {
                mOverlays.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decodes the pattern resource at full size and repeats it along both axes to fill the canvas,
     * replacing any colour or picked-image background.
     */
    @SuppressLint("NewApi")
    private void setTiledBackground(int backgroundId) {
        Bitmap bg = BitmapFactory.decodeResource(getResources(), backgroundId);
        BitmapDrawable bmpdrawable = new BitmapDrawable(getResources(), bg);
        bmpdrawable.setTileModeX(Shader.TileMode.REPEAT);
        bmpdrawable.setTileModeY(Shader.TileMode.REPEAT);
        canvasLayout.setBackground(bmpdrawable);
    }

    /*
    //Function responsible to set the width of the border
     */
    private void setBorderWidth(int borderWidth) {
        // Applies a border of borderWidth pixels to each cell. If the width fits inside all four
        // of a cell's original margins, those cached margins are restored unchanged; otherwise
        // adjustCellMargins works from the cell's current margins. Example: cached margins of 10,
        // 10, 5 and 5 are kept for widths 0 to 5, and width 6 switches to the computed border.
        // buildGrid caches an entry for every non-null layout, which matches the null check here.
        for (int i = 0; i < mLayouts.size(); i++) {
            if (mLayouts.get(i) != null) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mLayouts.get(i).getLayoutParams();
                RectF cachedRect = cachedMargins.get("mLLayout" + String.valueOf(i + 1));
                if (borderWidth <= (int) cachedRect.bottom && borderWidth <= (int) cachedRect.top && borderWidth <= (int) cachedRect.left && borderWidth <= (int) cachedRect.right) {
                    linearLayoutParams.setMargins((int) cachedRect.left, (int) cachedRect.top, (int) cachedRect.right, (int) cachedRect.bottom);
                    mLayouts.get(i).setLayoutParams(linearLayoutParams);
                } else {
                    mLayouts.get(i).setLayoutParams(adjustCellMargins(linearLayoutParams, borderWidth));
                }
            }
        }
    }

    /**
     * Opens a chooser for any image type; galleryIndex becomes the request code and therefore the
     * target cell.
     */
    private void startImagePicker(int galleryIndex) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(photoPickerIntent, " Choose a Picture "), galleryIndex);
    }

    /**
     * Uses request code 30, which onActivityResult handles apart from the cell picks 1 to 9.
     */
    private void pickBackgroundImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(photoPickerIntent, " Choose a Picture "), backgroundRequestCode);
    }

    /**
     * onOptionsItemSelected calls this before saving, so no selection highlight is visible when
     * the canvas is captured.
     */
    private void hideOverlays() {
        for (int i = 0; i < mOverlays.size(); i++) {
            mOverlays.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the canvas to a flat colour parsed with Color.parseColor and keeps it in the static
     * backgroundColor. The same dialog and listener are used on every API level.
     */
    private void showColorPicker() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            new ColorPickerDialog(this, new ColorPickerDialog.ColorPickListener() {
                @Override
                public void onColorPicked(String color) {
                    backgroundColor = Color.parseColor(color);
                    canvasLayout.setBackgroundColor(backgroundColor);
                }
            }).show();
        } else {
            new ColorPickerDialog(this, new ColorPickerDialog.ColorPickListener() {
                @Override
                public void onColorPicked(String color) {
                    backgroundColor = Color.parseColor(color);
                    canvasLayout.setBackgroundColor(backgroundColor);
                }
            }).show();
        }
    }

    /**
     * Deletes the file and media entry behind each cell uri; onDestroy calls this.
     */
    private void deleteAllImages() {
        for (int i = 0; i < mPhotoCells.size(); i++) {
            if (mPhotoCells.get(i) != null && mPhotoCells.get(i).getUri() != null) {
                deleteImageFile(mPhotoCells.get(i).getUri());
            }
        }
    }

    /**
     * Builds one 50dp icon for each entry of ResourceIds.stickerIds in onPostExecute, so the view
     * work runs on the UI thread; the background step does nothing. stickerIds and
     * stickerDrawables are read at the same index, so they need the same length and order. All
     * icons share one LayoutParams object with a right margin of 10 pixels.
     */
    private class StickerLoadTask extends AsyncTask<Void, Void, Void> {
        LinearLayout.LayoutParams s_iconParams = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            s_iconParams.setMargins(0, 0, 10, 0);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            for (int i = 0; i < ResourceIds.stickerIds.length; i++) {
                ImageView iconView = new ImageView(CollageActivity.this);
                iconView.setLayoutParams(s_iconParams);
                iconView.setId(ResourceIds.stickerIds[i]);
                iconView.setImageResource(ResourceIds.stickerDrawables[i]);
                iconView.setOnClickListener(stickerClickListener);
                TypedValue outValue = new TypedValue();
                // Resolves the theme's borderless selectable background so each icon gives touch
                // feedback.
                CollageActivity.this.getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
                iconView.setBackgroundResource(outValue.resourceId);
                stickerLayout.addView(iconView);
            }
        }


    }

    /**
     * Decodes each pattern drawable in doInBackground and scales it to an 80dp-square thumbnail,
     * then creates the 60dp image views on the UI thread in onPostExecute. Thumbnails are added in
     * index order, so thumb_resolutionBitmaps.get(i) matches patternIds[i] and
     * patternDrawables[i].
     */
    private class PatternLoadTask extends AsyncTask<Void, Void, Void> {
        LinearLayout.LayoutParams p_thumbParams = new LinearLayout.LayoutParams(dpToPx(60), dpToPx(60));

        ArrayList<Bitmap> thumb_resolutionBitmaps = new ArrayList<Bitmap>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_thumbParams.setMargins(0, 0, 10, 0);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //Image thumbnails
            for (int i = 0; i < ResourceIds.patternIds.length; i++) {
                // The full-size decode is used only to produce the scaled thumbnail.
                Bitmap resizedThumb = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), ResourceIds.patternDrawables[i]), dpToPx(80), dpToPx(80), false);
                thumb_resolutionBitmaps.add(resizedThumb);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            for (int i = 0; i < ResourceIds.patternIds.length; i++) {
                ImageView thumbnailView = new ImageView(CollageActivity.this);
                thumbnailView.setLayoutParams(p_thumbParams);

                thumbnailView.setId(ResourceIds.patternIds[i]);
                thumbnailView.setImageBitmap(thumb_resolutionBitmaps.get(i));

                TypedValue outValue = new TypedValue();
                CollageActivity.this.getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
                thumbnailView.setBackgroundResource(outValue.resourceId);
                // Taps go to toolClickListener, which treats the first two tiles as the colour and
                // gallery actions rather than as patterns.
                thumbnailView.setOnClickListener(toolClickListener);
                patternTileLayout.addView(thumbnailView);
            }
        }


    }

    /**
     * Converts dp to pixels using the display density and truncates the result: 50dp is 100 pixels
     * at density 2.0 and 75 pixels at density 1.5.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Builds the cell pop-up menu once. Its three actions read selectedCellIndex, which
     * onCellFocused sets before showing the menu, so each action applies to the cell last focused.
     */
    private void initActionMenu() {
        ActionMenuItem delete = new ActionMenuItem(R.id.delete, "Delete", getResources().getDrawable(R.drawable.ic_delete));
        ActionMenuItem replace = new ActionMenuItem(R.id.replace, "Replace", getResources().getDrawable(R.drawable.ic_photo_album));
        ActionMenuItem edit = new ActionMenuItem(R.id.edit, "Edit", getResources().getDrawable(R.drawable.ic_edit));
        delete.setEnabled(true);
        replace.setEnabled(true);
        edit.setEnabled(true);

        mActionMenu = new ActionMenu(this, 0);
        mActionMenu.addItem(delete);
        mActionMenu.addItem(replace);
        mActionMenu.addItem(edit);
        mActionMenu.setActionMenuListener(new ActionMenu.ActionMenuListener() {
            @Override
            public void onMenuItemSelected(ActionMenu menu, int itemIndex, int itemId) {
                switch (itemId) {
                    case R.id.delete:
                        clearCell(selectedCellIndex);
                        mActionMenu.dismiss();
                        // With the selection cleared, the rotate tool asks for a photo until
                        // another cell is selected.
                        selectedCell = null;
                        break;
                    case R.id.replace:
                        chooseImage(selectedCellIndex);
                        mActionMenu.dismiss();
                        break;
                    case R.id.edit:
                        editCellImage(selectedCellIndex);
                        mActionMenu.dismiss();
                        break;


                }
            }
        });

    }

    /**
     * Requests a native banner and hands it to showBannerAd when it arrives; onCreate calls this
     * only when ads have not been removed. Load errors are only logged.
     */
    public void loadBannerAd() {
        // Instantiate a NativeBannerAd object.
        bannerAd = new NativeBannerAd(this, getResources().getString(R.string.fan_collagescreen_nativebanner));

        // Set a listener to get notified on changes or when the user interact with the ad.
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("collagecreate", "Na tive ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("collagecreate", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (bannerAd == null || bannerAd != ad) {
                    // Race condition, load() called again before last ad was displayed
                    return;
                }
                showBannerAd(bannerAd);
                Log.d("collagecreate", "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("collagecreate", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("collagecreate", "Native ad impression logged!");
            }
        });
        bannerAd.loadAd();
    }

    /**
     * Yes finishes the activity with a fade-out transition; No only closes the dialog.
     */
    public void showExitDialog() {
        showAlertDialog(this, getString(R.string.alert), getString(R.string.alert_exit), getString(R.string.alert_positive_yes), getString(R.string.alert_negative_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                CollageActivity.this.overridePendingTransition(0, android.R.anim.fade_out);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets frameWidth and frameHeight from the screen width and the "Ratio_What" preference, which
     * defaults to 1. On a 1080-pixel-wide screen, 1 gives about 981.8 by 981.8, 2 gives 675 by
     * 981.8, 3 gives 981.8 by 675, and 4 gives about 771.4 by 635.3. Any other value leaves both
     * fields unchanged, which means 0 on first use.
     */
    public void computeGridSize() {

        // the stored aspect ratio decides the size of the canvas
        SharedPreferences prefs = getSharedPreferences("Ratios", MODE_MULTI_PROCESS);
        int ID = prefs.getInt("Ratio_What", 1);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (ID == 1) {
            frameWidth = (float) (metrics.widthPixels / 1.1);
            frameHeight = (float) (metrics.widthPixels / 1.1);

        } else if (ID == 2) {
            frameWidth = (float) (metrics.widthPixels / 1.6);
            frameHeight = (float) (metrics.widthPixels / 1.1);

        } else if (ID == 3) {
            frameWidth = (float) (metrics.widthPixels / 1.1);
            frameHeight = (float) (metrics.widthPixels / 1.6);

        } else if (ID == 4) {
            frameWidth = (float) (metrics.widthPixels / 1.4);
            frameHeight = (float) (metrics.widthPixels / 1.7);

        }
    }

    /**
     * Handles every result this screen asks for, and is also called directly from onCreate for
     * photos passed in. Request codes route the result: 30 sets the background, 1 to 9 forward a
     * picked image to PhotoEditor, 15 and 40 add text stickers, and 100 places the edited bitmap
     * into the cell at pendingSlot. Any result code other than RESULT_OK is ignored.
     */
    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == backgroundRequestCode && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            Bitmap bitmap;
            try {
                // The picked image becomes a single stretched drawable, unlike the tiled patterns.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                canvasLayout.setBackground(drawable);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode >= 1 && requestCode <= 9) {


                // The request code is the cell slot; it is stored so the editor's later result
                // knows which cell to fill.
                pendingSlot = requestCode;
                editCellPhoto(data.getData());
            } else if (requestCode == textRequestCode) {
                // cachedBitmap must be set before this result arrives; otherwise the text is not
                // added.
                if (cachedBitmap == null)
                    return;
                addTextView(cachedBitmap, TextActivity.text, TextActivity.color, TextActivity.fontIndex);
            } else if (requestCode == textEditRequestCode) {
                // The edited text comes back as a new sticker built from editBitmap and
                // TextActivity's static text, colour and font fields.
                addTextView(editBitmap, TextActivity.text, TextActivity.color, TextActivity.fontIndex);
            } else if (requestCode == editRequestCode) {
                resultBitmap = loadImageFromIntent(data, requestCode, resultCode);
                if (resultBitmap != null) {
                    Log.e("TAG", "PSA > Inside onActivityResult 3");

                    // Only slots 1 to 9 are placed; the loop matches the layout at index
                    // pendingSlot minus one.
                    if (pendingSlot > 0 && pendingSlot < 10) {
                        for (int i = 0; i < mLayouts.size(); i++) {
                            if (pendingSlot == ((i + 1))) {
                                // Clearing the layout first detaches the container if a photo was
                                // placed earlier, so the addView below does not meet a view that
                                // already has a parent.
                                mLayouts.get(i).removeAllViews();
                                mPhotoCells.get(i).setImageBitmap(resultBitmap);
                                // The user bitmap is stored separately because rotate and flip
                                // always start from getUserBitmap.
                                mPhotoCells.get(i).setUserBitmap(resultBitmap);
                                mPhotoCells.get(i).setScaleEnabled(true);

                                // The file behind the cell's previous uri is deleted before the
                                // new uri is stored.
                                if (mPhotoCells.get(i).getUri() != null) {
                                    deleteImageFile(mPhotoCells.get(i).getUri());
                                }
                                mPhotoCells.get(i).setUri(data.getData());
                                mPhotoCells.get(i).setDisplayType(DisplayMode.Type.FIT_TO_SCREEN);
                                // The minimum size comes from the layout's current size, which is
                                // 0 before the first layout pass, as when onCreate calls this
                                // method.
                                mPhotoCells.get(i).setMinimumWidth(mLayouts.get(i).getWidth());
                                mPhotoCells.get(i).setMinimumHeight(mLayouts.get(i).getHeight());

                                mLayouts.get(i).addView(mContainers.get(i));
                                // The new photo becomes the selected cell and its overlay is
                                // shown.
                                updateOverlays(i + 1);
                                selectedCell = mPhotoCells.get(i);
                            }
                        }
                        // Reset so that a later editor result cannot reuse a stale slot.
                        pendingSlot = 0;
                    }
                }
            }
        }
    }


    /**
     * Closes the first visible panel in the order pattern, border, sticker, rotate, and restores
     * the main menu and title; with no panel open it does nothing.
     */
    public void onBackGrid(View view) {
        if (patternPanel.getVisibility() == View.VISIBLE) {
            setTitle("Collage Editor");
            patternPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);

        } else if (borderPanel.getVisibility() == View.VISIBLE) {
            setTitle("Collage Editor");
            borderPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        } else if (stickerPanel.getVisibility() == View.VISIBLE) {
            setTitle("Collage Editor");
            stickerPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);

        } else if (editImagePanel.getVisibility() == View.VISIBLE) {
            setTitle("Collage Editor");
            menuLayout.setVisibility(View.VISIBLE);
            editImagePanel.setVisibility(View.GONE);

        }
    }

    /**
     * Checks panels in the same order as onBackGrid; only when none is open does it ask before
     * leaving, so the back key first closes an open panel.
     */
    @Override
    public void onBackPressed() {
        if (patternPanel.getVisibility() == View.VISIBLE) {
            setTitle("Collage Editor");
            patternPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);

        } else if (borderPanel.getVisibility() == View.VISIBLE) {
            setTitle("Collage Editor");
            borderPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        } else if (stickerPanel.getVisibility() == View.VISIBLE) {
            setTitle("Collage Editor");
            stickerPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);

        } else if (editImagePanel.getVisibility() == View.VISIBLE) {
            setTitle("Collage Editor");
            menuLayout.setVisibility(View.VISIBLE);
            editImagePanel.setVisibility(View.GONE);

        } else {
            showExitDialog();
        }
    }


    /**
     * Each panel button shows its own panel and hides the menu and all other panels, so at most
     * one panel is visible, which the back handlers rely on.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {

        // Click Listener of bottom menu
        if (v.getId() == R.id.btn_text) {
            // textMode 0 marks a new text; the result comes back under textRequestCode.
            textMode = 0;
            Intent textIntent = new Intent(this, TextActivity.class);
            textIntent.putExtra("caller", "grid");
            startActivityForResult(textIntent, textRequestCode);
        } else if (v.getId() == R.id.btn_pattern) {
            setTitle("Pattern");
            menuLayout.setVisibility(View.GONE);
            editImagePanel.setVisibility(View.GONE);
            patternPanel.setVisibility(View.VISIBLE);
            borderPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_border) {
            setTitle("Border");
            menuLayout.setVisibility(View.GONE);
            patternPanel.setVisibility(View.GONE);
            editImagePanel.setVisibility(View.GONE);
            borderPanel.setVisibility(View.VISIBLE);
            stickerPanel.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_sticker) {
            setTitle("Sticker");
            menuLayout.setVisibility(View.GONE);
            patternPanel.setVisibility(View.GONE);
            borderPanel.setVisibility(View.GONE);
            editImagePanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_rotate) {
            // The rotate panel needs a selected photo cell; without one, only a toast is shown.
            if (selectedCell == null) {
                Toast.makeText(this, R.string.collage_add_photo, Toast.LENGTH_SHORT).show();
                return;
            }
            setTitle("Rotate");
            menuLayout.setVisibility(View.GONE);
            patternPanel.setVisibility(View.GONE);
            borderPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            editImagePanel.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Sets up billing, ads, the grid and every tool listener, then places any photos passed in.
     * The order matters: the window feature must be requested before setContentView, buildGrid
     * needs the content view to find canvasLayout, and the passed photos come last, once the
     * cells, lists and menu exist.
     */
    @Override
    @SuppressLint({"ResourceAsColor", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // maxHeight is two thirds of the screen height, so 1920 pixels gives 1280.
        picResolution = metrics.widthPixels;
        maxHeight = (int) ((float) metrics.heightPixels / 1.5);
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        Log.v("collagecreate", "Creating IAB helper.");
        // The helper lives in MainActivity's static field; the listeners here and queryPurchases
        // reach it through that field and return early when it is null.
        MainActivity.billingHelper = new BillingHelper(this, base64EncodedPublicKey);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(this.getResources().getColor(R.color.textBlack));
        }
        // enable debug logging
        MainActivity.billingHelper.enableDebugLogging(true);

        // Start setup; the listener is called when setup finishes.
        MainActivity.billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {

                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.

                if (MainActivity.billingHelper == null) return;

                // The receiver for the PURCHASES_UPDATED action is registered only after a
                // successful setup, with this activity as its listener.
                MainActivity.billingReceiver = new BillingReceiver(CollageActivity.this);
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(MainActivity.billingReceiver, filter);

                try {
                    MainActivity.billingHelper.queryInventoryAsync(queryInventoryListener);
                } catch (BillingHelper.BillingException e) {
                    e.printStackTrace();
                }

            }
        });

        // The stored flag is read synchronously so that the ad decisions below do not wait for the
        // asynchronous inventory query.
        MainActivity.removeAdsPurchased = hasRemoveAds();
        sdkVersion = Build.VERSION.SDK_INT;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!MainActivity.removeAdsPurchased) {
            loadBannerAd();
        }


        // pendingSlot is static and may still hold a value from an earlier instance, so it is
        // reset before any result can arrive.
        pendingSlot = 0;

        //setup the grid on the canvas
        buildGrid();

        currentActivity = this;

        patternPanel = (RelativeLayout) findViewById(R.id.pattern_rl);
        borderPanel = (RelativeLayout) findViewById(R.id.border_width_rl);
        patternTileLayout = (LinearLayout) findViewById(R.id.pattern_ll);
        menuLayout = (LinearLayout) findViewById(R.id.menu_item);
        editImagePanel = (RelativeLayout) findViewById(R.id.edit_image_rl);
        rotateRightButton = (Button) findViewById(R.id.rotate_right_btn);
        rotateLeftButton = (Button) findViewById(R.id.rotate_left_btn);
        flipHorizontalButton = (Button) findViewById(R.id.flip_horizontal_btn);
        flipVerticalButton = (Button) findViewById(R.id.flip_vertical_btns);
        rotateButton = (Button) findViewById(R.id.btn_rotate);
        borderButton = (Button) findViewById(R.id.btn_border);
        patternButton = (Button) findViewById(R.id.btn_pattern);
        textButton = (Button) findViewById(R.id.btn_text);
        stickerButton = (Button) findViewById(R.id.btn_sticker);
        textButton.setOnClickListener(this);
        textButton.setOnLongClickListener(this);
        stickerButton.setOnClickListener(this);
        stickerButton.setOnLongClickListener(this);
        rotateButton.setOnClickListener(this);
        rotateButton.setOnLongClickListener(this);
        borderButton.setOnClickListener(this);
        borderButton.setOnLongClickListener(this);
        patternButton.setOnClickListener(this);
        patternButton.setOnLongClickListener(this);
        // Each rotate and flip button transforms the selected cell's user bitmap and stores the
        // result back as both the displayed and the user bitmap, so the steps compound: right then
        // left restores the original orientation, and two horizontal flips cancel out.
        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCell != null) {
                    editedBitmap = selectedCell.getUserBitmap();
                    editedBitmap = rotateBitmap(editedBitmap, 90f, RotateDirection.RIGHT);
                    selectedCell.setImageBitmap(editedBitmap);
                    selectedCell.setUserBitmap(editedBitmap);
                } else {
                    Toast.makeText(CollageActivity.this, R.string.collage_rotate, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same as the right rotation, but with the negative angle.
        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCell != null) {
                    editedBitmap = selectedCell.getUserBitmap();
                    editedBitmap = rotateBitmap(editedBitmap, 90f, RotateDirection.LEFT);
                    selectedCell.setImageBitmap(editedBitmap);
                    selectedCell.setUserBitmap(editedBitmap);
                } else {
                    Toast.makeText(CollageActivity.this, R.string.collage_rotate, Toast.LENGTH_SHORT).show();
                }
            }
        });
        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCell != null) {
                    editedBitmap = selectedCell.getUserBitmap();
                    editedBitmap = flipBitmap(editedBitmap, FlipDirection.HORIZONTAL);
                    selectedCell.setImageBitmap(editedBitmap);
                    selectedCell.setUserBitmap(editedBitmap);
                } else {
                    Toast.makeText(CollageActivity.this, R.string.collage_rotate, Toast.LENGTH_SHORT).show();
                }
            }
        });
        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCell != null) {
                    editedBitmap = selectedCell.getUserBitmap();
                    editedBitmap = flipBitmap(editedBitmap, FlipDirection.VERTICAL);
                    selectedCell.setImageBitmap(editedBitmap);
                    selectedCell.setUserBitmap(editedBitmap);
                } else {
                    Toast.makeText(CollageActivity.this, R.string.collage_rotate, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A fresh sticker list for each created screen, since the field is static.
        stickerViews = new ArrayList<View>();
        imageUri = null;

        // The interstitial is created in every session, because saveCollageWithAd calls isLoaded
        // on it, but it is loaded only when ads are not removed.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));

        if (!MainActivity.removeAdsPurchased) {
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(interstitialAdRequest);
        }

        borderSeekBar = (SeekBar) findViewById(R.id.seekbar_sb);
        // Progress is used directly as the border width in pixels and applied on every change, so
        // the border updates while the thumb is dragged.
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setBorderWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Applying the current value on touch also updates the border when the thumb is
                // not moved.
                int progress = seekBar.getProgress();
                setBorderWidth(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        stickerPanel = (RelativeLayout) findViewById(R.id.sticker_rl);
        stickerLayout = (LinearLayout) findViewById(R.id.sticker_ll);
        // Pattern thumbnails are decoded off the UI thread; the sticker icons are built on the UI
        // thread after an empty background step.
        new PatternLoadTask().execute();
        new StickerLoadTask().execute();
        // The menu must exist before any cell can be focused, because onCellFocused shows it
        // without a null check.
        initActionMenu();

        // Photos picked on the home screen go into cells 1..n as an edited photo does
        ArrayList<Uri> pickedUris = getIntent().getParcelableArrayListExtra("KEY_DATA_RESULT");
        // Each call places one photo and resets pendingSlot to 0, so the slot is set again on
        // every pass; three uris fill cells 1, 2 and 3. A tenth uri gives slot 10, which falls
        // outside 1 to 9 and is not placed.
        for (int i = 0; pickedUris != null && i < pickedUris.size(); i++) {
            pendingSlot = i + 1;
            onActivityResult(editRequestCode, RESULT_OK, new Intent().setData(pickedUris.get(i)));
        }
    }

    /**
     * Inflates the menu that holds the save item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present;
        getMenuInflater().inflate(R.menu.picgrid_collage, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the activity has been torn down and deletes the files behind all cell uris
        // through deleteAllImages.
        deleteAllImages();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onLongClick(View v) {
        // Returns false, so long presses on the tool buttons are not consumed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saves are paced by two counters: sSaveCount is static and runs across instances, while
        // clickSaveCount belongs to this screen. From a fresh start, saves 1 and 3 show the
        // interstitial, saves 2 and 4 skip it, and save 5 offers the remove-ads dialog when ads
        // are on, resets sSaveCount and saves without the ad. clickSaveCount is then 1, so save 6
        // skips the ad.
        hideOverlays();
        // Handle item selection
        if (item.getItemId() == R.id.save) {

            clickSaveCount++;
            sSaveCount++;

            if (sSaveCount == 5) {
                if (!MainActivity.removeAdsPurchased) {

                    final Dialog dialog = new Dialog(this);
                    dialog.setContentView(R.layout.collage_activity_purchase);
                    dialog.setTitle("Remove Ads");
                    Button cancelBtn = (Button) dialog.findViewById(R.id.btncancel);

                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The dialog's get-app button starts the purchase flow through
                    // onUpgradeAppButtonClicked.
                    Button getAppBtn = (Button) dialog.findViewById(R.id.btngetapp);
                    getAppBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUpgradeAppButtonClicked(v);
                        }
                    });
                    dialog.show();
                }
                sSaveCount = 0;
                // The fifth save still saves, without the interstitial.
                if (currentStickerView != null) {
                    // The current sticker leaves edit mode before the capture, so the saved image
                    // shows it outside edit mode.
                    currentStickerView.setInEdit(false);
                }
                saveCollageNow(false);
            } else {
                if (clickSaveCount == 2) {
                    // skip the interstitial ad on every second save
                    if (currentStickerView != null) {
                        currentStickerView.setInEdit(false);
                    }
                    saveCollageNow(false);
                    clickSaveCount = 0;
                } else {
                    // go with the ad and save process
                    if (currentStickerView != null) {
                        currentStickerView.setInEdit(false);
                    }
                    saveCollageWithAd(false);
                    // Returns at once because the save may finish later, after the interstitial is
                    // closed.
                    return true;
                }
            }

        } else if (item.getItemId() == R.id.home) {
            // The app's own R.id.home navigates to the parent activity declared for this screen.
            NavUtils.navigateUpFromSameTask(this);
            return true;

        } else if (item.getItemId() == android.R.id.home) {
            // android.R.id.home is the action bar's up button; here it only finishes the screen
            // with a fade.
            finish();
            this.overridePendingTransition(0, android.R.anim.fade_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for a garbage collection each time the screen resumes.
        System.gc();
    }


    public void onUpgradeAppButtonClicked(View arg0) {

        // Starts the remove-ads purchase with request code 10001 and an empty payload; the outcome
        // reaches purchaseFinishedListener, and a BillingException only prints its stack trace.
        Log.d("collagecreate", "Upgrade button clicked; launching purchase flow for upgrade.");

        String payload = "";

        try {
            MainActivity.billingHelper.launchPurchaseFlow(this, "removeads", 10001, purchaseFinishedListener, payload);
        } catch (BillingHelper.BillingException e) {
            e.printStackTrace();
        }
    }

    public void setRemoveAds(Boolean isPurchased) {
        // Stores the flag under "removeads" in the private "MyPrefs" file that hasRemoveAds reads;
        // commit writes synchronously.
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("removeads", isPurchased);
        editor.commit();
    }

    /**
     * Both billing listeners call this before they grant remove-ads.
     */
    boolean isPurchaseValid(Purchase purchase) {

        // The payload is read but not checked; every purchase is accepted.
        purchase.verifyPayload();

        return true;
    }

    @Override
    public void queryPurchases() {
        // Runs the inventory query again through the same listener as the setup path; a
        // BillingException is ignored.
        try {
            MainActivity.billingHelper.queryInventoryAsync(queryInventoryListener);
        } catch (BillingHelper.BillingException e) {

        }

    }

    /**
     * Sizes the canvas, inflates the template chosen by buildLayoutName and builds the views for
     * each cell. Each cell's container is added to its layout only when a photo is placed in
     * onActivityResult. An unknown layout name makes getIdentifier return 0, so the inflate
     * throws, the exception is logged, gridView stays null, and nothing is added to the canvas.
     */
    @SuppressLint("NewApi")
    public void buildGrid() {
        setupCanvas();

        Bundle extras = getIntent().getExtras();
        int frameId = 0, collageType = 0;

        // Without extras, both values stay 0, which selects the layout "pone_one".
        if (extras != null) {
            frameId = extras.getInt("position");
            collageType = extras.getInt("page");

        }
        String layoutName = buildLayoutName(frameId, collageType);
        Log.e(TAG, "Method Name  : " + layoutName);
        try {
            int identifier = getResources().getIdentifier(layoutName, "layout", getPackageName());

            gridView = LayoutInflater.from(this).inflate(identifier, null);
            // ll1 to ll9 are looked up in order, so list index i holds cell i + 1; an id missing
            // from the template gives a null entry, which the loop below skips.
            mLayouts.add(((LinearLayout) gridView.findViewById(R.id.ll1)));
            mLayouts.add(((LinearLayout) gridView.findViewById(R.id.ll2)));
            mLayouts.add(((LinearLayout) gridView.findViewById(R.id.ll3)));
            mLayouts.add(((LinearLayout) gridView.findViewById(R.id.ll4)));
            mLayouts.add(((LinearLayout) gridView.findViewById(R.id.ll5)));
            mLayouts.add(((LinearLayout) gridView.findViewById(R.id.ll6)));
            mLayouts.add(((LinearLayout) gridView.findViewById(R.id.ll7)));
            mLayouts.add(((LinearLayout) gridView.findViewById(R.id.ll8)));
            mLayouts.add(((LinearLayout) gridView.findViewById(R.id.ll9)));
            LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            Drawable overlay = getResources().getDrawable(R.drawable.background);

            for (int i = 0; i < mLayouts.size(); i++) {
                if (mLayouts.get(i) != null) {
                    mLayouts.get(i).setOnClickListener(cellClickListener);
                    // An empty layout shows the grid background and opens the picker when tapped.
                    mLayouts.get(i).setBackground(getResources().getDrawable(R.drawable.grid_backgroud));
                    LinearLayout.LayoutParams cachedLayoutParams = (LinearLayout.LayoutParams) mLayouts.get(i).getLayoutParams();
                    // The RectF keeps the margins in left, top, right, bottom order, which is how
                    // setBorderWidth reads them back.
                    RectF cachedRect = new RectF(cachedLayoutParams.leftMargin, cachedLayoutParams.topMargin, cachedLayoutParams.rightMargin, cachedLayoutParams.bottomMargin);
                    cachedMargins.put("mLLayout" + String.valueOf(i + 1), cachedRect);

                    mContainers.add(new FrameLayout(this));
                    mContainers.get(i).setLayoutParams(containerLayoutParams);
                    mOverlays.add(new FrameLayout(this));
                    mOverlays.get(i).setLayoutParams(layoutParams);

                    mOverlays.get(i).setBackground(overlay);
                    mPhotoCells.add(new PhotoCellView(this));
                    mPhotoCells.get(i).setLayoutParams(layoutParams);
                    mContainers.get(i).addView(mPhotoCells.get(i));
                    mContainers.get(i).addView(mOverlays.get(i));
                    // The overlay starts hidden; updateOverlays shows it when its cell is
                    // selected.
                    mOverlays.get(i).setVisibility(View.GONE);
                }
            }

            for (PhotoCellView view : mPhotoCells) {
                // Double tap is turned off, while both tap listeners are still registered on each
                // cell.
                view.setDoubleTapEnabled(false);
                view.setSingleTapListener(this);
                view.setDoubleTapListener(this);
                view.setImageURI(imageUri);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception occured");
        }

        if (gridView != null) {
            canvasLayout.addView(gridView);
        }
    }

    /**
     * Builds a layout resource name from a prefix chosen by type and a number word chosen by id.
     * Types 0 to 7 give "pone_" to "peight_", and any other type keeps "tf_". Ids 0 to 19 index
     * the word list directly, so type 2 with id 4 gives "pthree_five". Ids above 20 add "twenty"
     * and use id modulo 10, so id 23 gives "pone_twentyfour" for type 0. When the index reaches
     * the list length, as id 20 does, only the prefix is returned.
     */
    public String buildLayoutName(int id, int type) {
        String tfList[] = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen",
                "fifteen", "sixteen", "seventeen", "eighteen", "nineteen", "twenty"};

        String name = "tf_";
        if (type == 0) {
            name = "pone_";
        } else if (type == 1) {
            name = "ptwo_";
        } else if (type == 2) {
            name = "pthree_";
        } else if (type == 3) {
            name = "pfour_";
        } else if (type == 4) {
            name = "pfive_";
        } else if (type == 5) {
            name = "psix_";
        } else if (type == 6) {
            name = "pseven_";
        } else if (type == 7) {
            name = "peight_";
        }
        int nameIndex = id;

        if (id > 20) {
            name = name + "twenty";
            nameIndex = id % 10;
        }
        return nameIndex < tfList.length ? name + tfList[nameIndex] : name;
    }

    @Override
    public void onCellSelected(PhotoCellView photoCellView) {
        // Cells are matched by identity in mPhotoCells; a match selects the cell and shows only
        // its overlay.
        for (int i = 0; i < mPhotoCells.size(); i++) {
            if (photoCellView == mPhotoCells.get(i)) {
                updateOverlays(i + 1);
                selectedCell = photoCellView;
            }
        }
    }

    /**
     * Function to setup the layout for canvas
     */
    public void setupCanvas() {
        // computeGridSize runs first because it fills frameWidth and frameHeight, which this
        // method reads; the casts truncate, so 981.8 becomes 981.
        computeGridSize();
        canvasLayout = (FrameLayout) findViewById(R.id.rectangleLay);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) canvasLayout.getLayoutParams();
        margins.width = (int) frameHeight;
        margins.height = (int) frameWidth;
        canvasLayout.setLayoutParams(margins);
    }

    @Override
    public void onCellFocused(PhotoCellView photoCellView) {
        // Besides selecting the cell, shows the pop-up menu anchored to it and records its 1-based
        // index for the menu's actions.
        for (int i = 0; i < mPhotoCells.size(); i++) {
            if (photoCellView == mPhotoCells.get(i)) {
                mActionMenu.show(photoCellView);
                selectedCellIndex = i + 1;
                updateOverlays(i + 1);
                selectedCell = photoCellView;
            }
        }
    }

    // The first pattern tile opens the colour picker, the second picks a gallery image as background
    private View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < ResourceIds.patternIds.length; i++) {
                if (v.getId() == ResourceIds.patternIds[i]) {
                    if (i == 0) {
                        showColorPicker();
                    } else if (i == 1) {
                        pickBackgroundImage();
                    } else {
                        // Every other tile uses the drawable at the same index as a repeating
                        // background.
                        setTiledBackground(ResourceIds.patternDrawables[i]);
                    }
                }
            }
        }
    };

    private View.OnClickListener stickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Decodes the full sticker drawable whose id matches the tapped icon and adds it as a
            // new sticker, so each tap adds another copy.
            for (int i = 0; i < ResourceIds.stickerIds.length; i++) {
                if (v.getId() == ResourceIds.stickerIds[i]) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.stickerDrawables[i]);
                    addStickerView(bitmap);
                }
            }
        }
    };

    View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps a tapped cell layout, ll1 to ll9, to its slot number and opens the picker for
            // that slot.
            if (v.getId() == R.id.ll1) {
                chooseImage(1);
            } else if (v.getId() == R.id.ll2) {
                chooseImage(2);
            } else if (v.getId() == R.id.ll3) {
                chooseImage(3);
            } else if (v.getId() == R.id.ll4) {
                chooseImage(4);
            } else if (v.getId() == R.id.ll5) {
                chooseImage(5);
            } else if (v.getId() == R.id.ll6) {
                chooseImage(6);
            } else if (v.getId() == R.id.ll7) {
                chooseImage(7);
            } else if (v.getId() == R.id.ll8) {
                chooseImage(8);
            } else if (v.getId() == R.id.ll9) {
                chooseImage(9);
            }
        }
    };

    /*
    Method to save the collage without an ad
    param activity change or not
     */
    public void saveCollageNow(Boolean isActivityChangeNeeded) {

        // Saves immediately, with no interstitial.
        saveCollage(isActivityChangeNeeded);
    }

    public void saveCollageWithAd(final Boolean isActivityChangeNeeded) {
        // Saves at once when ads are removed or no interstitial has loaded. Otherwise it shows the
        // ad and saves only after the ad is closed, after first requesting the next ad. The
        // listener is replaced on each call, so the flag from the latest call is the one used.
        if (MainActivity.removeAdsPurchased || !mInterstitialAd.isLoaded()) {
            saveCollage(isActivityChangeNeeded);

        } else {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    // Prepare the next interstitial ad and save the image.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                    saveCollage(isActivityChangeNeeded);
                }
            });
        }
    }

    /**
     * Created in onCreate; saveCollageWithAd checks isLoaded before showing it, so a failed or
     * skipped load just saves without an ad.
     */
    private InterstitialAd mInterstitialAd;

    public Boolean hasRemoveAds() {
        // Reads the flag written by setRemoveAds; it is false when nothing has been stored.
        Boolean rtn = false;
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        rtn = prefs.getBoolean("removeads", false);
        return rtn;
    }
}
