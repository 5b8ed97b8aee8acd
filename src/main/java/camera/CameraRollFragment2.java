/*
 * Shows camera-roll content in a grid that starts as a folder list and, once a folder is tapped,
 * switches to that folder's media. Taps and long presses move the fragment between plain viewing
 * and several selection view types. Selection state lives both in each item's selected flag and in
 * the shared selectedItems list, and the two are kept in step. The bottom control panel's buttons
 * hand selectedItems to lock, rename, hide, move and info helpers. Broadcast receivers and a
 * message handler trigger list reloads, grid scrolling and grid redraws.
 */
package camera;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.camera.media.CameraFolderInfo;
import app.camera.media.CameraPhotoInfo;
import app.camera.media.SelectableItem;
import app.dialog.DialogHelper;
import app.dialog.InfoDialog;
import app.grid.CameraRollAdapter2;
import app.grid.row.IFolderRow;
import app.grid.row.IMediaRow;
import app.listener.BackPressListener;
import app.listener.SelectionListener;
import app.lock.ui.HideItemsDialog;
import app.lock.ui.MediaLockController;
import app.lock.ui.MediaMoveController2;
import app.lock.ui.RenamePresenter;
import app.model.ViewMode;
import app.res.ResourceUtil;
import app.util.StringUtil;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.CameraImageViewerAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.view.panel.CameraRollControlPanel;

/**
 * 카메라롤 뷰어 클래스
 */
