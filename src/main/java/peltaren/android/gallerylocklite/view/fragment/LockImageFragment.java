/*
 * Shows locked pictures in one grid that works at two levels: a list of lock folders, and the
 * media of the folder picked from that list. In view mode a tap opens a folder, image or video. In
 * the other modes a tap toggles the item into selectedItemList, and the control panel buttons hand
 * that list to a delete, unlock, move, rename or export process with this fragment as the
 * listener. The process callbacks clear the selection and return to view mode. Each item's
 * selected flag must stay in step with its membership in selectedItemList, and grid redraws are
 * queued through SelfHandler.
 */
package peltaren.android.gallerylocklite.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.LockImageViewerAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.image.cache.SGBitmapCache;
import peltaren.android.gallerylocklite.process.LockMediaExportProcess;
import peltaren.android.gallerylocklite.process.MediaDeleteProcess;
import peltaren.android.gallerylocklite.process.MediaMoveProcess;
import peltaren.android.gallerylocklite.process.MediaRenameProcess;
import peltaren.android.gallerylocklite.process.MediaUnlockProcess;
import peltaren.android.gallerylocklite.view.dialog.CommonDialogHelper;
import peltaren.android.gallerylocklite.view.event.OnDataLoadListener;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;
import peltaren.android.gallerylocklite.view.grid.LockImageAdapter;
import peltaren.android.gallerylocklite.view.grid.holder.LockFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.LockMediaGridViewHolder;
import peltaren.android.gallerylocklite.view.panel.LockMediaControlPanel;

/**
 * LockImageFragment
 * 사진 폴더/이미지 목록 프래그먼트 
 * 
 */
