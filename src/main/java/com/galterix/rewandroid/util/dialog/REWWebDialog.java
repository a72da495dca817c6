/*
 * Puts a caller-supplied WebView into the base dialog as its custom view, below the title and
 * buttons.
 */
package com.galterix.rewandroid.util.dialog;

import android.content.Context;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galterix.rewandroid.rew.style.StyleDialog;

public class REWWebDialog extends REWDialog {

    private WebView webView;

    public REWWebDialog(Context context, StyleDialog styleDialog, String title, WebView webView, MaterialDialog.ButtonCallback callback) {
        super(context, styleDialog, title, callback);
        // Keeps the negative label null, so no negative text is passed to the builder.
        super.setNegativeTitle(null);
        this.webView = webView;
    }

    @Override
    public void create() {
        super.create();
        // Runs after super.create, so it extends a builder that already has the style colors and
        // cancel listener.
        dialogBuilder.customView(webView, true);
    }
}
