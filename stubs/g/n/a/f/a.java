// Stand-in for the Awesome App Rating library's preference access (library not served), under the names
// MainActivity calls: a(context) is the counted launch_times, b(context) the "awesome_app_rate" preferences.
package g.n.a.f;

import android.content.Context;
import android.content.SharedPreferences;

public final class a {
    private a() {
    }

    public static int a(Context context) {
        return b(context).getInt("launch_times", 0);
    }

    public static SharedPreferences b(Context context) {
        return context.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE);
    }
}