public final class CameraRollFragment2 extends ViewTypeFragment
        implements View.OnClickListener,
                    AdapterView.OnItemClickListener,
                    AdapterView.OnItemLongClickListener,
                    SelectionListener,
                    HideItemsDialog.ActionListener,
                    BackPressListener{

    /**
     * 하단 컨트롤 패널 : 전체선택 & 선택 액션
     */
    private CameraRollControlPanel panel;

    /**
     * activity layout
     */
    private View rootView = null;

    /**
     * 썸네일 뷰
     */
    private GridView gridView = null;

    /**
     * 썸네일 그리드 adapter
     */
    private CameraRollAdapter2 adapter = null;

    /**
     * 선택모드 여부
     */
    private boolean selectMode = false;

    /**
     * 선택된 아이템(단일 or 다중선택)
     */
    private List<SelectableItem> selectedItems = new ArrayList<SelectableItem>();

    /**
     * 현재 썸네일 뷰어에 보이는 폴더의 ID
     */
    private String selectedFolder = null;

    /**
     * 데이터 갱신 및 재로딩 요청 핸들러
     */
    private MessageHandler handler = new MessageHandler(this);

    /**
     * 파일 변경 이벤트 리스너
     */
    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        // Reloads whichever list is showing when a change broadcast arrives. Folder mode rebuilds
        // the folder list and jumps to the top. Media mode reloads the folder whose bucket id was
        // stored in selectedFolder when that folder was opened.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check makes a broadcast that arrives with no adapter do nothing.
            if(adapter != null){
                switch(adapter.getListMode()){
                    case FOLDER:
                        adapter.showFolders();
                        gridView.setSelection(0);
                        break;
                    case MEDIA:
                        adapter.loadMedia(selectedFolder);
                        break;
                }
            }
        }
    };

    /**
     * 이동 위치 설정 리스너
     */
    private BroadcastReceiver positionReceiver = new BroadcastReceiver() {
        // Scrolls the grid to a position sent by another screen, using the same extra key that
        // onItemClick puts on the image viewer intent.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(adapter != null){
                switch(adapter.getListMode()){
                    case MEDIA:
                        // Only media mode reacts. A broadcast without the index extra is ignored,
                        // so the default of 0 is never used for a missing key.
                        if(intent != null && intent.hasExtra("gallery_lock.media.index")){
                            int position = intent.getIntExtra("gallery_lock.media.index", 0);
                            gridView.setSelection(position);
                        }
                        break;
                }
            }
        }
    };

    /**
     * 선택아이템 토글
     */
    private void toggleItemSelection(View itemView){
        // Takes the row object from the view's tag, flips the item's selected flag and adds it to
        // or removes it from selectedItems in the same step, so the flag and the list stay in
        // agreement. Then the row redraws for the current view type. A row with no item is left
        // unchanged.
        switch(adapter.getListMode()){
            case FOLDER:
                IFolderRow info_folder = (IFolderRow)itemView.getTag();
                SelectableItem folderItem = info_folder.getFolder();
                if(folderItem != null){
                    if(folderItem.isSelected()){
                        selectedItems.remove(folderItem);
                        folderItem.setSelected(false);
                    } else{
                        selectedItems.add(folderItem);
                        folderItem.setSelected(true);
                    }
                    // The row redraws right away, so the checked state shows without refreshing
                    // the whole grid.
                    info_folder.updateViewType(viewType);
                }
                break;
            case MEDIA:
                IMediaRow info_media = (IMediaRow)itemView.getTag();
                SelectableItem mediaItem = info_media.getMedia();
                if(mediaItem != null){
                    if(mediaItem.isSelected()){
                        selectedItems.remove(mediaItem);
                        mediaItem.setSelected(false);
                    } else{
                        selectedItems.add(mediaItem);
                        mediaItem.setSelected(true);
                    }
                    info_media.updateViewType(viewType);
                }
                break;
        }
    }

    /**
     * 전체선택 혹은 파일선택 취소
     */
    private void toggleSelectAll(){
        // selectMode true means every item is selected, so a press clears everything. Otherwise it
        // selects everything and marks the all-selected state.
        if(selectMode){
            setSelectMode(false);
            clearSelection();
        } else {
            setSelectMode(true);
            selectAll();
        }
    }

    /**
     * 전체선택
     */
    private void selectAll(){
        // Items that are already selected are skipped, so selectedItems gets no duplicates. For
        // example, with 5 folders of which 2 are selected, 3 are added, giving 5, which matches
        // the grid count.
        List<? extends SelectableItem> items = null;
        switch(adapter.getListMode()){
            case FOLDER:
                items = adapter.getFolders();
                for(SelectableItem item : items){
                    if(!item.isSelected()){
                        item.setSelected(true);
                        selectedItems.add(item);
                    }
                }
                break;
            case MEDIA:
                items = adapter.getMediaList();
                for(SelectableItem item : items){
                    if(!item.isSelected()){
                        item.setSelected(true);
                        selectedItems.add(item);
                    }
                }
                break;
        }
        // The redraw is queued through the handler, which later calls onDataChanged and
        // notifyDataSetChanged, so every row picks up its new flag.
        handler.sendEmptyMessage(R.id.ACTION_DATA_STATE_CHANGED);
    }

    /**
     * 선택모두 취소
     */
    private void clearSelection(){
        // Flags are cleared before the list is emptied, because the list is the only record of
        // which items were set. The queued redraw runs afterwards and draws every row as
        // unselected.
        for(SelectableItem item : selectedItems){
            item.setSelected(false);
        }
        handler.sendEmptyMessage(R.id.ACTION_DATA_STATE_CHANGED);
        selectedItems.clear();
    }

    /**
     * 전체선택 플래그 변경
     */
    public void setSelectMode(boolean selectMode){
        // Uses panel without a null check, so it is only valid after onCreateView has found the
        // panel.
        this.selectMode = selectMode;
        this.panel.setSelectAllMode(selectMode);
    }

    /**
     * 그리드 리셋
     */
    @Override
    public void onModeReset(int resetType){
        // resetType is not used. Any reset drops the selection and returns to plain viewing if
        // needed.
        clearSelection();
        if(viewType != ViewMode.VIEWTYPE_VIEW){
            setViewType(ViewMode.VIEWTYPE_VIEW);
        }
    }

    /**
     * Same effect as a reset: the selection is dropped and plain viewing is restored.
     */
    @Override
    public void onSelectionCancel() {
        clearSelection();
        if(viewType != ViewMode.VIEWTYPE_VIEW){
            setViewType(ViewMode.VIEWTYPE_VIEW);
        }
    }

    /**
     * Skipped when the view has not been created yet.
     */
    @Override
    public void scrollToTop(){
        if(gridView != null){
            gridView.smoothScrollToPosition(0);
        }
    }

    /**
     * Called by MessageHandler for queued redraw requests.
     */
    @Override
    public void onDataChanged(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by button id. The helpers get this fragment as their listener and the same
        // selectedItems list object.
        switch(v.getId()){
            // 전체선택버튼
            case R.id.action_grid_select:
                toggleSelectAll();
                break;
            // 암호화 버튼
            case R.id.action_view_lock:
                // selectedFolder is only set when a folder is opened, so in folder mode it is
                // either the last folder opened or null.
                MediaLockController locker = new MediaLockController(getActivity(), this);
                locker.lockItems(selectedItems, selectedFolder);
                break;
            // 이름변경 버튼
            case R.id.action_view_rename:
                RenamePresenter controller = new RenamePresenter(getActivity(), this);
                controller.rename(selectedItems);
                break;
            case R.id.action_view_hide_items:
                HideItemsDialog dialog = new HideItemsDialog(getActivity(), this);
                dialog.hideItems(selectedItems);
                break;
            // 폴더이동
            case R.id.action_view_move_items:
                MediaMoveController2 mover = new MediaMoveController2(getActivity(), this);
                mover.moveItems(selectedItems);
                break;
            // 파일정보
            case R.id.action_view_info_items:
                // The info dialog is built without the selection. Returning to plain view then
                // clears the selection through setViewType.
                InfoDialog infoDialog = new InfoDialog(getActivity());
                infoDialog.show();
                setViewType(ViewMode.VIEWTYPE_VIEW);
                break;
            // 파일선택 해지
            case R.id.action_view_cancel:
                setViewType(ViewMode.VIEWTYPE_VIEW);
                break;
        }
    }

    /**
     * 프래그먼트 시작시 최초 1번 생성
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before onCreateView binds it to the grid, so it can already
        // receive the fragment as its listener.
        this.adapter = new CameraRollAdapter2(getActivity());
        this.adapter.setListener(this);
    }

    /**
     * 프래그먼트 레이아웃 뷰 생성시 호출
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //
        // 화면 기본설정
        //
        // 기본 레이아웃 가져오기
        rootView = inflater.inflate(R.layout.fragment_camera_roll, null);

        // 그리드뷰 설정
        gridView = (GridView) rootView.findViewById(R.id.camera_roll_view_grid);
        // The grid's click and long-click events go to this fragment's onItemClick and
        // onItemLongClick.
        gridView.setAdapter(this.adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        // 하단 컨트롤 패널 이벤트 설정
        panel = (CameraRollControlPanel) rootView.findViewById(R.id.camera_roll_control_panel);
        // Clicks delivered through the panel reach onClick and are told apart by view id.
        panel.setOnClickListener(this);

        // 파일 변경 리스너 등록
        getActivity().registerReceiver(changeReceiver, new IntentFilter("gallery_lock.action.camera.data.changed"), Context.RECEIVER_NOT_EXPORTED);

        // 이동 포지션 리스너 설정
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(positionReceiver, new IntentFilter("gallery_lock.action.change.camera.grid.position"));

        // The change receiver is registered with the activity as not exported, and the position
        // receiver with LocalBroadcastManager. onDestroyView undoes both, so each created view
        // holds exactly one registration of each.
        return rootView;
    }

    /**
     * 뷰 해제시 리스너 해지
     */
    @Override
    public void onDestroyView(){

        // 리스너 해지
        getActivity().unregisterReceiver(changeReceiver);
        // Both receivers are removed before super.onDestroyView, while getActivity can still be
        // used to reach the same registrars.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(positionReceiver);

        super.onDestroyView();
    }

    /**
     * 그리드 아이템 클릭시 호출
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // What a tap does depends on viewType. Plain view opens folders or media, rename mode
        // keeps at most one item selected, and the selection modes toggle items and pick the
        // single or multi view type.
        SelectableItem item = null;
        IFolderRow folder = null;
        IMediaRow media = null;
        switch(viewType){
            // 전체보기 모드에서 아이템 클릭시
            case VIEWTYPE_VIEW:
                switch(adapter.getListMode()){
                    case FOLDER:
                        folder = (IFolderRow) itemView.getTag();
                        CameraFolderInfo folderInfo = folder.getFolder();
                        if(folderInfo != null){
                            // The bucket id is kept so later change broadcasts and the lock action
                            // use the folder that is open.
                            selectedFolder = folderInfo.getBucketId();
                            adapter.loadMedia(selectedFolder);
                            gridView.setSelection(0);
                        }
                        break;
                    case MEDIA:
                        media = (IMediaRow) itemView.getTag();
                        CameraPhotoInfo info = media.getMedia();
                        if(info != null){
                            Intent intent;
                            switch(info.getMediaType()){
                                // 이미지 데이터
                                case IMAGE:
                                    intent = new Intent(getActivity(), CameraImageViewerAct.class);
                                    // The viewer gets the folder number and the tapped grid
                                    // position. The position travels under the same key that
                                    // positionReceiver reads back.
                                    intent.putExtra("gallery_lock.camera.roll.folder.no", adapter.getFolderNo());
                                    intent.putExtra("gallery_lock.media.index", position);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getActivity().startActivity(intent);
                                    break;
                                // 동영상 데이터
                                case VIDEO:
                                    // A video with an empty path does nothing. A missing file
                                    // shows the not-found alert, and a failure while building the
                                    // URI or starting a player shows the playback error alert.
                                    if(StringUtil.isNotEmpty(info.getData())){
                                        File file = new File(info.getData());
                                        if(file.exists()){
                                            try {
                                                intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                                // The read grant lets the external player open the
                                                // FileProvider content URI for this file.
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                Uri uri = FileProvider.getUriForFile(getContext(), "example.android.gallerylocklite.fileprovider", file);
                                                intent.setDataAndType(uri, "video/*");
                                                getActivity().startActivity(intent);
                                            } catch (Exception e) {
                                                DialogHelper.showAlert(
                                                        getActivity(),
                                                        ResourceUtil.getString2(getActivity(), R.string.app_multi_media_player_file_error_title),
                                                        true,
                                                        ResourceUtil.getString2(getActivity(), R.string.app_dialog_close),
                                                        null);
                                            }
                                        } else {
                                            DialogHelper.showAlert(
                                                    getActivity(),
                                                    ResourceUtil.getString2(getActivity(), R.string.app_multi_media_player_not_found_file_title),
                                                    true,
                                                    ResourceUtil.getString2(getActivity(), R.string.app_dialog_close),
                                                    null);
                                        }
                                    }
                                    break;
                            }
                        }
                        break;
                }
                break;
            // 파일 이름변경 클릭시 반드시 선택할 수 있도록 선택처리
            case VIEWTYPE_RENAME:
                switch(adapter.getListMode()){
                    case FOLDER:
                        folder = (IFolderRow)itemView.getTag();
                        item = folder.getFolder();
                        break;
                    case MEDIA:
                        media = (IMediaRow)itemView.getTag();
                        item = media.getMedia();
                        break;
                }
                // A row without an item leaves the selection untouched.
                if(item != null){
                    if(!item.isSelected()){
                        clearSelection();
                    }
                    toggleItemSelection(itemView);
                }
                break;
            // 파일선택 처리 중
            case VIEWTYPE_FOLDER_SELECT_SINGLE:
            // Every tap first drops the all-selected state and then checks it again after the
            // toggle, so the select-all button reflects the new count.
            case VIEWTYPE_FOLDER_SELECT:
            case VIEWTYPE_MEDIA_SELECT_SINGLE:
            case VIEWTYPE_MEDIA_SELECT:
                // 전체선택 상태라면 해지한다.
                if(selectMode){
                    setSelectMode(false);
                }

                // 선택 토글
                toggleItemSelection(itemView);

                // 모든 아이템 선택 상태일때 전체선택 버튼 체크 모드로 변경
                if(adapter.getCount() == selectedItems.size()){
                    setSelectMode(true);
                }

                // 현재 선택상태에 따라 모드 변환
                if(selectedItems.size() > 1){
                    switch(adapter.getListMode()){
                        case FOLDER:
                            setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT);
                            break;
                        case MEDIA:
                            setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT);
                            break;
                    }
                } else {
                    switch(adapter.getListMode()){
                        case FOLDER:
                            setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT_SINGLE);
                            break;
                        case MEDIA:
                            setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT_SINGLE);
                            break;
                    }
                }
                break;
            // 그외 화면 처리
            default:
                // 전체선택 상태라면 해지한다.
                if(selectMode){
                    setSelectMode(false);
                }

                // 선택 토글
                toggleItemSelection(itemView);

                // 모든 아이템 선택 상태일때 전체선택 버튼 체크 모드로 변경
                if(adapter.getCount() == selectedItems.size()){
                    setSelectMode(true);
                }

                break;
        }
    }

    /**
     * 그리드 아이템 길게 클릭시 호출
     * 뷰모드를 아이템 선택모드로 변경
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        // A long press only does something in plain view. It enters the single-select type for the
        // current list and selects the pressed item. Returning true consumes the long press, and
        // false leaves it unhandled in other modes.
        if(viewType == ViewMode.VIEWTYPE_VIEW){
            switch(adapter.getListMode()){
                case FOLDER:
                    setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT_SINGLE);
                    break;
                case MEDIA:
                    setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT_SINGLE);
                    break;

            }
            toggleItemSelection(itemView);
            return true;
        }
        return false;
    }

    /**
     * 백버튼 처리
     * - 선택화면 해제
     * - 미디어 화면일때 폴더 화면으로 전환
     * - 폴더 화면일때 메인화면으로 전환
     */
    @Override
    public void onBack(){
        // Back first leaves any selection mode. Only from plain view does it go from media up to
        // folders, or from folders out of the fragment.
        if(viewType != ViewMode.VIEWTYPE_VIEW){
            setViewType(ViewMode.VIEWTYPE_VIEW);
        }else{
            switch(adapter.getListMode()){
                case MEDIA:
                    adapter.showFolders();
                    gridView.setSelection(0);
                    break;
                default:
                    // MainAct handles back itself; any other host activity is finished.
                    Activity activity = getActivity();
                    if(activity instanceof MainAct){
                        ((MainAct)activity).handleBack();
                    } else {
                        activity.finish();
                    }
                    break;
            }
        }
    }

    /**
     * 재 로딩 처리
     */
    @Override
    public void onReload(){
        // A missing adapter is created and given its listener before reload is called on it.
        if(adapter == null){
            this.adapter = new CameraRollAdapter2(getActivity());
            this.adapter.setListener(this);
        }
        adapter.reload();
    }

    /**
     * 데이터 변경 여부에 따라 폴더 목록으로 이동
     */
    @Override
    public void onNavigateUp(){
        // Acts only when both the adapter and the grid exist. A change in folder mode rebuilds the
        // folder list at the top, and a change in media mode runs onBack, which returns to the
        // folder list from plain view.
        if(adapter != null && gridView != null){
            switch(adapter.getListMode()){
                case FOLDER:
                    if(adapter.isFolderChanged()){
                        adapter.showFolders();
                        gridView.setSelection(0);
                    }
                    break;
                case MEDIA:
                    if(adapter.isMediaChanged()){
                        onBack();
                    }
                    break;
            }
        }
    }

    /**
     * 뷰타입에 따라 하단 컨트롤러 모드를 변경한다.
     *
     * @param viewType 화면 전환 타입
     */
    @Override
    public void setViewType(final ViewMode viewType){
        // With no adapter, nothing is stored, not even the view type, because super is never
        // reached.
        if(adapter == null){
            return;
        }

        // super stores the new type in this.viewType, which the adapter and the panel then read.
        super.setViewType(viewType);
        adapter.setViewType(this.viewType);

        // Without a panel, the adapter keeps the new type but the panel and selection steps are
        // skipped.
        if(this.panel == null){
            return;
        }

        panel.setGridViewType(this.viewType);
        // Plain view turns off select-all, hides the panel and clears the selection, which also
        // queues a redraw. Any other type queues a redraw so rows show their selection state, and
        // shows the panel.
        if(this.viewType == ViewMode.VIEWTYPE_VIEW){
            setSelectMode(false);
            panel.setVisibility(View.GONE);
            // 선택된 리스트가 존재하면 선택해지 처리
            clearSelection();
        } else {
            // 썸네일 갱신하고 컨트롤 패널 표시
            handler.sendEmptyMessage(R.id.ACTION_DATA_STATE_CHANGED);
            panel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 데이터 갱신 및 재로딩 요청 핸들러
     */
    static class MessageHandler extends Handler{
        /**
         * A weak reference lets the fragment be collected while messages are still queued.
         * Messages that arrive after it is gone are dropped.
         */
        WeakReference<CameraRollFragment2> fragmentRef;
        MessageHandler(CameraRollFragment2 fragment){
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraRollFragment2 fragment = this.fragmentRef.get();
            if(fragment != null){
                switch(msg.what){
                    // 썸네일 데이터 상태변경
                    case R.id.ACTION_DATA_STATE_CHANGED:
                        fragment.onDataChanged();
                        break;
                    // 앨범 재로딩
                    case 2611:
                        fragment.onReload();
                        break;
                }
            }
        }
    }
}
