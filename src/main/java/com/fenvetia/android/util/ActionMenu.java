/*
 * Wraps a PopupWindow around a LinearLayout that addItem fills with text items, each showing its
 * icon above its title. A click on an enabled item reports the menu, the item's index in add order
 * and its id to the listener.
 */
package com.fenvetia.android.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

// A popup row (orientation 0, LinearLayout.HORIZONTAL) or column (1) of items, shown over an anchor view.
public class ActionMenu {
    public interface ActionMenuListener {
        void onMenuItemSelected(ActionMenu menu, int itemIndex, int itemId);
    }

    private final LinearLayout itemsLayout;
    private final PopupWindow popup;
    private ActionMenuListener listener;

    public ActionMenu(Context context, int orientation) {
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(orientation);
        itemsLayout.setBackgroundColor(0xE0303030);
        popup = new PopupWindow(itemsLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background drawable lets the popup handle outside touches, so a tap
        // elsewhere dismisses it without adding a visible frame.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    public void addItem(final ActionMenuItem item) {
        final int index = itemsLayout.getChildCount();
        TextView itemView = new TextView(itemsLayout.getContext());
        itemView.setText(item.title);
        itemView.setTextColor(Color.WHITE);
        itemView.setGravity(Gravity.CENTER);
        itemView.setPadding(24, 12, 24, 12);
        itemView.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enabled is read at click time, so calling setEnabled on an item takes effect
                // even after the item was added.
                if (item.enabled && listener != null) listener.onMenuItemSelected(ActionMenu.this, index, item.id);
            }
        });
        itemsLayout.addView(itemView);
    }

    public void setActionMenuListener(ActionMenuListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // The negative offset of half the anchor's height puts the popup's top at the anchor's
        // middle rather than below its bottom edge.
        popup.showAsDropDown(anchor, 0, -anchor.getHeight() / 2);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
