/*
 * Shows locked web images in a grid with two levels, a list of folders and the files of one opened
 * folder, and lets the user open, select and act on them. The adapter holds the current level
 * (FOLDER or MEDIA) and the data, while this fragment holds the inherited grid view type, the
 * select-all flag and selectedItemList, which is kept in step with each item's own selected flag.
 * Taps open a folder or the image viewer, a long press enters selection mode, and the control
 * panel hands the selection to the move, rename, delete, unlock or export processes. Those
 * processes report back through the listener methods, which clear the selection and return to view
 * mode. Redraws are posted through SelfHandler, and two receivers registered while the view exists
 * reload data or scroll after the viewer closes.
 */
package peltaren.android.gallerylocklite.view.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.context.ResourceGetter;
import peltaren.android.gallerylocklite.AppConstants.GridViewType;
import peltaren.android.gallerylocklite.AppConstants.LockContentType;
import peltaren.android.gallerylocklite.AppConstants.SEARCH_TYPE;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.LockImageViewerAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.process.LockMediaExportProcess;
import peltaren.android.gallerylocklite.process.LockMediaExportProcess.OnLockMediaExportListener;
import peltaren.android.gallerylocklite.process.MediaDeleteProcess;
import peltaren.android.gallerylocklite.process.MediaDeleteProcess.OnMediaDeleteListener;
import peltaren.android.gallerylocklite.process.MediaMoveProcess;
import peltaren.android.gallerylocklite.process.MediaRenameProcess;
import peltaren.android.gallerylocklite.process.MediaUnlockProcess;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.SelectAdFreeDialog;
import peltaren.android.gallerylocklite.view.event.OnDataLoadListener;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;
import peltaren.android.gallerylocklite.view.grid.LockWebImageAdapter;
import peltaren.android.gallerylocklite.view.grid.holder.LockFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.LockMediaGridViewHolder;
import peltaren.android.gallerylocklite.view.panel.LockMediaControlPanel;

/**
 * Acts as its own listener for grid clicks, panel clicks, load completion and the delete, export
 * and refresh callbacks, so each process it starts reports back to this same instance.
 */
