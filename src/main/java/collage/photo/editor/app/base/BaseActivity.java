/*
 * Base activity whose setupWindow lets the window draw the system bar backgrounds and colours the
 * status bar with the app's primary dark colour.
 */
package collage.photo.editor.app.base;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.fenvetia.android.picstitchcollage.R;

public class BaseActivity extends AppCompatActivity {

    public void setupWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }
}
