/*
 * Static helpers that fetch colors, drawables, strings and string arrays from a Context's
 * resources.
 */
package peltaren.android.common.context;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class ResourceGetter {

    /**
     * ContextCompat picks the theme-aware lookup or the older lookup according to the API level.
     */
    public static int getColor(@NonNull Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static Drawable getDrawable(@NonNull Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    /**
     * An unknown id throws Resources.NotFoundException.
     */
    public static String getString(@NonNull Context context, int stringResId) {
        return context.getResources().getString(stringResId);
    }

    /**
     * The array is returned in the order it is declared in the resource.
     */
    public static String[] getStringArray(@NonNull Context context, int stringArrayId) {
        return context.getResources().getStringArray(stringArrayId);
    }
}
