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
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.event.OnDataLoadListener;
import peltaren.android.gallerylocklite.view.grid.holder.LockFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.LockMediaGridViewHolder;
import peltaren.android.gallerylocklite.view.menu.MainActSlideMenu;

/**
 * GridView에서 사용할 LockVideo 리스트용 어댑터 클래스
 */
public class LockVideoAdapter extends BaseAdapter {
	/**
	 * LockVideo 아이템의 클릭 리스너 인터페이스
	 */
	public interface OnClickLockImageItemListener {
		/**
		 *  LockVideo 아이템 클릭시 호출
		 * @param type 검색 타입 (폴더. 미디어)
		 * @param position 클릭한 항목 인덱스
		 */
		public void onclickLockImageItem(AppConstants.SEARCH_TYPE type, int position);
	}

	// 검색 타입
	private AppConstants.SEARCH_TYPE searchType = AppConstants.SEARCH_TYPE.FOLDER;
	// 데이터 갱신 요청시 검색 타입
	private AppConstants.SEARCH_TYPE requestSearchType = null;
	// 그리드뷰 타입
	private AppConstants.GridViewType gridViewType = AppConstants.GridViewType.VIEWTYPE_VIEW;
	/**
	 * Thumbnail-hide preference, read in the constructor and read again in each refresh task's
	 * onPreExecute.
	 */
	private boolean isHideLockFolderThumb = false;

	// 컨텍스트
	private Context context = null;
	/** 잠긴 폴더인 경우 선택된 폴더번호 */
	private int folderNo = -1;

	// progress dialog
	private ProgressDialog progressDlg = null;

	// 잠긴 폴더리스트
	private List<LockFolderVO> folderList = null;
	// 잠긴 미디어 리스트
	private List<LockFileVO> mediaList = null;
	// Lists loaded on the worker thread; the handler moves them into the fields above
	private List<LockFolderVO> loadedFolderList = null;
	private List<LockFileVO> loadedMediaList = null;

	// 데이터 로딩시 리스너
	private OnDataLoadListener onDataLoadListener = null;
	// 아이템 클릭 리스너
	private OnClickLockImageItemListener listener = null;

	// BG 작업 핸들러
	private SelfHandler selfHandler = new SelfHandler(this);

	/**
	 * 생성자
	 * @param context 컨텍스트 
	 */
	public LockVideoAdapter(Context context) {
		this.context = context;
		this.isHideLockFolderThumb = PreferencesManager.getManager(context).isHideLockFolderThumbnail();
		this.folderList = new ArrayList<LockFolderVO>();
		this.mediaList = new ArrayList<LockFileVO>();
	}

	@Override
	public int getCount() {
		// Counts come from searchType, which changes only after a load completes in SelfHandler.
		switch (searchType) {
			case FOLDER:
				return folderList.size();
			case MEDIA:
				return mediaList.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		try {
			switch (searchType) {
				case FOLDER:
					return folderList.get(position);
				case MEDIA:
					return mediaList.get(position);
			}
		} catch (Exception e) { }

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 폴더 리스트 초기화 */
	public void clearFolder() {
		folderList.clear();
	}

	/** 미디어 리스트 초기화 */
	public void clearMedia() {
		mediaList.clear();
	}

	/**
	 * OnClickLockImageItemListener 리턴
	 * @return OnClickLockImageItemListener
	 */
	public OnClickLockImageItemListener getOnClickLockImageItemListener() {
		return listener;
	}

	/**
	 * OnClickLockImageItemListener 설정
	 * @param listener OnClickLockImageItemListener
	 */
	public void setOnClickLockImageItemListener(OnClickLockImageItemListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (searchType == AppConstants.SEARCH_TYPE.FOLDER) {
			LockFolderGridViewHolder holder = null;
			// A recycled view whose tag is the other holder type is inflated again rather than
			// cast.
			if (convertView == null || !(convertView.getTag() instanceof LockFolderGridViewHolder)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_main_frag_grid_lock_folder, parent, false);
				holder = new LockFolderGridViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (LockFolderGridViewHolder)convertView.getTag();
			}

			holder.setFolderInfo((LockFolderVO)getItem(position), gridViewType, isHideLockFolderThumb);

		} else if (searchType == AppConstants.SEARCH_TYPE.MEDIA) {
			LockMediaGridViewHolder holder = null;
			if (convertView == null || !(convertView.getTag() instanceof LockMediaGridViewHolder)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_main_frag_grid_lock_media, parent, false);
				holder = new LockMediaGridViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (LockMediaGridViewHolder)convertView.getTag();
			}

			holder.setMediaInfo((LockFileVO)getItem(position), gridViewType);
		}

		return convertView;
	}

