package peltaren.android.gallerylocklite.view.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.LockImageViewerAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.process.LockMediaExportProcess;
import peltaren.android.gallerylocklite.process.MediaDeleteProcess;
import peltaren.android.gallerylocklite.process.MediaMoveProcess;
import peltaren.android.gallerylocklite.process.MediaRenameProcess;
import peltaren.android.gallerylocklite.process.MediaUnlockProcess;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.SelectAdFreeDialog;
import peltaren.android.gallerylocklite.view.event.OnDataLoadListener;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;
import peltaren.android.gallerylocklite.view.grid.LockVideoAdapter;
import peltaren.android.gallerylocklite.view.grid.holder.LockFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.LockMediaGridViewHolder;
import peltaren.android.gallerylocklite.view.panel.LockMediaControlPanel;

/************************************************
 * Lock Media 화면의 동영상 Fragment 
 ************************************************/
public final class LockVideoFragment extends BaseMainPagerFragment
		implements  View.OnClickListener
					, AdapterView.OnItemClickListener
					, AdapterView.OnItemLongClickListener
					, OnRefreshRequestListener
					, MediaDeleteProcess.OnMediaDeleteListener
					, OnDataLoadListener
					, LockMediaExportProcess.OnLockMediaExportListener {
	
	private View						baseView				= null;	// 기본 베이스 View
	private GridView 					gridLockVideo			= null;	// Video Grid View
	private LinearLayout				lyNoData				= null;	// 하위 데이터 표시 프레임 레이아웃
	private LockVideoAdapter			adapter					= null; // Grid View의 Adapter
	private boolean						isSelectAll				= false;// 전체선택 상태
	private List<LockVO>				selectedItemList		= new ArrayList<LockVO>(); // 선택된 항목들
	private int							selectedFolderNo		= -1;	// 선택된 폴더번호
	
	private LockMediaControlPanel		plControl				= null;	// 미디어 컨트롤 패널
	
	private SelfHandler					selfHandler				= new SelfHandler(LockVideoFragment.this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 어댑터를 생성하고 데이터 로드 리스너를 연결한다.
		adapter = new LockVideoAdapter(getActivity());
		adapter.setOnDataLoadListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// 뷰를 생성해 준다.
		baseView = inflater.inflate(R.layout.frag_main_lock_video, null);
		lyNoData = (LinearLayout) baseView.findViewById(R.id.lyNoData);
		
		gridLockVideo = (GridView) baseView.findViewById(R.id.gridLockVideo);
		gridLockVideo.setAdapter(adapter);		// 어댑터를 연결시켜준다.
		gridLockVideo.setOnItemClickListener(this);         // Item 클릭 리스너 연결
		gridLockVideo.setOnItemLongClickListener(this);     // Item 롱클릭 리스너 연결
		
		plControl = (LockMediaControlPanel) baseView.findViewById(R.id.plControl);	// 미디어 컨트롤 패널 객체를 가져온다.
		plControl.setOnClickListener(this);		// 컨트롤 패널의 버튼 클릭 리스너 설정
		
		// 미디어 데이터 변경 통지 Broadcast Receiver를 등록한다.
		getActivity().registerReceiver(viewDataChangedReceiver, new IntentFilter("gallery_lock.action.camera.data.changed"));
		
		return baseView;
	}
	
    @Override
	public void onDestroyView() {
		// 카메라 데이터 변경 통지 Broadcast Receiver를 해제한다.
		getActivity().unregisterReceiver(viewDataChangedReceiver);
		super.onDestroyView();
	}

	@Override
    public void onBackPressed() {
        // Back first leaves any selection mode, then goes from the media list back to the folder
        // list, and only on the folder list is it passed on to the activity.
        if(gridViewType != AppConstants.GridViewType.VIEWTYPE_VIEW) {  // 보기 상태가 아니면 보기 상태로 변경하고 아니면 Back 동작
            setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
        } else {
            switch (adapter.getSearchType()) {
                case MEDIA:     // 미디어 목록 화면안인 경우 폴더 목록으로 Refresh 한다.
                    adapter.refreshLockVideoFolder();
                    gridLockVideo.setSelection(0);
                    break;
                default:
                    if (getActivity() instanceof MainAct) {
                        ((MainAct) getActivity()).onRealBackPressed();
                    } else {
                        getActivity().finish();
                    }
            }
        }
    }

    @Override
	public void refresh() {
		// 어댑터를 생성하고 데이터를 가져와서 세팅한다.
		if(adapter == null) {
			adapter = new LockVideoAdapter(getActivity());
			adapter.setOnDataLoadListener(this);
		}
		adapter.refresh();
	}

	@Override
	public void refreshInitialize() {
		if(adapter == null) {
			return;
		}
		switch (adapter.getSearchType()) {
		case FOLDER:     // 미디어 폴더 화면안인 경우
			if(adapter.isEmptyFolderList()) {
				adapter.refreshLockVideoFolder();
				gridLockVideo.setSelection(0);
			}
			break;
		case MEDIA:     // 미디어 목록 화면안인 경우 비어있으면 폴더 목록으로 Refresh 한다.
			// An empty media list, for example after its last file was moved away, returns the
			// grid to the folder list.
			if(adapter.isEmptyMediaList()) {
				onBackPressed();	// 폴더 목록으로 돌아간다.
			}
			break;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		if(adapter != null) {
			adapter.notifyDataSetChanged();		// 어댑터 데이터 변경 통지
		}
		checkEmptyFolder();		// 폴더 비어있는 검사 실행
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnSelectAll:
			actionSelectAll();
			break;
		case R.id.btnExport:
			if(selectedItemList.size() > 0) {
				LockMediaExportProcess process = new LockMediaExportProcess(getActivity(), this);
				List<LockVO> exportList = selectedItemList;
				// 검색 상태가 미디어 조회 상태인 경우 파일을 복사시키는 폴더 생성해 준다.
				if(adapter.getSearchType() == AppConstants.SEARCH_TYPE.MEDIA) {
					LockFolderVO selectedFolderInfo = AppDataManager.getManager().getLockVideoFolder(adapter.getSelectedFolderNo());
					if(selectedFolderInfo != null) {
						// In the media view the export gets one cloned folder holding the chosen
						// files instead of loose files, so the export can recreate the folder; the
						// clone is made with false so the stored folder's own file list is left as
						// it is.
						LockFolderVO clonedFolderInfo = selectedFolderInfo.cloneObject(false);
						for(LockVO mediaInfo: selectedItemList) {
							clonedFolderInfo.addMediaFile((LockFileVO) mediaInfo);
						}
						// A separate list holding the clone is exported, so selectedItemList
						// still holds the file items that the export start callback clears.
						exportList = new ArrayList<LockVO>();
						exportList.add(clonedFolderInfo);
					}
				}
				process.executeExport(exportList);
			} else {    // 선택 항목이 미선택인 경우 메시지 표시
				AlertCommonDialog.showDialog(getActivity()
                        , ResourceGetter.getString(getActivity(), R.string.str_dlg_select_not_exist)
                        , true
                        , ResourceGetter.getString(getActivity(), R.string.str_btn_confirm), null);
			}
			break;
		case R.id.btnMove:
			new MediaMoveProcess(getActivity(), this).showSelectLockFolderDialog(selectedItemList, selectedFolderNo, AppConstants.LockContentType.LOCK_VIDEO);
			break;
		case R.id.btnUnlock:
			new MediaUnlockProcess(getActivity(), AppConstants.LockContentType.LOCK_VIDEO, this).showSelectUnlockDialog(selectedItemList);
			break;
		case R.id.btnRename:
			new MediaRenameProcess(getActivity(), this).showLockMediaRenameDialog(selectedItemList, AppConstants.LockContentType.LOCK_VIDEO);
			break;
		case R.id.btnDelete:
			new MediaDeleteProcess(getActivity(), this).showLockMediaDeleteDialog(selectedItemList, AppConstants.LockContentType.LOCK_VIDEO);
			break;
		case R.id.btnCancel:
			setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
			break;
		case R.id.btnRemoveAds:		// 광고 제거 다이얼로그를 실행시킨다.
            new SelectAdFreeDialog(getActivity()).show();
            setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);   // 변경후 보기 상태로 초기화 한다.
			break;
		}
	}
	
	// =======================================================
	// ::::::::::::::: 전체 선택 관련 함수
	// =======================================================
	/**
	 * 전체 선택 동작을 수행한다.
	 */
	private void actionSelectAll() {
		// 전체 선택 버튼 클릭한 경우 동작 수행.
		if(isSelectAll) {   // 전체 선택 모드인 경우 모두 선택을 해제하고 선택을 해제한다. (선택취소로 보여야 한다.)
			setSelectAll(false);	// 전체 선택 상태를 해제하고
			actionUnSelectAllItems();		// 모든 아이템을 선택 해제한다.
		} else {
			setSelectAll(true);
			actionSelectAllItems();			// 모든 아이템을 선택 처리한다.
		}
	}
	
	// =======================================================
	// ::::::::::::::: Grid Item 클릭 함수
	// =======================================================
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LockVO lockInfo = null;
		switch(gridViewType) {	// 현재의 화면 상태값에 따라 동작을 다르게 처리한다.
		case VIEWTYPE_VIEW:		// 보기 상태인 경우
			switch(adapter.getSearchType()) {
			case FOLDER: {	// 선택한 폴더의 미디어 목록을 가져온다.
				LockFolderVO folderInfo = ((LockFolderGridViewHolder) view.getTag()).getFolderInfo();
				if(folderInfo != null) {
					selectedFolderNo = folderInfo.getNo();
					adapter.refreshLockVideoMedia(selectedFolderNo);
					gridLockVideo.setSelection(0);
				}
				break;
			}
			case MEDIA: {	// 미디어 타입에 따라 뷰어 화면 또는 외부 재생 앱으로 연다.
				LockFileVO mediaInfo = ((LockMediaGridViewHolder) view.getTag()).getMediaInfo();
				if(mediaInfo != null) {
					int type = mediaInfo.getType();
					// Type 1 opens the in-app viewer at the tapped grid position, and type 2 is
					// handed to an outside player app; items of any other type do nothing.
					if(type == AppConstants.IMAGE_TYPE) {
						Intent intent = new Intent(getActivity(), LockImageViewerAct.class);
						intent.putExtra("gallery_lock.lock.video.folder.no", adapter.getSelectedFolderNo());
						intent.putExtra("gallery_lock.media.index", position);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					} else if(type == AppConstants.VIDEO_TYPE && StringUtil.isNotEmpty(mediaInfo.getPath())) {
						File file = new File(mediaInfo.getPath());
						if(file.exists()) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {	// N 이상은 FileProvider를 통해 Uri를 전달한다.
									intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									intent.setDataAndType(FileProvider.getUriForFile(getContext()
											, "peltaren.android.gallerylocklite.fileprovider", file), "video/*");
								} else {
									intent.setDataAndType(Uri.parse("file://" + mediaInfo.getPath()), "video/*");
								}
								startActivity(intent);
							} catch(Exception e) {	// 재생할 수 있는 앱이 없는 경우 메시지 표시
								AlertCommonDialog.showDialog(getActivity()
										, ResourceGetter.getString(getActivity(), R.string.str_dlg_not_found_movie_play_app)
										, true
										, ResourceGetter.getString(getActivity(), R.string.str_btn_confirm), null);
							}
						} else {	// 파일이 없는 경우 메시지 표시
							AlertCommonDialog.showDialog(getActivity()
									, ResourceGetter.getString(getActivity(), R.string.str_dlg_not_found_video_file)
									, true
									, ResourceGetter.getString(getActivity(), R.string.str_btn_confirm), null);
						}
					}
				}
				break;
			}
			}
			break;
		case VIEWTYPE_RENAME:	// 이름 변경 상태인 경우
			switch(adapter.getSearchType()) {
			case FOLDER:
				LockFolderGridViewHolder folderHolder = (LockFolderGridViewHolder) view.getTag();
				lockInfo = folderHolder.getFolderInfo();
				break;
			case MEDIA:
				LockMediaGridViewHolder mediaHolder = (LockMediaGridViewHolder) view.getTag();
				lockInfo = mediaHolder.getMediaInfo();
				break;
			}
			// Rename works on one item at a time, so tapping an unselected item first clears the
			// previous selection; tapping the item that is already selected toggles it off.
			if(lockInfo != null) {	// 선택되지 않은 항목이면 기존 선택을 모두 해제한 후 해당 아이템을 선택한다.
				if(!lockInfo.isSelected()) {
					actionUnSelectAllItems();									// 모든 아이템 선택 취소			
				}
				selectMediaItem(view);
			}
			break;
		case VIEWTYPE_FOLDER_SELECT_SINGLE:     // 폴더 선택 상태인 경우에는 선택 항목
			// 하단에서 공통으로 처리하므로 여기서는 아무 작업을 하지 않는다.
		case VIEWTYPE_FOLDER_SELECT: 			// 폴더 선택 상태인 경우 선택 항목만큼 동작 변경
		case VIEWTYPE_MEDIA_SELECT_SINGLE:      // 미디어 선택 상태인 경우에는 선택 항목
			// 하단에서 공통으로 처리하므로 여기서는 아무 작업을 하지 않는다.
		case VIEWTYPE_MEDIA_SELECT:				// 미디어 선택 상태인 경우 선택 항목만큼 동작 변경
			if(isSelectAll) {		// 전체선택 상태인 경우 전체선택 상태를 해제한다.
				setSelectAll(false);
			}
			selectMediaItem(view);
			// The select-all state is set only when every visible item is selected, for example 12
			// of 12; 11 of 12 leaves it off.
			if(adapter.getCount() == selectedItemList.size()) {     // 모든 항목이 선택된 경우만 전체 선택 상태로 설정한다.
				setSelectAll(true);
			}
			// The control panel mode follows the count: two or more selected items switch to the
			// multi-select mode, while one or zero items switch to the single mode.
			if(selectedItemList.size() > 1) {		// 선택 항목이 두개 이상인 경우 다중선택 상태로 변경
                switch(adapter.getSearchType()) {
                case FOLDER:
                    setGridViewType(AppConstants.GridViewType.VIEWTYPE_FOLDER_SELECT);          // 폴더 선택 상태로 변경 (다중선택 일때는 이름과 백업 제거)
                    break;
                case MEDIA:
                    setGridViewType(AppConstants.GridViewType.VIEWTYPE_MEDIA_SELECT);           // 미디어 선택 상태로 변경 (다중선택 일때는 이름과 백업 제거)
                    break;
                }
			} else {
                switch(adapter.getSearchType()) {
                case FOLDER:
                    setGridViewType(AppConstants.GridViewType.VIEWTYPE_FOLDER_SELECT_SINGLE);   // 폴더 단일선택 상태로 변경
                    break;
                case MEDIA:
                    setGridViewType(AppConstants.GridViewType.VIEWTYPE_MEDIA_SELECT_SINGLE);    // 미디어 단일선택 상태로 변경
                    break;
                }
			}
			break;
		default:		// 그 밖의 상태에서의 처리
			if(isSelectAll) {		// 전체선택 상태인 경우 전체선택 상태를 해제한다.
				setSelectAll(false);
			}
			selectMediaItem(view);	// 현재 선택된 아이템의 동작을 수행한다.
			if(adapter.getCount() == selectedItemList.size()) {     // 모든 항목이 선택된 경우만 전체 선택 상태로 설정한다.
				setSelectAll(true);
			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		if(gridViewType == AppConstants.GridViewType.VIEWTYPE_VIEW) {          // 보기 상태에서만 동작을 수행한다.
			switch(adapter.getSearchType()) {
			case FOLDER:
				setGridViewType(AppConstants.GridViewType.VIEWTYPE_FOLDER_SELECT_SINGLE);    // 폴더 단일 선택 상태로 변경
				break;
			case MEDIA:
				setGridViewType(AppConstants.GridViewType.VIEWTYPE_MEDIA_SELECT_SINGLE);     // 미디어 단일 선택 상태로 변경
				break;
			}
			selectMediaItem(view);	// 현재 선택된 아이템의 동작을 수행한다.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Grid Item의 선택 동작을 처리한다.
	 * @param view
	 */
	private void selectMediaItem(View view) {
		switch(adapter.getSearchType()) {
		case FOLDER:	// 폴더 조회 상태의 경우
			LockFolderGridViewHolder folderHolder = (LockFolderGridViewHolder) view.getTag();
			LockFolderVO folderInfo = folderHolder.getFolderInfo();
			if(folderInfo != null) {
				if(folderInfo.isSelected()) {		// 선택되어 있는 경우 해제 처리
					// The selected flag on the item and membership in selectedItemList are kept in
					// step here; the holder is then redrawn for the current grid mode.
					selectedItemList.remove(folderInfo);
					folderInfo.setSelected(false);
				} else {
					selectedItemList.add(folderInfo);
					folderInfo.setSelected(true);				
				}
				folderHolder.setItemSelectMode(gridViewType);
			}
			break;
		case MEDIA:		// 미디어 조회 상태인 경우
			LockMediaGridViewHolder mediaHolder = (LockMediaGridViewHolder) view.getTag();
			LockFileVO mediaInfo = mediaHolder.getMediaInfo();
			if(mediaInfo != null) {
				if(mediaInfo.isSelected()) {		// 선택되어 있는 경우 해제 처리
					selectedItemList.remove(mediaInfo);
					mediaInfo.setSelected(false);
				} else {
					selectedItemList.add(mediaInfo);
					mediaInfo.setSelected(true);				
				}
				mediaHolder.setItemSelectMode(gridViewType);
			}
			break;
		}
	}

	@Override
	public void setGridViewType(AppConstants.GridViewType viewType) {
		super.setGridViewType(viewType);
		// This can be called before onCreateView has created the panel; the base class still
		// records the new type and the view is updated later.
		if(plControl == null) {     // Control 패널이 생성되지 않았으면 동작을 수행하지 않는다.
			return;
		}
		plControl.setGridViewType(gridViewType);
		adapter.setGridViewType(gridViewType);
		if(gridViewType == AppConstants.GridViewType.VIEWTYPE_VIEW) {
			setSelectAll(false);	// 전체 선택 상태를 지운다.
			// 선택 해제는 Handler를 통해 메인 쓰레드에서 수행하고, 표시도 Handler를 통해서 갱신한다.
			plControl.setVisibility(View.GONE);
			
			// The list is cleared through the handler on the main thread, where other handlers
			// also read and modify it; the redraw is posted to the handler because views may only
			// be touched on the main thread.
			selfHandler.post(new Runnable() {
				@Override
				public void run() {
					actionUnSelectAllItems();	// 모든 아이템을 선택 해제한다.
				}
			});
		} else { // 보기 상태가 아닌 다른 상태로 변경되었을때의 동작
			selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
			plControl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public AppConstants.SEARCH_TYPE getSearchType() {
		return adapter.getSearchType();
	}

	/**
	 * This needs plControl, so it must not be called before onCreateView.
	 */
	public void setSelectAll(boolean isSelectAll) {
		this.isSelectAll = isSelectAll;		
		plControl.setSelectAllMode(isSelectAll);
	}

	/**
	 * 모든 아이템의 선택을 해제한다.
	 */
	private void actionUnSelectAllItems() {
		for(LockVO lockInfo: selectedItemList) {
			lockInfo.setSelected(false);
		}
		// The redraw is queued before the list is cleared, so it runs after clear() on the main
		// thread and shows every item as unselected.
		selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
		selectedItemList.clear();
	}
	
	/**
	 * 모든 아이템을 선택 상태로 변경한다.
	 */
	private void actionSelectAllItems() {
		switch(adapter.getSearchType()) {
		case FOLDER:
			// Items that are already selected are skipped, so pressing select all after some
			// single picks does not add the same item to the list twice.
			for(LockVO lockInfo: adapter.getFolderList()) {
				if(!lockInfo.isSelected()) {
					lockInfo.setSelected(true);
					selectedItemList.add(lockInfo);	// 선택리스트에 추가
				}
			}
			break;
		case MEDIA:
			for(LockVO lockInfo: adapter.getMediaList()) {
				if(!lockInfo.isSelected()) {
					lockInfo.setSelected(true);
					selectedItemList.add(lockInfo);	// 선택리스트에 추가
				}
			}
			break;
		}
		selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
	}
	
	// =======================================================
	// ::::::::::::::: 이미지 목록 수행 관련
	// =======================================================
	
	@Override
	public void onCompleteMediaDeleted(int deletedCount) {
		actionUnSelectAllItems();	// 목록 삭제후 선택 항목 해제
		if(gridViewType != AppConstants.GridViewType.VIEWTYPE_VIEW) {   // 보기 상태가 아니면 보기 상태로 변경
			setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
		}
	}
	
	// =======================================================
	// ::::::::::::::: 데이터 수신을 위한 Broadcast 리스너 수행 관련
	// =======================================================
	
	private BroadcastReceiver viewDataChangedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(adapter != null) {
				switch(adapter.getSearchType()) {
				case FOLDER:
					adapter.refreshLockVideoFolder();
					gridLockVideo.setSelection(0);
					break;
				case MEDIA:		// 선택된 폴더를 기준으로 내부 리스트를 새로 가져온다.
					// A refresh in the media view reloads the folder last opened from the folder
					// grid.
					adapter.refreshLockVideoMedia(selectedFolderNo);
					break;
				}					
			}
		}
	};
	
	/**
	 * A WeakReference keeps queued messages from holding the fragment alive after it is gone;
	 * messages that arrive after it has been collected are dropped.
	 */
	static class SelfHandler extends Handler {

		WeakReference<LockVideoFragment> refer;
		
		SelfHandler(LockVideoFragment cls) {
			refer = new WeakReference<LockVideoFragment>(cls);
		}

		@Override
		public void handleMessage(Message msg) {
			LockVideoFragment selfClass = refer.get();
			if(selfClass != null) {
				switch(msg.what) {
				// MSG_VIEW_REFRESH reloads the adapter data, while handle_msg_notify_change only
				// redraws the existing data.
				case AppConstants.MSG_VIEW_REFRESH:	// 데이터 새로고침을 위한 메시지
					selfClass.refresh();
					break;
				case R.id.handle_msg_notify_change:
					selfClass.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	/**
     * 새로고침 요청 시 선택 항목을 해제하고 보기 상태로 되돌린다.
	 */
	public void requestRefresh() {
		actionUnSelectAllItems();	// 선택 항목 해제
		if(gridViewType != AppConstants.GridViewType.VIEWTYPE_VIEW) {   // 보기 상태가 아니면 보기 상태로 변경
			setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
		}
	}
	
	@Override
	/**
	 * 데이터 로드가 완료된 경우 세팅된 데이터에 따라 뷰 데이터를 업데이트해 준다.
	 */
	public void onLoadCompleted() {
		if(gridLockVideo != null) {
			gridLockVideo.smoothScrollToPosition(0);
		}
		checkEmptyFolder();
	}
	
	/**
	 * 컨텐츠가 비어있는지를 체크하여 뷰 표시 효과를 변경시켜 준다.
	 */
	private void checkEmptyFolder() {
		if(adapter != null) {
			switch (adapter.getSearchType()) {
			// The no-data layout is shown only for an empty folder list; an empty media list is
			// sent back to the folder list in refreshInitialize instead.
			case FOLDER:     // 미디어 폴더 화면안인 경우 비어있으면 데이터 없음을 표시하도록 한다.
				if (adapter.getCount() == 0) {
					lyNoData.setVisibility(View.VISIBLE);
				} else {
					lyNoData.setVisibility(View.GONE);
				}
				break;
			default:
				lyNoData.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	@Override
	/**
     * 미디어 내보내기 프로세스 동작 시작 리스너
	 */
	public void onStartLockMediaExport() {
		actionUnSelectAllItems();	// 선택 항목 해제
		if(gridViewType != AppConstants.GridViewType.VIEWTYPE_VIEW) {   // 보기 상태가 아니면 보기 상태로 변경
			setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
		}
	}
}