public final class LockImageFragment extends BaseMainPagerFragment 
										implements View.OnClickListener, AdapterView.OnItemClickListener, 
										OnRefreshRequestListener, MediaDeleteProcess.OnMediaDeleteListener,
										OnDataLoadListener, LockMediaExportProcess.OnLockMediaExportListener {
	private View baseView;
	
	/** 데이터 없음 */
	private LinearLayout lyNoData;
	
	/** 그리드 뷰 */
	private GridView gridLockImage = null;
	/** 그리드 뷰 어댑터 */
	private LockImageAdapter adapter = null;
	
	/** 전체 선택 */
	private boolean isSelectAll = false;

	/** 선택된 폴더/이미지 목록 */
	private List<LockVO> selectedItemList = new ArrayList<LockVO>();
	
	/** 선택한 폴더 번호 */
	private int selectedFolderNo = -1;
	
	/** control panel */
	private LockMediaControlPanel plControl = null;
	
	/** 핸들러 */
	private SelfHandler selfHandler = new SelfHandler(this);
	
	/**
	 * The adapter is built here, before any view exists, so onCreateView can attach it.
	 * Registering as its load listener makes onLoadCompleted run after each load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		adapter = new LockImageAdapter(getActivity());
		adapter.setOnDataLoadListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
							ViewGroup container, Bundle savedInstanceState) {
		baseView = (View)inflater.inflate(R.layout.main_fragment_lock_image, null);
		
		lyNoData = (LinearLayout)baseView.findViewById(R.id.lyNoData);
		
		gridLockImage = (GridView)baseView.findViewById(R.id.gridLockImage);
		gridLockImage.setAdapter(adapter);
		gridLockImage.setOnItemClickListener(this);
		
		plControl = (LockMediaControlPanel)baseView.findViewById(R.id.plControl);
		plControl.setOnClickListener(this);
		
		// The camera data receiver is registered with the activity, so it gets ordinary
		// broadcasts; the grid position receiver is local to the process. Each registration is
		// paired with an unregister in onDestroyView, so every onCreateView must be matched by
		// that call.
		getActivity().registerReceiver(viewDataChangedReceiver, 
				new IntentFilter("gallery_lock.action.camera.data.changed"));

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				changeGridPositionReceiver, 
				new IntentFilter("gallery_lock.action.change.lock.grid.position"));
		
		return baseView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// At folder level the list is reloaded only when it is empty. At media level an empty list
		// calls onBackPressed: in view mode that reloads the folders, and in a select mode it only
		// leaves that mode.
		switch(adapter.getSearchType()) {
			case FOLDER: {
				if(adapter.isEmptyFolderList()) {
					adapter.refreshLockImageFolder();
				}
				break;
			}
			case MEDIA: {
				if(adapter.isEmptyMediaList()) {
					// not found list. back to folderList
					this.onBackPressed();
				}
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(viewDataChangedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(changeGridPositionReceiver);
		super.onDestroyView();
	}
	
	@Override
	public void onBackPressed() {
		// Back is handled in stages. From a media grid in select mode, the first press returns to
		// view mode, the second returns to the folder list, and the third leaves through the host
		// activity.
		if(this.gridViewType != AppConstants.GridViewType.VIEWTYPE_VIEW) {
			setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
			
		} else {
		
			switch(adapter.getSearchType()) {
				case MEDIA: {
					adapter.refreshLockImageFolder();
					break;
				}
				default: {
					// A MainAct host decides how the real back press is handled; any other host
					// activity is finished.
					Activity mainAct = getActivity();
					if(mainAct instanceof MainAct) {
						((MainAct)mainAct).onRealBackPressed();	
						
					} else {
						// finish activity 
						mainAct.finish();
					}
					
					break;
				}
			} 
		}
	}
	
	@Override
	public void refresh() {
		adapter.refresh();
	}

	@Override
	public void notifyDataSetChanged() {
		// Also called from SelfHandler, so every queued redraw re-checks the no-data panel as
		// well.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		checkEmptyFolder();
	}
	
	@Override
	public void onClick(View v) {
		// Each action button passes the shared selectedItemList itself to a process object. The
		// results come back through the listener callbacks below, which empty that list.
		switch(v.getId()) {
			case R.id.btnCancel: {
				setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
				break;
			}
			case R.id.btnDelete: {
				MediaDeleteProcess deleteProcess = new MediaDeleteProcess(getActivity(), this);
				deleteProcess.showLockMediaDeleteDialog(selectedItemList, AppConstants.LockContentType.LOCK_IMAGE);
				break;
			}
			case R.id.btnUnlock: {
				MediaUnlockProcess unlockProcess = new MediaUnlockProcess(getActivity(), this);
				unlockProcess.showSelectUnlockDialog(selectedItemList);
				break;
			}
			case R.id.btnMove: {
				MediaMoveProcess moveProcess = new MediaMoveProcess(getActivity(), this);
				// Passes the folder last opened from the folder grid, which stays -1 until a
				// folder has been tapped.
				moveProcess.showSelectLockFolderDialog(selectedItemList, selectedFolderNo, AppConstants.LockContentType.LOCK_IMAGE);
				break;
			}
			case R.id.btnRename: {
				MediaRenameProcess renameProcess = new MediaRenameProcess(getActivity(), this);
				renameProcess.showLockMediaRenameDialog(selectedItemList, AppConstants.LockContentType.LOCK_IMAGE);
				break;
			}
			case R.id.btnSelectAll: {
				actionSelectAll();
				break;
			}
			case R.id.btnExport: {
				// Only export checks for an empty selection here; in that case a confirmation
				// dialog is shown instead.
				if(selectedItemList.size() > 0) {
					LockMediaExportProcess process = new LockMediaExportProcess(getActivity(), this);
					process.executeExport(selectedItemList);	
					
				} else {
					CommonDialogHelper.showConfirmDialog(
							getActivity(), 
							getActivity().getResources().getString(R.string.str_dlg_select_not_exist));
				}
				
				break;
			}
		}
	}
	
	/**
	 * The toggle follows the isSelectAll flag, not a count of the selected items.
	 */
	private void actionSelectAll() {
		if(isSelectAll) {
			setSelectAll(false);
			actionUnSelectAllItems();
			
		} else {
			setSelectAll(true);
			actionSelectAllItems();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(this.gridViewType == AppConstants.GridViewType.VIEWTYPE_VIEW) {
			switch(adapter.getSearchType()) {
				case FOLDER: {
					// The view tag holds the grid holder; the cast assumes folder holders while
					// the search type is FOLDER.
					LockFolderGridViewHolder folderHolder = (LockFolderGridViewHolder)view.getTag();
					LockFolderVO folderVo = folderHolder.getFolderInfo();
					
					if(folderVo != null) {
						// Kept for later use by the move dialog and by the data-changed receiver's
						// media reload.
						selectedFolderNo = folderVo.getNo(); 
						adapter.refreshLockImageMedia(selectedFolderNo);
					}
					
					break;
				}
				case MEDIA: {
					LockMediaGridViewHolder mediaHolder = (LockMediaGridViewHolder)view.getTag();
					LockFileVO mediaVo = mediaHolder.getMediaInfo();
					
					if(mediaVo != null) {
						// 1: image, 2: video
						switch(mediaVo.getType()) {
							case 1: {
								// The bitmap cache's pending tasks are dropped before the viewer
								// starts. The folder number and the tapped grid position are
								// passed so the viewer has a folder and an index to open at.
								SGBitmapCache.getCache().clearTaskQueue();
								
								Intent mediaIntent = new Intent(getActivity(), LockImageViewerAct.class);
								mediaIntent.putExtra("gallery_lock.lock.image.folder.no", adapter.getSelectedFolderNo());
								mediaIntent.putExtra("gallery_lock.media.index", position);
								mediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getActivity().startActivity(mediaIntent);
								
								break;
							}
							case 2: {
								// A missing or empty path does nothing, and no dialog is shown.
								if(!StringUtil.isNotEmpty(mediaVo.getPath())) {
									break;
								}
								
								File lockVideoFile = new File(mediaVo.getPath());
								if(lockVideoFile.exists()) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
									intent.setDataAndType(Uri.parse("file://" + mediaVo.getPath()), "video/*");
									startActivity(intent);
									
								} else {
									CommonDialogHelper.showNotFoundVideoDialog(getActivity());
								}
								
								break;
							}
						}
					}
					
					break;
				}
			}
			
		} else if(this.gridViewType == AppConstants.GridViewType.VIEWTYPE_RENAME) {
			// Rename mode keeps at most one item selected. With A selected, tapping B clears A and
			// then selects B; tapping B again deselects it and leaves the list empty.
			LockVO currentItem = null;
			
			switch(adapter.getSearchType()) {
				case FOLDER: {
					LockFolderGridViewHolder folderHolder = (LockFolderGridViewHolder)view.getTag();
					currentItem = folderHolder.getFolderInfo();
					break;
				}
				case MEDIA: {
					LockMediaGridViewHolder mediaHolder = (LockMediaGridViewHolder)view.getTag();
					currentItem = mediaHolder.getMediaInfo();
					break;
				}
			}
			
			if(currentItem != null) {
				if(!currentItem.isSelected()) {
					actionUnSelectAllItems();	
				}
				
				selectMediaItem(view);	
			}
					
		} else {
			// The select-all flag is dropped before each toggle and is set again only when every
			// item is selected. For example, with 10 items and 9 selected, tapping the tenth makes
			// the size 10, equal to the count, so select-all turns on.
			if(isSelectAll) {
				setSelectAll(false);
			}
			
			selectMediaItem(view);
			
			if(adapter.getCount() == selectedItemList.size()) {
				setSelectAll(true);
			}
		}
	}
	
	/**
	 * 폴더/미디어 아이템 선택 모드 
	 * @param view
	 */
	private void selectMediaItem(View view) {
		// Toggles the item's flag and its list membership together. Only the tapped holder redraws
		// itself for the current mode; there is no full adapter refresh.
		switch(adapter.getSearchType()) {
			case FOLDER: {
				LockFolderGridViewHolder folderHolder = (LockFolderGridViewHolder)view.getTag();
				LockFolderVO folderVo = folderHolder.getFolderInfo();
				
				if(folderVo != null) {
					if(folderVo.isSelected()) {
						// remove(Object) drops the first element equal to this VO.
						selectedItemList.remove(folderVo);
						folderVo.setSelected(false);
					} else {
						selectedItemList.add(folderVo);
						folderVo.setSelected(true);
					}
					
					folderHolder.setItemSelectMode(gridViewType);
				}
				
				break;
			}
			case MEDIA: {
				LockMediaGridViewHolder mediaHolder = (LockMediaGridViewHolder)view.getTag();
				LockFileVO fileVo = mediaHolder.getMediaInfo();
				
				if(fileVo != null) {
					if(fileVo.isSelected()) {
						selectedItemList.remove(fileVo);
						fileVo.setSelected(false);
					} else {
						selectedItemList.add(fileVo);
						fileVo.setSelected(true);
					}
					
					mediaHolder.setItemSelectMode(gridViewType);
				}
				
				break;
			}
		}
	}
	
	@Override
	public void setGridViewType(AppConstants.GridViewType type) {
		// The super call stores the new type in gridViewType; the panel and the adapter then
		// follow that field.
		super.setGridViewType(type);
		
		plControl.setGridViewType(gridViewType);
		adapter.setGridViewType(gridViewType);

		// Entering view mode hides the panel, turns select-all off and clears the selection in a
		// posted runnable. Any other mode shows the panel and queues a redraw so the items draw in
		// the new mode.
		if(gridViewType == AppConstants.GridViewType.VIEWTYPE_VIEW) {
			setSelectAll(false);
			plControl.setVisibility(View.GONE);
			
			// The clearing is posted to the UI thread through selfHandler, so the list is only
			// touched there, and the redraw goes through the handler.
			selfHandler.post(new Runnable() {
				
				@Override
				public void run() {
					actionUnSelectAllItems();	
				}
			});
			
			
		} else {
			selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
			plControl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public AppConstants.SEARCH_TYPE getSearchType() {
		return adapter.getSearchType();
	}
	
	/**
	 * Keeps the flag and the panel's select-all button state in step.
	 */
	public void setSelectAll(boolean isSelectAll) {
		this.isSelectAll = isSelectAll;
		plControl.setSelectAllMode(isSelectAll);
	}
	
	/**
	 * callback method. intent action
	 * "gallery_lock.action.camera.data.changed" 
	 */
	private BroadcastReceiver viewDataChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The shared folder list in AppDataManager is refreshed first, and then the adapter
			// reloads its current level. At media level it reloads the folder in selectedFolderNo.
			if(adapter != null) {
				AppDataManager.getManager().refreshLockImageFolderList();
				
				switch(adapter.getSearchType()) {
					case FOLDER: {
						adapter.refreshLockImageFolder();
						break;
					}
					case MEDIA: {
						adapter.refreshLockImageMedia(selectedFolderNo);
						break;
					}
				}
			}
		}
	};
	
	/**
	 * Action "gallery_lock.action.change.lock.grid.position"
	 * 잠금 이미지 그리드 위치 변경 
	 * 
	 */
	private BroadcastReceiver changeGridPositionReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(adapter != null) {
				switch(adapter.getSearchType()) {
					case MEDIA: {
						// Only acted on at media level; an intent without the index extra is
						// ignored.
						if(intent != null && intent.hasExtra("gallery_lock.media.index")) {
							int mediaIndex = intent.getIntExtra("gallery_lock.media.index", 0);
							gridLockImage.setSelection(mediaIndex);
						}
						break;
					}
				}
				
			}
		}
	};
	
	/**
	 * 선택한 모든 아이템 선택 모드 해제
	 * 
	 */
	private void actionUnSelectAllItems() {
		// Each flag is cleared before the list is emptied. The redraw message is only queued here,
		// so it runs after this method has finished clearing the list on the handler's thread.
		for(LockVO vo : selectedItemList) {
			vo.setSelected(false);
		}
		
		selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
		selectedItemList.clear();
	}
	
	/**
	 * 그리드 아이템 모두 선택 모드
	 * 
	 */
	private void actionSelectAllItems() {
		// Items that are already selected are skipped, so no duplicates are added. With 3 of 8
		// media selected, the loop adds only the other 5, and the list ends with 8 entries.
		switch(adapter.getSearchType()) {
			case FOLDER: {
				for(LockVO item : adapter.getFolderList()) {
					if(!item.isSelected()) {
						item.setSelected(true);
						selectedItemList.add(item);	
					}
				}
				
				break;
			}
			case MEDIA: {
				for(LockVO item : adapter.getMediaList()) {
					if(!item.isSelected()) {
						item.setSelected(true);
						selectedItemList.add(item);	
					}
				}
				
				break;
			}
		}
		
		selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
	}
	
	@Override
	public void onCompleteMediaDeleted(int deletedCount) {
		// The selection is cleared even when the grid is already in view mode; the mode switch
		// happens only when it is not.
		actionUnSelectAllItems();	
		
		if(gridViewType != AppConstants.GridViewType.VIEWTYPE_VIEW) {
			setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
		}
	}

	@Override
	public void requestRefresh() {
		// Only clears the selection and the mode; it does not reload the adapter itself.
		actionUnSelectAllItems();	
		
		if(gridViewType != AppConstants.GridViewType.VIEWTYPE_VIEW) {
			setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
		}
	}
	
	@Override
	public void onLoadCompleted() {
		if(gridLockImage != null) {
			// Each completed load scrolls the grid back to the first item.
			gridLockImage.smoothScrollToPosition(0);
		}

		checkEmptyFolder();
	}
	
	private void checkEmptyFolder() {
		// Only the folder level can show the no-data panel; at media level it is always hidden,
		// even when the list is empty.
		boolean isNoData = false;
		if(adapter != null) {
			switch(adapter.getSearchType()) {
				case FOLDER: {
					if(adapter.getCount() == 0) {
						isNoData = true;
					}
					
					break;
				}
			}
			
			if(isNoData) {
				lyNoData.setVisibility(View.VISIBLE);
			} else {
				lyNoData.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onStartLockMediaExport() {
		// Runs when the export starts, so the selection is cleared before the export finishes.
		actionUnSelectAllItems();	
		
		if(gridViewType != AppConstants.GridViewType.VIEWTYPE_VIEW) {
			setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
		}
	}
	
	/**
	 * 프래그먼트 핸들러. 
	 * 
	 */
	static class SelfHandler extends Handler {
		/**
		 * The fragment is held weakly so that queued messages do not keep it alive. A message that
		 * arrives after the fragment has been collected is dropped.
		 */
		WeakReference<LockImageFragment> refer;
		
		SelfHandler(LockImageFragment refer) {
			this.refer = new WeakReference<LockImageFragment>(refer);
		}
		
		@Override
		public void handleMessage(Message msg) {
			LockImageFragment owner = refer.get();
			if(owner != null) {
				switch(msg.what) {
					case R.id.handle_msg_notify_change: {
						// The only message handled; it redraws the grid and re-checks the no-data
						// panel.
						owner.notifyDataSetChanged();
						break;	
					}
				}
			}
		}
	}
	
}
