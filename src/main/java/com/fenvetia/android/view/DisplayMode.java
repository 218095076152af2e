package com.fenvetia.android.view;

public class DisplayMode {
    // NONE: the image at its own size, centred; FIT_TO_SCREEN: scaled to fit the view.
    public enum Type {NONE, FIT_TO_SCREEN}
}
