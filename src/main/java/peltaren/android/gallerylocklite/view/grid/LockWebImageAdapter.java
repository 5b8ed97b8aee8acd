/*
 * Backs a grid that lists either locked web-image folders or the media of one folder, both fetched
 * from AppDataManager. A refresh method records the wanted type in requestSearchType and starts a
 * RefreshLockWebImageAsyncTask. That task shows a progress dialog, loads the matching list on a
 * worker thread and posts messages to SelfHandler. On the UI thread the handler swaps in the
 * loaded list, makes the requested type the displayed searchType, notifies the grid and the
 * OnDataLoadListener, then hides the dialog. getCount, getItem and getView read only searchType,
 * so the grid keeps showing the old type until the handler runs.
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
import peltaren.android.gallerylocklite.view.grid.holder.LockFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.LockMediaGridViewHolder;
import peltaren.android.gallerylocklite.view.menu.MainActSlideMenu.MainSubmenuViewType;

/**
 * 잠금 웹 이미지 그리드 뷰 아답터
 * 
 */
public class LockWebImageAdapter extends BaseAdapter {

	/**
	 * Type currently displayed; only SelfHandler changes it, after the matching list has been
	 * swapped in.
	 */
	private SEARCH_TYPE searchType = SEARCH_TYPE.FOLDER;
	/**
	 * Type asked for by the last setSearchType call and the one the task loads; refresh() does not
	 * set it, so it reloads whatever type was last requested.
	 */
	private SEARCH_TYPE requestSearchType = null;

	private GridViewType gridViewType = GridViewType.VIEWTYPE_VIEW; // 그리드뷰뷰 보기 상태
	/**
	 * Read from preferences at construction and again before each load, so a changed setting takes
	 * effect on the next refresh.
	 */
	private boolean isHideLockFolderThumb = false; // 잠금 폴더의 썸네일 보여주기

	private Context context = null;

	/**
	 * Folder whose media a MEDIA load fetches; it stays -1 until refreshLockWebImageMedia is
	 * called, and refresh() reuses the last value.
	 */
	private int folderNo = -1; // 선택된 폴더 번호
	private ProgressDialog progressDlg = null;
	/**
	 * Start as empty lists so getCount and getView work before the first load; SelfHandler later
	 * replaces these references rather than filling them.
	 */
	private List<LockFolderVO> folderList = null;
	private List<LockFileVO> mediaList = null;
	// Lists loaded on the worker thread; the handler moves them into the fields above
	private List<LockFolderVO> loadedFolderList = null;
	private List<LockFileVO> loadedMediaList = null;
	private OnDataLoadListener onDataLoadListener = null;
	private OnClickLockImageItemListener listener = null;
	private SelfHandler selfHandler = new SelfHandler(this);

	public interface OnClickLockImageItemListener {
		/**
		 * 잠금 파일 선택시 Callback
		 * 
		 * @param searType 검색 유형
		 * @param requestNo 선택된 폴더No(Folder) || 이미지No(IMG)
		 */
		public void onclickLockImageItem(SEARCH_TYPE searType, int requestNo);
	}

	public LockWebImageAdapter(Context context) {
		super();
		this.context = context;
		isHideLockFolderThumb = PreferencesManager.getManager(context).isHideLockFolderThumbnail();
		folderList = new ArrayList<LockFolderVO>();
		mediaList = new ArrayList<LockFileVO>();
	}

	@Override
	public int getCount() {
		// Counts the list of the displayed type, not the requested one, so a pending load does not
		// change the count.
		int cnt = 0;
		switch (searchType) {
			case FOLDER:
				cnt = folderList.size();
				break;
			case MEDIA:
				cnt = mediaList.size();
				break;
		}
		return cnt;
	}

	@Override
	public Object getItem(int pos) {
		Object obj = null;

		// An out-of-range position is caught here and yields null instead of throwing.
		try {
			switch (searchType) {
				case FOLDER:
					obj = folderList.get(pos);
					break;
				case MEDIA:
					obj = mediaList.get(pos);
					break;
			}
		} catch (Exception e) {
			obj = null;
		}

		return obj;
	}

