/*
 * Turns one JSON view config into a TextView. build calls the inherited initView first, which lays
 * out, tags and pads the view and fills the configStyles and configColors fields that later steps
 * read. Style keys are applied in a fixed order: line limit, size, text style with font family,
 * single line, gravity and underline, followed by the text colour and the content. Click actions
 * for html, phone and url come last; a view holds one click listener, so when several are present
 * the one set last wins, url over phone over html.
 */
package com.galterix.rewandroid.views.viewbuilder.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galterix.rewandroid.R;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleDialog;
import com.galterix.rewandroid.util.dialog.REWWebDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builder for plain texts
 */
public class ViewBuilderText extends ViewBuilder{
    /**
     * Only these family names are accepted for type_face; any other value leaves the family null,
     * and setTypeface with a null family falls back to the default typeface in the chosen style,
     * so serif with bold gives default bold.
     */
    protected static final ArrayList<String> TYPEFACES = new ArrayList<>();
    static {
        TYPEFACES.add("sans-serif");
        TYPEFACES.add("sans-serif-light");
        TYPEFACES.add("sans-serif-condensed");
    }

    /**
     * Holds single gravity values only; a combined or unknown string such as center_vertical maps
     * to NO_GRAVITY below.
     */
    protected static final HashMap<String, Integer> GRAVITY_OPTIONS = new HashMap<>();

    static{
        GRAVITY_OPTIONS.put("left", Gravity.LEFT);
        GRAVITY_OPTIONS.put("right", Gravity.RIGHT);
        GRAVITY_OPTIONS.put("center", Gravity.CENTER);
        GRAVITY_OPTIONS.put("top", Gravity.TOP);
        GRAVITY_OPTIONS.put("bottom", Gravity.BOTTOM);
    }

    /**
     * {@inheritDoc}
     */
    public ViewBuilderText(Style style, ViewGroup containerCell) throws JSONException {
        super(style, containerCell);
    }

    /**
     * Create new TextView to show some text
     *
     * @param viewConfig
     * @return
     * @throws JSONException
     */
    @Override
    public View build(final Context context, JSONObject viewConfig, View parent) throws JSONException {
        final TextView textView = new TextView(context);

        initView(context, textView, viewConfig, parent);

        if(configStyles != null) {
            /**
             * Shows a "..." when text is too long
             */
            if(configStyles.has("max_lines")){
                // With a max_lines of 2 the text wraps to two lines and the end of the second line
                // is cut with an ellipsis.
                textView.setIncludeFontPadding(true);
                textView.setMaxLines(configStyles.getInt("max_lines"));
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            }

            /**
             * Set font size to view
             */
            if(configStyles.has("font_size")){
                // The value is read as a string and parsed as an int, so 14 or "14" both give 14
                // scaled pixels, while "14.5" throws NumberFormatException.
                textView.setTextSize(Integer.parseInt(configStyles.getString("font_size")));
            }

            /**
             * Set text style to view
             */
            Integer textStyle = Typeface.NORMAL;

            // Values other than bold, italic and boldItalic, including other letter case, keep
            // NORMAL.
            if(configStyles.has("text_style")){
                String typefaceTextStyle = configStyles.getString("text_style");

                if(typefaceTextStyle.equals("bold")){
                    textStyle = Typeface.BOLD;
                }else if(typefaceTextStyle.equals("italic")){
                    textStyle = Typeface.ITALIC;
                }else if(typefaceTextStyle.equals("boldItalic")){
                    textStyle = Typeface.BOLD_ITALIC;
                }
            }

            Typeface textViewFontFamily = null;
            if(configStyles.has("type_face") && TYPEFACES.contains(configStyles.getString("type_face"))){
                textViewFontFamily = Typeface.create(configStyles.getString("type_face"), textStyle);
            }

            textView.setTypeface(textViewFontFamily, textStyle);

            /**
             * Shows text in a single line and with ellipsis "..."
             */
            if(configStyles.has("single_line") && configStyles.getBoolean("single_line")){
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }

            /**
             * Set text gravity
             */
            if(configStyles.has("gravity")){
                String gravity = configStyles.getString("gravity");
                // An unmatched gravity string still calls setGravity, with NO_GRAVITY.
                Integer gravityValue = Gravity.NO_GRAVITY;

                if(GRAVITY_OPTIONS.containsKey(gravity)){
                    gravityValue = GRAVITY_OPTIONS.get(gravity);
                }

                textView.setGravity(gravityValue);
            }

            if(configStyles.has("underlined") && configStyles.getBoolean("underlined")){
                // OR-ing into the current flags adds underlining and keeps the flags already set
                // on the paint.
                int paintFlags = textView.getPaintFlags();
                paintFlags |= Paint.UNDERLINE_TEXT_FLAG;

                textView.setPaintFlags(paintFlags);
            }
        }

        // parseColor takes forms such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException
        // on a string it cannot read, which ends build.
        if(configColors != null && configColors.has("text_color"))
            textView.setTextColor(Color.parseColor(configColors.getString("text_color")));

        if(viewConfig.has("content")){
            String content = viewConfig.getString("content");

            // The content is shown and also kept under the VIEW_DATA key, separate from the plain
            // tag initView sets from the layout id.
            textView.setTag(R.id.VIEW_DATA, content);
            textView.setText(content);
        }

        /**
         * Opens html data in a WebView
         */
        if(viewConfig.has("html")){
            final String htmlContent = viewConfig.getString("html");

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebView webView = new WebView(context);

                    // The HTML string is loaded with a null base URL, and a new WebView is created
                    // on each click.
                    webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);

                    // Prepare style to apply to the dialog
                    StyleDialog styleDialog = null;

                    if(ViewBuilderText.this.style != null){
                        styleDialog = ViewBuilderText.this.style.getDialog();
                    }

                    REWWebDialog dialog = new REWWebDialog(context, styleDialog, null, webView, null);

                    dialog.setPositiveTitle(context.getString(com.galterix.fpolsinello.R.string.title_dialog_okay));
                    dialog.create();
                    dialog.show();
                }
            });
        }

        /**
         * Click to dial the number in the text
         */
        if(viewConfig.has("phone") && viewConfig.getBoolean("phone")){

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        // The number is read from the displayed text at click time; ACTION_DIAL
                        // opens the dialer without placing the call, and any exception from
                        // starting it is caught and ignored.
                        callIntent.setData(Uri.parse("tel:" + textView.getText()));

                        context.startActivity(callIntent);
                    } catch (Exception e) {

                    }

                }
            });
        }

        /**
         * Opens a url in the default web browser
         */
        if (viewConfig.has("url")){
            final String urlString = viewConfig.getString("url");

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The url string is parsed as given; when starting the activity throws,
                        // the catch below discards the exception.
                        intent.setData(Uri.parse(urlString));

                        context.startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });
        }

        return textView;
    }

}
