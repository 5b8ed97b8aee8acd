/*
 * Shows locked audio in a grid that switches between a list of folders and the files of one opened
 * folder, and lets the user select items to move, export, delete, unlock or rename them. The
 * adapter owns the lists and the current search type (FOLDER or MEDIA). This fragment owns the
 * selection: selectedItemList plus each item's own selected flag, which every path here changes
 * together. Taps and long taps move gridViewType between view, select and rename modes, and
 * setGridViewType pushes each mode to the control panel and the adapter. Grid redraws are posted
 * through SelfHandler, and the action processes call back here to clear the selection and return
 * to view mode.
 */
package peltaren.android.gallerylocklite.view.fragment.main;

import android.app.Activity;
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
import peltaren.android.gallerylocklite.view.grid.LockAudioAdapter;
import peltaren.android.gallerylocklite.view.grid.holder.LockAudioFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.LockAudioGridViewHolder;
import peltaren.android.gallerylocklite.view.panel.LockMediaControlPanel;

/**
 * 잠금된 audio를 보여주는 Fragment 클래스
 */


public final class LockAudioFragment extends BaseMainPagerFragment implements View.OnClickListener,
                                                                               AdapterView.OnItemClickListener,
                                                                               AdapterView.OnItemLongClickListener,
                                                                               OnRefreshRequestListener,
                                                                               MediaDeleteProcess.OnMediaDeleteListener,
                                                                               OnDataLoadListener,
                                                                               LockMediaExportProcess.OnLockMediaExportListener {
    private LinearLayout                            lyNoData            = null;
    private GridView                                gridLockAudio       = null;
    private LockMediaControlPanel                   plControl           = null;
    private LockAudioAdapter                        adapter             = null;
    private View                                    baseView            = null;
    /**
     * True while every item in the current list is selected; setSelectAll keeps the panel's
     * select-all state in step with it, and actionSelectAll uses it to decide between selecting
     * and clearing everything.
     */
    private boolean                                 isSelectAll         = false;
    /**
     * Items currently selected, holding folders in FOLDER mode and files in MEDIA mode; each entry
     * also has its selected flag set, so entries must be removed and flags cleared together.
     */
    private List<LockVO>                            selectedItemList    = new ArrayList<LockVO>();
    /**
     * Number of the folder last opened from the folder list, or -1 until one is opened; used for
     * the move dialog and when the broadcast receiver reloads files.
     */
    private int                                     selectedFolderNo    = -1;
    /**
     * Posts grid redraws to the message queue instead of running them inline.
     */
    private SelfHandler selfHandler = new SelfHandler(this);

    /*****************************************************************/
    // Override methods
    /*****************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter is built here, before onCreateView, so the grid can bind to it as soon as
        // the view exists.
        super.onCreate(savedInstanceState);

        adapter = new LockAudioAdapter(getActivity());
        // Makes the adapter call onLoadCompleted after it finishes loading a list.
        adapter.setOnDataLoadListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the returned view is attached by the fragment machinery.
        baseView        = inflater.inflate(R.layout.frag_main_lock_audio, null);
        lyNoData        = (LinearLayout)baseView.findViewById(R.id.lyNoData);
        gridLockAudio   = (GridView)baseView.findViewById(R.id.gridLockAudio);
        gridLockAudio.setAdapter(adapter);
        gridLockAudio.setOnItemClickListener(this);
        gridLockAudio.setOnItemLongClickListener(this);

        plControl = (LockMediaControlPanel)baseView.findViewById(R.id.plControl);
        // Clicks reported by the panel arrive in onClick, which dispatches on the clicked view's
        // id.
        plControl.setOnClickListener(this);

        // Registered once per view creation and removed in onDestroyView; each registration needs
        // exactly one matching unregister, or the activity either leaks the receiver or throws on
        // unregister.
        getActivity().registerReceiver(viewDataChangedReceiver, new IntentFilter("gallery_lock.action.camera.data.changed"));
        return baseView;
    }

    @Override
    public void onDestroyView() {
        // Removing the receiver before the view is torn down stops onReceive from touching
        // gridLockAudio after it is gone.
        getActivity().unregisterReceiver(viewDataChangedReceiver);
        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in layers: first leave any select or rename mode, then go from a
        // folder's files back to the folder list, and only from the folder list hand the press to
        // the activity.
        if(gridViewType != AppConstants.GridViewType.VIEWTYPE_VIEW) {
            setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
        } else {
            // In view mode only MEDIA is handled here; FOLDER and any other search type fall to
            // the default branch.
            switch(adapter.getSearchType()) {
                case MEDIA:
                    adapter.refreshLockAudioFolder();
                    gridLockAudio.setSelection(0);
                    break;

                default:
                    Activity activity = getActivity();
                    // MainAct gets its own back handling; any other host activity is simply
                    // finished.
                    if(activity instanceof MainAct) {
                        ((MainAct)activity).onRealBackPressed();
                    } else {
                        activity.finish();
                    }
                    break;
            }
        }
    }

    @Override
    public void refresh() {
        // The adapter is created lazily here, so refresh also works if it is called before
        // onCreate has run.
        if(adapter == null) {
            adapter = new LockAudioAdapter(getActivity());
            adapter.setOnDataLoadListener(this);
        }

        adapter.refresh();
    }

    @Override
    public void refreshInitialize() {
        // Only resets when the current list is empty: an empty folder list is reloaded, and an
        // empty file list triggers onBackPressed, which leaves a select mode or returns to the
        // folders.
        if(adapter == null) return;

        switch(adapter.getSearchType()) {
            case FOLDER:
                if(adapter.isEmptyFolderList()){
                    adapter.refreshLockAudioFolder();
                    gridLockAudio.setSelection(0);
                }
                break;

            case MEDIA:
                if(adapter.isEmptyMediaList()) onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The no-data view is re-checked after every redraw so it matches the adapter's count.
        if(adapter != null) adapter.notifyDataSetChanged();
        checkEmptyFolder();
    }

    /**
     * 이벤트 핸들러 - onClick
     */
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btnSelectAll  :
                actionSelectAll();
                break;

            case R.id.btnRemoveAds  :
                // Opening the ad-free dialog also drops back to view mode, which clears any
                // selection.
                SelectAdFreeDialog dialogAdFree = new SelectAdFreeDialog(getActivity());
                dialogAdFree.show();
                setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
                break;

            case R.id.btnMove       :
                // Passes the current selection together with the folder last opened from the
                // folder list.
                new MediaMoveProcess(getActivity(), this).showSelectLockFolderDialog(selectedItemList, selectedFolderNo, AppConstants.LockContentType.LOCK_AUDIO);
                break;

            case R.id.btnExport       :
                if(selectedItemList.size() > 0){
                    if(selectedItemList.size() > 0) {
                        LockMediaExportProcess process = new LockMediaExportProcess(getActivity(), this);
                        List<LockVO> exportList = selectedItemList;
                        // 미디어 타입일 경우 선택된 미디어를 담은 폴더를 생성하여 export할 리스트로 만든다
                        if(adapter.getSearchType() == AppConstants.SEARCH_TYPE.MEDIA) {
                            AppDataManager dataManager = AppDataManager.getManager();
                            // The folder is looked up by the adapter's own selected folder number.
                            // For example, with three files selected in folder 5, exportList
                            // becomes one folder copy with those three files added. If the lookup
                            // returns null, the plain file list is exported instead.
                            LockFolderVO srcLockFolderVO = dataManager.getLockAudioFolder(adapter.getSelectedFolderNo());
                            if(srcLockFolderVO != null) {
                                // The source folder is cloned and the selected files are added to
                                // the copy, so the stored folder itself is not changed.
                                LockFolderVO destLockFolderVO = srcLockFolderVO.cloneObject(false);
                                for (LockVO mediaFileInfo : selectedItemList) {
                                    destLockFolderVO.addMediaFile((LockFileVO) mediaFileInfo);
                                }
                                exportList = new ArrayList<LockVO>();
                                exportList.add(destLockFolderVO);
                            }
                        }

                        process.executeExport(exportList);
                    } else {
                        AlertCommonDialog.showDialog(getActivity(), ResourceGetter.getString(getActivity(), R.string.str_dlg_select_not_exist), true, ResourceGetter.getString(getActivity(), R.string.str_btn_confirm), null);
                    }
                }else{
                    AlertCommonDialog.showDialog(getActivity(), ResourceGetter.getString(getActivity(), R.string.str_dlg_select_not_exist), true, ResourceGetter.getString(getActivity(), R.string.str_btn_confirm), null);
                }
                break;

            case R.id.btnDelete     :
                // The delete process gets this fragment as its listener, so onCompleteMediaDeleted
                // runs here afterwards.
                new MediaDeleteProcess(getActivity(), this).showLockMediaDeleteDialog(selectedItemList, AppConstants.LockContentType.LOCK_AUDIO);
                break;

            case R.id.btnUnlock     :
                new MediaUnlockProcess(getActivity(), AppConstants.LockContentType.LOCK_AUDIO, this).showSelectUnlockDialog(selectedItemList);
                break;

            case R.id.btnRename     :
                new MediaRenameProcess(getActivity(), this).showLockMediaRenameDialog(selectedItemList, AppConstants.LockContentType.LOCK_AUDIO);
                break;

            case R.id.btnCancel     :
                // Cancel returns to view mode, and setGridViewType then clears the selection and
                // select-all state.
                setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
                break;

            default:
                break;
        }
    }

    /**
     * 전체 선택 처리. 이미 선택되어있으면 전체해제
     */
    private void actionSelectAll(){
        // Toggles on isSelectAll: the first press selects every item in the current list, and the
        // next press clears them all.
        if(isSelectAll) {
            setSelectAll(false);
            actionUnSelectAllItems();
        } else {
            setSelectAll(true);
            actionSelectAllItems();
        }
    }

    /**
     * 그리드뷰 클릭 이벤트 핸들러 - onItemClick
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Filled only in rename mode, from whichever holder type matches the search type.
        LockVO              lockAudioVO        = null;

        switch(gridViewType) {
            case VIEWTYPE_VIEW:
                switch(adapter.getSearchType()) {
                    case FOLDER:    //폴더 타입에서 선택시 해당 폴더속의 목록을 보여준다.
                        // Each cell's tag is the holder built by the adapter, and its type follows
                        // the search type, so the cast must match it.
                        LockAudioFolderGridViewHolder folderViewHolder = (LockAudioFolderGridViewHolder)view.getTag();
                        LockFolderVO folderInfo = folderViewHolder.getFolderInfo();
                        if(folderInfo == null) return;

                        // Stores the opened folder's number, loads that folder's files, and
                        // scrolls back to the top.
                        selectedFolderNo = folderInfo.getNo();
                        adapter.refreshLockAudioMedia(selectedFolderNo);
                        gridLockAudio.setSelection(0);
                        break;

                    case MEDIA:     //미디어 타입에서 선택시 외부 앱으로 오디오를 재생한다.
                        LockAudioGridViewHolder audioViewHolder = (LockAudioGridViewHolder)view.getTag();
                        LockFileVO fileInfo = audioViewHolder.getMediaInfo();
                        if(fileInfo == null) return;
                        // A file with an empty path is silently ignored; a path that no longer
                        // exists shows a dialog.
                        if(StringUtil.isNotEmpty(fileInfo.getPath())) {
                            File file = new File(fileInfo.getPath());
                            if(file.exists()) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setDataAndType(FileProvider.getUriForFile(getContext(),"peltaren.android.gallerylocklite.fileprovider",file), "audio/*");
                                    } else {
                                        intent.setDataAndType(Uri.parse("file://" + fileInfo.getPath()), "audio/*");
                                    }
                                    startActivity(intent);
                                } catch(Exception e) {
                                    AlertCommonDialog.showDialog(getActivity(), ResourceGetter.getString(getActivity(), R.string.str_dlg_not_found_audio_play_app), true, ResourceGetter.getString(getActivity(), R.string.str_btn_confirm), null);
                                }
                            } else {
                                AlertCommonDialog.showDialog(getActivity(), ResourceGetter.getString(getActivity(), R.string.str_dlg_not_found_audio_file), true, ResourceGetter.getString(getActivity(), R.string.str_btn_confirm), null);
                            }
                        }
                        break;

                }
                break;

            // Rename mode allows one selected item. Tapping an unselected item clears the earlier
            // selection before toggling, so selecting A and then tapping B leaves only B; tapping
            // B again deselects it.
            case VIEWTYPE_RENAME:
                switch(adapter.getSearchType()) {
                    case FOLDER:
                        LockAudioFolderGridViewHolder albumViewHolder = (LockAudioFolderGridViewHolder)view.getTag();
                        lockAudioVO = albumViewHolder.getFolderInfo();
                        break;

                    case MEDIA:
                        LockAudioGridViewHolder audioViewHolder = (LockAudioGridViewHolder)view.getTag();
                        lockAudioVO = audioViewHolder.getMediaInfo();
                        break;

                    default:
                        break;
                }

                if(lockAudioVO == null)  return;
                if(!lockAudioVO.isSelected()) actionUnSelectAllItems();
                selectMediaItem(view);
                break;

            case VIEWTYPE_FOLDER_SELECT_SINGLE:
            case VIEWTYPE_FOLDER_SELECT:
            case VIEWTYPE_MEDIA_SELECT_SINGLE:
            case VIEWTYPE_MEDIA_SELECT:
                // Select-all is dropped before the toggle and set again only if the selection then
                // covers the whole list. For example, with 4 items and 3 selected, tapping the
                // fourth gives 4 == 4, so select-all turns on.
                if(isSelectAll) setSelectAll(false);
                selectMediaItem(view);
                if(adapter.getCount() == selectedItemList.size()) setSelectAll(true);

                // The mode follows the count after the toggle: more than one item gives a
                // multi-select mode, while one or zero gives the single-select mode for the same
                // search type.
                if(selectedItemList.size() > 1) { //MULTI 타입
                    switch(adapter.getSearchType()) {
                        case FOLDER:
                            //오디오 폴더타입 멀티선택으로
                            setGridViewType(AppConstants.GridViewType.VIEWTYPE_FOLDER_SELECT);
                            break;

                        case MEDIA:
                            //오디오 미디어타입 멀티선택으로
                            setGridViewType(AppConstants.GridViewType.VIEWTYPE_MEDIA_SELECT);
                            break;
                    }
                } else { //SINGLE 타입
                    switch(adapter.getSearchType()) {
                        case FOLDER:
                            //오디오 폴더타입 단일선택으로
                            setGridViewType(AppConstants.GridViewType.VIEWTYPE_FOLDER_SELECT_SINGLE);
                            break;

                        case MEDIA:
                            //오디오 미디어타입 단일선택으로
                            setGridViewType(AppConstants.GridViewType.VIEWTYPE_MEDIA_SELECT_SINGLE);
                            break;
                    }
                }
                break;

            default:
                // Same counting as the select modes, but without switching modes.
                if(isSelectAll) setSelectAll(false);
                selectMediaItem(view);

                if(adapter.getCount() == selectedItemList.size()) setSelectAll(true);
                break;
        }
    }

    /**
     * 그리드뷰 롱클릭 이벤트 핸들러 - onItemLongClick
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //기본 보기 타입일 경우에만 선택모드로 전환
        if(gridViewType == AppConstants.GridViewType.VIEWTYPE_VIEW) {
            // The mode is set before selectMediaItem so the pressed cell is drawn in select mode.
            // Returning true consumes the long press, so onItemClick does not also fire for it.
            switch(adapter.getSearchType()) {
                case FOLDER:        //오디오 폴더타입 단일선택으로
                    setGridViewType(AppConstants.GridViewType.VIEWTYPE_FOLDER_SELECT_SINGLE);
                    break;

                case MEDIA:         //오디오 미디어타입 단일선택으로
                    setGridViewType(AppConstants.GridViewType.VIEWTYPE_MEDIA_SELECT_SINGLE);
                    break;
            }
            selectMediaItem(view);
            return true;
        } else {
            // Outside view mode the long press is not consumed.
            return false;
        }
    }

    /*****************************************************************/
    // User defined methods
    /*****************************************************************/

    /**
     * 미디어를 선택한 후 이벤트 처리
     * @param view          선택한 미디어에 대한 정보를 가진 뷰
     */
    private void selectMediaItem(View view) {
        // Toggles one item: the flag and the list membership always change together, and the
        // holder is redrawn with the current mode. A holder with no item changes nothing.
        switch(adapter.getSearchType()) {
            case FOLDER:
                LockAudioFolderGridViewHolder folderViewHolder = (LockAudioFolderGridViewHolder)view.getTag();
                LockFolderVO folderInfo = folderViewHolder.getFolderInfo();
                if(folderInfo == null) break;

                if(folderInfo.isSelected()) {
                    selectedItemList.remove(folderInfo);
                    folderInfo.setSelected(false);
                } else {
                    selectedItemList.add(folderInfo);
                    folderInfo.setSelected(true);
                }

                folderViewHolder.setItemSelectMode(gridViewType);
                break;

            case MEDIA:
                LockAudioGridViewHolder audioViewHolder = (LockAudioGridViewHolder)view.getTag();
                LockFileVO fileInfo = audioViewHolder.getMediaInfo();
                if(fileInfo == null) break;

                if(fileInfo.isSelected()) {
                    selectedItemList.remove(fileInfo);
                    fileInfo.setSelected(false);
                } else {
                    selectedItemList.add(fileInfo);
                    fileInfo.setSelected(true);
                }

                audioViewHolder.setItemSelectMode(gridViewType);
                break;
        }
    }

    /**
     * 그리드뷰 타입 재설정.
     * 백키를 누르면 view로 돌려야한다. - 편집모드에서의 백키 처리를 위해서
     */
    @Override
    public void setGridViewType(AppConstants.GridViewType viewType) {
        // The base class stores gridViewType. Before the view exists plControl is null, so only
        // the stored mode changes and the panel and adapter are left untouched.
        super.setGridViewType(viewType);

        if(plControl == null) return;
        plControl.setGridViewType(gridViewType);
        adapter.setGridViewType(gridViewType);

        // View mode hides the panel and clears select-all and the selection. Every other mode
        // posts a full redraw so each cell shows its select state, then shows the panel.
        if(gridViewType == AppConstants.GridViewType.VIEWTYPE_VIEW) {
            setSelectAll(false);
            plControl.setVisibility(View.GONE);

            // Returning to view mode clears the selection on the UI thread, in step with other
            // changes to the same list.
            actionUnSelectAllItems();
        } else {
            selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);

            plControl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 현재 선택된 검색타입 리턴
     */
    public AppConstants.SEARCH_TYPE getSearchType() {
        return adapter.getSearchType();
    }

    /**
     * 전체선택 타입 설정
     * @param isSelectAll     전체선택 타입 여부
     */
    public void setSelectAll(boolean isSelectAll) {
        // plControl is used without a null check, so this must only be called once the view has
        // been created.
        this.isSelectAll = isSelectAll;
        plControl.setSelectAllMode(isSelectAll);
    }

    /**
     * 모든 아이템 선택해제
     */
    private void actionUnSelectAllItems(){
        // Flags are cleared on every selected item before the list is emptied; otherwise items
        // would stay marked as selected with no entry left to reset them.
        for(LockVO lockAudioVO : selectedItemList) {
            lockAudioVO.setSelected(false);
        }

        // The redraw is only posted, so it runs after this method returns, by which time both the
        // flags and the list are cleared.
        selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
        selectedItemList.clear();
    }

    /**
     * 모든 아이템 선택
     */
    private void actionSelectAllItems() {
        // Only items not yet selected are added, so the list never holds duplicates. With 5
        // folders of which 2 are selected, 3 more are added and the list reaches 5.
        switch(adapter.getSearchType()) {
            case FOLDER:
                for(LockVO lockAudioFolderVO : adapter.getFolderList()) {
                    if(!lockAudioFolderVO.isSelected()){
                        lockAudioFolderVO.setSelected(true);
                        selectedItemList.add(lockAudioFolderVO);
                    }
                }
                break;

            case MEDIA:
                for(LockVO lockAudioMediaVO : adapter.getAudioList()) {
                    if(!lockAudioMediaVO.isSelected()){
                        lockAudioMediaVO.setSelected(true);
                        selectedItemList.add(lockAudioMediaVO);
                    }
                }
                break;
        }

        selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
    }

    /**
     * After a delete, the selection is cleared and the grid returns to view mode; when already in
     * view mode, only the clearing happens.
     */
    @Override
    public void onCompleteMediaDeleted(int lockMediaType) {
        //선택된 아이템 선택 해제
        actionUnSelectAllItems();

        //선택된 아이템들 삭제 처리 완료 후 VIEW 모드로 초기화
        if(gridViewType != AppConstants.GridViewType.VIEWTYPE_VIEW) {
            setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
        }
    }

    /**
     * The selection is cleared and the grid returns to view mode as soon as export starts.
     */
    @Override
    public void onStartLockMediaExport() {
        //선택된 아이템 선택 해제
        actionUnSelectAllItems();

        //export 시작 시 VIEW 모드로 초기화
        if(gridViewType != AppConstants.GridViewType.VIEWTYPE_VIEW) {
            setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
        }
    }

    /**
     * 다른곳에서 요청된 refresh에 대한 처리 위한 콜백 메소드
     */
    @Override
    public void requestRefresh() {
        //선택된 아이템 선택 해제
        actionUnSelectAllItems();

        //VIEW 모드로 초기화
        if(gridViewType != AppConstants.GridViewType.VIEWTYPE_VIEW) {
            setGridViewType(AppConstants.GridViewType.VIEWTYPE_VIEW);
        }
    }

    @Override
    public void onLoadCompleted() {
        // After each load the grid scrolls to the top and the no-data view is re-checked.
        if(gridLockAudio != null) {
            gridLockAudio.smoothScrollToPosition(0);
        }
        checkEmptyFolder();
    }

    /**
     * 폴더 목록이 비어있을 경우 데이터 없음 화면을 표시한다.
     */
    private void checkEmptyFolder() {
        // The no-data view is shown only for an empty folder list; in MEDIA mode it stays hidden,
        // and an empty file list is left to refreshInitialize, which steps back.
        if(adapter != null) {
            boolean isShowNoData = true;
            switch(adapter.getSearchType()){
                case FOLDER:
                    if(adapter.getCount() != 0){
                        isShowNoData = false;
                    }
                    break;

                default:
                    isShowNoData = false;
                    break;
            }

            if(isShowNoData){
                // lyNoData is used without a null check, so this relies on onCreateView having
                // run.
                lyNoData.setVisibility(View.VISIBLE);
            } else {
                lyNoData.setVisibility(View.GONE);
            }
        }
    }

    /*****************************************************************/
    // Sub classes
    /*****************************************************************/

    /**
     * 핸들러 클래스
     */
    static class SelfHandler extends Handler {
        /**
         * The weak reference lets messages still waiting in the queue stop holding the fragment in
         * memory; once it has been collected, handleMessage ignores them.
         */
        WeakReference<LockAudioFragment> refer = null;

        SelfHandler(LockAudioFragment fragment){
            refer = new WeakReference<LockAudioFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            LockAudioFragment fragment = refer.get();
            if(fragment == null) return;

            switch(msg.what) {
                // The message code picks the action: MSG_VIEW_REFRESH reloads the adapter's data,
                // and handle_msg_notify_change only redraws and re-checks the no-data view.
                case AppConstants.MSG_VIEW_REFRESH             : // refresh 요청
                    fragment.refresh();
                    break;

                case R.id.handle_msg_notify_change             :
                    fragment.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * 카메라에서 데이터가 변경되었다고 broadCasting 한 것을 캐치한다.
     */
    private BroadcastReceiver viewDataChangedReceiver = new BroadcastReceiver() {
        // Reloads whichever list is showing: the folder list is scrolled to the top, or the files
        // of selectedFolderNo are reloaded. Any other search type is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(adapter != null) {
                switch(adapter.getSearchType()) {
                    case FOLDER:    //카메라 추가/삭제에 대한 폴더 갱신
                        adapter.refreshLockAudioFolder();
                        gridLockAudio.setSelection(0);
                        break;

                    case MEDIA:     //카메라 추가/삭제에 대한 미디어폴더 갱신
                        adapter.refreshLockAudioMedia(selectedFolderNo);
                        break;
                }
            }
        }
    };
}
