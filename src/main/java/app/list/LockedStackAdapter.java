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

/**
 * Shows either locked folders or the files of one folder. Which one is decided by mode, switched
 * through setMode and a LoadTask.
 */
public class LockedStackAdapter extends BaseAdapter
{
	/* INITIALIZE */
	public interface ChangeListener
	{

	}

	// CONTEXT
	private Context mContext = null;
	
	// FOLDERS / FILES
	private List<LockFolderVO> 		mFolderList	= null;
	private List<LockFileVO> 		mFileList	= null;
	
	// OTHER VARIABLES	
	private EntryType 					mode;		// the kind of entries currently shown.
	/**
	 * Requested mode for the next load. mode takes this value only when the load's data-loaded
	 * message arrives.
	 */
	private EntryType 					pending_mode;
	private ViewMode 					mViewType 		= ViewMode.VIEWTYPE_VIEW;		//view type
	private ChangeListener 			mOnChangeListener = null;
	private ProgressDialog 			dialog			= null;
	private int 						selectedFolderId = -1;
	private boolean 					bShowHidden		= false;
	
	// CALLBACK
	private BackPressListener 			mCallback = null;
	
	/** Constructor */
	public LockedStackAdapter(Context p_context)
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
	
	@Override
	public int getCount() 
	{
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
		// An out-of-range position returns null instead of throwing, and getView hands that null
		// to bind.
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
		// Position-based ids, not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (mode == EntryType.FOLDER) 
		{
			FolderHolder holder;

			// A recycled row from the other mode has the wrong holder in its tag and is inflated
			// again instead of cast.
			if(convertView == null || !(convertView.getTag() instanceof FolderHolder))
			{
				// folder item layout
				convertView = LayoutInflater.from(mContext).inflate(2131558508, parent, false);		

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
				convertView = LayoutInflater.from(mContext).inflate(2131558509, parent, false);		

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
	
	/** Fetch the list of folders. */
	public List<LockFolderVO> getFolders() 
	{
		// Live field. A later load assigns a new list, so a kept reference goes stale.
		return mFolderList;
	}

	/** Fetch the list of files inside the folder. */
	public List<LockFileVO> getFiles() 
	{
		return mFileList;
	}
	
	/** Get the mode. (Are we in the list of folders or files?) */
	public EntryType getMode()
	{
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

	/** Check if LockedStackAdapter's folder list is empty. */
	public boolean isFoldersEmpty() 
	{
		if(mFolderList == null || mFolderList.size() == 0)
			return true;
		
		return false;
	}
	
	/** Check if LockedStackAdapter's file list is empty. */
	public boolean isFilesEmpty() 
	{
		if(mFileList == null || mFileList.size() == 0)
			return true;
		
		return false;
	}
	
	/** Reload the data, then load the pending mode's entries. */
	public void reloadAll()
	{
		try
		{
			// A new task per call, since an AsyncTask runs once. With pending_mode still null, the
			// switch in doInBackground throws and only the finish message is sent.
			new LoadTask(true).execute();
		}
		catch(Exception p_e){}
	}
	
	/** Load the folders. */
	public void loadFolders()
	{
		setMode(EntryType.FOLDER);
		
		try
		{
			new LoadTask().execute();
		}
		catch(Exception p_e){}
	}
	
	/** Load the files of a folder. */
	public void loadFiles(int p_fromFolderId)
	{
		// Assigned before the task starts because doInBackground reads it.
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
	
	/** Set the mode used by the next load and update the slide menu. 
	 * @param p_mode: The mode that is set. */
	public void setMode(EntryType p_mode)
	{
		pending_mode = p_mode;
		
		switch(pending_mode)
		{
			case FOLDER:
				AppSettings.getInstance().setMenuItem(3, MainActSlideMenu.SlideMenuType.LOCKED_FOLDER);
				break;
			
			case MEDIA:
				AppSettings.getInstance().setMenuItem(3, MainActSlideMenu.SlideMenuType.LOCKED_MEDIA);
				break;
		}
	}

	// HANDLER
	private static class UiHandler extends Handler 
	{
		/**
		 * Weak so pending messages do not keep the adapter reachable. Messages for a collected
		 * adapter are ignored.
		 */
		WeakReference<LockedStackAdapter> 			adapter;
		
		/**
		 * Bound to the constructing thread's looper, so the adapter has to be created on the UI
		 * thread.
		 */
		UiHandler(LockedStackAdapter p_adapter)
		{
			this.adapter = new WeakReference<LockedStackAdapter>(p_adapter); 
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			LockedStackAdapter p_adapter = adapter.get();
			
			if(p_adapter != null)
			{
				switch (msg.what) 
				{
					// Queued from doInBackground, ahead of the finish code that onPostExecute
					// sends, so the list updates before the dialog goes.
					case 2131362163: // data loaded
						Object[] loaded = (Object[]) msg.obj;
						EntryType loadedMode = (EntryType) loaded[0];
						if(loadedMode == EntryType.FOLDER)
							p_adapter.mFolderList = (List<LockFolderVO>) loaded[1];
						else if(loadedMode == EntryType.MEDIA)
							p_adapter.mFileList = (List<LockFileVO>) loaded[1];
						
						p_adapter.mode = loadedMode;
						p_adapter.notifyDataSetChanged();
						if(p_adapter.mCallback != null)
							p_adapter.mCallback.start3();
						
						break;
	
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

	/** The class used to obtain the list of either folders or files. */
	class LoadTask extends AsyncTask<Void[], Integer, Void> 
	{
		private boolean clearFirst = false;
		private EntryType loadMode;
		private int loadFolderId;
		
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
			if(clearFirst)
				AppSettings.getInstance().loadCameraFolders();
			
			try 
			{
				// The loaded list is handed to the UI thread, which reassigns the list field. A
				// thrown exception leaves the fields as they were and skips the data-loaded message.
				Object loadedList = null;
				switch(loadMode)
				{
					case FOLDER:
						loadedList = AppSettings.getInstance().getCameraFolders();
						break;
						
					case MEDIA:
						loadedList = AppSettings.getInstance().getCameraFolderFiles(loadFolderId);
						break;
						
					default:
						break;
				}

				uiHandler.obtainMessage(2131362163, new Object[]{loadMode, loadedList}).sendToTarget();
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

			// Sent for failed loads too, so the dialog is dismissed either way.
			uiHandler.sendEmptyMessage(2131362151);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			loadMode = pending_mode;
			loadFolderId = selectedFolderId;

			// loading message; one still shown from an earlier load is dismissed first
			if(dialog != null)
				DialogUtils.dismiss(dialog, true);
			dialog = ProgressDialog.show(mContext, null, mContext.getResources().getString(2131886512));
			
			LockPreferences pref = LockPreferences.getExistingInstance(mContext);
			// Re-read before each load so folder rows pick up a changed preference.
			bShowHidden = pref.isLockFolderThumbnailHidden();
		}
	}
}
