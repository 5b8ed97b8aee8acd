/*
 * Shows a single-choice dialog built from the groupby_setting_menu string array for one of four
 * stored sort preferences. When the click listener passed to ChoiceDialog.create fires, it writes
 * the picked index back, re-sorts the matching lists in LockDataManager and notifies the listener.
 * Each show method loads the stored value into a saved field and into selectedValue. The spinner
 * callback then moves only selectedValue, and the click callback compares the two so that an
 * unchanged choice writes and sorts nothing. All dialogs opened from one instance share these
 * fields, so a later call overwrites the values an earlier dialog was using.
 */
package app.lock.ui;

import android.app.Activity;
import android.view.View;

import app.ads.LockDataManager;
import app.lock.LockPreferences;
import app.res.ResourceUtil;
import app.ui.SelectionListener;
import app.ui.dialog.ChoiceDialog;

import peltaren.android.common.widget.spinner.MaterialSpinner;
import peltaren.android.gallerylocklite.R;

public class AutoLockSettingDialog {
    private Activity        activity;
    private SelectionListener listener        = null;
    
    /**
     * Last value read from or written to preferences, compared with selectedValue on click. Both
     * the folder dialog and the media dialog load into this field, and so does the folder branch
     * of the lock dialog.
     */
    private int savedFolderValue = 0;
    /**
     * Stored media sort for showLockTimeoutDialog, kept apart from savedFolderValue because that
     * dialog loads both preferences but edits only one.
     */
    private int savedMediaValue  = 0;
    /**
     * Spinner index currently picked. It starts at the stored value, and the click callback saves
     * it.
     */
    private int selectedValue    = 0;
    /**
     * Selects which preference the lock dialog's click saves. It is set from the menu item type
     * and left as it was for any other type.
     */
    private boolean isFolderMode = false;
    
    /**
     * The listener may be null; every notification checks for that first.
     */
    public AutoLockSettingDialog(Activity activity, SelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
    
    /**
     * Edits the audio folder sort preference and, when the value changes, re-sorts the media
     * folders.
     */
    public void showFolderTimeoutDialog() {
        savedFolderValue = LockPreferences.getExistingInstance(activity).getAudioFolderSort();
        selectedValue = savedFolderValue;
        ChoiceDialog chedialog = ChoiceDialog.create(activity, -1, null, null, true, ResourceUtil.getString2(activity, R.string.cancel), new ChoiceDialog.ChoiceClickListener() {
            public void onClick(View v) {
                // No write when nothing changed: stored 1 and picked 1 skips the save, the sort
                // and the update.
                if (savedFolderValue != selectedValue) {
                    // The saved copy is updated first, so a repeated click with the same selection
                    // does nothing.
                    savedFolderValue = selectedValue;
                    
                    LockPreferences.getExistingInstance(activity).setAudioFolderSort(selectedValue);
                    LockDataManager.getInstance().sortMediaFolders();
                    
                    if (listener != null) {
                        listener.onUpdate();
                    }
                }
            }
        }, ResourceUtil.getString2(activity, R.string.close), null);
        
        chedialog.setItems(activity.getResources().getStringArray(R.array.groupby_setting_menu));
        // The stored preference is used directly as an index into groupby_setting_menu.
        chedialog.setSelectedIndex(selectedValue);
        chedialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(@SuppressWarnings("rawtypes") MaterialSpinner spinner, int position, long id, Object item) {
                // Only records the position; nothing is persisted until the click callback runs.
                selectedValue = position;
            }
        });
    }
    
    /**
     * Same flow as the folder dialog, but for the camera roll sort, and a change re-sorts albums.
     */
    public void showMediaTimeoutDialog() {
        savedFolderValue = LockPreferences.getExistingInstance(activity).getCameraRollSort();
        selectedValue = savedFolderValue;
        ChoiceDialog chedialog = ChoiceDialog.create(activity, -1, null, null, true, ResourceUtil.getString2(activity, R.string.cancel), new ChoiceDialog.ChoiceClickListener() {
            public void onClick(View v) {
                if (savedFolderValue != selectedValue) {
                    savedFolderValue = selectedValue;
                    
                    LockPreferences.getExistingInstance(activity).setCameraRollSort(selectedValue);
                    LockDataManager.getInstance().sortAlbums();
                    
                    if (listener != null) {
                        listener.onUpdate();
                    }
                }
            }
        }, ResourceUtil.getString2(activity, R.string.close), null);
        
        chedialog.setItems(activity.getResources().getStringArray(R.array.groupby_setting_menu));
        chedialog.setSelectedIndex(selectedValue);
        chedialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(@SuppressWarnings("rawtypes") MaterialSpinner spinner, int position, long id, Object item) {
                selectedValue = position;
            }
        });
    }
    
    /**
     * Loads both app sort preferences, then lets the menu item type of mainMenuId decide which one
     * the dialog shows and saves.
     */
    public void showLockTimeoutDialog(int mainMenuId) {
        savedFolderValue = LockPreferences.getExistingInstance(activity).getAppFolderSort();
        savedMediaValue = LockPreferences.getExistingInstance(activity).getAppMediaSort();
        
        switch (LockDataManager.getInstance().getMenuItem(mainMenuId)) {
        case LOCKED_FOLDER:
            isFolderMode = true;
            selectedValue = savedFolderValue;
            break;
            
        case LOCKED_MEDIA:
            isFolderMode = false;
            selectedValue = savedMediaValue;
            break;

        // For any other type, isFolderMode and selectedValue keep what an earlier call left. The
        // dialog then opens at that index and saves to that preference.
        default:
            break;
        }
        
        ChoiceDialog chedialog = ChoiceDialog.create(activity, -1, null, null, true, ResourceUtil.getString2(activity, R.string.cancel), new ChoiceDialog.ChoiceClickListener() {
            public void onClick(View v) {
                // Each branch compares against its own saved copy, so picking the media value that
                // equals the folder setting is still detected correctly.
                if (isFolderMode) {
                    if (savedFolderValue != selectedValue) {
                        savedFolderValue = selectedValue;
                        
                        LockPreferences.getExistingInstance(activity).setAppFolderSort(selectedValue);
                        
                        // Re-sorts the folder list of each of types 1 to 4 so all of them follow
                        // the new order before the listener refreshes.
                        LockDataManager.getInstance().sortFolderList(1);
                        LockDataManager.getInstance().sortFolderList(2);
                        LockDataManager.getInstance().sortFolderList(3);
                        LockDataManager.getInstance().sortFolderList(4);
                        
                        if (listener != null) {
                            listener.onUpdate();
                        }
                    }
                }
                else {
                    if (savedMediaValue != selectedValue) {
                        savedMediaValue = selectedValue;
                        
                        LockPreferences.getExistingInstance(activity).setAppMediaSort(selectedValue);
                        
                        // Re-sorts the files of each of types 1 to 4 in the same way for the media
                        // preference.
                        LockDataManager.getInstance().sortFolderFilesByType(1);
                        LockDataManager.getInstance().sortFolderFilesByType(2);
                        LockDataManager.getInstance().sortFolderFilesByType(3);
                        LockDataManager.getInstance().sortFolderFilesByType(4);
                        
                        if (listener != null) {
                            listener.onUpdate();
                        }
                    }
                }
            }
        }, ResourceUtil.getString2(activity, R.string.close), null);
        
        chedialog.setItems(activity.getResources().getStringArray(R.array.groupby_setting_menu));
        chedialog.setSelectedIndex(selectedValue);
        chedialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(@SuppressWarnings("rawtypes") MaterialSpinner spinner, int position, long id, Object item) {
                selectedValue = position;
            }
        });
    }
}
