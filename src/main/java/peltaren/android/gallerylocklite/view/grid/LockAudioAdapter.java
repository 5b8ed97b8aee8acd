/*
 * Backs a grid of locked-audio folders or the audio files of one folder, and picks its rows by
 * searchType. A request sets requestSearchType and the slot 5 submenu type, then
 * RefreshLockAudioAsyncTask loads from AppDataManager off the main thread into the loaded fields
 * and posts a notify message. SelfHandler swaps the lists in, switches searchType, notifies the
 * grid and calls the data-load listener. The progress dialog opened in onPreExecute is closed by a
 * second message posted from onPostExecute, apart from the data swap.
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

import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.AppConstants.GridViewType;
import peltaren.android.gallerylocklite.AppConstants.SEARCH_TYPE;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.event.OnDataLoadListener;
import peltaren.android.gallerylocklite.view.grid.holder.LockAudioFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.LockAudioGridViewHolder;
import peltaren.android.gallerylocklite.view.menu.MainActSlideMenu.MainSubmenuViewType;

public class LockAudioAdapter extends BaseAdapter 
{
	/**
	 * Click callback that this adapter only stores and returns.
	 */
	public interface OnClickLockImageItemListener
	{
		public void onclickLockImageItem(SEARCH_TYPE type, int position);	
	}
	
	/**
	 * Mode the grid renders; only SelfHandler changes it, once a load's notify message arrives.
	 */
	private SEARCH_TYPE searchType = SEARCH_TYPE.FOLDER;
	/**
	 * Requested mode. Because setSearchType is public, it can change without a load, which moves
	 * the submenu but not the grid.
	 */
	private SEARCH_TYPE requestSearchType = null;
	private GridViewType gridViewType = GridViewType.VIEWTYPE_VIEW;
	private boolean isHideLockFolderThumb = false;
	private Context context = null;
	
	/**
	 * Stays -1 until refreshLockAudioMedia runs; the MEDIA load and getSelectedFolderNo read it.
	 */
	private int folderNo = -1;	
	private ProgressDialog progressDlg = null;
	private List<LockFolderVO> folderList = null;
	private List<LockFileVO> audioList = null;
	// Lists loaded on the worker thread; the handler moves them into the fields above
	private List<LockFolderVO> loadedFolderList = null;
	private List<LockFileVO> loadedAudioList = null;
	
	private OnDataLoadListener onDataLoadListener = null;
	private OnClickLockImageItemListener listener = null;
	/**
	 * Bound to the looper of the thread that creates the adapter.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);
	
	public LockAudioAdapter(Context context)
	{
		this.context = context;    
	    this.isHideLockFolderThumb = PreferencesManager.getManager(context).isHideLockFolderThumbnail();		

		folderList = new ArrayList<LockFolderVO>();
		audioList = new ArrayList<LockFileVO>();
	}
	
	@Override
	public int getCount()
	{
		// Any mode other than FOLDER or MEDIA counts 0 rows.
		switch(searchType)
		{
			case FOLDER: return folderList.size();
			case MEDIA: return audioList.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		// An out-of-range position is caught and gives null, e.g. position 4 in a list of two.
		try
		{
			switch(searchType)
			{
				case FOLDER: return folderList.get(position);
				case MEDIA: return audioList.get(position);
			}		
		}
		catch(Exception e)
		{ }

		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void clearFolder()
	{
		// Clears without notifying; the caller must call notifyDataSetChanged.
		folderList.clear();
	}

	public void clearMedia()
	{
		audioList.clear();
	}
	
	public OnClickLockImageItemListener getOnClickLockImageItemListener()
	{
		return listener;
	}

	public void setOnClickLockImageItemListener(OnClickLockImageItemListener listener)
	{
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{ 
		if(searchType == SEARCH_TYPE.FOLDER)
		{		
			LockAudioFolderGridViewHolder vHolder;		
			// A view is reused only when its tag already holds a folder holder; otherwise it is
			// inflated anew.
			if(convertView == null || (convertView.getTag() instanceof LockAudioFolderGridViewHolder == false) )
			{
				convertView = LayoutInflater.from(context).inflate
						(R.layout.item_main_frag_grid_lock_audio_folder, parent, false);   
				vHolder = new LockAudioFolderGridViewHolder(convertView);
				convertView.setTag(vHolder);
			}
			else
			{
				vHolder = (LockAudioFolderGridViewHolder)convertView.getTag();
			}
 			
			// 폴더 정보 셋팅
			vHolder.setFolderInfo((LockFolderVO)getItem(position), gridViewType, isHideLockFolderThumb);       
		}
		else if(searchType == SEARCH_TYPE.MEDIA)
		{		
			LockAudioGridViewHolder vHolder;
			if(convertView == null || (convertView.getTag() instanceof LockAudioGridViewHolder == false) )
			{
				convertView = LayoutInflater.from(context).inflate
						(R.layout.item_main_frag_grid_lock_audio, parent, false);
				vHolder = new LockAudioGridViewHolder(convertView);
				convertView.setTag(vHolder);
			}
			else
			{
				vHolder = (LockAudioGridViewHolder)convertView.getTag();
			}

			// 오디오 정보 셋팅
			vHolder.setMediaInfo((LockFileVO)getItem(position), gridViewType);
		}

		return convertView;  
	}
	
	public void refreshLockAudioFolder()
	{
		// The grid keeps its old mode and rows until the load's notify message is handled.
		this.setSearchType(SEARCH_TYPE.FOLDER);
		
		try
		{
			new RefreshLockAudioAsyncTask().execute();  
		}
		catch(Exception e)
		{ }
	}
	
	public void refreshLockAudioMedia(int folderNo)
	{
		this.folderNo = folderNo;
		this.setSearchType(SEARCH_TYPE.MEDIA);
		
		try
		{
			new RefreshLockAudioAsyncTask().execute();
		}
		catch(Exception e)
		{ }
	}

	public void refresh()
	{
		try
		{
			// Reloads the last requested type, first asking AppDataManager to rebuild the
			// locked-audio folder list.
			new RefreshLockAudioAsyncTask(true).execute();
		}
		catch(Exception e)
		{ }
	}

	public SEARCH_TYPE getSearchType()
	{
		return searchType;
	}

	/**
	 * Sets the submenu type for slot 5 at once, for FOLDER and MEDIA only.
	 */
	public void setSearchType(SEARCH_TYPE searchType)
	{
		this.requestSearchType = searchType;
		
		// 요청한 조회 유형에 맞춰 서브메뉴 보기 유형을 설정
		switch(this.requestSearchType)
		{
			case FOLDER:
			{
				AppDataManager.getManager().setMainSubmenuViewType(5,
						MainSubmenuViewType.LOCKED_FOLDER);
				break;
			}
			case MEDIA:
			{
				AppDataManager.getManager().setMainSubmenuViewType(5,
						MainSubmenuViewType.LOCKED_MEDIA);
				break;
			}
		}
	}

	public boolean isEmptyFolderList()
	{
		// Lists start non-null and are replaced only by non-null loads, so the size decides.
		if(this.folderList == null)    return true;
		
		return (this.folderList.size() == 0);
	}
	
	public boolean isEmptyMediaList()
	{
		if(this.audioList == null)    return true;
		
		return (this.audioList.size() == 0);
	}

	public int getSelectedFolderNo()
	{
		return this.folderNo;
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
    // 오디오 목록 조회
	final class RefreshLockAudioAsyncTask extends AsyncTask<Void[], Integer, Void>
	{  
		private boolean isRefresh = false;

		public RefreshLockAudioAsyncTask()
		{
			this(false);
		}

		public RefreshLockAudioAsyncTask(boolean isRefresh)
		{
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();  

			// A second refresh before the first ends dismisses the older dialog before replacing
			// this field.
			DialogUtil.dismissDialog(progressDlg, true);
			progressDlg = ProgressDialog.show(context, null, context.getResources().getString(R.string.str_loading));
			// Re-read so rows bound after this load follow the current preference.
			isHideLockFolderThumb = PreferencesManager.getManager(context).isHideLockFolderThumbnail();			
		}

		@Override
		protected Void doInBackground(Void[]... params)
		{
			if(isRefresh)
			{
				// This call sits outside the try below.
				AppDataManager.getManager().refreshLockAudioFolderList();
			}

			try
			{
				switch(requestSearchType)
				{
					case FOLDER:
					{
						loadedFolderList = AppDataManager.getManager().getLockAudioFoldList();
						break;
					}
					case MEDIA:
					{
						loadedAudioList = AppDataManager.getManager().getLockAudioList(folderNo);
						break;
					}
				}

				// Posted only when the load returns without throwing; on failure the lists and
				// searchType stay as they were and the listener is not called.
				selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
			}
			catch(Exception e)
			{ }
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// The dialog closes through its own message, so it also closes after a load that threw
			// inside the try.
			selfHandler.sendEmptyMessage(R.id.handle_msg_hide_progress_dialog);
		}
	}
	
	@Override
	public void notifyDataSetChanged()
	{
	    // Delegates to BaseAdapter; SelfHandler calls it after swapping lists.
	    super.notifyDataSetChanged();
    }

	public List<LockFolderVO> getFolderList()
	{
		// Returns the live field the grid reads; each load replaces it with another list object.
		return folderList;
	}
	
	public List<LockFileVO> getAudioList()
	{
		return audioList;
	}
	
	public void setOnDataLoadListener(OnDataLoadListener listener)
	{
		this.onDataLoadListener = listener;
	}

    static class SelfHandler extends Handler
	{
		/**
		 * Weak reference, so queued messages do not keep the adapter alive.
		 */
		WeakReference<LockAudioAdapter> refer;

		SelfHandler(LockAudioAdapter instance)
		{
			refer = new WeakReference<LockAudioAdapter>(instance);
		}

		@Override
		public void handleMessage(Message msg)
		{
			LockAudioAdapter adapter = refer.get();
			if(adapter == null)    return;

			switch(msg.what)
			{
			case R.id.handle_msg_notify_change :
			{
				// The lists loaded on the worker thread are taken here, on the UI thread.
				if (adapter.loadedFolderList != null) {
					// Only the loaded type's list is non-null here; the other keeps its previous
					// rows.
					adapter.folderList = adapter.loadedFolderList;
					adapter.loadedFolderList = null;
				}
				if (adapter.loadedAudioList != null) {
					adapter.audioList = adapter.loadedAudioList;
					adapter.loadedAudioList = null;
				}
				// Updates searchType before notifying, so the redraw uses the new type.
				adapter.searchType = adapter.requestSearchType;
				adapter.notifyDataSetChanged();
		    	// Called after the notify, so the listener sees the new mode and lists.
		    	if(adapter.onDataLoadListener != null)
		    	{
		    		adapter.onDataLoadListener.onLoadCompleted();
		    	}

				break;
			}
			case R.id.handle_msg_hide_progress_dialog :
			{
				// Dialog closing is handled apart from the data swap.
				if(adapter.progressDlg != null)
				{
					DialogUtil.dismissDialog(adapter.progressDlg, true);
				}
				break;
			}
			}
		}
	}
}
