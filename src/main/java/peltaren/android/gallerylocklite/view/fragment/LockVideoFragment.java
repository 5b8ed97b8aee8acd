/*
 * Shows locked videos in a grid that starts as a folder list and drills into one folder's media. A
 * tap opens a folder, launches an image viewer or an external video player, or toggles selection,
 * depending on the grid view type kept by the base fragment. Selected items sit in
 * selectedItemList, kept in step with each item's own selected flag. The control panel buttons
 * pass that list to the delete, unlock, move, rename and export processes, whose callbacks clear
 * the selection and return to view mode. Redraws go through SelfHandler, and a broadcast receiver
 * reloads the current list when data changes elsewhere.
 */
package peltaren.android.gallerylocklite.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.AppConstants.GridViewType;
import peltaren.android.gallerylocklite.AppConstants.LockContentType;
import peltaren.android.gallerylocklite.AppConstants.SEARCH_TYPE;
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
import peltaren.android.gallerylocklite.view.grid.LockVideoAdapter;
import peltaren.android.gallerylocklite.view.grid.holder.LockFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.LockMediaGridViewHolder;
import peltaren.android.gallerylocklite.view.panel.LockMediaControlPanel;

/**
 * 잠금 동영상 목록
 * 
 */

public final class LockVideoFragment extends BaseMainPagerFragment
                                     implements OnClickListener, OnItemClickListener, OnRefreshRequestListener,
                                                MediaDeleteProcess.OnMediaDeleteListener, OnDataLoadListener,
                                                LockMediaExportProcess.OnLockMediaExportListener
{
    /* 멤버 변수 */
    private View baseView;
    /**
     * Stays null until onCreateView runs, which is why onLoadCompleted checks it before scrolling.
     */
    private GridView gridLockVideo = null;
    private LinearLayout lyNoData;              // 데이터가 없음을 표시하는 레이아웃
    private LockVideoAdapter adapter = null;    // 폴더 보기 그리드 뷰 어댑터
    private boolean isSelectAll = false;        // 전체 선택 여부
    private LockMediaControlPanel plControl;
    /**
     * Holds the same VO objects whose selected flag is set, so adding or removing here must always
     * go with setSelected on the item; the selection methods below keep the two in step.
     */
    private List<LockVO> selectedItemList = new ArrayList<>();  // 선택된 아이템 리스트
    /**
     * Starts at -1 and changes only when a folder is tapped in view mode; it is reused as the move
     * source folder and by the receiver to reload that folder's media.
     */
    private int selectedFolderNo = -1;
    
    /**
     * Created with the fragment; it only holds a weak reference back to it, so queued messages do
     * not keep a destroyed fragment alive.
     */
    private SelfHandler selfHandler = new SelfHandler(this);
    
    
    /* 메소드 */
    
    // region [Override 메소드 - Fragment 생명주기]
    //=====================================================================
    /* Fragment 생명주기 */
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The adapter is built here rather than in onCreateView, so it exists before the grid is
        // bound to it and survives view recreation.
        super.onCreate(savedInstanceState);
        
        // 어댑터 생성
        adapter = new LockVideoAdapter(getActivity());
        // Makes the adapter call onLoadCompleted after each load, which scrolls to the top and
        // updates the no-data layout.
        adapter.setOnDataLoadListener(this);
    }    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the view returned below is attached by the fragment
        // machinery, not by this call.
        baseView = inflater.inflate(R.layout.main_fragment_lock_video, null);
        
        /* 변수 초기화 */
        lyNoData = (LinearLayout)baseView.findViewById(R.id.lyNoData);
        
        /* 그리드 뷰 설정 */
        gridLockVideo = (GridView)baseView.findViewById(R.id.gridLockVideo);
        // Binds the adapter created in onCreate; every later list change is shown through it.
        gridLockVideo.setAdapter(adapter);
        // All taps come to onItemClick, which decides by grid view type and search type what a tap
        // means.
        gridLockVideo.setOnItemClickListener(this);
        
        /* 컨트롤 패널 설정 */
        plControl = (LockMediaControlPanel)baseView.findViewById(R.id.plControl);
        // The fragment is the panel's click listener; onClick below switches on button ids.
        plControl.setOnClickListener(this);
        
        /* 리시버 등록 */
        getActivity().registerReceiver(viewDataChangedReceiver, new IntentFilter("gallery_lock.action.camera.data.changed"));
        
        // The receiver registered just above stays active until onDestroyView unregisters it, so
        // each created view holds exactly one registration.
        return baseView;
    }
    
    
    @Override
    public void onResume() 
    {
        super.onResume();
        
        // On return to the screen, an empty list is reloaded in folder mode. In media mode an
        // empty folder list is left instead, for example after all its videos were moved or
        // unlocked elsewhere.
        switch(adapter.getSearchType()) {
            case FOLDER:
                if(adapter.isEmptyFolderList() == true) {
                    adapter.refreshLockVideoFolder();
                }
                break;
            case MEDIA:
                if(adapter.isEmptyMediaList() == true) {
                    // If the grid is still in a selection mode, this call only resets it to view
                    // mode, so the empty media list stays on screen until the next back press.
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }
    
    
    @Override
    public void onPause()
    {
        // Nothing is released here; the receiver lives until onDestroyView.
        super.onPause();
    }
    
    
    /**
     * Must stay paired with the registration in onCreateView, because unregistering a receiver
     * that is not registered throws.
     */
    @Override
    public void onDestroyView()
    {
        // 리시버 해제
        getActivity().unregisterReceiver(viewDataChangedReceiver);
        
        super.onDestroyView();
    }
    
    
    @Override
    public void onBackPressed()
    {
        // Back is handled in steps: a selection or rename mode is left first, then media goes back
        // to the folder list, and only the folder list leaves the page.
        if(gridViewType != GridViewType.VIEWTYPE_VIEW) {
            setGridViewType(GridViewType.VIEWTYPE_VIEW);
        }
        else {
            switch(adapter.getSearchType()) {
                case MEDIA:
                    // 상위 폴더로 복귀
                    adapter.refreshLockVideoFolder();
                    break;
                    
                case FOLDER:
                default:
                    // 이전 페이지로 복귀
                    Activity activity = getActivity();
                    // MainAct gets its own back handling so it bypasses this fragment's override;
                    // any other host activity is simply finished.
                    if(activity instanceof MainAct) {
                        ((MainAct)activity).onRealBackPressed();
                    }
                    else {
                        activity.finish();
                    }
                    break;
            }
        }
    }
    //=====================================================================
    // endregion
    
    
    // region [Override 메소드 - MainPageFragment]
    //=====================================================================
    @Override
    public void refresh() 
    {
        // Reloads whatever the adapter is currently showing.
        adapter.refresh();
    }
    
    
    @Override
    public void notifyDataSetChanged()
    {
        // The null check guards calls that arrive before onCreate has built the adapter.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        
        // 데이터 존재 여부 체크
        checkEmptyFolder();
    }
    //=====================================================================
    // endregion
    
    
    // region [Override 메소드 - 이벤트 리스너]
    //=====================================================================
    /* 버튼 클릭 이벤트 리스너 */
    
    @Override
    public void onClick(View v)
    {
        // Each action button hands the current selectedItemList to its process; only export checks
        // the list is non-empty before starting.
        switch(v.getId())
        {
            // 파일 선택 모드 해제
            case R.id.btnCancel:
                // 뷰 모드로 설정
                setGridViewType(GridViewType.VIEWTYPE_VIEW);
                break;
                
            // 선택한 잠금 파일 삭제
            case R.id.btnDelete:
            {
                // 파일 삭제 액션 프로세스 실행
                MediaDeleteProcess deleteProcess = new MediaDeleteProcess(getActivity(), this);
                // The fragment is passed as the delete listener, so onCompleteMediaDeleted later
                // clears the selection and resets the view type.
                deleteProcess.showLockMediaDeleteDialog(selectedItemList, LockContentType.LOCK_VIDEO);
            }
                break;
                         
                
            // 선택한 잠금 파일 잠금 해제
            case R.id.btnUnlock:
            {
                // 잠금 해제 프로세스 실행
                MediaUnlockProcess unlockProcess = new MediaUnlockProcess(getActivity(), this);
                // The fragment is passed as the process callback, and the dialog receives the list
                // as it currently is.
                unlockProcess.showSelectUnlockDialog(selectedItemList);
                break;
            }
                

            // 잠금 파일 폴더 이동
            case R.id.btnMove:
            {
                // 폴더 이동 프로세스 실행
                MediaMoveProcess moveProcess = new MediaMoveProcess(getActivity(), this);
                // The current folder number is passed so the move dialog knows the source folder
                // of the selected items.
                moveProcess.showSelectLockFolderDialog(selectedItemList, selectedFolderNo, LockContentType.LOCK_VIDEO);
                break;
            }
                
                
            // 잠금 파일 이름변경
            case R.id.btnRename:
            {
                // 이름 변경 프로세스 실행
                MediaRenameProcess renameProcess = new MediaRenameProcess(getActivity(), this);
                // Rename mode allows only one selected item, as onItemClick enforces, so this list
                // normally holds at most one entry.
                renameProcess.showLockMediaRenameDialog(selectedItemList, LockContentType.LOCK_VIDEO);
                break;
            }
            
                
            // 모두 선택
            case R.id.btnSelectAll:
            {
                actionSelectAll();
            }
                break;
                
            // 잠금 파일 내보내기
            case R.id.btnExport:
            {
                // Export starts only with something selected; with an empty list a confirm dialog
                // is shown instead and no process is created.
                if(selectedItemList.size() > 0) {
                    // 잠금 파일 내보내기 프로세스 실행 
                    LockMediaExportProcess process = new LockMediaExportProcess(getActivity(), this);
                    process.executeExport(selectedItemList);
                }
                else {
                    // The message is resolved from the activity's resources before being passed to
                    // the dialog helper.
                    CommonDialogHelper.showConfirmDialog(getActivity(), getActivity().getResources().getString(R.string.str_dlg_select_not_exist));
                }
            }
                break;
        }
    }
    
    // 모두 선택/모두 해제
    private void actionSelectAll()
    {
        // The flag decides the direction, so the same button alternates between selecting every
        // item and clearing every selection.
        if(isSelectAll == true) {
            setSelectAll(false);
            actionUnSelectAllItems();
        }
        else {
            setSelectAll(true);
            actionSelectAllItems();
        }
    }
    //=====================================================================
    // endregion
    
    
    // region [Override 메소드 - 그리드 아이템 선택 이벤트 리스너]
    //=====================================================================
    /* 리스트 아이템 선택 이벤트 리스너 */
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // View mode opens the tapped folder or media, rename mode keeps a single selection, and
        // any other mode toggles the tapped item.
        if(gridViewType == GridViewType.VIEWTYPE_VIEW) {
            switch(adapter.getSearchType()) {
                case FOLDER:
                {
                    // The holder type is cast from the search type, so the adapter must tag folder
                    // cells and media cells with the matching holder classes.
                    LockFolderGridViewHolder folderHolder = (LockFolderGridViewHolder)view.getTag();
                    LockFolderVO folderVo = folderHolder.getFolderInfo();
                    
                    if(folderVo != null) {
                        // Stored before loading so the move dialog and the data-change receiver
                        // later refer to the same folder.
                        selectedFolderNo = folderVo.getNo();
                        adapter.refreshLockVideoMedia(selectedFolderNo);
                    }
                    break;
                }
                    
                case MEDIA:
                {
                    LockMediaGridViewHolder holder = (LockMediaGridViewHolder)view.getTag();
                    LockFileVO mediaVo = holder.getMediaInfo();
                    if(mediaVo != null) {
                        // Media type 1 opens the in-app viewer and type 2 starts an external
                        // player; any other type does nothing on tap.
                        switch(mediaVo.getType()) {
                            // 이미지 타입일 경우
                            case 1:
                            {
                                // 큐 클리어
                                SGBitmapCache.getCache().clearTaskQueue();

                                // LockImageViewerAct를 실행
                                Intent mediaIntent = new Intent(getActivity(), LockImageViewerAct.class);
                                // The viewer receives the adapter's folder number and the tapped
                                // grid position, so it can find the item by its index in that
                                // folder.
                                mediaIntent.putExtra("gallery_lock.lock.video.folder.no", adapter.getSelectedFolderNo());
                                mediaIntent.putExtra("gallery_lock.media.index", position);  // 미디어 인덱스를 전달
                                // NEW_TASK is set on this intent even though it is started from an
                                // activity context.
                                mediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(mediaIntent);
                            }
                            break;
                                
                            // 동영상 파일 타입일 경우
                            case 2:
                            {
                                // 파일 존재여부 체크
                                if(StringUtil.isNotEmpty(mediaVo.getPath())) {
                                    
                                    // 잠금동영상 파일 존재 여부 검사
                                    File lockVideoFile = new File(mediaVo.getPath());
                                    // The file is checked on disk first, because a record can
                                    // still exist after its file is gone; a missing file shows the
                                    // not-found dialog instead.
                                    if(lockVideoFile.exists()) {
                                        //=== 동영상 재생하기 ===//
                                        try {
                                            //담당되는 어플이 없는 경우 오류가 발생한다.
                                            //안드로이드 기본 동영상 플레이어가 있으면 동영상을 실행함.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the player
                                            // out of the back stack and the recent-apps list once
                                            // it is left.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            intent.setDataAndType(Uri.parse("file://" + mediaVo.getPath()), "video/*");
                                            startActivity(intent);
                                        }
                                        catch(Exception e) { //담당되는 어플이 없는 경우 예외처리
                                            // Reached when starting the activity throws, as when
                                            // no app handles the video intent; only a message is
                                            // shown.
                                            AlertDialog.Builder dialog = new AlertDialog.Builder(baseView.getContext());
                                            dialog.setMessage(R.string.str_dlg_not_found_movie_play_app);
                                            dialog.setPositiveButton(R.string.str_btn_confirm, null);
                                            dialog.show();
                                        }                        
                                    }
                                    else {
                                        // 동영상 존재 안함으로 알림
                                        CommonDialogHelper.showNotFoundVideoDialog(getActivity());
                                    }
                                }
                            }
                            break;    
                        }
                    }
                    break;    
                }
            }
        }
        else if(gridViewType == GridViewType.VIEWTYPE_RENAME) {
            // Stays null when the search type is neither FOLDER nor MEDIA, which skips the
            // selection step below.
            LockVO currentItem = null;
                
            switch(adapter.getSearchType()) {
                case FOLDER:
                {
                    LockFolderGridViewHolder folderHolder = (LockFolderGridViewHolder)view.getTag();
                    currentItem = folderHolder.getFolderInfo();                    
                    break;    
                }
                    
                case MEDIA:
                {
                    LockMediaGridViewHolder mediaHolder = (LockMediaGridViewHolder)view.getTag();
                    currentItem = mediaHolder.getMediaInfo();                    
                    break;    
                }
            }
            
            // 2개 이상의 아이템 이름 변경 방지를 위해 모든 아이템 선택 해제후 선택한 아이템만 선택처리함
            if(currentItem != null) {
                // Tapping an unselected item clears everything first. With A selected, tapping B
                // clears A and selects B, leaving [B]; tapping B again toggles it off and leaves
                // the list empty.
                if(currentItem.isSelected() == false) {
                    actionUnSelectAllItems(); // 모든 아이템 선택 해제
                }
                
                // 아이템 선택
                selectMediaItem(view);
            }
        }
        else {
            // 수동으로 모두 선택한 경우 모두 선택 모드 해제 처리
            if(isSelectAll == true) {
                // Any manual tap drops select-all mode, since the tap may remove an item from a
                // full selection.
                setSelectAll(false);
            }
            
            // 아이템 선택
            selectMediaItem(view);
                
            // 모두 선택 모드 처리
            if(adapter.getCount() == selectedItemList.size()) {
                // Select-all is restored when the counts match. In a grid of 5 cells, tapping the
                // fifth unselected item makes the list size 5 and turns the button back on.
                setSelectAll(true); // 전체 선택 버튼 활성화
            }
        }
    }
    
    // 아이템 선택
    private void selectMediaItem(View view)
    {
        // Toggles one item's flag and list membership together and updates only that cell's
        // holder, without a full adapter refresh.
        switch(adapter.getSearchType()) {
            case FOLDER:
            {
                LockFolderGridViewHolder folderHolder = (LockFolderGridViewHolder)view.getTag();
                LockFolderVO folderVo = folderHolder.getFolderInfo();
                
                if(folderVo != null) {
                    if(folderVo.isSelected() == true) {
                        // 선택 삭제
                        selectedItemList.remove(folderVo);
                        folderVo.setSelected(false);
                    }
                    else {
                        // 선택 추가
                        selectedItemList.add(folderVo);
                        folderVo.setSelected(true);
                    }
                    
                    // 아이템 뷰 타입 설정
                    folderHolder.setItemSelectMode(gridViewType);
                }
                break;
            }
                
            case MEDIA:
            {
                LockMediaGridViewHolder mediaHolder = (LockMediaGridViewHolder)view.getTag();
                LockFileVO fileVo = mediaHolder.getMediaInfo();
                
                if(fileVo != null) {
                    if(fileVo.isSelected() == true) {
                        // 선택 삭제
                        selectedItemList.remove(fileVo);
                        fileVo.setSelected(false);
                    }
                    else {
                        // 선택 추가
                        selectedItemList.add(fileVo);
                        fileVo.setSelected(true);
                    }
                    
                    // 아이템 뷰 타입 설정
                    mediaHolder.setItemSelectMode(gridViewType);
                }
                break;
            }
        }
    }
    //=====================================================================
    // endregion
    
    
    // region [일반 메소드 - 컨트롤 패널 관련 메소드]
    //=====================================================================
    /* 컨트롤 패널 관련 메소드 */
    
    // 그리드 뷰 타입 설정
    @Override
    public void setGridViewType(GridViewType type)
    {
        // The base class stores the new type in gridViewType, which the panel and the adapter then
        // read.
        super.setGridViewType(type);
        
        // 컨트롤 패널 뷰에 타입 설정
        plControl.setGridViewType(gridViewType);
        // 어댑터에 뷰타입 설정
        adapter.setGridViewType(gridViewType);
        
        // Returning to view mode clears select-all, hides the panel and queues the clearing of all
        // selections.
        if(gridViewType == GridViewType.VIEWTYPE_VIEW) {  // 일반 뷰 타입
            // 전체 선택 플래그 해제
            setSelectAll(false);
            // 컨트롤 패널 숨기기
            plControl.setVisibility(View.GONE);
            
            // 선택한 아이템 해제
            selfHandler.post(new Runnable(){
                // Runs on a later pass of the handler's message queue rather than inline.
                public void run() {
                    actionUnSelectAllItems();
                }
            });    
        }
        else {  // 나머지 뷰타입
            // Other modes only queue a redraw so every cell picks up the new type; selections are
            // kept.
            selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);  // 아이템 리프레쉬
            // 컨트롤 패널 보이기
            plControl.setVisibility(View.VISIBLE);
        }
    }
    
    // 현재 컨텐츠 타입 리턴
    @Override
    public SEARCH_TYPE getSearchType() 
    {
        // The search type is owned by the adapter; this fragment keeps no copy.
        return adapter.getSearchType();
    }
        
    // 모두 선택 플래그 설정
    public void setSelectAll(boolean isSelectAll)
    {
        // Keeps the fragment's flag and the panel's button state the same; every change to
        // select-all mode goes through here.
        this.isSelectAll = isSelectAll;
        // 컨트롤 패널에 전체 선택 플래그 설정
        plControl.setSelectAllMode(isSelectAll);
    }
    
    // 모든 아이템 선택 해제
    private void actionUnSelectAllItems()
    {
        // 선택 해제
        for(LockVO vo : selectedItemList) {
            // Only items currently in the list are reset, so the list must hold every selected
            // item for this to clear them all.
            vo.setSelected(false);
        }
        // 어댑터에 선택 초기화를 리스트에 반영
        selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
        // 선택 리스트 초기화
        selectedItemList.clear();
    }
    
    // 모든 아이템 선택
    private void actionSelectAllItems()
    {
        // Only unselected items are added, which avoids duplicates. With 3 of 10 media already
        // selected, 7 are added and the list ends at 10.
        switch(adapter.getSearchType()) {
            case FOLDER:
                // Folder mode selects from the adapter's folder list and media mode from its media
                // list; any other search type adds nothing.
                for(LockVO item : adapter.getFolderList()) {
                    if(item.isSelected() == false) {
                        item.setSelected(true);
                        selectedItemList.add(item);
                    }
                }    
                break;
                    
            case MEDIA:
                for(LockVO item : adapter.getMediaList()) {
                    if(item.isSelected() == false) {
                        item.setSelected(true);
                        selectedItemList.add(item);
                    }
                }    
                break;    
        }
        // 어댑터에 선택 갯수를 리스트에 반영
        selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
    }    
    //=====================================================================
    // endregion
    
    
    // region [Override 메소드 - 이벤트 리스너 구현]
    //=====================================================================
    /* 미디어 삭제 리스너 */
    @Override
    public void onCompleteMediaDeleted(int deletedCount) {
        // 삭제되면 선택 모두 해제
        actionUnSelectAllItems();
        // 뷰 모드 초기화
        if(gridViewType != GridViewType.VIEWTYPE_VIEW) {
            // After a delete the selection is empty and the grid returns to view mode, hiding the
            // panel.
            setGridViewType(GridViewType.VIEWTYPE_VIEW);
        }
    }
    
    /* 새로고침 요청 리스너 */
    @Override
    public void requestRefresh() {
        // 선택 모두 해제
        actionUnSelectAllItems();
        // 뷰 모드 초기화
        if(gridViewType != GridViewType.VIEWTYPE_VIEW) {
            // Same reset as after a delete, used when a process asks for the list to be refreshed.
            setGridViewType(GridViewType.VIEWTYPE_VIEW);
        }
    }
    
    /* 미디어 데이터 로드 리스너 */
    @Override
    public void onLoadCompleted() {
        // 스크롤 위치 상단으로 설정
        if(gridLockVideo != null) {
            // Each completed load scrolls back to the first cell, so a folder opened after
            // scrolling starts at the top.
            gridLockVideo.smoothScrollToPosition(0);
        }
        // 데이터 존재 여부 체크
        checkEmptyFolder();
    }
    
    // 데이터 존재 여부 체크
    private void checkEmptyFolder()
    {
        // Only an empty folder list counts as no data; in media mode the no-data layout is always
        // hidden.
        boolean isNoData = false;
        
        if(adapter != null) {
            switch(adapter.getSearchType()) {
                case FOLDER:
                {
                    // 잠금 파일 폴더 개수가 없을 경우
                    if(adapter.getCount() == 0) {
                        isNoData = true;
                    }
                    break;        
                }
            }
            
            // 데이터가 없을 경우 조건에 따른 안내 메세지 처리
            if(isNoData == true) {
                lyNoData.setVisibility(View.VISIBLE);
            }
            else {
                lyNoData.setVisibility(View.GONE);
            }
        }    
    }
    
    
    /* LockMediaExportProcess 리스너 메소드 */
    @Override
    public void onStartLockMediaExport()
    {
        // 선택 해제
        actionUnSelectAllItems();
        // 뷰 모드 초기화
        if(gridViewType != GridViewType.VIEWTYPE_VIEW) {
            // Export begins with the selection cleared, so the grid is back in view mode while the
            // process runs.
            setGridViewType(GridViewType.VIEWTYPE_VIEW);
        }
    }
    //=====================================================================
    // endregion
    
    
    // region [핸들러]
    //=====================================================================
    static class SelfHandler extends Handler
    {
        // 약 레퍼런스 선언
        WeakReference<LockVideoFragment> refer;
        
        // 생성자    
        SelfHandler(LockVideoFragment refer) {
            // Keeps only a weak reference, so a message that arrives after the fragment is
            // collected is dropped instead of holding it in memory.
            this.refer = new WeakReference<LockVideoFragment>(refer);
        }
        
        // 핸들러 처리 메소드
        @Override
        public void handleMessage(Message msg)
        {
            // Null once the fragment has been collected, in which case the message is ignored.
            LockVideoFragment owner = refer.get();
            if(owner != null) {
                switch(msg.what) {
                    // 리스트 새로고침
                    case R.id.handle_msg_notify_change:
                        // Redraws the adapter and updates the no-data layout together.
                        owner.notifyDataSetChanged();
                        break;
                }    
            }
        }
    }
    //=====================================================================
    // endregion
    
    
    // region [화면 데이터 변경 리시버]
    //=====================================================================
    /* 화면 데이터 변경 리시버 */
    private BroadcastReceiver viewDataChangedReceiver = new BroadcastReceiver() {
        // An anonymous inner instance, so it holds the fragment and reads its adapter and
        // selectedFolderNo directly.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The shared folder list in AppDataManager is refreshed first, so the adapter reloads
            // from updated data.
            if(adapter != null) {
                // 앱 데이터 매니저의 잠금 동영상 폴더 리스트 갱신
                AppDataManager.getManager().refreshLockVideoFolderList(); 
                
                switch(adapter.getSearchType()) {
                    // 폴더 타입
                    case FOLDER:
                        // 잠금 동영상 폴더 리스트 리프레쉬
                        adapter.refreshLockVideoFolder();
                        // Folder mode reloads the whole folder list.
                        break;
              
                    // 미디어 타입
                    case MEDIA:
                        // 잠금 동영상 미디어 리스트 리프레쉬
                        adapter.refreshLockVideoMedia(selectedFolderNo);
                        // Media mode reloads the folder last opened, using the number stored when
                        // it was tapped.
                        break;
                
                    default:
                        break;
                }    
            }
        }
    };
    //=====================================================================
    // endregion
   
}