	/** 폴더 리스트 데이터 갱신 */
	public void refreshLockVideoFolder() {
		setSearchType(AppConstants.SEARCH_TYPE.FOLDER);

		try {
			// Exceptions from execute, such as calling it off the main thread, are swallowed and
			// no load happens.
			new RefreshLockVideoAsyncTask().execute();
		} catch (Exception e) { }
	}

	/**
	 * 미디어 데이터 갱신
	 * @param folderNo 지정한 폴더레벨의 미디어를 조회
	 */
	public void refreshLockVideoMedia(int folderNo) {
		// Must be set before execute, because doInBackground reads folderNo when it loads the
		// media list.
		this.folderNo = folderNo;
		setSearchType(AppConstants.SEARCH_TYPE.MEDIA);

		try {
			new RefreshLockVideoAsyncTask().execute();
		} catch (Exception e) { }
	}

	/** 현재 요청한 타입 기준으로 데이터 갱신 */
	public void refresh() {
		try {
			// Asks AppDataManager to rebuild the video folder list before loading the requested
			// type.
			new RefreshLockVideoAsyncTask(true).execute();
		} catch (Exception e) { }
	}

	/**
	 * 검색 타입 리턴
	 * @return SEARCH_TYPE
	 */
	public AppConstants.SEARCH_TYPE getSearchType() {
		return searchType;
	}

	/**
	 * 검색타입 변경
	 * @param type SEARCH_TYPE
	 */
	public void setSearchType(AppConstants.SEARCH_TYPE type) {
		// Only the requested type changes here; searchType follows after the load.
		requestSearchType = type;

		switch (requestSearchType) {
			case FOLDER: {
				// Slot 3 is used for this adapter's submenu state; LockImageAdapter uses 2.
				AppDataManager.getManager().setMainSubmenuViewType(3, MainActSlideMenu.MainSubmenuViewType.LOCKED_FOLDER);
			} break;
			case MEDIA: {
				AppDataManager.getManager().setMainSubmenuViewType(3, MainActSlideMenu.MainSubmenuViewType.LOCKED_MEDIA);
			} break;
		}
	}

	/**
	 * 잠긴 폴더 리스트의 isEmpty 리턴
	 * @return true: isEmpty
	 */
	public boolean isEmptyFolderList() {
		return folderList == null || folderList.size() == 0;
	}

	/**
	 * 잠긴 미디어 리스트의 isEmpty 리턴
	 * @return true: isEmpty
	 */
	public boolean isEmptyMediaList() {
		return mediaList == null || mediaList.size() == 0;
	}

	/**
	 * 현재 선택된 폴더번호 리턴
	 * @return int (-1 미지정)
	 */
	public int getSelectedFolderNo() {
		return folderNo;
	}

	/**
	 * 현재 그리드뷰 타입 리턴
	 * @return GridViewType
	 */
	public AppConstants.GridViewType getGridViewType() {
		return gridViewType;
	}

	/**
	 * 그리드뷰 타입 변경
	 * @param gridViewType GridViewType
	 */
	public void setGridViewType(AppConstants.GridViewType gridViewType) {
		this.gridViewType = gridViewType;
	}