	@Override
	public long getItemId(int i) {
		// Ids are plain positions, so they do not stay with an item across loads.
		return i;
	}

	/**
	 * Clears in place without notifying; the caller has to call notifyDataSetChanged for the grid
	 * to redraw.
	 */
	public void clearFolder() {
		folderList.clear();
	}

	public void clearMedia() {
		mediaList.clear();
	}

	public OnClickLockImageItemListener getOnClickLockImageItemListener() {
		return listener;
	}

	public void setOnClickLockImageItemListener(OnClickLockImageItemListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parents) {

		if (searchType == SEARCH_TYPE.FOLDER) {
			// [폴더 검색]
			LockFolderGridViewHolder viewHolder = null;
			// The tag check reuses a recycled view only if it was built for the same type; a media
			// cell handed back after switching to folders is inflated afresh.
			if (view != null && view.getTag() instanceof LockFolderGridViewHolder) {
				// 재활용된 뷰 - viewHolder 세팅완료 상태
				viewHolder = (LockFolderGridViewHolder) view.getTag();
			} else {
				// 새로운 뷰 생성 - viewHolder 새로 세팅
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.item_main_frag_grid_lock_folder, parents, false);
				viewHolder = new LockFolderGridViewHolder(view);
				view.setTag(viewHolder);
			}

			// A null from getItem for a bad position is passed straight to the holder.
			viewHolder.setFolderInfo((LockFolderVO) getItem(pos), gridViewType, isHideLockFolderThumb);

		} else if (searchType == SEARCH_TYPE.MEDIA) {
			// [미디어 검색]
			LockMediaGridViewHolder viewHolder = null;
			if (view != null && view.getTag() instanceof LockMediaGridViewHolder) {
				// 재활용된 뷰 - viewHolder 세팅완료 상태
				viewHolder = (LockMediaGridViewHolder) view.getTag();
			} else {
				// 새로운 뷰 생성 - viewHolder 새로 세팅
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.item_main_frag_grid_lock_media, parents, false);
				viewHolder = new LockMediaGridViewHolder(view);
				view.setTag(viewHolder);
			}

