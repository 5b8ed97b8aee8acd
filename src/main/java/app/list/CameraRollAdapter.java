/*
 * Backs a list that shows either folder entries or media entries and loads them off the UI thread.
 * loadFolders and loadMedia first record the wanted mode in pendingMode through switchMode, then
 * start a LoadTask. The task shows a progress dialog, fetches into loadedFolders or
 * loadedMediaItems on a worker thread, and posts msg_process_done to UiHandler. The handler moves
 * the loaded list into folders or mediaItems, makes pendingMode the displayMode, refreshes the
 * list, dismisses the dialog and calls the callback. Until that message arrives, getCount, getItem
 * and getView keep reading the previous mode and lists.
 */
package app.list;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.gallery.viewholder.FolderViewHolder;
import app.gallery.viewholder.FolderViewHolder2;
import app.gallery.viewholder.MediaViewHolder;

import app.ads.LockDataManager;
import app.lock.LockPreferences;
import app.model.EntryType;
import app.model.ViewMode;
import app.ui.DialogUtils;

import app.audio.FolderItem;
import app.audio.LockableFile;

import listener.BackPressListener;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.view.menu.MainActSlideMenu;

public class CameraRollAdapter extends BaseAdapter {
    /**
     * Mode read by getCount, getItem and getView; only UiHandler changes it, after a load
     * finishes.
     */
    private EntryType displayMode = EntryType.FOLDER;
    private ViewMode viewType = ViewMode.VIEWTYPE_VIEW;
    /**
     * Read once from preferences at construction and passed to every folder row bind.
     */
    private boolean checkable = false;

    private Context context = null;
    private String query = null;
    private ProgressDialog progressDialog = null;
    /**
     * Both lists start empty, so the adapter reports zero rows before the first load; UiHandler
     * later replaces them as whole lists.
     */
    private List<FolderItem> folders = null;
    private List<LockableFile> mediaItems = null;
    // Lists loaded on the worker thread; the handler moves them into the fields above
    private List<FolderItem> loadedFolders = null;
    private List<LockableFile> loadedMediaItems = null;

    /**
     * Set by switchMode on the calling thread, read by the worker to pick what to fetch, then
     * copied into displayMode by UiHandler.
     */
    private EntryType pendingMode = null;
    private AudioListObserver observer = null;

    /**
     * Notified through start3 each time a load completes.
     */
    private BackPressListener callback = null;

    public CameraRollAdapter(Context context) {
        this.context = context;

        checkable = LockPreferences.getExistingInstance(context).isLockFolderThumbnailHidden();
        this.folders = new ArrayList<FolderItem>();
        this.mediaItems = new ArrayList<LockableFile>();
    }

    /**
     * Records the mode the next LoadTask fetches and sets LockDataManager menu slot 0 to the
     * matching audio entry; an EntryType other than FOLDER or MEDIA sets pendingMode but leaves
     * the menu alone.
     */
    private void switchMode(EntryType mode, String query) {
        this.pendingMode = mode;

        switch (mode) {
            case FOLDER:
                LockDataManager.getInstance().setMenuItem(0, MainActSlideMenu.SlideMenuType.AUDIO_FOLDER);
                break;
            case MEDIA:
                LockDataManager.getInstance().setMenuItem(0, MainActSlideMenu.SlideMenuType.AUDIO_MEDIA);
                break;
        }
    }

