package com.galterix.rewandroid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.galterix.formlibrary.R;

/**
 * Bitmap manipulation helper class
 */
public class BitmapUtil {

    /**
     * Create bitmap descriptor for google maps that contains a text string; will scale the text to the height of given bitmap
     *
     * @param context {@link Context} to get a color resource from
     * @param markerBitmap {@link Bitmap} The bitmap to use as a base of the descriptor
     * @param text {@link String} The text to use on the descriptor / drawn over the bitmap
     * @return {@link BitmapDescriptor}
     */
    public static BitmapDescriptor createBitmapDescriptorWithText(Context context, Bitmap markerBitmap, String text) {

        // A mutable copy is drawn on because Canvas needs a mutable bitmap. The caller's marker
        // bitmap is left unchanged, so it can be reused for other markers.
        Bitmap bitmap = markerBitmap.copy(markerBitmap.getConfig(), true);

        int bitmapHeight = bitmap.getHeight();

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.white)); // text color
        // setLetterSpacing exists only from API 21. Older devices draw with default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paint.setLetterSpacing(-0.05f); // text spacing
        }
        // For example, a 40px tall marker gives 18px text.
        paint.setTextSize(bitmapHeight * 0.45f); // text size relative to bitmap height
        paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY); // text shadow

        // With CENTER alignment, xPos is the horizontal middle of the text, not its left edge.
        paint.setTextAlign(Paint.Align.CENTER);
        int xPos = (canvas.getWidth() / 2);
        // This is the text baseline, so glyphs rise above it. For example, 40px height puts the
        // baseline at 26.4px.
        float yPos = bitmapHeight * 0.66f;

        canvas.drawText(text, xPos, yPos, paint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

}
