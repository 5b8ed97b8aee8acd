/*
 * Backs a grid that shows either camera folders or the media of one folder, and picks its rows by
 * searchType. A request goes through refreshCameraFolder, refreshCameraMedia or refresh. Each
 * records the wanted type in requestSearchType, then runs RefreshCameraRollAsyncTask, which reads
 * from AppDataManager off the main thread into the loaded fields and posts a message. SelfHandler
 * then swaps those lists in, switches searchType, notifies the grid, closes the progress dialog
 * and calls the data-load listener. Until that message is handled, getCount and getView keep
 * following the previous mode.
 */
package peltaren.android.gallerylocklite.view.grid;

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

import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.AppConstants.GridViewType;
import peltaren.android.gallerylocklite.AppConstants.SEARCH_TYPE;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.event.OnDataLoadListener;
import peltaren.android.gallerylocklite.view.grid.holder.CameraFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.CameraMediaGridViewHolder;
import peltaren.android.gallerylocklite.view.menu.MainActSlideMenu.MainSubmenuViewType;

public class CameraRollAdapter extends BaseAdapter
{
	/**
	 * Click callback that gets the type and grid position; this adapter only stores it and hands
	 * it back through the getter.
	 */
	public interface OnClickCameraRollItemListener
	{
		public void onclickCameraRollItem(SEARCH_TYPE type, int position);	
	}
	
	/**
	 * Mode the grid currently renders; only SelfHandler changes it, after a load, so count, items
	 * and views switch together.
	 */
	private SEARCH_TYPE searchType = SEARCH_TYPE.FOLDER;
	/**
	 * Mode asked for by the latest refreshCameraFolder or refreshCameraMedia call; it stays null
	 * until one of them runs, and refresh() reuses whatever it holds.
	 */
	private SEARCH_TYPE requestSearchType = null;
	private GridViewType gridViewType = GridViewType.VIEWTYPE_VIEW;
	private boolean isHideLockFolderThumb = false;
	private Context context = null;
	
	/**
	 * Folder the next MEDIA load reads; it is set before the task starts so doInBackground sees
	 * it, and it is kept afterwards for getSelectedFolderId.
	 */
	private String folderId = null;	
	private ProgressDialog progressDlg = null;
	private List<CameraFolderInfo> folderList = null;
	private List<CameraMediaInfo> mediaList = null;
	// Lists loaded on the worker thread; the handler moves them into the fields above
	private List<CameraFolderInfo> loadedFolderList = null;
	private List<CameraMediaInfo> loadedMediaList = null;
	
