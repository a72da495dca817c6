/*
 * Sets a TextView's typeface to one of FontCache's asset fonts, chosen by the view's textStyle and
 * fontFamily XML attributes, and can then change its input type. applyCustomFont reads the two
 * attributes and getTypeface maps the pair to a font file. The autocomplete flag and then the
 * password flag are applied, in that order.
 */
package com.galterix.formlibrary.utils.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galterix.formlibrary.R;

public class FontUtil {

    private static final int[] FONT_ATTRIBUTES = { android.R.attr.fontFamily, android.R.attr.textStyle };

    public static void applyCustomFont(TextView customFontTextView, Context context, AttributeSet attrs, Boolean autoComplete, Boolean password) {

        Typeface customFont = FontUtil.getTypeface(context, getTextStyle(context, attrs), getFontFamily(context, attrs));
        customFontTextView.setTypeface(customFont);

        // Null leaves the input type unchanged; false turns suggestions off, and true turns
        // autocorrect and autocomplete on.
        if (autoComplete != null) {


            if (autoComplete == false) {
                customFontTextView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                customFontTextView.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
            }
        }

        // setInputType replaces the whole value, so a true password flag overrides the
        // autoComplete choice made above.
        if (password != null && password) {
            customFontTextView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

    }

    /**
     * Only six style and family pairs have their own file; any other pair, such as BOLD with
     * sans-serif-light, gets regular.ttf. Example: BOLD_ITALIC with sans-serif gives
     * bold-italic.ttf. fontFamily must not be null.
     */
    public static Typeface getTypeface(Context context, int textStyle, String fontFamily) {

        if (textStyle == Typeface.ITALIC && fontFamily.equals("sans-serif")) {
            return FontCache.getTypeface(FontCache.FONT_ITALIC, context);
        } else if (textStyle == Typeface.BOLD && fontFamily.equals("sans-serif")) {
            return FontCache.getTypeface(FontCache.FONT_BOLD, context);
        } else if (textStyle == Typeface.BOLD_ITALIC && fontFamily.equals("sans-serif")) {
            return FontCache.getTypeface(FontCache.FONT_BOLD_ITALIC, context);
        }
        else if (textStyle == Typeface.NORMAL && fontFamily.equals("sans-serif-light")) {
            return FontCache.getTypeface(FontCache.FONT_LIGHT, context);
        }
        else if (textStyle == Typeface.ITALIC && fontFamily.equals("sans-serif-light")) {
            return FontCache.getTypeface(FontCache.FONT_LIGHT_ITALIC, context);
        }

        else if (textStyle == Typeface.NORMAL && fontFamily.equals("sans-serif-thin")) {
            return FontCache.getTypeface(FontCache.FONT_THIN, context);
        }
        else {
            return FontCache.getTypeface(FontCache.FONT_REGULAR, context);
        }
    }

    private static int getTextStyle(Context context, AttributeSet attrs) {
        // The raw attribute in the android namespace is tried first, with -1 meaning absent; style
        // flags combine, so bold|italic reads as 3, which is Typeface.BOLD_ITALIC.
        int textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", -1);
        if (textStyle == -1) {
            // The styled lookup also resolves a value set through a style; recycle hands the
            // TypedArray back to its pool.
            TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.FontStyle);
            textStyle = style.getInt(R.styleable.FontStyle_android_textStyle, -1);
            style.recycle();
        }
        if (textStyle == -1) {
            textStyle = Typeface.NORMAL;
        }
        return textStyle;
    }


    private static String getFontFamily(Context context, AttributeSet attrs) {

        String fontFamily = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "fontFamily");
        if (fontFamily == null) {
            TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.FontStyle);
            fontFamily = style.getString(R.styleable.FontStyle_android_fontFamily);
            style.recycle();
        }

        // With no family found anywhere, sans-serif is used, so getTypeface never receives null
        // from here.
        if (fontFamily == null) {
            fontFamily = "sans-serif";
        }

        return fontFamily;
    }
}
