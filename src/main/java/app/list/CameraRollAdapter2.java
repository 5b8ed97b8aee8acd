/*
 * Drives a list of camera albums or of the photos in one album, loading each set on a worker
 * thread. loadFolders and loadMedia set pendingMode through switchMode, which also puts the
 * matching camera-roll entry in LockDataManager menu slot 1, then start a LoadTask. The task shows
 * a progress dialog and re-reads the thumbnail setting on the UI thread, fetches albums or album
 * items in the background, and posts msg_process_done. UiHandler then swaps the loaded list in,
 * adopts pendingMode as displayMode, refreshes the list, dismisses the dialog and calls the
 * callback. Row lookups read only displayMode and the swapped-in lists.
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

import app.gallery.viewholder.FolderViewHolder2;
import app.gallery.viewholder.MediaViewHolder2;

import app.ads.LockDataManager;
import app.lock.LockPreferences;
import app.model.EntryType;
import app.model.ViewMode;
import app.ui.DialogUtils;

import app.camera.media.CameraFolderInfo;
import app.camera.media.CameraPhotoInfo;

import listener.BackPressListener;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.view.menu.MainActSlideMenu;

public class CameraRollAdapter2 extends BaseAdapter {
    /**
     * Changed only by UiHandler once a load is done; every row lookup depends on it.
     */
    private EntryType displayMode = EntryType.FOLDER;
    private ViewMode viewType = ViewMode.VIEWTYPE_VIEW;
    /**
     * Set at construction and refreshed before each load, then passed to album row binds.
     */
    private boolean checkable = false;

    private Context context = null;
    private String query = null;
    private ProgressDialog progressDialog = null;
    /**
     * Start as empty lists so the first layout pass sees zero rows; each load replaces a list as a
     * whole rather than editing it.
     */
    private List<CameraFolderInfo> folders = null;
    private List<CameraPhotoInfo> mediaItems = null;
    // Lists loaded on the worker thread; the handler moves them into the fields above
    private List<CameraFolderInfo> loadedFolders = null;
    private List<CameraPhotoInfo> loadedMediaItems = null;

    /**
     * Written by switchMode, read on the worker thread to decide what to fetch, and copied to
     * displayMode when the result arrives.
     */
    private EntryType pendingMode = null;
    private CameraListObserver observer = null;

    private BackPressListener callback = null;

    public CameraRollAdapter2(Context context) {
        this.context = context;

        checkable = LockPreferences.getExistingInstance(context).isLockFolderThumbnailHidden();
        this.folders = new ArrayList<CameraFolderInfo>();
        this.mediaItems = new ArrayList<CameraPhotoInfo>();
    }

    /**
     * Stores the mode for the next load and points menu slot 1 at the album or photo entry; other
     * modes change only pendingMode.
     */
    private void switchMode(EntryType mode, String query) {
        this.pendingMode = mode;

        switch (mode) {
            case FOLDER:
                LockDataManager.getInstance().setMenuItem(1, MainActSlideMenu.SlideMenuType.CAMERA_ROLL_FOLDER);
                break;
            case MEDIA:
                LockDataManager.getInstance().setMenuItem(1, MainActSlideMenu.SlideMenuType.CAMERA_ROLL_MEDIA);
                break;
        }
    }

    @Override
    public int getCount() {
        // Row count comes from the list for the shown mode; an unknown mode reports 0.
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
        // Out-of-range positions raise an exception that is swallowed, so the caller gets null;
        // for 2 albums, getItem(2) returns null.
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
        // Ids equal positions and shift whenever the list is reloaded.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled row is reused only if its tag already holds the holder type for the current
        // mode; otherwise a new row is inflated and tagged. An unknown mode returns the passed
        // view unchanged.
        if (displayMode == EntryType.FOLDER) {
            FolderViewHolder2 viewtHolder;
            if (view != null && view.getTag() instanceof FolderViewHolder2) {
                viewtHolder = (FolderViewHolder2) view.getTag();
            }
            else {
                view = LayoutInflater.from(context).inflate(2131558504, parent, false);
                viewtHolder = new FolderViewHolder2(view);
                view.setTag(viewtHolder);
            }

            viewtHolder.bind((CameraFolderInfo) getItem(i), this.viewType, this.checkable);
        }
        else if (displayMode == EntryType.MEDIA) {
            MediaViewHolder2 viewtHolder;
            if (view != null && view.getTag() instanceof MediaViewHolder2) {
                viewtHolder = (MediaViewHolder2) view.getTag();
            }
            else {
                view = LayoutInflater.from(context).inflate(2131558505, parent, false);
                viewtHolder = new MediaViewHolder2(view);
                view.setTag(viewtHolder);
            }

            viewtHolder.bind((CameraPhotoInfo) getItem(i), this.viewType);
        }

        return view;
    }

    public List<CameraFolderInfo> getFolders() {
        return folders;
    }

    public List<CameraPhotoInfo> getMediaItems() {
        return mediaItems;
    }

    public EntryType getMode() {
        return this.displayMode;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The album id or name last passed to loadMedia, or null before any media load.
     */
    public String getQuery() {
        return query;
    }

    public boolean isFoldersEmpty() {
        // Null and empty both count as empty.
        return folders == null || folders.size() == 0;
    }

    public boolean isMediaEmpty() {
        return mediaItems == null || mediaItems.size() == 0;
    }

    /**
     * The worker asks LockDataManager to reload albums before reading, then fetches by
     * pendingMode, which this call leaves as set by the last loadFolders or loadMedia.
     */
    public void refreshFolders() {
        try {
            new LoadTask(true).execute();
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

    /**
     * The query is kept in a field since the worker reads it and getQuery reports it.
     */
    public void loadMedia(String query) {
        this.query = query;
        switchMode(EntryType.MEDIA, query);

        // If starting the task throws, the error is swallowed and no load or dialog follows.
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

    public interface CameraListObserver {
    }

    /**
     * Holds the adapter weakly so queued messages don't extend its life; a message arriving after
     * collection does nothing.
     */
    static class UiHandler extends Handler {
        WeakReference<CameraRollAdapter2> adapterRef;

        UiHandler(CameraRollAdapter2 adapter) {
            adapterRef = new WeakReference<CameraRollAdapter2>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraRollAdapter2 adapter = adapterRef.get();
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
                    // The mode is switched even after a failed fetch.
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
     * Bound to the looper of the constructing thread, which must be the UI thread for the swap to
     * run there.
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

            // Shown on the UI thread before background work starts. A dialog still shown from an
            // earlier load is dismissed first.
            if (progressDialog != null)
                DialogUtils.dismiss(progressDialog, true);
            progressDialog = ProgressDialog.show(context, null, context.getResources().getString(2131886512));
            // Re-read on every load so a change to the thumbnail setting made elsewhere shows on
            // the next refresh.
            checkable = LockPreferences.getExistingInstance(context).isLockFolderThumbnailHidden();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void[]... params) {
            // When refreshing, the album data is reloaded before it is read.
            if (refreshFirst)
                LockDataManager.getInstance().loadAlbums();

            try {
                // Only the loaded fields are written here; the lists the adapter shows are
                // replaced later on the handler's thread.
                switch (pendingMode) {
                case FOLDER:
                    loadedFolders = LockDataManager.getInstance().getAlbums();
                    break;
                case MEDIA:
                    loadedMediaItems = LockDataManager.getInstance().getAlbumItems(query);
                    break;
                }
            } catch (Exception ignored) {
            }

            // Posted after the try, so a failed fetch still dismisses the dialog and calls the
            // callback.
            uiHandler.sendEmptyMessage(R.id.msg_process_done);

            return null;
        }
    }
}
