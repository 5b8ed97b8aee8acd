/*
 * Parses an HTML string into a Spanned, using the one-argument fromHtml below Android N and legacy
 * mode on N and later.
 */
package peltaren.android.common.android;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {
    
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // noinspection deprecation
            return Html.fromHtml(html);
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
