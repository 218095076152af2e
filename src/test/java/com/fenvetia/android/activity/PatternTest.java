/*
 * Checks the pattern panel of CollageActivity. The first tile opens a colour picker, the second
 * asks for an image to use as the background, and later tiles put a repeating bitmap on the
 * canvas. Every choice is checked through the background of the static
 * CollageActivity.canvasLayout.
 */
package com.fenvetia.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup;

import com.fenvetia.android.picstitchcollage.R;
import com.fenvetia.android.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PatternTest {
    @Test
    public void colourGalleryAndPatternTilesSetTheCanvasBackground() throws Exception {
        // Runnable::run runs queued AsyncTasks on the calling thread, so backgrounds loaded in the
        // background are set by the time performClick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(CollageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class).putExtra("page", 0)).setup().get();
        activity.findViewById(R.id.btn_pattern).performClick();
        ViewGroup tiles = activity.findViewById(R.id.pattern_ll);
        // The panel holds one tile per patternIds entry.
        assertEquals(ResourceIds.patternIds.length, tiles.getChildCount());

        tiles.getChildAt(0).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(10).performClick();
        // Tapping swatch 10 in the picker's first content group closes the dialog and paints the
        // canvas with that swatch's solid colour.
        assertFalse(picker.isShowing());
        assertEquals(0xFF4CAF50, ((ColorDrawable) CollageActivity.canvasLayout.getBackground()).getColor());

        tiles.getChildAt(1).performClick();
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The image request is started for a result, as a chooser that wraps ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File file = new File(activity.getCacheDir(), "bg.png");
        // An empty file is enough here, because Robolectric decodes this URI to the 40x20 size
        // hint given below instead of reading the bytes.
        new FileOutputStream(file).close();
        Uri image = Uri.fromFile(file);
        ShadowBitmapFactory.provideWidthAndHeightHints(image, 40, 20);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        BitmapDrawable photo = (BitmapDrawable) CollageActivity.canvasLayout.getBackground();
        assertEquals(40, photo.getBitmap().getWidth());
        // The picked image is set without tiling, unlike the pattern tiles.
        assertNull(photo.getTileModeX());

        tiles.getChildAt(7).performClick();
        BitmapDrawable tiled = (BitmapDrawable) CollageActivity.canvasLayout.getBackground();
        // Tile 7 decodes patternDrawables[7] and repeats it in both directions.
        assertEquals(ResourceIds.patternDrawables[7], shadowOf(tiled.getBitmap()).getCreatedFromResId());
        assertEquals(Shader.TileMode.REPEAT, tiled.getTileModeX());
        assertEquals(Shader.TileMode.REPEAT, tiled.getTileModeY());
    }
}
