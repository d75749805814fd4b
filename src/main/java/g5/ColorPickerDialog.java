/*
 * Builds the whole dialog in the constructor. Sizes are turned into pixels from the screen
 * density, and each colour becomes one square View with a GradientDrawable background, four per
 * row in a GridLayout. Each swatch's click handler carries its own colour, calls the listener and
 * then dismisses.
 */
package g5;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * Colour picker: a grid of swatches with the initial colour framed. A tap passes the colour to
 * the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    /** Receives the picked colour. */
    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    /**
     * Twelve fixed colours, making three full rows of four.
     */
    private static final int[] COLORS = {
            Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF8000, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF800080, Color.MAGENTA, 0xFF8B4513
    };

    public ColorPickerDialog(Context context, int initialColor, final OnColorPickedListener listener) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 48 dp square swatches with 4 dp margins; at density 2 that is 96 px and 8 px.
        int size = (int) (48 * density);
        int margin = (int) (4 * density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);

        boolean listed = false;
        for (int color : COLORS) {
            listed |= color == initialColor;
        }
        // A colour outside the list is appended as a thirteenth swatch, alone on a fourth row, so
        // the current colour can still be picked; when it is listed, no extra swatch is added.
        int count = listed ? COLORS.length : COLORS.length + 1;
        for (int i = 0; i < count; i++) {
            final int color = i < COLORS.length ? COLORS[i] : initialColor;
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            // Thin grey edge so white shows; the initial colour gets a thick dark frame.
            if (color == initialColor) {
                // The frame is as wide as the margin, 4 dp.
                swatch.setStroke(margin, Color.DKGRAY);
            } else {
                swatch.setStroke(1, Color.LTGRAY);
            }
            View view = new View(context);
            view.setBackground(swatch);
            // color is a fresh final on each pass of the loop, so each swatch reports its own
            // colour, not the last one.
            view.setOnClickListener(v -> {
                listener.onColorPicked(color);
                dismiss();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(view, params);
        }
        setContentView(grid);
    }
}
