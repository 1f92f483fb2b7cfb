/*
 * Draws an index badge into a bitmap: an oval gradient in the index colour, with the index's
 * smiley centred on top.
 */
package daltara.max.appollution.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import daltara.max.apiadapter.models.Index;

public class MyViews {
    /**
     * A round badge shaded to the index colour, with the smiley of the index value on it.
     */
    public static class SmileGradientDrawable extends GradientDrawable {
        private static final int SIZE = 96;
        private final Context context;
        private final Index index;

        public SmileGradientDrawable(Context context, Index index) {
            // White at the top fades to the index colour; a colour string parseColor cannot read
            // throws IllegalArgumentException.
            super(Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.parseColor(index.getColor())});
            this.context = context;
            this.index = index;
            setShape(OVAL);
        }

        public Bitmap toBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Without bounds the drawable would draw nothing onto the 96 by 96 bitmap.
            setBounds(0, 0, SIZE, SIZE);
            draw(canvas);
            Drawable smile = context.getDrawable(Pickers.smileByValue(index.getIndexValue(), false));
            // The smiley fills the middle half: 24 to 72 pixels on each axis.
            smile.setBounds(SIZE / 4, SIZE / 4, SIZE * 3 / 4, SIZE * 3 / 4);
            smile.draw(canvas);
            return bitmap;
        }
    }
}
