/*
 * Lists patterns from a PatternAdapter in a single-choice list under a fixed "Pattern List" title.
 * A tapped row is reported to an optional ItemSelectListener, then the dialog closes.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.applovin.mediation.adapters.facebook.R;

import app.pattern.PatternAdapter;

/**
 * PatternListDialog
 *
 */

public class PatternListDialog extends Dialog implements AdapterView.OnItemClickListener {

    // callback
    public interface ItemSelectListener {
        /**
         * which is the adapter position of the tapped row.
         */
        void onItemSelected(int which);
    }

    /** Activity */
    private Activity activity = null;
    /** ListView */
    private ListView listView = null;
    /** PatternAdapter */
    private PatternAdapter adapter = null;
    /** listener */
    private ItemSelectListener listener = null;

    public PatternListDialog(Activity activity) {
        super(activity);

        // <---- set activity handle
        this.activity = activity;

        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(peltaren.android.gallerylocklite.R.layout.dialog_pattern_list);

        // title
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("Pattern List");

        // ListView
        this.listView = (ListView) findViewById(peltaren.android.gallerylocklite.R.id.patternList);
        this.adapter = new PatternAdapter(this.activity);
        this.listView.setAdapter(this.adapter);
        this.listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        this.listView.setOnItemClickListener(this);
    }

    /**
     * May be set any time before a tap; with none set, a tap just closes the dialog.
     */
    public void setItemSelectListener(ItemSelectListener l) {
        this.listener = l;
    }

    /**
     * Notifies first, then dismisses, so the listener runs while the dialog is still showing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(this.listener != null) {
            this.listener.onItemSelected(position);
        }
        dismiss();
    }

    /**
     * Does not show for a null or finishing activity.
     */
    @Override
    public void show() {
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        super.show();
    }
}