public final class LockWebImageFragment extends BaseMainPagerFragment
                                        implements
                                            View.OnClickListener,
                                            AdapterView.OnItemClickListener,
                                            OnRefreshRequestListener,
                                            OnMediaDeleteListener,
                                            AdapterView.OnItemLongClickListener,
                                            OnDataLoadListener,
                                            OnLockMediaExportListener {
    private View baseView;
    /**
     * Empty-state layout; checkEmptyFolder shows it only while the folder level has no entries.
     */
    private LinearLayout lyNoData;
    /**
     * Stays null until onCreateView inflates it, which is why setGridViewType checks it before
     * touching the panel or the adapter.
     */
    private LockMediaControlPanel plControl;
    
    /**
     * 갤러리 출력용 그리드 뷰.
     */
    private GridView gridLockWebImage = null;
    
    /**
     * 폴더 출력용 그리드 어댑터 클래스.
     */
    private LockWebImageAdapter adapter = null;
    
    /**
     * 전체 선택 모드.
     */
    private boolean isSelectAll = false;
    
    /**
     * 컨트롤 버튼 클릭시 처리대상 아이템 리스트.
     */
    private List<LockVO> selectedItemList = new ArrayList<LockVO>();
    
    /**
     * 선택한 폴더 번호
     */
    private int selectedFolderNo = -1;
    
    /**
     * Handler 객체
     */
    private SelfHandler selfHandler = new SelfHandler(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists, so the same adapter and its
        // data survive view recreation and are attached to each newly inflated grid.
        adapter = new LockWebImageAdapter(getActivity());
        adapter.setOnDataLoadListener(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        baseView  = inflater.inflate(R.layout.frag_main_lock_web_image, null);
        lyNoData = (LinearLayout) baseView.findViewById(R.id.lyNoData);
        gridLockWebImage = (GridView) baseView.findViewById(R.id.gridLockWebImage);
        // The fragment is registered for both click and long-click, and onItemLongClick decides
        // which of the two a press turns into.
        gridLockWebImage.setAdapter(adapter);
        gridLockWebImage.setOnItemClickListener(this);
        gridLockWebImage.setOnItemLongClickListener(this);
        plControl = (LockMediaControlPanel) baseView.findViewById(R.id.plControl);
        plControl.setOnClickListener(this);
        
        // 미디어 데이터 변경 시 처리용 이벤트 리시버 등록
        getActivity().registerReceiver(viewDataChangedReceiver, new IntentFilter("gallery_lock.action.camera.data.changed"));
        
        // 뷰어에서 종료 시 지정한 위치로 스크롤
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(changeGridPositionReceiver, new IntentFilter("gallery_lock.action.change.lock.grid.position"));
        
        // Both receivers registered above are paired with unregister calls in onDestroyView, so a
        // recreated view does not add a second registration of either.
        return baseView;
    }
    
    @Override
    public void onDestroyView() {
        // Unregisters through the same activity and LocalBroadcastManager used in onCreateView,
        // before the base class tears down the view.
        getActivity().unregisterReceiver(viewDataChangedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(changeGridPositionReceiver);
        super.onDestroyView();
    }
    
    @Override
    public void onBackPressed() {
        // 현재 보기 타입이 VIEWTYPE_VIEW 가 아닌 경우 뒤로 가기 시 뷰타입 변경 처리
        if (gridViewType != GridViewType.VIEWTYPE_VIEW) {
            setGridViewType(GridViewType.VIEWTYPE_VIEW);
            return;
        }
        
        // Reached only in plain view mode, so a back press in selection mode only leaves selection
        // mode and never changes the folder level.
        switch (adapter.getSearchType()) {
            case MEDIA:
                // 미디어 조회 모드에서 뒤로 가기 시 폴더 조회 모드로 전환
                adapter.refreshLockWebImageFolder();
                gridLockWebImage.setSelection(0);
                break;
            case FOLDER:
                // 폴더 조회 모드에서 뒤로 가기 시 MainAct 에서 처리
            default:
                // FOLDER falls through to here: MainAct gets its own back handling, and any other
                // host activity is simply finished.
                Activity act = getActivity();
                if (act instanceof MainAct) {
                    ((MainAct)act).onRealBackPressed();
                } else {
                    act.finish();
                }
        }
    }
    
    @Override
    public void refresh() {
        // Creates the adapter if refresh runs before onCreate has set it, then asks the adapter to
        // reload its data.
        if (adapter == null) {
            adapter = new LockWebImageAdapter(getActivity());
            adapter.setOnDataLoadListener(this);
        }
        adapter.refresh();
    }
    
    @Override
    public void refreshInitialize() {
        if (adapter == null) {
            return;
        }
        
        // Recovers from a level that became empty; in MEDIA mode the back press reaches the folder
        // list only if already in view mode, otherwise it just leaves selection mode first.
        switch (adapter.getSearchType()) {
            case FOLDER:
                // 현재 표시중인 폴더 리스트 갯수가 0개 일 시, 폴더 리프레시
                if (adapter.isEmptyFolderList()) {
                    adapter.refreshLockWebImageFolder();
                    gridLockWebImage.setSelection(0);
                }
                break;
            case MEDIA:
                // 현재 표시중인 미디어 리스트 갯수가 0개 일 시, 뒤로가기 - 상위 폴더로 이동의 의미
                if (adapter.isEmptyMediaList()) {
                    onBackPressed();
                }
                break;
            default:
        }
    }
    
    /**
     * 뷰 데이터를 갱신한다.
     */
    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The empty-state layout is re-checked on every redraw because a delete, move or unlock
        // can leave the folder list empty.
        checkEmptyFolder();
    }

    /**
     * View 객체의 클릭 이벤트 리스너
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRemoveAds:
                (new SelectAdFreeDialog(getActivity())).show();
                setGridViewType(GridViewType.VIEWTYPE_VIEW);
                break;
            case R.id.btnSelectAll:
                // 전체선택, 전체취소 버튼 클릭
                actionSelectAll();
                break;
            case R.id.btnMove:
                // 이동 버튼 클릭
                MediaMoveProcess mediaMove = new MediaMoveProcess(getActivity(), this);
                // Passes selectedFolderNo, the folder last opened by a tap (or -1 if none was
                // opened), together with the selection.
                mediaMove.showSelectLockFolderDialog(selectedItemList, selectedFolderNo, LockContentType.LOCK_WEB_IMAGE);
                break;
            case R.id.btnRename:
                // 이름변경 버튼 클릭
                new MediaRenameProcess(getActivity(), this).showLockMediaRenameDialog(selectedItemList, LockContentType.LOCK_WEB_IMAGE);
                break;
            case R.id.btnDelete:
                // 삭제 버튼 클릭
                new MediaDeleteProcess(getActivity(), this).showLockMediaDeleteDialog(selectedItemList, LockContentType.LOCK_WEB_IMAGE);
                break;
            case R.id.btnUnlock:
                // 잠금해제 버튼 클릭
                MediaUnlockProcess mediaUnlock = new MediaUnlockProcess(getActivity(), LockContentType.LOCK_WEB_IMAGE, this);
                mediaUnlock.showSelectUnlockDialog(selectedItemList);
                break;
            case R.id.btnExport:
                // 내보내기 버튼 클릭
                if (selectedItemList.size() > 0) {
                    LockMediaExportProcess export = new LockMediaExportProcess(getActivity(), this);
                    // At the folder level the selected folders are exported exactly as selected.
                    List<LockVO> exportList = selectedItemList;
                    // 미디어 조회 상태에서는 선택한 파일을 폴더 복사본에 담아 내보내기 작업 실행
                    if (adapter.getSearchType() == SEARCH_TYPE.MEDIA) {
                        // The folder number comes from the adapter rather than from
                        // selectedFolderNo.
                        LockFolderVO folderInfo = AppDataManager.getManager().getLockWebImageFolder(adapter.getSelectedFolderNo());
                        if (folderInfo != null) {
                            folderInfo = folderInfo.cloneObject(false);
                            for (LockVO selectedMedia : selectedItemList) {
                                // At the MEDIA level both selectMediaItem and actionSelectAllItems
                                // add only LockFileVO entries to selectedItemList, so this cast
                                // holds for every element.
                                folderInfo.addMediaFile((LockFileVO) selectedMedia);
                            }
                            // A separate list is exported here, so selectedItemList still
                            // mirrors the items' selected flags.
                            exportList = new ArrayList<LockVO>();
                            exportList.add(folderInfo);
                        }
                    }
                    
                    // If the folder lookup returned null, the selected files are exported as they
                    // are instead of inside a folder copy.
                    export.executeExport(exportList);
                } else {
                    AlertCommonDialog.showDialog(getActivity(), ResourceGetter.getString(getActivity(), R.string.str_dlg_select_not_exist), true, ResourceGetter.getString(getActivity(), R.string.str_btn_confirm), null);
                }
                break;
            case R.id.btnCancel:
                // 취소 버튼 클릭	            
                setGridViewType(GridViewType.VIEWTYPE_VIEW);
        }
    }
    
    /**
     * 전체 선택/전체 선택 취소
     */
    private void actionSelectAll() {
        // 전체선택/전체선택취소 컨트롤 등록
        if (isSelectAll) {
            // Toggles between the two states; the panel's select-all mode is switched in
            // setSelectAll before the items change.
            setSelectAll(false);
            actionUnSelectAllItems();
        } else {
            setSelectAll(true);
            actionSelectAllItems();
        }
    }

    /**
     * View 객체 클릭 이벤트 리스너
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long l) {
        // What a tap means depends on the grid view type: opening in view mode, single choice in
        // rename mode, toggling in the select modes.
        switch (gridViewType) {
            case VIEWTYPE_VIEW:
                // 화면 조회 상태 - 클릭 시 열기 기능 실행
                switch (adapter.getSearchType()) {
                    case MEDIA:
                        // 미디어 조회 상태
                        LockFileVO lockFile = ((LockMediaGridViewHolder)v.getTag()).getMediaInfo();
                        // A holder without media info makes the tap a no-op.
                        if (lockFile == null) return;
                        
                        // 이미지 파일(타입 3)의 경우 뷰어로
                        if (lockFile.getType() == AppConstants.WEB_IMAGE_TYPE) {
                            Intent intent = new Intent(getActivity(), LockImageViewerAct.class);
                            intent.putExtra("gallery_lock.lock.web.image.folder.no", adapter.getSelectedFolderNo());
                            // The grid position is sent as the media index, and the viewer's
                            // position broadcast later returns an index that
                            // changeGridPositionReceiver scrolls to.
                            intent.putExtra("gallery_lock.media.index", position);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                        }
                        break;
                    case FOLDER:
                        // 폴더 조회 상태
                        LockFolderVO folderInfo = ((LockFolderGridViewHolder)v.getTag()).getFolderInfo();
                        if (folderInfo == null) return;
                        // Remembered so the move dialog and the data-changed receiver know which
                        // folder is open.
                        selectedFolderNo = folderInfo.getNo();
                        adapter.refreshLockWebImageMedia(selectedFolderNo);
                        gridLockWebImage.setSelection(0);
                }
                break;
            case VIEWTYPE_RENAME:
                // 파일명 변경 상태 - 선택되지 않은 항목이면 기존 선택 해제 후 선택 토글
                {
                    // Keeps at most one item selected: tapping an unselected item first clears the
                    // others, and tapping the selected one toggles it off, leaving none.
                    LockVO item = null;
                    switch (adapter.getSearchType()) {
                        case FOLDER:
                            item = ((LockFolderGridViewHolder)v.getTag()).getFolderInfo();
                            break;
                        case MEDIA:
                            item = ((LockMediaGridViewHolder)v.getTag()).getMediaInfo();
                            break;
                        default:
                    }
                    if (item != null) {
                        if (!item.isSelected()) {
                            actionUnSelectAllItems();
                        }
                        selectMediaItem(v);
                    }
                }
                break;
            case VIEWTYPE_FOLDER_SELECT_SINGLE:
            case VIEWTYPE_FOLDER_SELECT:
            case VIEWTYPE_MEDIA_SELECT_SINGLE:
            case VIEWTYPE_MEDIA_SELECT:
                // 항목 선택 상태 - 선택/선택 취소 토글
                if (isSelectAll) {
                    setSelectAll(false);
                }
                selectMediaItem(v);
                if (adapter.getCount() == selectedItemList.size()) {
                    setSelectAll(true);
                }
                // The else branch also covers zero selected items, so deselecting the last one
                // keeps a SINGLE select type rather than returning to view mode.
                if (selectedItemList.size() > 1) {
                    // 1개 이상 선택 상태
                    switch (adapter.getSearchType()) {
                        case FOLDER:
                            setGridViewType(GridViewType.VIEWTYPE_FOLDER_SELECT);
                            break;
                        case MEDIA:
                            setGridViewType(GridViewType.VIEWTYPE_MEDIA_SELECT);
                            break;
                        default:
                    }
                } else {
                    // 1개 선택 상태
                    switch (adapter.getSearchType()) {
                        case FOLDER:
                            setGridViewType(GridViewType.VIEWTYPE_FOLDER_SELECT_SINGLE);
                            break;
                        case MEDIA:
                            setGridViewType(GridViewType.VIEWTYPE_MEDIA_SELECT_SINGLE);
                            break;
                        default:
                    }
                }
                break;
            default:
                // 그 외 상태 - 선택 토글
                if (isSelectAll) {
                    setSelectAll(false);
                }
                
                selectMediaItem(v);
                
                if (adapter.getCount() == selectedItemList.size()) {
                    setSelectAll(true);
                }            
        }
    }

    /**
     * View 객체 롱클릭 이벤트 리스너
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long l) {
        // Long press only starts selection from view mode; in any other mode it returns false and
        // leaves the event unconsumed.
        if (gridViewType != GridViewType.VIEWTYPE_VIEW) return false;
        
        switch (adapter.getSearchType()) {
            case FOLDER:
                setGridViewType(GridViewType.VIEWTYPE_FOLDER_SELECT_SINGLE);
                break;
            case MEDIA:
                setGridViewType(GridViewType.VIEWTYPE_MEDIA_SELECT_SINGLE);
                break;
            default:
        }
        // The view type is set before the toggle so the holder redraws this item with the
        // select-mode type.
        selectMediaItem(v);
        
        return true;
    }
    
    /**
     * GridView 의 ViewType 에서 클릭한 미디어 관련 처리
     * 
     * @param v  : 클릭한 미디어 아이템 View
     */
    private void selectMediaItem(View v) {
        // The item's flag and its membership in selectedItemList are toggled together, which keeps
        // the two in step for actionUnSelectAllItems and actionSelectAllItems.
        switch (adapter.getSearchType()) {
            case FOLDER:
                LockFolderGridViewHolder holder = (LockFolderGridViewHolder) v.getTag();
                LockFolderVO folderInfo = holder.getFolderInfo();
                if (folderInfo != null) {
                    if (folderInfo.isSelected()) {
                        selectedItemList.remove(folderInfo);
                        folderInfo.setSelected(false);
                    } else {
                        selectedItemList.add(folderInfo);
                        folderInfo.setSelected(true);
                    }
                    
                    // Redraws only this cell immediately instead of waiting for a full adapter
                    // refresh.
                    holder.setItemSelectMode(gridViewType);
                }
                break;
            case MEDIA:
                LockMediaGridViewHolder mediaHolder = (LockMediaGridViewHolder) v.getTag();
                LockFileVO mediaInfo = mediaHolder.getMediaInfo();
                if (mediaInfo != null) {
                    if (mediaInfo.isSelected()) {
                        selectedItemList.remove(mediaInfo);
                        mediaInfo.setSelected(false);
                    } else {
                        selectedItemList.add(mediaInfo);
                        mediaInfo.setSelected(true);
                    }
                    
                    mediaHolder.setItemSelectMode(gridViewType);
                }
                break;
            default:
        }
    }
    
    /**
     * 미디어 데이터 변경 시 처리용 이벤트 리시버
     */
    private BroadcastReceiver viewDataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads whichever level is shown; the folder level also jumps to the top, while the
            // media level reloads selectedFolderNo in place.
            if (adapter == null) return;
            switch (adapter.getSearchType()) {
                case FOLDER:
                    adapter.refreshLockWebImageFolder();
                    gridLockWebImage.setSelection(0);
                    break;
                case MEDIA:
                    adapter.refreshLockWebImageMedia(selectedFolderNo);
                    break;
                default:
            }
        }
    };
    
    /**
     * GridView 의 ViewType 변경
     * 
     * @param type  : 변경할 ViewType
     */
    @Override
    public void setGridViewType(GridViewType type) {
        super.setGridViewType(type);
        // Before the view exists only the base class records the type; the panel and adapter pick
        // it up on a later call.
        if (plControl == null) return;
        
        plControl.setGridViewType(gridViewType);
        adapter.setGridViewType(gridViewType);
        if (gridViewType == GridViewType.VIEWTYPE_VIEW) {
            // Returning to view mode always resets select-all, hides the panel and clears every
            // selected item.
            setSelectAll(false);
            plControl.setVisibility(View.GONE);
            // Clearing happens on the main thread, while the redraw is posted back through the
            // handler.
            actionUnSelectAllItems();
        } else {
            // 선택 모드 진입 시 화면 갱신 요청
            selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
            plControl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 현재 표시중인 Grid 의 현재 검색 타입을 반환한다.
     * 
     * @return  : 검색 타입
     */
    @Override
    public SEARCH_TYPE getSearchType() {
        // Relies on the adapter created in onCreate, so it must not be called before that.
        return adapter.getSearchType();
    }
    
    /**
     * 전체 선택 상태 설정
     * 
     * @param isSelectAll  : 전체 선택 상태
     */
    public void setSelectAll(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;
        // Needs the panel inflated in onCreateView; every caller here runs after the view exists
        // or behind the null check in setGridViewType.
        plControl.setSelectAllMode(isSelectAll);
    }
    
    /**
     * 아이템의 선택 상태를 모두 해제한다.
     */
    private void actionUnSelectAllItems() {
        // Flags are cleared right away, while the posted redraw runs later on the handler's looper
        // after clear(), so it already sees an empty list.
        for (LockVO item : selectedItemList) {
            item.setSelected(false);
        }
        
        selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
        selectedItemList.clear();
    }
    
    /**
     * 현재 표시중인 모든 아이템을 선택 상태로 설정한다.
     */
    private void actionSelectAllItems() {
        // Adds only items not yet selected, so nothing is listed twice; with five files of which
        // two are selected, three are added and the list ends with five.
        switch (adapter.getSearchType()) {
            case MEDIA:
                List<LockFileVO> mediaList = adapter.getMediaList();
                for (LockVO item : mediaList) {
                    if (!item.isSelected()) {
                        item.setSelected(true);
                        selectedItemList.add(item);
                    }
                }
                break;
            case FOLDER:
                List<LockFolderVO> folderList = adapter.getFolderList();
                for (LockVO item : folderList) {
                    if (!item.isSelected()) {
                        item.setSelected(true);
                        selectedItemList.add(item);
                    }
                }
        }
        
        selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
    }

    @Override
    public void onCompleteMediaDeleted(int deletedCount) {
        // If selection mode is still on, setGridViewType clears the selection again, finds the
        // list empty and only posts one more redraw.
        actionUnSelectAllItems();
        if (gridViewType != GridViewType.VIEWTYPE_VIEW) {
            setGridViewType(GridViewType.VIEWTYPE_VIEW);
        }
    }
    
    @Override
    public void requestRefresh() {
        // Same reset as after a delete: the selection is dropped and the grid returns to view mode
        // before the data is shown again.
        actionUnSelectAllItems();
        if (gridViewType != GridViewType.VIEWTYPE_VIEW) {
            setGridViewType(GridViewType.VIEWTYPE_VIEW);
        }
    }
    
    @Override
    public void onLoadCompleted() {
        if (gridLockWebImage != null) {
            // Each completed load scrolls back to the first item and updates the empty-state
            // layout.
            gridLockWebImage.smoothScrollToPosition(0);
        }
        
        checkEmptyFolder();
    }
    
    /**
     * 빈 폴더 처리
     */
    private void checkEmptyFolder() {
        if (adapter != null) {
            boolean showNoData = false;
            switch (adapter.getSearchType()) {
            // Only the folder level can show the no-data layout; at the media level it is always
            // hidden.
            case FOLDER:
                if (adapter.getCount() == 0) {
                    showNoData = true;
                }
            default:
            }
            
            if (showNoData) {
                lyNoData.setVisibility(View.VISIBLE);
            } else {
                lyNoData.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 잠금 상태 파일 외부 내보내기 이벤트 리스너
     */
    @Override
    public void onStartLockMediaExport() {
        // Export is started from a copy of the selection or a new list, so the selection can be
        // cleared as soon as it begins.
        actionUnSelectAllItems();
        if (gridViewType != GridViewType.VIEWTYPE_VIEW) {
            setGridViewType(GridViewType.VIEWTYPE_VIEW);
        }
    }
    
    /**
     * 그리드 포지션 변경 시 처리용 리시버
     * 
     * - EXTRA_DATA: media list index
     */
    private BroadcastReceiver changeGridPositionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter == null) return;
            switch (adapter.getSearchType()) {
                case MEDIA:
                    // Scrolls only at the media level; the default of 0 is never used because the
                    // extra's presence is checked first.
                    if (intent != null && intent.hasExtra("gallery_lock.media.index")) {
                        final int index = intent.getIntExtra("gallery_lock.media.index", 0);
                        gridLockWebImage.setSelection(index);
                    }
                default:
            }
        }
    };
    
    /**
     * Holds the fragment through a WeakReference so pending messages do not keep a destroyed
     * fragment alive.
     */
    static class SelfHandler extends Handler {
        WeakReference<LockWebImageFragment> refer;
        
        SelfHandler(LockWebImageFragment instance) {
            // The no-argument Handler constructor binds to the looper of the thread that creates
            // the fragment, and handleMessage runs on that thread.
            refer = new WeakReference<LockWebImageFragment>(instance);
        }
        
        @Override
        public void handleMessage(Message msg) {
            LockWebImageFragment instance = refer.get();
            // Messages that arrive after the fragment has been collected are silently dropped.
            if (instance != null) {
                switch (msg.what) {
                    // MSG_VIEW_REFRESH triggers a full refresh, while notify_change only redraws the
                    // current data.
                    case AppConstants.MSG_VIEW_REFRESH:
                        instance.refresh();
                        break;
                    case R.id.handle_msg_notify_change:
                        instance.notifyDataSetChanged();
                        break;
                }
            }
        }
    }
}