	private OnClickCameraRollItemListener listener = null;
	private OnDataLoadListener onDataLoadListener = null;
	/**
	 * Handler's no-argument constructor binds it to the looper of the thread that creates the
	 * adapter.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);
	
	public CameraRollAdapter(Context context)
	{
		this.context = context;    
	    // Read here and again in each onPreExecute, so a changed preference shows after the next
	    // load.
	    this.isHideLockFolderThumb = PreferencesManager.getManager(context).isHideLockFolderThumbnail();		

		folderList = new ArrayList<CameraFolderInfo>();
		mediaList = new ArrayList<CameraMediaInfo>();
	}
	
	@Override
	public int getCount()
	{
		// Only the displayed mode's list is counted; any other value of searchType gives 0.
		switch(searchType)
		{
			case FOLDER: return folderList.size();
			case MEDIA: return mediaList.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		// An out-of-range position is caught and gives null, e.g. position 5 with three folders.
		try
		{
			switch(searchType)
			{
				case FOLDER: return folderList.get(position);
				case MEDIA: return mediaList.get(position);
			}		
		}
		catch(Exception e)
		{ }

		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift whenever a load replaces the list.
		return position;
	}

	public void clearFolder()
	{
		// Clears in place without notifying; the caller must call notifyDataSetChanged for the
		// grid to drop the rows.
		folderList.clear();
	}

	public void clearMedia()
	{
		mediaList.clear();
	}
	
	public OnClickCameraRollItemListener getOnClickCameraRollItemListener()
	{
		return listener;
	}

	public void setOnClickCameraRollItemListener(OnClickCameraRollItemListener listener)
	{
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{ 
		if(searchType == SEARCH_TYPE.FOLDER)
		{		
			CameraFolderGridViewHolder vHolder;		
			// A recycled view is reused only when its tag holds a folder holder; a view left over
			// from media mode is inflated anew.
			if(convertView == null || (convertView.getTag() instanceof CameraFolderGridViewHolder == false) )
			{
				convertView = LayoutInflater.from(context).inflate
						(R.layout.item_main_frag_grid_camera_roll_folder, parent, false);   
				vHolder = new CameraFolderGridViewHolder(convertView);
				convertView.setTag(vHolder);
			}
			else
			{
				vHolder = (CameraFolderGridViewHolder)convertView.getTag();
			}
 			
			// 폴더 정보 셋팅
			vHolder.setFolderInfo((CameraFolderInfo)getItem(position), gridViewType, isHideLockFolderThumb);       
		}
		else if(searchType == SEARCH_TYPE.MEDIA)
		{		
			CameraMediaGridViewHolder vHolder;
			if(convertView == null || (convertView.getTag() instanceof CameraMediaGridViewHolder == false) )
			{
				convertView = LayoutInflater.from(context).inflate
						(R.layout.item_main_frag_grid_camera_roll_media, parent, false);
				vHolder = new CameraMediaGridViewHolder(convertView);
				convertView.setTag(vHolder);
			}
			else
			{
				vHolder = (CameraMediaGridViewHolder)convertView.getTag();
			}

			// 미디어 정보 셋팅
			vHolder.setMediaInfo((CameraMediaInfo)getItem(position), gridViewType);
		}

		return convertView;  
	}
	
	public void refreshCameraFolder()
	{
		// Only the requested type changes here, e.g. right after refreshCameraMedia the count
		// still comes from folderList until the handler runs.
		this.setSearchType(SEARCH_TYPE.FOLDER, null);
		
		try
		{
			new RefreshCameraRollAsyncTask().execute();  
		}
		catch(Exception e)
		{ }
	}
	
	public void refreshCameraMedia(String folderId)
	{
		this.folderId = folderId;
	
		this.setSearchType(SEARCH_TYPE.MEDIA, folderId);
		
		try
		{
			new RefreshCameraRollAsyncTask().execute();
		}
		catch(Exception e)
		{ }
	}

	public void refresh()
	{
		try
		{
			// Reloads the last requested type, and first has AppDataManager rebuild its camera
			// folder list on the worker thread.
			new RefreshCameraRollAsyncTask(true).execute();
		}
		catch(Exception e)
		{ }
	}

	public SEARCH_TYPE getSearchType()
	{
		return searchType;
	}

	private void setSearchType(SEARCH_TYPE searchType,
			String folderId)
	{
		// The submenu view type for slot 1 is set at request time, before any data arrives.
		this.requestSearchType = searchType;
		
		// 요청한 조회 유형에 맞춰 서브메뉴 보기 유형을 설정
		switch(this.requestSearchType)
		{
			case FOLDER:
			{
				AppDataManager.getManager().setMainSubmenuViewType(1,
						MainSubmenuViewType.CAMERA_ROLL_FOLDER);
				break;
			}
			case MEDIA:
			{
				AppDataManager.getManager().setMainSubmenuViewType(1,
						MainSubmenuViewType.CAMERA_ROLL_MEDIA);
				break;
			}
		}
	}

	public boolean isEmptyFolderList()
	{
		// Lists start non-null and the handler replaces them only with non-null results, so in
		// practice the size decides.
		if(this.folderList == null)    return true;
		
		return (this.folderList.size() == 0);
	}
	
	public boolean isEmptyMediaList()
	{
		if(this.mediaList == null)    return true;
		
		return (this.mediaList.size() == 0);
	}

	public String getSelectedFolderId()
	{
		return this.folderId;
	}

	public GridViewType getGridViewType()
	{
		return this.gridViewType;
	}

	public void setGridViewType(GridViewType gridViewType)
	{
		this.gridViewType = gridViewType;
	}


    // 폴더(디렉토리) 목록 조회
    // 이미지/오디오/비디오 목록 조회
	final class RefreshCameraRollAsyncTask extends AsyncTask<Void[], Integer, Void>
	{  
		private boolean isRefresh = false;

		public RefreshCameraRollAsyncTask()
		{
			this(false);
		}

		public RefreshCameraRollAsyncTask(boolean isRefresh)
		{
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();  

			// Shown before every load and dismissed by the handler; a dialog still shown from an
			// earlier refresh is dismissed before this field is replaced.
			DialogUtil.dismissDialog(progressDlg, true);
			progressDlg = ProgressDialog.show(context, null, context.getResources().getString(R.string.str_loading));
			// Re-read so holders bound after this load follow the current preference.
			isHideLockFolderThumb = PreferencesManager.getManager(context).isHideLockFolderThumbnail();			
		} 

		@Override
		protected Void doInBackground(Void[]... params)
		{
			// Only refresh() sets this flag.
			if(isRefresh)
			{
				AppDataManager.getManager().refreshCameraFolderList();
			}

			try
			{
				// Runs off the main thread and loads whole new lists, which the handler swaps in;
				// requestSearchType must be set before execute, since a null value throws and the
				// load is skipped.
				switch(requestSearchType)
				{
					case FOLDER:
					{
						loadedFolderList = AppDataManager.getManager().getCameraFolderList();
						break;
					}
					case MEDIA:
					{
						loadedMediaList = AppDataManager.getManager().getCameraMediaList(folderId);
						break;
					}
				}
			}
			catch(Exception e)
			{ }
			
			// Sent even when the load threw; the dialog still closes and the listener still fires,
			// while that type's list keeps its previous rows.
			selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);   

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void notifyDataSetChanged()
	{
	    // Delegates to BaseAdapter; SelfHandler calls it after the swap so the grid queries
	    // getCount and getView again.
	    super.notifyDataSetChanged();
    }

	public List<CameraFolderInfo> getFolderList()
	{
		// Returns the live field the grid reads; a later load replaces it with another list
		// object.
		return folderList;
	}
	
	public List<CameraMediaInfo> getMediaList()
	{
		return mediaList;
	}
	
	public void setOnDataLoadListener(OnDataLoadListener listener)
	{
		this.onDataLoadListener = listener;
	}

    static class SelfHandler extends Handler
	{
		/**
		 * Weak reference, so a queued message does not keep the adapter alive; handleMessage drops
		 * the message once the adapter is collected.
		 */
		WeakReference<CameraRollAdapter> refer;

