package com.fenvetia.android.photoeditor.ui.sticker;

// A view on the collage canvas that shows or hides its editing frame.
public interface EditableView {
    void setInEdit(boolean inEdit);
}