    @Override
    public int getCount() {
        // Counts the list for the mode now shown; any other mode gives 0 rows.
        switch (this.displayMode) {
            case FOLDER:
                return folders.size();
            case MEDIA:
                return mediaItems.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int i) {
        // An index outside the current list throws inside the try and is swallowed, so getItem(5)
        // on a 3-item list returns null instead of failing.
        try {
            switch (this.displayMode) {
                case FOLDER:
                    return folders.get(i);
                case MEDIA:
                    return mediaItems.get(i);
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids follow row order and change after each reload.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled row is reused only when its tag already holds the right holder type;
        // otherwise a fresh row is inflated and its holder stored as the tag. When displayMode is
        // neither case, the passed view is returned untouched.
        if (displayMode == EntryType.FOLDER) {
            FolderViewHolder viewtHolder;
            if (view != null && view.getTag() instanceof FolderViewHolder2) {
                viewtHolder = (FolderViewHolder) view.getTag();
            }
            else {
                view = LayoutInflater.from(context).inflate(2131558503, parent, false);
                viewtHolder = new FolderViewHolder(view);
                view.setTag(viewtHolder);
            }

            viewtHolder.bind((FolderItem) getItem(i), this.viewType, this.checkable);
        }
        else if (displayMode == EntryType.MEDIA) {
            MediaViewHolder viewtHolder;
            if (view != null && view.getTag() instanceof MediaViewHolder) {
                viewtHolder = (MediaViewHolder) view.getTag();
            }
            else {
                view = LayoutInflater.from(context).inflate(2131558502, parent, false);
                viewtHolder = new MediaViewHolder(view);
                view.setTag(viewtHolder);
            }

            viewtHolder.bind((LockableFile) getItem(i), this.viewType);
        }

        return view;
    }

    public List<LockableFile> getMediaItems() {
        return mediaItems;
    }

    public List<FolderItem> getFolders() {
        return folders;
    }

    public EntryType getMode() {
        return this.displayMode;
    }

    /**
     * Treats null and empty the same.
     */
    public boolean isFoldersEmpty() {
        return folders == null || folders.size() == 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public boolean isMediaEmpty() {
        return mediaItems == null || mediaItems.size() == 0;
    }

    /**
     * Passes true so the worker first has LockDataManager reload its folders before fetching. It
     * fetches by pendingMode without setting it, so a loadFolders or loadMedia call must have run
     * first.
     */
    public void refreshFolders() {

        try {
            new LoadTask(true).execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * The query is stored in a field because the worker reads it when fetching media.
     */
    public void loadMedia(String query) {
        this.query = query;
        switchMode(EntryType.MEDIA, query);

        // Any exception from starting the task is swallowed; then no dialog appears and nothing
        // reloads.
        try {
            new LoadTask().execute();
        } catch (Exception ignored) {
        }
    }

    public void loadFolders() {
        switchMode(EntryType.FOLDER, null);

        try {
            new LoadTask().execute();
        } catch (Exception ignored) {
        }
    }

    public void setViewType(ViewMode viewType) {
        this.viewType = viewType;
    }

    public void setCallback(BackPressListener callback) {
        this.callback = callback;
    }

    public interface AudioListObserver {
    }

    /**
     * Static with a weak reference, so a queued message does not keep the adapter alive; if the
     * adapter has been collected, the message is dropped.
     */
    static class UiHandler extends Handler {
        WeakReference<CameraRollAdapter> adapterRef;

        UiHandler(CameraRollAdapter adapter) {
            adapterRef = new WeakReference<CameraRollAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraRollAdapter adapter = adapterRef.get();
            if (adapter == null)
                return;

            switch (msg.what) {
                case R.id.msg_process_done:
                    // The lists loaded on the worker thread are taken here, on the UI thread.
                    if (adapter.loadedFolders != null) {
                        adapter.folders = adapter.loadedFolders;
                        adapter.loadedFolders = null;
                    }
                    if (adapter.loadedMediaItems != null) {
                        adapter.mediaItems = adapter.loadedMediaItems;
                        adapter.loadedMediaItems = null;
                    }
                    // The mode switches even when the fetch failed, so the list then shows
                    // whatever that mode's list last held.
                    adapter.displayMode = adapter.pendingMode;
                    adapter.notifyDataSetChanged();

                    if (adapter.progressDialog != null)
                        DialogUtils.dismiss(adapter.progressDialog, true);
                    if (adapter.callback != null)
                        adapter.callback.start3();

                    return;
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the adapter, so construction must
     * happen on a looper thread such as the UI thread for the message to be handled there.
     */
    private UiHandler uiHandler = new UiHandler(this);

    class LoadTask extends AsyncTask<Void[], Integer, Void> {

        private boolean refreshFirst;


        public LoadTask() {
            this(false);
        }

        public LoadTask(boolean refreshFirst) {
            this.refreshFirst = refreshFirst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the background work, so the dialog is up before any
            // data changes. A dialog still shown from an earlier load is dismissed first.
            if (progressDialog != null)
                DialogUtils.dismiss(progressDialog, true);
            progressDialog = ProgressDialog.show(context, null, context.getResources().getString(2131886512));
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void[]... params) {
            // On a refresh, the data source reloads before it is read.
            if (refreshFirst)
                LockDataManager.getInstance().loadMediaFolders();

            try {
                // The worker writes only the loaded fields; the visible lists change later on the
                // handler's thread.
                switch (pendingMode) {
                case FOLDER:
                    loadedFolders = LockDataManager.getInstance().getMediaFolders();
                    break;
                case MEDIA:
                    loadedMediaItems = LockDataManager.getInstance().getMediaItems(query);
                    break;
                }
            } catch (Exception ignored) {
            }

            // Sent after the try, so the dialog is dismissed and the callback runs even when the
            // fetch threw.
            uiHandler.sendEmptyMessage(R.id.msg_process_done);

            return null;
        }
    }
}
