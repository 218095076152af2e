// Stand-in for Facebook Audience Network's AdChoicesView (its SDK loads its code from a dex file, which no JVM
// runs): an empty view; no ad ever fills it.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
    }
}
