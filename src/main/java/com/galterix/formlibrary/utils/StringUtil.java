/*
 * Parses HTML into a Spanned, using the flag-taking fromHtml from API level N on and the
 * one-argument form below it.
 */
package com.galterix.formlibrary.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public final class StringUtil {

    @SuppressWarnings("deprecation")
    public static Spanned fromHTML(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
