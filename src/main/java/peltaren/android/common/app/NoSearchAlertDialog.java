/*
 * An AlertDialog that ignores the search key. Down, long-press and up events for KEYCODE_SEARCH
 * return false instead of reaching AlertDialog, and onSearchRequested returns false, while all
 * other keys take the normal path. The nested Builder extends AlertDialog.Builder, but its
 * create() and show() overrides return null, so instances come from the static create(Context) or
 * the protected constructors.
 */
package peltaren.android.common.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 검색 비활성화된 Alert dialog
 * 
 */
public class NoSearchAlertDialog extends AlertDialog {
    
    /**
     * Constructor
     * 
     * @param context
     */
    protected NoSearchAlertDialog(Context context) {
        super(context);
    }
    
    /**
     * Constructor
     * 
     * @param context
     * @param cancelable
     * @param cancelListener
     */
    protected NoSearchAlertDialog(Context context, boolean cancelable,
                                  DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    /**
     * Constructor
     * 
     * @param context
     * @param theme
     */
    protected NoSearchAlertDialog(Context context, int theme) {
        super(context, theme);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super leaves the search key event unhandled by this
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return false;
        }
        
        return super.onKeyLongPress(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean onSearchRequested() {
        // Returning false without calling super means no search is started from this dialog.
        return false;
    }
    
    /**
     * Builder for Disable search key
     */
    public static class Builder extends AlertDialog.Builder {
        
        /**
         * Constructor
         * 
         * @param context
         */
        public Builder(Context context) {
            super(context);
        }
        
        /**
         * Create alert dialog
         * 
         * @param context
         * @return Create alert dialog
         */
        public static NoSearchAlertDialog create(Context context) {
            // Static, so it uses only the given context and the one-argument constructor with the
            // default theme.
            return new NoSearchAlertDialog(context);
        }
        
        // Not support, 항상 null 반환
        @Override
        @Deprecated
        public AlertDialog create() {
            return null;
        }
        
        // Not support, 항상 null 반환
        @Override
        @Deprecated
        public AlertDialog show() {
            return null;
        }
        
    }
}
