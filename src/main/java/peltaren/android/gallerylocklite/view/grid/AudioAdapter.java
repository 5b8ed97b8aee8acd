/*
 * Grid adapter that lists either audio folders or the audio files of one folder, chosen by
 * searchType. The refresh methods record the requested type through setSearchType, which also
 * switches the main submenu, and then start RefreshAudioAsyncTask. The task shows a progress
 * dialog, loads a list from AppDataManager in the background into loadedFolderList or
 * loadedAudioList, and posts a message to SelfHandler. The handler swaps the loaded lists in,
 * adopts requestSearchType as searchType, notifies the grid, dismisses the dialog and calls the
 * OnDataLoadListener. getCount, getItem and getView all read the list that matches the current
 * searchType.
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

import peltaren.android.common.contents.audio.AudioDirectoryInfo;
import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.AppConstants.GridViewType;
import peltaren.android.gallerylocklite.AppConstants.SEARCH_TYPE;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.event.OnDataLoadListener;
import peltaren.android.gallerylocklite.view.grid.holder.AudioFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.AudioGridViewHolder;
import peltaren.android.gallerylocklite.view.menu.MainActSlideMenu;

/**
 * Audio Main용 Grid View Adapter Class
 */
public class AudioAdapter extends BaseAdapter {
	public interface OnClickAudioItemListener {
		public void onclickAudioItem(SEARCH_TYPE searchType, int position);
	}
	
	//Type Audio Folder : 폴더 리스트, Media : 미디어 리스트
	private SEARCH_TYPE searchType = SEARCH_TYPE.FOLDER;
	/**
	 * Type asked for by the latest refresh; it becomes searchType only when the handler runs, so
	 * the grid keeps showing the old list until loading finishes.
	 */
	private SEARCH_TYPE requestSearchType = null;
	private GridViewType gridViewType = GridViewType.VIEWTYPE_VIEW;
	/**
	 * Read from preferences once, in the constructor; later preference changes do not reach this
	 * adapter.
	 */
	private boolean isHideLockFolderThumb = false;
	
	private Context context = null;
	private List<AudioDirectoryInfo> folderList = null;
	private List<AudioFileInfo> audioList = null;
	// Lists loaded on the worker thread; the handler moves them into the fields above
	private List<AudioDirectoryInfo> loadedFolderList = null;
	private List<AudioFileInfo> loadedAudioList = null;
	private OnClickAudioItemListener listener = null;
	
	public AudioAdapter(Context context) {
		this.context = context;
		isHideLockFolderThumb = PreferencesManager.getManager(context).isHideLockFolderThumbnail();
		
		folderList = new ArrayList<AudioDirectoryInfo>();
		audioList = new ArrayList<AudioFileInfo>();
	}
	
	private ProgressDialog progressDlg = null;
	/**
	 * Folder whose files a MEDIA load fetches; refreshAudio sets it and refresh() reuses it.
	 */
	private String folderPath = null;
	
	// Thread Handler
	static class SelfHandler extends Handler {
		/**
		 * Weak reference so a pending message does not keep the adapter alive.
		 */
		WeakReference<AudioAdapter> refer;
		
		SelfHandler(AudioAdapter adapter) {
			refer = new WeakReference<AudioAdapter>(adapter);
		}
		
		@Override
		public void handleMessage(Message msg) {
			AudioAdapter adapter = refer.get();
			// The adapter has been garbage collected, so the message is dropped.
			if (adapter == null) {
				return;
			}
			
			switch (msg.what) {
				case R.id.handle_msg_notify_change:
					// A loaded list that is still null, because the other type was requested or
					// the load threw, leaves the shown list unchanged.
					if (adapter.loadedFolderList != null) {
						adapter.folderList = adapter.loadedFolderList;
						adapter.loadedFolderList = null;
					}
					if (adapter.loadedAudioList != null) {
						adapter.audioList = adapter.loadedAudioList;
						adapter.loadedAudioList = null;
					}
					// searchType is switched before notifyDataSetChanged, so the notify call
					// reports the new type's list.
					adapter.searchType = adapter.requestSearchType;
					adapter.notifyDataSetChanged();
					if (adapter.progressDlg != null) { DialogUtil.dismissDialog(adapter.progressDlg, true); }
					if (adapter.onDataLoadListener != null) { adapter.onDataLoadListener.onLoadCompleted(); } 
					break;
					
				default: break;
			}
		}
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it binds to the looper of the thread
	 * that builds the adapter; the list swap runs on that thread.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);
	
