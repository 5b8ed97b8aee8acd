/*
 * Backs a list view with the same two-level flow as the grid adapters, but builds its rows with
 * the audio folder and audio file view holders. loadFolders or loadFiles calls setMode, which
 * stores pending_mode and passes menu entry 5 to AppSettings, and then starts a LoadTask. The
 * task's worker thread fetches the custom folders, or the files of selectedFolderId, and posts the
 * result to UiHandler. On the UI thread the handler swaps in the matching list, makes pending_mode
 * current, refreshes the list and calls the callback. A later message from onPostExecute closes
 * the progress dialog that onPreExecute opened.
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

import app.ads.AppSettings;
import app.lock.LockPreferences;
import listener.BackPressListener;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.view.menu.MainActSlideMenu;
import v8.DialogUtils;
import app.model.EntryType;
import app.model.ViewMode;
import app.gallery.viewholder.AudioFileViewHolder;
import app.gallery.viewholder.AudioFolderViewHolder;

/**
 * LockedListAdapter shows entries as a list.
 * 
 * It manages 2 types of entries: folder (the locked folder) 
 * and media (the locked files of one folder).
 *
 */
public class LockedListAdapter extends BaseAdapter
{
	public interface ChangeListener
	{

	}

	/**
	 * Needed to inflate row layouts, open the progress dialog with its string and reach the lock
	 * preferences.
	 */
	private Context mContext = null; // context
	
	// Folders and Files
	private List<LockFolderVO> mFolderList = null;
	private List<LockFileVO> mFileList = null;
	
	// Other variables
	private EntryType mode;
	/**
	 * The mode a load was started for; it only replaces mode once the handler receives data, so
	 * rows keep showing the old entries meanwhile.
	 */
	private EntryType pending_mode;
	private ViewMode mViewType = ViewMode.VIEWTYPE_VIEW;		//view type
	private ChangeListener mOnChangeListener = null;
	private ProgressDialog dialog = null;
	/**
	 * Stays -1 until loadFiles supplies a folder; MEDIA loads pass it to getCustomFolderFiles.
	 */
	private int selectedFolderId = -1;
	/**
	 * Only the folder rows receive this flag; it is refreshed before each load.
	 */
	private boolean bShowHidden = false;
	
	// CALLBACK
	private BackPressListener mCallback = null;		/** Notified after a load has finished. */
	
	// Handler
	private static class UiHandler extends Handler 
	{
		/**
		 * Held weakly so that queued messages do not keep the adapter reachable; a collected
		 * adapter makes the handler ignore them.
		 */
		WeakReference<LockedListAdapter> adapter;
		
		UiHandler(LockedListAdapter p_adapter)
		{
			this.adapter = new WeakReference<LockedListAdapter>(p_adapter);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			LockedListAdapter p_adapter = this.adapter.get();
			
			if(p_adapter != null)
			{
				switch (msg.what) 
				{
					case 2131362163: // data loaded
						// The list loaded on the worker thread is taken here, on the UI thread.
						if(msg.arg1 == EntryType.FOLDER.ordinal())
							p_adapter.mFolderList = (List<LockFolderVO>)msg.obj;
						else if(msg.arg1 == EntryType.MEDIA.ordinal())
							p_adapter.mFileList = (List<LockFileVO>)msg.obj;
						// mode is copied from pending_mode as it stands when this message arrives.
						p_adapter.mode = p_adapter.pending_mode;
						p_adapter.notifyDataSetChanged();
						
						// Notified only after notifyDataSetChanged, so the callback sees the new
						// list and mode.
						if(p_adapter.mCallback != null)
							p_adapter.mCallback.start3();
						
						break;
	
					// Processed after the data message, because onPostExecute runs only once
					// doInBackground has returned.
					case 2131362151: // task finished
						if(p_adapter.dialog != null)
							DialogUtils.dismiss(p_adapter.dialog, true);
						break;	
						
					default:
						break;
				}
			}
		}
	}
	
	private UiHandler uiHandler;
	
	/** Constructor */
	public LockedListAdapter(Context p_context)
	{
		// FOLDER is shown from the start with an empty list, while pending_mode remains null until
		// setMode is called.
		mode = EntryType.FOLDER;
		pending_mode = null;	
		
		mContext = p_context;
		
		// preferences
		LockPreferences pref = LockPreferences.getExistingInstance(mContext);
		bShowHidden = pref.isLockFolderThumbnailHidden();
		
		// Content
		mFolderList = new ArrayList<LockFolderVO>();
		mFileList = new ArrayList<LockFileVO>();
		
		// Handler
		uiHandler = new UiHandler(this);
	}
	
	@Override
	public int getCount() 
	{
		// Any mode other than FOLDER or MEDIA yields zero rows.
		switch (mode) 
		{
			case FOLDER:
				return mFolderList.size();
				
			case MEDIA:
				return mFileList.size();
		}
		
		return 0;
	}

