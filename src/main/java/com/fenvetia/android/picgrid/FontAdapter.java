/*
 * Loads every Typeface from TextActivity.fontFiles once in the constructor, so rows reuse them
 * while scrolling. Positions index fontFiles and typefaces in parallel, and the choice is kept in
 * TextActivity's static fontIndex and currentTypeface.
 */
package com.fenvetia.android.picgrid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetia.android.activity.TextActivity;
import com.fenvetia.android.picstitchcollage.R;

// One row per asset font, shown in that font; a tap applies it to the preview and records it in TextActivity.
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final TextView preview;
    private final Typeface[] typefaces = new Typeface[TextActivity.fontFiles.length];

    public FontAdapter(Context context, TextView preview) {
        this.context = context;
        this.preview = preview;
        for (int i = 0; i < typefaces.length; i++)
            typefaces[i] = Typeface.createFromAsset(context.getAssets(), TextActivity.fontFiles[i]);
    }

    @Override
    public int getCount() {
        return typefaces.length;
    }

    @Override
    public Object getItem(int position) {
        return TextActivity.fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; the cast requires the layout's root view to be a
        // TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.activity_text_list_content, parent, false));
        // Rows are labelled by one-based position, not by file name, so position 0 shows "Font 1".
        row.setText("Font " + (position + 1));
        row.setTypeface(typefaces[position]);
        // The listener is replaced on each bind, so a recycled row always applies the font of its
        // current position.
        row.setOnClickListener(v -> {
            preview.setTypeface(typefaces[position]);
            TextActivity.fontIndex = position;
            TextActivity.currentTypeface = typefaces[position];
        });
        return row;
    }
}
