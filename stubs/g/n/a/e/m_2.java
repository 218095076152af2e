// Stand-in for the Awesome App Rating library's rating dialog (library not served), under the name MainActivity
// calls: asks for stars and keeps the answer in the "awesome_app_rate" preferences that MainActivity's conditions
// read. Rate: agreed, and at or over the threshold (options "DialogOptions") it opens the app's store page.
// Later: show-later, a new timestamp and the launch count back to 0. Never: do-not-show-again.
package g.n.a.e;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

public class m_2 extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        final k_2 options = (k_2) getArguments().getSerializable("DialogOptions");
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = g.n.a.f.a.b(context).edit();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    editor.putBoolean("dialog_agreed", true);
                    if (ratingBar.getRating() >= options.n.ordinal() + 1) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            Log.w("awesome_app_rating", "No store app to rate in.", e);
                        }
                    }
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    editor.putBoolean("dialog_show_later", true).putLong("timestamp", System.currentTimeMillis())
                            .putInt("launch_times", 0);
                } else {
                    editor.putBoolean("dialog_do_not_show_again", true);
                }
                editor.apply();
            }
        };
        return new AlertDialog.Builder(context).setTitle("Rate this app").setView(frame)
                .setPositiveButton("Rate", answer).setNeutralButton("Later", answer)
                .setNegativeButton("Never", answer).create();
    }
}