	@Override
	public Object getItem(int position) 
	{
		// An index past the end of the list is caught and returns null instead of throwing.
		try
		{
			switch (mode) 
			{
				case FOLDER:
					return mFolderList.get(position);
					
				case MEDIA:
					return mFileList.get(position);
			}
		}
		catch(Exception p_e)
		{
			return null;
		}

		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids are positions, so they change whenever a reload reorders or resizes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (mode == EntryType.FOLDER) 
		{
			AudioFolderViewHolder holder;

			// A recycled row is kept only when its tag holds the folder holder; rows left over
			// from media mode are inflated again.
			if(convertView == null || !(convertView.getTag() instanceof AudioFolderViewHolder))
			{
				// folder item layout
				convertView = LayoutInflater.from(mContext).inflate(2131558507, parent, false);		

				holder = new AudioFolderViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (AudioFolderViewHolder)convertView.getTag();
			}
			
			//bind the data
			holder.bind((LockFolderVO)getItem(position), mViewType, bShowHidden);
		} 
		else if (mode == EntryType.MEDIA) 
		{
			AudioFileViewHolder holder;

			// The same check for file rows, so a folder row is never bound to a file.
			if(convertView == null || !(convertView.getTag() instanceof AudioFileViewHolder))
			{
				// file item layout
				convertView = LayoutInflater.from(mContext).inflate(2131558506, parent, false);		

				holder = new AudioFileViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (AudioFileViewHolder)convertView.getTag();
			}
			
			//bind the data
			holder.bind((LockFileVO)getItem(position), mViewType);
		}

		return convertView;
	}
	
	public List<LockFileVO> getFiles() 
	{
		return mFileList;
	}

	public List<LockFolderVO> getFolders() 
	{
		return mFolderList;
	}
	
	public EntryType getMode()
	{
		// Reports the mode on screen, not the one that is still loading.
		return mode;
	}
	
	@Override
	public void notifyDataSetChanged() 
	{
		super.notifyDataSetChanged();
	}
	
	public int getSelectedFolderId() 
	{
		return selectedFolderId;
	}

	public boolean isFoldersEmpty() 
	{
		// A null list, which the loader may deliver, counts as empty.
		if(mFolderList == null || mFolderList.size() == 0)
			return true;
		
		return false;
	}
	
	public boolean isFilesEmpty() 
	{
		if(mFileList == null || mFileList.size() == 0)
			return true;
		
		return false;
	}
	
	public void reloadAll()
	{
		try
		{
			// pending_mode is left as it is, so the mode last requested is loaded again after the
			// custom folders are refreshed.
			new LoadTask(true).execute();
		}
		catch(Exception p_e){}
	}
	
	public void loadFolders()
	{
		setMode(EntryType.FOLDER);
		
		try
		{
			new LoadTask().execute();
		}
		catch(Exception p_e){}
	}
	
	public void loadFiles(int p_fromFolderId)
	{
		// Set before the task is started, because the worker thread reads it.
		selectedFolderId = p_fromFolderId;
		setMode(EntryType.MEDIA);
		
		try
		{
			new LoadTask().execute();
		}
		catch(Exception p_e){}
	}
	
	/** Set the view type used when binding the items. */
	public void setViewType(ViewMode p_viewType)
	{
		mViewType = p_viewType;
	}
	
	public void setCallback(BackPressListener p_callback)
	{
		this.mCallback = p_callback;
	}
	
	/** Set the mode used by the next load and update the slide menu. */
	public void setMode(EntryType p_mode)
	{
		// Only the pending mode changes here; the rows change when the load completes.
		pending_mode = p_mode;
		
		switch(pending_mode)
		{
			case FOLDER:
				AppSettings.getInstance().setMenuItem(5, MainActSlideMenu.SlideMenuType.LOCKED_FOLDER);
				break;
			
			case MEDIA:
				AppSettings.getInstance().setMenuItem(5, MainActSlideMenu.SlideMenuType.LOCKED_MEDIA);
				break;
		}
	}

	/** The class used to obtain the list of either folders or files. */
	class LoadTask extends AsyncTask<Void[], Integer, Void> 
	{
		private boolean clearFirst = false;
		
		public LoadTask()
		{
			this(false);
		}
		
		public LoadTask(boolean p_clearFirst)
		{
			this.clearFirst = p_clearFirst;
		}
		
		@Override
		protected Void doInBackground(Void[]... params) 
		{
			// True only for reloadAll, which makes AppSettings reload the custom folders before
			// the list is fetched.
			if(clearFirst)
				AppSettings.getInstance().loadCustomFolders();
			
			try 
			{
				// The list is loaded on the worker thread and the handler assigns it. If anything
				// here throws, the lists keep their old contents and no data-loaded message is sent.
				EntryType loadMode = pending_mode;
				Object data = null;
				// Here the rows' layout comes from custom folder data, unlike the grid adapters.
				switch(loadMode)
				{
					case FOLDER:
						data = AppSettings.getInstance().getCustomFolders();
						break;
						
					case MEDIA:
						data = AppSettings.getInstance().getCustomFolderFiles(selectedFolderId);
						break;
						
					default:
						break;
				}

				// arg1 carries the loaded mode's ordinal and obj the list, so the handler knows
				// which field to replace.
				uiHandler.obtainMessage(2131362163, loadMode.ordinal(), 0, data).sendToTarget();
			} 
			catch (Exception e) 
			{

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);

			// Runs whether or not the fetch threw, so the dialog is always closed.
			uiHandler.sendEmptyMessage(2131362151);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			// loading message; one still shown from an earlier load is dismissed first
			if(dialog != null)
				DialogUtils.dismiss(dialog, true);
			// Replaces the field, so the finish message dismisses this newest dialog.
			dialog = ProgressDialog.show(mContext, null, mContext.getResources().getString(2131886512));
			
			LockPreferences pref = LockPreferences.getExistingInstance(mContext);
			// Picks up a changed preference before the new rows are bound.
			bShowHidden = pref.isLockFolderThumbnailHidden();
		}
	}
}