			viewHolder.setMediaInfo((LockFileVO) getItem(pos), gridViewType);
		}

		return view;
	}

	/**
	 * Marks FOLDER as requested and starts a load; the grid switches to folders only when the
	 * handler applies the result.
	 */
	public void refreshLockWebImageFolder() {
		setSearchType(SEARCH_TYPE.FOLDER);
		try {
			new RefreshLockWebImageAsyncTask().execute();
		} catch (Exception e) {
		}
	}

	public void refreshLockWebImageMedia(int folderNo) {
		// Stored before the task starts because doInBackground reads folderNo on the worker
		// thread.
		this.folderNo = folderNo;
		setSearchType(SEARCH_TYPE.MEDIA);
		try {
			new RefreshLockWebImageAsyncTask().execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Refresh Images
	 */
	public void refresh() {
		try {
			// Unlike the other two refresh methods, this one has AppDataManager reload its folder
			// list before fetching, and it keeps the last requested type and folderNo.
			RefreshLockWebImageAsyncTask task = new RefreshLockWebImageAsyncTask(true);
			task.execute();
		} catch (Exception e) {
		}
	}

	public SEARCH_TYPE getSearchType() {
		return searchType;
	}

	public void setSearchType(SEARCH_TYPE searchType) {
		// Only records the request and updates the submenu state in AppDataManager; searchType
		// stays as it is until a load completes.
		requestSearchType = searchType;
		switch (requestSearchType) {
			case FOLDER:
				AppDataManager.getManager().setMainSubmenuViewType(4, MainSubmenuViewType.LOCKED_FOLDER);
				break;
			case MEDIA:
				AppDataManager.getManager().setMainSubmenuViewType(4, MainSubmenuViewType.LOCKED_MEDIA);
				break;
		}
	}

	/**
	 * Checks the displayed lists, so results of a load still in progress are not seen.
	 */
	public boolean isEmptyFolderList() {
		return folderList == null || folderList.size() == 0;
	}

	public boolean isEmptyMediaList() {
		return mediaList == null || mediaList.size() == 0;
	}

	public int getSelectedFolderNo() {
		return folderNo;
	}

	public GridViewType getGridViewType() {
		return gridViewType;
	}

	public void setGridViewType(GridViewType gridViewType) {
		this.gridViewType = gridViewType;
	}

	public List<LockFolderVO> getFolderList() {
		return folderList;
	}

	public List<LockFileVO> getMediaList() {
		return mediaList;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setOnDataLoadListener(OnDataLoadListener listener) {
		this.onDataLoadListener = listener;
	}

	/*
	 * ====================================== Asynctasks,innerclass,etc
	 * ======================================
	 */

	class RefreshLockWebImageAsyncTask extends AsyncTask<Void[], Integer, Void> {
		/**
		 * When true, doInBackground first has AppDataManager reload its folder list; only
		 * refresh() passes true.
		 */
		private boolean isRefresh = false;

		public RefreshLockWebImageAsyncTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		public RefreshLockWebImageAsyncTask() {
			this(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the load; the hide message sent from onPostExecute
			// dismisses it.
			// a dialog still shown from an earlier refresh is dismissed before this field is replaced
			DialogUtil.dismissDialog(progressDlg, true);
			progressDlg = ProgressDialog.show(context, null, context.getResources().getString(R.string.str_loading));
			isHideLockFolderThumb = PreferencesManager.getManager(context).isHideLockFolderThumbnail();
		}

		@Override
		protected Void doInBackground(Void[]... params) {
			if (isRefresh) {
				AppDataManager.getManager().refreshLockWebImageFolderList();
			}

			try {
				// Only the list for the requested type is loaded; the other loaded field stays
				// null, so the handler leaves that displayed list unchanged.
				switch (requestSearchType) {
					case FOLDER:
						// The list field is replaced by a new reference instead of being filled in
						// place, so lists handed out earlier by getFolderList or getMediaList
						// stop tracking the adapter.
						loadedFolderList = AppDataManager.getManager().getLockWebImageFoldList();
						break;
					case MEDIA:
						loadedMediaList = AppDataManager.getManager().getLockWebImageList(folderNo);
						break;
				}

				// If either fetch throws, this message is skipped and the grid keeps its old data,
				// while onPostExecute still hides the dialog.
				selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Queued after the notify message sent from doInBackground, so the grid is updated
			// before the dialog closes.
			selfHandler.sendEmptyMessage(R.id.handle_msg_hide_progress_dialog);
		}
	}

	/**
	 * Static and holding the adapter only through a WeakReference, so queued messages do not keep
	 * the adapter alive; a message arriving after the adapter is collected is dropped.
	 */
	static class SelfHandler extends Handler {
		WeakReference<LockWebImageAdapter> refer = null;

		SelfHandler(LockWebImageAdapter adapter) {
			refer = new WeakReference<LockWebImageAdapter>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {
			LockWebImageAdapter adapter = refer.get();
			if (adapter == null) {
				return;
			}

			switch (msg.what) {
				case R.id.handle_msg_notify_change:
					// The lists loaded on the worker thread are taken here, on the UI thread, and
					// searchType is set before notifying, so the grid reads the new type's lists.
					if (adapter.loadedFolderList != null) {
						adapter.folderList = adapter.loadedFolderList;
						adapter.loadedFolderList = null;
					}
					if (adapter.loadedMediaList != null) {
						adapter.mediaList = adapter.loadedMediaList;
						adapter.loadedMediaList = null;
					}
					adapter.searchType = adapter.requestSearchType;
					adapter.notifyDataSetChanged();
					// Runs after notifyDataSetChanged, so the listener sees the new lists through
					// getCount and the isEmpty checks.
					if (adapter.onDataLoadListener != null) {
						adapter.onDataLoadListener.onLoadCompleted();
					}
					break;
				case R.id.handle_msg_hide_progress_dialog:
					if (adapter.progressDlg != null) {
						DialogUtil.dismissDialog(adapter.progressDlg, true);
					}
					break;
			}
		}

	}
}
