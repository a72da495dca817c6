/*
 * NameInitialsRoundTextView is a single-line white text view that replaces any text it gets with
 * one or two upper-case initials on a colored, rounded background. Colors come from the
 * group_color_a through group_color_r resources. setText picks one from the initials' character
 * codes. setInitialsSize sets the text size and the background corner radius.
 */
package com.galterix.rewandroid.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.util.ResourceUtil;

import java.util.ArrayList;

public class NameInitialsRoundTextView extends AppCompatTextView {
    /**
     * Eighteen suffixes; each makes a color resource name such as group_color_a.
     */
    private static final String colorIdentifiers[] = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r"};
    /**
     * Static, so the list is shared by every instance of the class.
     */
    private static final ArrayList<Integer> colors = new ArrayList<>();
    private GradientDrawable shape;
    private int initialsSize;


    public NameInitialsRoundTextView(Context context) {
        this(context, null);
    }

    public NameInitialsRoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NameInitialsRoundTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        for (int i = 0; i < colorIdentifiers.length; i++) {
            colors.add(i, ResourceUtil.getResourceColor("group_color_" + colorIdentifiers[i].toLowerCase(), getContext()));
        }

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NameInitialsRoundTextView, 0, 0);
        try {
            // index into R.styleable.NameInitialsRoundTextView
            initialsSize = a.getInteger(0, 0);
        } finally {
            a.recycle();
        }

        // shape must exist before setInitialsSize, which sets its corner radius.
        shape = new GradientDrawable();
        setInitialsSize(initialsSize);

        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setMaxLines(1);
    }

    public void setInitialsSize(int initialsSize) {
        // 0 gives 8.3sp text with a 41.5px radius, 1 gives 23sp with a 115px radius, and any other
        // value gives 30sp and leaves the radius as it was.
        if(initialsSize == 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.3f);
            shape.setCornerRadius(41.5f);
        } else if (initialsSize == 1) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
            shape.setCornerRadius(115);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty or blank text, or a call before any constructor has filled colors or created
        // shape, keeps the text as given and sets no background. Outer spaces are trimmed, so the
        // first piece is never empty.
        String name = text.toString().trim();
        if (name.length() == 0 || colors.size() <= 0 || shape == null) {
            super.setText(text, type);
            return;
        }

        String initials = "";
        int colorIndex;

        if (name.contains(" ")) {
            // Splitting on single spaces can leave empty middle pieces, but after the trim the
            // first and last pieces are non-empty.
            String[] arrayTexts = name.split(" ");
            String firstInitial = arrayTexts[0].substring(0, 1).toUpperCase();
            String lastInitial = arrayTexts[arrayTexts.length - 1].substring(0, 1).toUpperCase();

            initials = firstInitial + lastInitial;
            // For "John Smith", 'J' is 74 and 'S' is 83, so |74 - 83| = 9, and 9 % 18 = 9 with
            // eighteen colors.
            colorIndex = Math.abs(firstInitial.charAt(0) - lastInitial.charAt(0)) % colors.size();
        } else {
            initials = name.substring(0, 1).toUpperCase();
            // Uses the character before upper-casing, so for "anna", 'a' is 97 and 97 % 18 = 7.
            colorIndex = (name.charAt(0) % colors.size());
        }

        shape.setColor(colors.get(colorIndex));
        // setBackground needs API 16; older devices get a flat color with no rounded corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(shape);
        } else {
            setBackgroundColor(colors.get(colorIndex));
        }

        super.setText(initials, type);
    }
}
