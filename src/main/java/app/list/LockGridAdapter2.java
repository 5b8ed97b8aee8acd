/*
 * Feeds a grid that shows either the locked folders or the files of one selected folder.
 * loadFolders and loadFiles call setMode to record the requested mode in pending_mode and to pass
 * menu entry 4 to AppSettings, then start a LoadTask. The task shows a progress dialog, fetches
 * the list from AppSettings on a worker thread and posts it to UiHandler. On the UI thread the
 * handler stores the list, copies pending_mode into mode, refreshes the grid and notifies the
 * callback. getCount, getItem and getView all read the list that mode names, so the grid switches
 * only once data arrives.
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
import app.gallery.viewholder.FolderHolder;
import app.gallery.viewholder.MediaHolder;

public class LockGridAdapter2 extends BaseAdapter
{
	/* INITIALIZE */
	public interface ChangeListener
	{

	}

	/**
	 * Used to inflate item layouts, show the progress dialog, read its message string and look up
	 * the lock preferences.
	 */
	private Context mContext = null; // context
	
	// folders and files
	private List<LockFolderVO> mFolderList = null;
	private List<LockFileVO> mFileList = null;
	
	// other variables
	private EntryType mode; // the mode
	/**
	 * Set by setMode and read by LoadTask; it becomes the displayed mode only when the data-loaded
	 * message is handled. It is null until the first setMode call.
	 */
	private EntryType pending_mode;		
	private ViewMode mViewType = ViewMode.VIEWTYPE_VIEW;		//view type
	private ChangeListener mOnChangeListener = null;
	private ProgressDialog dialog = null;
	/**
	 * Folder whose files a MEDIA load fetches; -1 until loadFiles is first called, and kept after
	 * switching back to folders.
	 */
	private int selectedFolderId = -1;
	/**
	 * Read in the constructor and again before each load; only folder items receive it.
	 */
	private boolean bShowHidden = false;
	
	// CALLBACK
	private BackPressListener mCallback = null;
	
	/** Constructor */
	public LockGridAdapter2(Context p_context)
	{
		mode = EntryType.FOLDER;
		pending_mode = null;		
		mContext = p_context;
		
		// preferences
		LockPreferences pref = LockPreferences.getExistingInstance(mContext);
		bShowHidden = pref.isLockFolderThumbnailHidden();
		
		// content
		mFolderList = new ArrayList<LockFolderVO>();
		mFileList = new ArrayList<LockFileVO>();
		
		// handler
		uiHandler = new UiHandler(this);
	}
	
	/* LIST */
	@Override
	public int getCount() 
	{
		// A mode other than FOLDER or MEDIA reports 0 items.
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
		// A position outside the current list is caught here and yields null, which getView then
		// passes on to the holder's bind.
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
		// The position is the id, so ids do not stay stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (mode == EntryType.FOLDER) 
		{
			FolderHolder holder;

			// After a mode switch the grid may hand back a view built for the other entry type;
			// its tag fails this check and a new view is inflated.
			if(convertView == null || !(convertView.getTag() instanceof FolderHolder))
			{
				// folder item layout
				convertView = LayoutInflater
						.from(mContext)
						.inflate(2131558508, parent, false);
				holder = new FolderHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (FolderHolder)convertView.getTag();
			}
			
			//bind the data
			holder.bind((LockFolderVO)getItem(position), mViewType, bShowHidden);
		} 
		else if (mode == EntryType.MEDIA) 
		{
			MediaHolder holder;

			if(convertView == null || !(convertView.getTag() instanceof MediaHolder))
			{
				// file item layout
				convertView = LayoutInflater.
						from(mContext).
						inflate(2131558509, 
								parent, false);
				holder = new MediaHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (MediaHolder)convertView.getTag();
			}
			
			//bind the data
			holder.bind((LockFileVO)getItem(position), mViewType);
		}

		return convertView;
	}
	
	/* PUBLIC METHODS */
	public List<LockFolderVO> getFolders() 
	{
		return this.mFolderList;
	}

	public List<LockFileVO> getFiles() 
	{
		return this.mFileList;
	}
	
	/**
	 * This trails setMode until the requested load has been delivered.
	 */
	public EntryType getMode()
	{
		return this.mode;
	}
	
	@Override
	public void notifyDataSetChanged() 
	{
		super.notifyDataSetChanged();
	}

	public int getSelectedFolderId() 
	{
		return this.selectedFolderId;
	}

	public boolean isFoldersEmpty() 
	{
		// The handler stores whatever the loader returned, so null is treated like an empty list.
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
	
	/* METHODS */
	public void reloadAll()
	{
		try
		{
			// Does not call setMode, so it reloads whatever mode was last requested.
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
		// Stored before the task starts, because doInBackground reads this field to choose the
		// folder.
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
		mCallback = p_callback;
	}
	
	/** Set the mode used by the next load and update the slide menu. */
	public void setMode(EntryType p_mode)
	{
		pending_mode = p_mode;
		
		switch(pending_mode)
		{
			case FOLDER:
				AppSettings.getInstance().setMenuItem(4, MainActSlideMenu.SlideMenuType.LOCKED_FOLDER);
				break;
			
			case MEDIA:
				AppSettings.getInstance().setMenuItem(4, MainActSlideMenu.SlideMenuType.LOCKED_MEDIA);
				break;
		}
	}

	// HANDLER
	private static class UiHandler extends Handler 
	{
		/**
		 * A weak reference, so a message that arrives after the adapter has been collected is
		 * dropped.
		 */
		WeakReference<LockGridAdapter2> adapter;
		
		UiHandler(LockGridAdapter2 p_adapter)
		{
			this.adapter = new WeakReference<LockGridAdapter2>(p_adapter); 
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			LockGridAdapter2 p_adapter = adapter.get();
			
			if(p_adapter != null)
			{
				switch (msg.what) 
				{
					case 2131362163: // data loaded
						// arg1 holds the ordinal of the mode that was loaded; a FOLDER load, for
						// example, replaces mFolderList and leaves mFileList untouched.
						if(msg.arg1 == EntryType.FOLDER.ordinal())
							p_adapter.mFolderList = (List<LockFolderVO>)msg.obj;
						else if(msg.arg1 == EntryType.MEDIA.ordinal())
							p_adapter.mFileList = (List<LockFileVO>)msg.obj;
						// mode is taken from pending_mode as it stands when this message is
						// handled.
						p_adapter.mode = p_adapter.pending_mode;
						p_adapter.notifyDataSetChanged();
						
						if(p_adapter.mCallback != null)
							p_adapter.mCallback.start3();
						
						break;
	
					case 2131362151: // task finished
						// The data message is posted before doInBackground returns, so it is
						// handled before this finish message.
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
			// Only reloadAll sets this, asking AppSettings to reload the locked folders before
			// they are fetched.
			if(clearFirst)
				AppSettings.getInstance().loadLockedFolders();
			
			try 
			{
				// Loads the list off the UI thread; the handler assigns it. An exception keeps the
				// old list and skips the data-loaded message.
				EntryType loadMode = pending_mode;
				Object data = null;
				switch(loadMode)
				{
					case FOLDER:
						data = AppSettings.getInstance().getLockedFolders();
						break;
						
					case MEDIA:
						data = AppSettings.getInstance().getLockedFolderFiles(selectedFolderId);
						break;
						
					default:
						break;
				}

				// The list travels in obj and the loaded mode's ordinal in arg1; the handler
				// matches on arg1.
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

			// Sent even when doInBackground caught an exception, so the dialog is always
			// dismissed.
			uiHandler.sendEmptyMessage(2131362151);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			// loading message; one still shown from an earlier load is dismissed first
			if(dialog != null)
				DialogUtils.dismiss(dialog, true);
			// The field is replaced with the new dialog, which the finish message dismisses later.
			dialog = ProgressDialog.show(mContext, null, mContext.getResources().getString(2131886512));
			
			// preference
			LockPreferences pref = LockPreferences.getExistingInstance(mContext);
			// Read again so that views bound after this load reflect the current thumbnail
			// setting.
			bShowHidden = pref.isLockFolderThumbnailHidden();
		}
	}
}
