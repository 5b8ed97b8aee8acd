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
 * CLASS: LockGridAdapter
 * 
 * The adapter for a grid of locked folders or files.
 */
public class LockGridAdapter extends BaseAdapter
{
	public interface ChangeListener
	{

	}
	
	private Context mContext = null; // context
	
	// folders and files
	private List<LockFolderVO> mFolderList = null; /** The list for folders. */
	private List<LockFileVO> mFileList = null; /** The list for the files. */
	
	// other variables
	private EntryType mode; // the mode
	private EntryType pending_mode; /** The mode that we are switching to. */
	private ViewMode mViewType = ViewMode.VIEWTYPE_VIEW; /** The view type. */
	private ChangeListener mOnChangeListener = null; /** The change listener for the grid. */
	private ProgressDialog dialog = null; /** The progress dialog for the grid. */
	private int selectedFolderId = -1; /** The selected folder ID. */
	private boolean bShowHidden = false; /** Boolean used to keep track of if the folder thumbnails are hidden or not. */
	
	/* CALLBACK */
	private BackPressListener mCallback = null; /** The callback notified after a load has finished. */
	
	/* HANDLER */
	private static class UiHandler extends Handler 
	{
		WeakReference<LockGridAdapter> adapter; /** The weak reference to the lock grid. */
		
		/**
		 * The no-argument Handler binds to the looper of the thread running this constructor, so
		 * the adapter must be created on the UI thread.
		 */
		UiHandler(LockGridAdapter p_adapter)
		{
			this.adapter = new WeakReference<LockGridAdapter>(p_adapter); 
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			// Null once the adapter is collected; the message is then dropped.
			LockGridAdapter p_adapter = adapter.get();
			
			if(p_adapter != null)
			{
				switch (msg.what) 
				{
					// LoadTask queues this code from the worker before onPostExecute runs, so it
					// is handled before the finish code below.
					case 2131362163: // data loaded
						// The list loaded on the worker thread is taken here, on the UI thread.
						if(msg.arg1 == EntryType.FOLDER.ordinal())
							p_adapter.mFolderList = (List<LockFolderVO>)msg.obj;
						else if(msg.arg1 == EntryType.MEDIA.ordinal())
							p_adapter.mFileList = (List<LockFileVO>)msg.obj;
						// mode changes only here, on the UI thread, once a load has stored its
						// list. Until then getCount and getView keep the old mode.
						p_adapter.mode = p_adapter.pending_mode;
						p_adapter.notifyDataSetChanged();
						
						if(p_adapter.mCallback != null)
							p_adapter.mCallback.start3();
						
						break;
	
					// Sent after every completed task, failed loads included, so the dialog closes
					// either way.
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
	
	private UiHandler uiHandler; /** The UI handler used for the grid. */
	
	/** 
	 * Constructor of lock grid.
	 */
	public LockGridAdapter(Context p_context)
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
		// Positions outside the current list return null, and bind then receives null.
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
		// Ids are positions and change meaning when the list is reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (mode == EntryType.FOLDER) 
		{
			FolderHolder holder;

			// Recycled rows can come from the other mode. A view whose tag is not a FolderHolder
			// is inflated again.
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
		// The returned list is the live field, which each load replaces rather than fills.
		return this.mFolderList;
	}

	public List<LockFileVO> getFiles() 
	{
		return this.mFileList;
	}
	
	/** Get the mode. */
	public EntryType getMode()
	{
		return this.mode;
	}
	
	@Override
	public void notifyDataSetChanged() 
	{
		super.notifyDataSetChanged();
	}

	/** Get the selected folder id. */
	public int getSelectedFolderId() 
	{
		return this.selectedFolderId;
	}

	/** Check if the folder list is empty. */
	public boolean isFoldersEmpty() 
	{
		if(mFolderList == null || mFolderList.size() == 0)
			return true;
		
		return false;
	}
	
	/** Check if the file list is empty. */
	public boolean isFilesEmpty() 
	{
		if(mFileList == null || mFileList.size() == 0)
			return true;
		
		return false;
	}
	
	/* METHODS */
	/** Reload all. */
	public void reloadAll()
	{
		try
		{
			// A fresh task on each call, because an AsyncTask runs only once. pending_mode is left
			// unchanged; if it is still null, the load fails inside doInBackground and only the
			// finish message is sent.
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
	
	/** Load the files. (p_fromFolderId is the folder that we are finding the files from) */
	public void loadFiles(int p_fromFolderId)
	{
		// Must precede the task start, as doInBackground reads it.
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
	
	/** Set the callback. */
	public void setCallback(BackPressListener p_callback)
	{
		mCallback = p_callback;
	}
	
	/** Set the mode used by the next load and update the slide menu. */
	public void setMode(EntryType p_mode)
	{
		// Only the requested mode is set here. The slide menu updates immediately; the adapter's
		// mode changes after the load.
		pending_mode = p_mode;
		
		switch(pending_mode)
		{
			case FOLDER:
				AppSettings.getInstance().setMenuItem(2, MainActSlideMenu.SlideMenuType.LOCKED_FOLDER);
				break;
			
			case MEDIA:
				AppSettings.getInstance().setMenuItem(2, MainActSlideMenu.SlideMenuType.LOCKED_MEDIA);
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
			// Runs only for reloadAll, before the list is read.
			if(clearFirst)
				AppSettings.getInstance().loadAudioFolders();
			
			try 
			{
				EntryType loadMode = pending_mode;
				Object data = null;
				switch(loadMode)
				{
					case FOLDER:
						data = AppSettings.getInstance().getAudioFolders();
						break;
						
					case MEDIA:
						data = AppSettings.getInstance().getAudioFolderFiles(selectedFolderId);
						break;
						
					default:
						break;
				}

				// Reached only if the switch above completed. Any exception skips it, and the
				// lists keep their previous values.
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

			uiHandler.sendEmptyMessage(2131362151);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			// loading message; one still shown from an earlier load is dismissed first
			if(dialog != null)
				DialogUtils.dismiss(dialog, true);
			dialog = ProgressDialog.show(mContext, null, mContext.getResources().getString(2131886512));
			
			// preference
			LockPreferences pref = LockPreferences.getExistingInstance(mContext);
			// Refreshed on each load so changes to the preference reach folder rows.
			bShowHidden = pref.isLockFolderThumbnailHidden();
		}
	}
}
