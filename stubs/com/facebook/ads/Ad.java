// Stand-in for Facebook Audience Network's Ad (its SDK loads its code from a dex file, which no JVM runs).
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
