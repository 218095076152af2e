/*
 * Builds all of its content in the constructor: a dialog with no title holding a four-column
 * GridLayout of 48dp square views, one view per entry of COLORS, each listening for its own
 * colour.
 */
package com.fenvetia.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;

// A grid of colour swatches; a tap hands the colour as "#RRGGBB" to the listener and closes the dialog.
public class ColorPickerDialog extends Dialog {
    public interface ColorPickListener {
        void onColorPicked(String color);
    }

    private static final int[] COLORS = {0x000000, 0xFFFFFF, 0x9E9E9E, 0xF44336, 0xE91E63, 0x9C27B0, 0x3F51B5,
            0x2196F3, 0x00BCD4, 0x009688, 0x4CAF50, 0xCDDC39, 0xFFEB3B, 0xFF9800, 0x795548, 0x607D8B};

    public ColorPickerDialog(Context context, final ColorPickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        for (final int color : COLORS) {
            View swatch = new View(context);
            // COLORS holds 24-bit RGB values; OR-ing in 0xFF000000 sets full alpha, without which
            // every swatch would be transparent.
            swatch.setBackgroundColor(0xFF000000 | color);
            swatch.setOnClickListener(v -> {
                // %06X zero-pads to six uppercase hex digits, so 0x00BCD4 becomes "#00BCD4" and
                // black becomes "#000000".
                listener.onColorPicked(String.format("#%06X", color));
                dismiss();
            });
            grid.addView(swatch, size, size);
        }
        setContentView(grid);
    }
}