	/**
	 * 잠긴 폴더 리스트 리턴
	 * @return List<LockFolderVO>
	 */
	public List<LockFolderVO> getFolderList() {
		return folderList;
	}

	/**
	 * 잠긴 미디어 리스트 리턴
	 * @return List<LockFileVO>
	 */
	public List<LockFileVO> getMediaList() {
		return mediaList;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * OnDataLoadListener 설정
	 * @param onDataLoadListener OnDataLoadListener
	 */
	public void setOnDataLoadListener(OnDataLoadListener onDataLoadListener) {
		this.onDataLoadListener = onDataLoadListener;
	}

	/**
	 * 잠긴 동영상 리스트 데이터 갱신용 AsyncTask
	 */
	class RefreshLockVideoAsyncTask extends AsyncTask<Void[], Integer, Void> {
		// 잠금파일 리스트 갱신 여부
		private boolean isRefresh = false;

		public RefreshLockVideoAsyncTask() {
			this(false);
		}

		public RefreshLockVideoAsyncTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// 데이터 로딩 다이얼로그 띄우기
			// a dialog still shown from an earlier refresh is dismissed before this field is replaced
			DialogUtil.dismissDialog(progressDlg, true);
			progressDlg = ProgressDialog.show(context, null, context.getResources().getString(R.string.str_loading));
			// Read on the UI thread before the load, so a preference change shows up on the next
			// refresh.
			isHideLockFolderThumb = PreferencesManager.getManager(context).isHideLockFolderThumbnail();
		}

		@Override
		protected Void doInBackground(Void[]... params) {
			// 잠금파일 리스트 갱신 요청
			if (isRefresh)
				AppDataManager.getManager().refreshLockVideoFolderList();

			// 잠긴 동영상 리스트 로딩
			try {
				// A null requestSearchType throws here; the catch then skips the change message,
				// but the dialog is still hidden.
				switch (requestSearchType) {
					case FOLDER: {
						loadedFolderList = AppDataManager.getManager().getLockVideoFoldList();
					} break;
					case MEDIA: {
						loadedMediaList = AppDataManager.getManager().getLockVideoList(folderNo);
					} break;
				}

				// Posted to the main thread, where searchType is switched and the grid is
				// notified.
				selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
			} catch (Exception e) { }

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Queued after the change message, so the grid updates before the dialog is closed.
			selfHandler.sendEmptyMessage(R.id.handle_msg_hide_progress_dialog);
		}
	}

	/**
	 * BG 작업 Weak Reference Handler
	 */
	static class SelfHandler extends Handler {
		/**
		 * Weak reference so messages still queued do not keep a finished screen's adapter alive.
		 */
		WeakReference<LockVideoAdapter> refer = null;
		SelfHandler(LockVideoAdapter data) {
			this.refer = new WeakReference<LockVideoAdapter>(data);
		}

		@Override
		public void handleMessage(Message msg) {
			// 작업 중 소멸된 경우 무시
			LockVideoAdapter data = refer.get();
			if (data == null)
				return;

			if (msg.what == R.id.handle_msg_notify_change) {
				// The lists loaded on the worker thread are taken here, on the UI thread, and
				// searchType is set before notifying, so the grid reads the new type's lists.
				if (data.loadedFolderList != null) {
					data.folderList = data.loadedFolderList;
					data.loadedFolderList = null;
				}
				if (data.loadedMediaList != null) {
					data.mediaList = data.loadedMediaList;
					data.loadedMediaList = null;
				}
				data.searchType = data.requestSearchType;
				data.notifyDataSetChanged();
				if (data.onDataLoadListener != null)
					data.onDataLoadListener.onLoadCompleted();

			} else if (msg.what == R.id.handle_msg_hide_progress_dialog) {
				if (data.progressDlg != null)
					DialogUtil.dismissDialog(data.progressDlg, true);
			}
		}
	}
}
