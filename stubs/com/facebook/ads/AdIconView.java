// Stand-in for Facebook Audience Network's AdIconView (its SDK loads its code from a dex file, which no JVM runs): an
// empty view for the ad layouts; no ad ever fills it.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