	class RefreshAudioAsyncTask extends AsyncTask<Void[], Integer, Void> {
		private boolean isRefresh = false;
		
		public RefreshAudioAsyncTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}
		
		public RefreshAudioAsyncTask() {
			this(false);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// a dialog still shown from an earlier refresh is dismissed before this field is replaced
			DialogUtil.dismissDialog(progressDlg, true);
			// Any dialog left from an earlier task is dismissed first, so only the newest dialog
			// is tracked.
			progressDlg = ProgressDialog.show(context, null, context.getResources().getString(R.string.str_loading));
		}
		
		@Override
		protected Void doInBackground(Void[]... params) {
			// Only refresh() sets isRefresh, which makes AppDataManager rebuild the folder list
			// before the requested list is read.
			if (isRefresh) {
				// audio 앨범리스트 얻어오기
				AppDataManager.getManager().refreshAudioFolderList();
			}
			
			// Exceptions are swallowed, and the message below is still sent, so the dialog is
			// always dismissed and the listener notified.
			try {
				switch (requestSearchType) {
					case FOLDER:
						loadedFolderList = AppDataManager.getManager().getAudioFolderList();
						break;
						
					case MEDIA:
						loadedAudioList = AppDataManager.getManager().getAudioList(folderPath);
						break;
					
					default:
						break;
				}
			} catch (Exception e) {}
			
			// Sent from the worker thread; the handler applies the result on its own thread.
			selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	@Override
	public int getCount() {
		// Counts the list of the type currently shown, not the type requested.
		switch (searchType) {
			case FOLDER:
				return folderList.size();
				
			case MEDIA:
				return audioList.size();
			
			default:
				return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// A position out of range returns null instead of throwing.
		try {
			switch (searchType) {
				case FOLDER:
					return folderList.get(position);
					
				case MEDIA:
					return audioList.get(position);
				
				default: break;
					
			}
		} catch (Exception e) {}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void clearFolder() {
		// Clears without notifying; the caller must call notifyDataSetChanged for the grid to
		// update.
		this.folderList.clear();
	}
	
	public void clearMedia() {
		this.audioList.clear();
	}
	
	/**
	 * get OnClickAudioItemListener
	 * @return the listener
	 */
	public OnClickAudioItemListener getOnClickAudioItemListener() {
		return listener;
	}

	/**
	 * set OnClickAudioItemListener
	 * @param listener the listener to set
	 */
	public void setOnClickAudioItemListener(OnClickAudioItemListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (searchType == SEARCH_TYPE.FOLDER) {
			AudioFolderGridViewHolder holder = null;
			// The tag check makes a recycled view of the other type be inflated again instead of
			// being cast to the wrong holder.
			if (convertView == null || !(convertView.getTag() instanceof AudioFolderGridViewHolder)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_main_frag_grid_audio_folder, parent, false);
				holder = new AudioFolderGridViewHolder(convertView);
				convertView.setTag(holder);
			}
			else {
				holder = (AudioFolderGridViewHolder)convertView.getTag();
			}
			holder.setFolderInfo((AudioDirectoryInfo)this.getItem(position), gridViewType, isHideLockFolderThumb);
		}
		else if (searchType == SEARCH_TYPE.MEDIA) {
			AudioGridViewHolder holder = null;
			if (convertView == null || !(convertView.getTag() instanceof AudioGridViewHolder)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_main_frag_grid_audio, parent, false);
				holder = new AudioGridViewHolder(convertView);
				convertView.setTag(holder);
			}
			else {
				holder = (AudioGridViewHolder)convertView.getTag();
			}
			holder.setAudioInfo((AudioFileInfo)this.getItem(position), gridViewType);
		}
		return convertView;
	}
	
	/**
	 * 오디오 폴더 리스트 새로고침
	 */
	public void refreshAudioFolder() {
		// 전체 리스트 조회
		setSearchType(SEARCH_TYPE.FOLDER, null);
		try {
			new RefreshAudioAsyncTask().execute();
		}
		catch (Exception e) {}
	}
	
	/**
	 * 미디어 리스트 새로고침
	 * @param folderPath
	 */
	public void refreshAudio(String folderPath) {
		// Stored before the task starts, because doInBackground reads folderPath.
		this.folderPath = folderPath;
		// 전체 리스트 조회
		setSearchType(SEARCH_TYPE.MEDIA, folderPath);
		try {
			new RefreshAudioAsyncTask().execute();
		}
		catch (Exception e) {}
	}
	
	/**
	 * 새로고침
	 */
	public void refresh() {
		try {
			// Reloads with the current requestSearchType and folderPath after the data manager
			// refreshes its folders.
			new RefreshAudioAsyncTask(true).execute();
		}
		catch (Exception e) {}
	}
	
	/**
	 * get SEARCH TYPE
	 * @return the searchType
	 */
	public SEARCH_TYPE getSearchType() {
		return searchType;
	}

	/* set SEARCH TYPE */
	private void setSearchType(SEARCH_TYPE searchType, String path) {
		// 요청한 SearchType 미리 저장
		this.requestSearchType = searchType;
		
		// 새로 로드할 SearchType 설정
		switch (requestSearchType) {
			// The submenu in slot 0 switches right away, before the data for the new type has
			// loaded.
			case FOLDER:
				// Sub Menu 설정
				AppDataManager.getManager().setMainSubmenuViewType(0, MainActSlideMenu.MainSubmenuViewType.AUDIO_FOLDER);
			break;
			
			case MEDIA:
				// Sub Menu 설정
				AppDataManager.getManager().setMainSubmenuViewType(0, MainActSlideMenu.MainSubmenuViewType.AUDIO_MEDIA);
			break;
			
			default: break;
		}
	}
	
	public boolean isEmptyFolderList() {
		// A null list and an empty list both count as empty.
		return (this.folderList == null || this.folderList.size() == 0) ? true : false;
	}
	
	public boolean isEmptyMediaList() {
		return (this.audioList == null || this.audioList.size() == 0) ? true : false;
	}
	
	public String getSelectedFolderPath() {
		return this.folderPath;
	}
	
	/**
	 * get Grid View Type
	 * @return the gridViewType
	 */
	public GridViewType getGridViewType() {
		return gridViewType;
	}

	/**
	 * set Grid View Type
	 * @param gridViewType the gridViewType to set
	 */
	public void setGridViewType(GridViewType gridViewType) {
		this.gridViewType = gridViewType;
	}

	/**
	 * get folder list
	 * @return the folderList
	 */
	public List<AudioDirectoryInfo> getFolderList() {
		// Returns the live list, which a later load may replace.
		return folderList;
	}

	/**
	 * get audio file list
	 * @return the audioList
	 */
	public List<AudioFileInfo> getAudioList() {
		return audioList;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * audio list 데이터 로드완료 listener
	 */
	private OnDataLoadListener onDataLoadListener = null;
	
	/**
	 * set audio list 데이터 로드완료 listener
	 * @param onDataLoadListener
	 */
	public void setOnDataLoadListener(OnDataLoadListener onDataLoadListener) {
		// Called by the handler after each load, once the dialog is dismissed.
		this.onDataLoadListener = onDataLoadListener;
	}
}
