/*
 * Walks the user through drawing a new unlock pattern twice: step 0 records the first drawing and
 * step 1 compares the second with it. On a match the pattern's MD5 hash is saved and pattern
 * unlock is turned on with PATTERN authentication. The dialog then closes with a toast and the
 * CompleteListener is called. On a mismatch the flow restarts from the first drawing.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import app.crypto.Hasher;
import app.lock.LockPreferences;
import app.model.AuthMethod;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.view.pattern.LockPatternView;

/**
 * PatternSetupDialog
 *
 */
public class PatternSetupDialog
        extends Dialog
        implements LockPatternView.OnPatternListener {

    public interface CompleteListener {
        void onComplete();
    }

    /** Activity */
    private Activity activity = null;
    /** CompleteListener */
    private CompleteListener listener;
    /** step */
    private int step = 0;
    /** first pattern */
    private String firstPattern = null;

    /** LockPatternView: Pattern Setup View */
    private LockPatternView patternView = null;
    /** TextView: Message */
    private TextView messageView = null;

    public PatternSetupDialog(Activity activity, CompleteListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;

        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_pattern_setup);

        // Messages
        messageView = (TextView) findViewById(R.id.lockPattern_message);
        messageView.setText(R.string.pattern_msg_setup_1);
        // Lock Pattern View
        patternView = (LockPatternView) findViewById(R.id.lockPattern);
        patternView.setOnPatternListener(this);

        Button close_btn = (Button) findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PatternSetupDialog.this.dismiss();
            }
        });
    }

    /**
     * Builds and shows in one call; show skips display for a null or finishing activity, so the
     * returned dialog may not be on screen.
     */
    public static PatternSetupDialog showDialog(Activity activity, CompleteListener listener) {
        PatternSetupDialog d = new PatternSetupDialog(activity, listener);
        d.show();
        return d;
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Drawings are compared as strings from patternToString, so two drawings match only when
        // those strings are equal.
        String newPasswd = this.patternView.patternToString(pattern);
        if (this.step == 0) {
            this.firstPattern = newPasswd;
            this.step = 1;
            // message
            this.messageView.setText(R.string.pattern_msg_setup_2);
        } else {
            // Step returns to 0 before the comparison, so after either a match or a mismatch the
            // next drawing counts as a new first pattern.
            this.step = 0;
            // reconfirm new pattern and display message
            if (newPasswd.equals(this.firstPattern)) {
                try {
                    // firstPattern equals the new drawing here, so hashing either would store the
                    // same value.
                    newPasswd = new Hasher("MD5").hash(this.firstPattern, "UTF-8");
                    LockPreferences.getExistingInstance(this.activity).setPatternPasswd(newPasswd);
                    LockPreferences.getExistingInstance(this.activity).setUsePattern(true);
                    LockPreferences.getExistingInstance(this.activity).setAuthType(AuthMethod.PATTERN);
                    // Dismisses before notifying, so the listener runs after the dialog is closed.
                    dismiss();
                    Toast.makeText(this.activity, R.string.pattern_msg_setup_complete, Toast.LENGTH_SHORT).show();
                    if (this.listener != null) {
                        this.listener.onComplete();
                    }
                } catch (Exception e) {
                    // On a hashing error nothing is saved and the dialog stays open at step 0.
                    Log.e("safe_gallery", "message-digest error.", e);
                }
            } else {
                this.messageView.setText(R.string.pattern_msg_setup_3);
            }
        }
        // Clears the drawn cells after every detection so each attempt starts on an empty grid.
        this.patternView.clearPattern();
    }

    @Override
    public void onPatternStart() { }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) { }

    @Override
    public void onPatternCleared() { }

    @Override
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
    }
}
