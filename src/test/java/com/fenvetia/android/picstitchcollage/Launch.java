/*
 * Starts the activity the manifest marks as launcher. It prints that activity's class name, then
 * walks the visible view tree and prints every non-empty text and the resource name of every
 * clickable view that has an id. It asserts nothing; the printed output is its result.
 */
package com.fenvetia.android.picstitchcollage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: starts the manifest's launcher activity and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With the package set, the query returns only this app's launcher activities; get(0)
        // takes the first one and throws if there is none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        System.out.println("Launcher: " + info.activityInfo.name);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // The return comes before the child loop, so a hidden view's whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view.isClickable() && view.getId() != View.NO_ID) {
            // A clickable view without an id has no entry name, so it is left out.
            System.out.println("clickable: " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
