/*
 * Hands out a fresh AlertDialog.Builder for the given context.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;

public class DialogBuilderFactory {
    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
