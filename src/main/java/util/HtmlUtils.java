/*
 * Turns an HTML string into styled text using the platform's legacy parsing mode.
 */
package util;

import android.text.Html;
import android.text.Spanned;

/**
 * util class of html.
 */
public class HtmlUtils {

    public static Spanned parseHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

}