		SelfHandler(CameraRollAdapter instance)
		{
			refer = new WeakReference<CameraRollAdapter>(instance);
		}

		@Override
		public void handleMessage(Message msg)
		{
			CameraRollAdapter adapter = refer.get();
			if(adapter == null)    return;

			switch(msg.what)
			{
			case R.id.handle_msg_notify_change :
			{
				// The lists loaded on the worker thread are taken here, on the UI thread.
				if (adapter.loadedFolderList != null) {
					// A load fills only its own type's loaded list, so the other list keeps its
					// previous rows.
					adapter.folderList = adapter.loadedFolderList;
					adapter.loadedFolderList = null;
				}
				if (adapter.loadedMediaList != null) {
					adapter.mediaList = adapter.loadedMediaList;
					adapter.loadedMediaList = null;
				}
				// Updates searchType before notifying, so the grid reads the new type's count and
				// items together.
				adapter.searchType = adapter.requestSearchType;
				adapter.notifyDataSetChanged();
				
				// The dialog closes in the same message as the swap, so it stays up until the grid
				// has the new data.
				if(adapter.progressDlg != null)
				{
					DialogUtil.dismissDialog(adapter.progressDlg, true);
				}
				
		    	if(adapter.onDataLoadListener != null)
		    	{
		    		// Runs after the notify, so the listener sees the new searchType and lists,
		    		// e.g. through isEmptyFolderList.
		    		adapter.onDataLoadListener.onLoadCompleted();
		    	}

				break;
			}
			}
		}
	}
}
