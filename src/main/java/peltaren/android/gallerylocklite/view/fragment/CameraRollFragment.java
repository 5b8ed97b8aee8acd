/*
 * Shows the device's camera media in a grid at two levels, first the folder list and then the
 * media of one tapped folder, and lets the user select items to delete, lock, move or rename. The
 * CameraRollAdapter loads the data and reports the current level through getSearchType, and this
 * fragment switches levels on taps and back presses. Selection state is kept twice and must agree:
 * each item's selected flag and selectedItemList. Changes to them are followed by a notify message
 * through SelfHandler so the grid redraws. Two broadcast receivers are registered in onCreateView
 * and unregistered in onDestroyView; one reloads the current level and the other scrolls the grid
 * to a media index.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.AppConstants.GridViewType;
import peltaren.android.gallerylocklite.AppConstants.SEARCH_TYPE;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.CameraImageViewerAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.image.cache.SGBitmapCache;
import peltaren.android.gallerylocklite.process.MediaDeleteProcess;
import peltaren.android.gallerylocklite.process.MediaDeleteProcess.OnMediaDeleteListener;
import peltaren.android.gallerylocklite.process.MediaLockProcess;
import peltaren.android.gallerylocklite.process.MediaMoveProcess;
import peltaren.android.gallerylocklite.process.MediaRenameProcess;
import peltaren.android.gallerylocklite.view.event.OnDataLoadListener;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;
import peltaren.android.gallerylocklite.view.grid.CameraRollAdapter;
import peltaren.android.gallerylocklite.view.grid.holder.CameraFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.CameraMediaGridViewHolder;
import peltaren.android.gallerylocklite.view.panel.CameraRollControlPanel;

/**
 * The listener interfaces let one object receive control-panel button clicks, grid taps, refresh
 * requests, delete completion and adapter load completion, so the same instance is passed as the
 * callback everywhere.
 */
public final class CameraRollFragment extends BaseMainPagerFragment implements
        OnClickListener, OnItemClickListener, OnRefreshRequestListener,
        OnMediaDeleteListener, OnDataLoadListener {
    private View baseView = null;
    
    private GridView gridCameraRoll = null;
    private CameraRollAdapter adapter = null;

    private CameraRollControlPanel plControl;

    /**
     * Mirrors the panel's select-all button state; setSelectAll updates both together, so write it
     * only through that method.
     */
    private boolean isSelectAll = false;
    /**
     * Items currently selected, each with its selected flag set to true. A toggle removes an item
     * with List.remove(Object), which matches by equals, so the tapped object itself is taken out.
     */
    private List<CameraRollItem> selectedItemList = new ArrayList<CameraRollItem>();
    
    /**
     * Bucket id of the folder last opened. It is reused to reload media when a data-change
     * broadcast arrives, and it is passed to the move dialog as the folder the items come from.
     */
    private String selectedFolderId = null;
    
    //---------------------------------------------------------------------------------------------
    // handler
    private SelfHandler selfHandler = new SelfHandler(this);
    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep a discarded
     * fragment alive; if it was collected, the message is dropped. The handler runs on the looper
     * of the thread that constructs the fragment.
     */
    static class SelfHandler extends Handler {
        WeakReference<CameraRollFragment> refer;

        SelfHandler(CameraRollFragment refer) {
            this.refer = new WeakReference<CameraRollFragment>(refer);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraRollFragment owner = refer.get();
            if (owner == null)
                return;

            switch (msg.what) {
            case R.id.handle_msg_notify_change:
                owner.notifyDataSetChanged();
                break;

            default:
                break;
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is made here, before any view exists, so it survives view recreation;
        // onCreateView only attaches it to the new grid. This fragment also listens for load
        // completion so it can scroll to the top.
        this.adapter = new CameraRollAdapter(this.getActivity());
        this.adapter.setOnDataLoadListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.baseView = inflater.inflate(
                R.layout.main_fragment_camera_roll, null);

        this.gridCameraRoll = (GridView) this.baseView.findViewById(R.id.gridCameraRoll);
        this.gridCameraRoll.setAdapter(this.adapter);
        this.gridCameraRoll.setOnItemClickListener(this);

        this.plControl = (CameraRollControlPanel) this.baseView.findViewById(R.id.plControl);
        this.plControl.setOnClickListener(this);

        // This receiver is registered on the activity, so onDestroyView must unregister it with
        // the same activity once per created view, or the registration leaks.
        this.getActivity().
                registerReceiver(this.viewDataChangedReceiver,
                new IntentFilter("gallery_lock.action.camera.data.changed"));

        // Grid position requests arrive only through LocalBroadcastManager, so they come from
        // inside this app's process.
        LocalBroadcastManager.getInstance(this.getActivity())
                .registerReceiver(changeGridPositionReceiver,
                new IntentFilter("gallery_lock.action.change.camera.grid.position"));

        return this.baseView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example at media level: if the folder's media list is empty on return, onBackPressed
        // runs. In normal mode that reloads the folder list. In a selection mode it only leaves
        // selection mode, and the empty media level stays.
        switch (this.adapter.getSearchType()) {
        case FOLDER:
            if (this.adapter.isEmptyFolderList())
                this.adapter.refreshCameraFolder();
            break;

        case MEDIA:
            if (this.adapter.isEmptyMediaList())
                this.onBackPressed();
            break;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so
        // these calls must stay paired with the registrations in onCreateView.
        this.getActivity().unregisterReceiver(this.viewDataChangedReceiver);

        LocalBroadcastManager.getInstance(this.getActivity()).
                unregisterReceiver(this.changeGridPositionReceiver);
        
        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one step per press. A selection mode returns to normal view, the media
        // level goes back to the folder list, and the folder list passes back handling to MainAct
        // or finishes any other host activity.
        if (this.gridViewType != GridViewType.VIEWTYPE_VIEW)
            this.setGridViewType(GridViewType.VIEWTYPE_VIEW);
        else {
            switch (this.adapter.getSearchType()) {
            case MEDIA:
                this.adapter.refreshCameraFolder();
                break;

            default:
                Activity activity = this.getActivity();
                if (activity instanceof MainAct)
                    ((MainAct) activity).onRealBackPressed();
                else
                    activity.finish();
            }
        }
    }

    @Override
    public void refresh() {
        // Reloading is left wholly to the adapter; selection state is not touched here.
        this.adapter.refresh();
    }

    @Override
    public void notifyDataSetChanged() {
        // Guarded because the adapter only exists after onCreate, while handler messages or
        // callers may arrive earlier.
        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();
    }

    /*
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Every action button hands the live selectedItemList to a process dialog. That list is
        // the same object this fragment later clears, and this fragment is passed as the process
        // callback.
        switch (view.getId()) {
        case R.id.btnSelectAll:
            this.actionSelectAll();
            break;

        case R.id.btnCancel:
            this.setGridViewType(GridViewType.VIEWTYPE_VIEW);
            break;

        case R.id.btnDelete:
            MediaDeleteProcess deleteProcess = new MediaDeleteProcess(
                    this.getActivity(), this);
            deleteProcess.showCameraMediaDeleteDialog(this.selectedItemList);
            break;

        case R.id.btnLock:
            MediaLockProcess lockProcess = new MediaLockProcess(
                    this.getActivity(), this);
            lockProcess.showMediaLockDialog(this.selectedItemList);
            break;

        case R.id.btnMove:
            MediaMoveProcess moveProcess = new MediaMoveProcess(
                    this.getActivity(), this);
            // Besides the items, the move dialog receives the folder they were opened from.
            moveProcess.showSelectCameraFolderDialog(this.selectedItemList,
                    this.selectedFolderId);
            break;

        case R.id.btnRename:
            MediaRenameProcess renameProcess = new MediaRenameProcess(
                    this.getActivity(), this);
            renameProcess.showCameraMediaRenameDialog(this.selectedItemList);
            break;
        }
    }

    /**
     * 모든 항목 선택 액션<br>
     * 이미 '모두 선택' 상태라면 모든 항목 '선택 해제'를 실행한다. 
     */
    private void actionSelectAll() {
        // Toggles on the stored flag, not on a count of selected items. After individual taps have
        // selected every item, onItemClick has already set the flag, so the next press clears the
        // selection.
        if (this.isSelectAll) {
            // 모두 선택 -> 모두 선택 해제
            this.setSelectAll(false);
            this.actionUnSelectAllItems();
        } else { // 모두 선택 해제 -> 모두 선택
            this.setSelectAll(true);
            this.actionSelectAllItems();
        }
    }

    /**
     * 미디어 선택/선택 취소 처리
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Three modes are handled. Normal view opens the tapped item, rename mode keeps at most
        // one item selected, and every other mode toggles items freely.
        if (this.gridViewType == GridViewType.VIEWTYPE_VIEW) {
            // 일반 모드
            switch (this.adapter.getSearchType()) {
            case MEDIA:
                CameraMediaGridViewHolder mediaHolder = (CameraMediaGridViewHolder) view
                        .getTag();
                CameraMediaInfo info = mediaHolder.getMediaInfo();
                // 미디어 열기
                if (info != null) {
                    switch (info.getMediaType()) {
                    case IMAGE: // 이미지를 선택할 경우 이미지 뷰어를 띄운다
                    	// 이미지 로딩 대기 큐 삭제
                        SGBitmapCache.getCache().clearTaskQueue();
                        
                        // The viewer gets the folder id and the tapped grid position as the media
                        // index; changeGridPositionReceiver reads the same index key back to sync
                        // the grid.
                        Intent imageIntent = new Intent(this.getActivity(),
                                CameraImageViewerAct.class);
                        imageIntent.putExtra("gallery_lock.camera.roll.folder.no",
                                this.adapter.getSelectedFolderId());
                        imageIntent.putExtra("gallery_lock.media.index", position);
                        imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    
                        this.getActivity().startActivity(imageIntent);
                        break;
                        
                    case VIDEO: // 동영상을 선택할 경우 동영상 플레이어를 띄운다
                        if (StringUtil.isNotEmpty(info.getData())) {
                            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                            videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            videoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            videoIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                
                            videoIntent.setDataAndType(Uri.parse("file://" + info.getData()), "video/*");
                            this.getActivity().startActivity(videoIntent);
                        }
                        break;
                    }
                }
                break;

            case FOLDER:
                CameraFolderGridViewHolder folderHolder = (CameraFolderGridViewHolder) view
                        .getTag();
                CameraFolderInfo folder = folderHolder.getFolderInfo();
                if (folder != null) {
                    // The bucket id is stored before loading so later data-change broadcasts and
                    // the move dialog use this folder.
                    this.selectedFolderId = folder.getBucketId();
                    this.adapter.refreshCameraMedia(this.selectedFolderId);
                }

                break;
            }
        } else if (this.gridViewType == GridViewType.VIEWTYPE_RENAME) {
            // 이름 바꾸기 모드: 한 번에 하나의 항목만 선택
            CameraRollItem currentItem = null;
            switch (this.adapter.getSearchType()) {
            case FOLDER:
                CameraFolderGridViewHolder folderHolder = (CameraFolderGridViewHolder) view
                        .getTag();
                currentItem = folderHolder.getFolderInfo();
                break;

            case MEDIA:
                CameraMediaGridViewHolder mediaHolder = (CameraMediaGridViewHolder) view
                        .getTag();
                currentItem = mediaHolder.getMediaInfo();
                break;
            }

            // Trace: A is selected and B is tapped. B is unselected, so everything is cleared and
            // B is toggled on, leaving only B. Tapping B again skips the clear and toggles it off,
            // leaving nothing selected.
            if (currentItem != null) {
                if (!currentItem.isSelected())
                    this.actionUnSelectAllItems();
                // item 선택
                this.selectMediaItem(view);
            }
        } else {
            // Select-all is dropped before every toggle and set again only if the counts match.
            // Example: with 5 items and 4 selected, tapping the fifth makes the list size 5, equal
            // to getCount, so select-all turns on. Tapping one off then leaves it off with 4.
            if (this.isSelectAll)
                this.setSelectAll(false);

            // item 선택/선택취소 처리
            this.selectMediaItem(view);

            // 선택된 항목이 총 아이템 수와 같을 경우 '모두선택' 상태로 바꾼다
            if (this.adapter.getCount() == this.selectedItemList.size())
                this.setSelectAll(true);
        }
    }

    /**
     * Toggles only the tapped item: it flips the flag, adds or removes the item in the list, and
     * redraws just that cell through its holder, so no grid-wide notify is sent here.
     */
    private void selectMediaItem(View view) {
        switch (this.adapter.getSearchType()) {
        case MEDIA:
            CameraMediaGridViewHolder mediaHolder = (CameraMediaGridViewHolder) view
                    .getTag();
            CameraMediaInfo mediaInfo = mediaHolder.getMediaInfo();
            if (mediaInfo != null) {
                if (mediaInfo.isSelected()) {
                    this.selectedItemList.remove(mediaInfo);
                    mediaInfo.setSelected(false);
                } else {
                    this.selectedItemList.add(mediaInfo);
                    mediaInfo.setSelected(true);
                }
                mediaHolder.setItemSelectMode(this.gridViewType);
            }
            break;

        case FOLDER:
            CameraFolderGridViewHolder folderHolder = (CameraFolderGridViewHolder) view
                    .getTag();
            CameraFolderInfo folderInfo = folderHolder.getFolderInfo();
            if (folderInfo != null) {
                if (folderInfo.isSelected()) {
                    this.selectedItemList.remove(folderInfo);
                    folderInfo.setSelected(false);
                } else {
                    this.selectedItemList.add(folderInfo);
                    folderInfo.setSelected(true);
                }
                folderHolder.setItemSelectMode(this.gridViewType);
            }
            break;
        }
    }

    @Override
    public void setGridViewType(GridViewType type) {
        super.setGridViewType(type);

        // The panel and adapter read this.gridViewType as stored by the superclass, not the
        // argument directly.
        this.plControl.setGridViewType(this.gridViewType);
        this.adapter.setGridViewType(this.gridViewType);

        // Leaving selection mode hides the panel and clears selection later in a posted Runnable,
        // so selectedItemList still holds the old items until the current call returns. Entering a
        // selection mode only shows the panel and queues a redraw.
        if (this.gridViewType == GridViewType.VIEWTYPE_VIEW) {
            this.setSelectAll(false);
            this.plControl.setVisibility(View.GONE);
            
            // When onCompleteMediaDeleted or requestRefresh lead here, they have already emptied
            // the list, so the posted run finds nothing to unflag and only queues another redraw.
            this.selfHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread through selfHandler, so the selected flags and the
                    // selected list are only cleared there, and the grid refresh goes through
                    // selfHandler too.
                    actionUnSelectAllItems();
                }
            });
        } else {
            this.selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
            this.plControl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public SEARCH_TYPE getSearchType() {
        return this.adapter.getSearchType();
    }

    /**
     * 모든 항목 선택 모드를 설정한다.
     * @param isSelectAll
     */
    public void setSelectAll(boolean isSelectAll) {
        // Both the field and the panel button must change together, or the select-all toggle and
        // the button appearance drift apart.
        this.isSelectAll = isSelectAll;
        this.plControl.setSelectAllMode(isSelectAll);
    }

    // ---------------------------------------------------------------------------------------------
    // selectedItemList 선택목록 비우기
    private void actionUnSelectAllItems() {
        // Flags are cleared before the list is emptied so no item keeps a stale selected flag. The
        // notify is only queued, so when called on the handler's thread the redraw runs after
        // clear() and sees the final state.
        for (CameraRollItem item : this.selectedItemList)
        	item.setSelected(false);
        
        this.selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
        this.selectedItemList.clear();
    }

    // ---------------------------------------------------------------------------------------------
    // 모든 항목 선택
    // selectedItemList에 모두 담음
    private void actionSelectAllItems() {
        // Only items not yet selected are added, so earlier taps are not added twice. Example:
        // with 3 of 10 folders selected, 7 are added and the list ends at 10.
        switch (this.adapter.getSearchType()) {
        case FOLDER:
            for (CameraRollItem item : this.adapter.getFolderList()) {
                if (!item.isSelected()) {
                    item.setSelected(true);
                    this.selectedItemList.add(item);
                }
            }
            break;

        case MEDIA:
            for (CameraRollItem item : this.adapter.getMediaList()) {
                if (!item.isSelected()) {
                    item.setSelected(true);
                    this.selectedItemList.add(item);
                }
            }
            break;
        }

        this.selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
    }

    // ---------------------------------------------------------------------------------------------
    // 미디어 파일 삭제가 완료된 경우
    // 화면을 갱신한다
    @Override
    public void onCompleteMediaDeleted(int deletedCount) {
        // Selection is cleared even in normal view, so a finished delete never leaves removed
        // items in the list.
        this.actionUnSelectAllItems(); // 선택된 항목을 비운다

        if (this.gridViewType != GridViewType.VIEWTYPE_VIEW)
            // 이미지 삭제 완료시 선택모드를 해제한다
            this.setGridViewType(GridViewType.VIEWTYPE_VIEW);
    }

    // ---------------------------------------------------------------------------------------------
    // 새로고침 요청을 받은 경우 선택 항목과 선택모드를 해제한다
    @Override
    public void requestRefresh() {
        // Clearing here keeps selectedItemList from pointing at items the adapter is about to
        // replace.
        this.actionUnSelectAllItems(); // 선택된 항목을 비운다

        if (this.gridViewType != GridViewType.VIEWTYPE_VIEW)
            // 선택모드를 해제한다
            this.setGridViewType(GridViewType.VIEWTYPE_VIEW);
    }

    // ---------------------------------------------------------------------------------------------
    // 카메라 데이터가 변경된 경우 그리드 뷰를 갱신한다.
    private BroadcastReceiver viewDataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The current level is reloaded; at media level the folder comes from
            // selectedFolderId, set when a folder was tapped.
            if (adapter != null) {
                switch (adapter.getSearchType()) {
                case FOLDER:
                    adapter.refreshCameraFolder();
                    break;
                    
                case MEDIA:
                    adapter.refreshCameraMedia(selectedFolderId);
                    break;
                }
            }
        }
    };

    // ---------------------------------------------------------------------------------------------
    // 그리드 위치 변경 요청을 받으면 해당 미디어 위치로 이동한다
    private BroadcastReceiver changeGridPositionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                switch (adapter.getSearchType()) {
                case MEDIA:
                    // Acts only at media level and only when the index extra is present; the
                    // default of 0 is never used because of that check.
                    if (intent != null
                            && intent.hasExtra("gallery_lock.media.index")) {
                        int mediaIndex = intent.getIntExtra(
                                "gallery_lock.media.index", 0);
                        // setSelection jumps to the item without animation, unlike the smooth
                        // scroll used after a load.
                        gridCameraRoll.setSelection(mediaIndex);
                    }
                    break;
                }
            }
        }
    };

    // ---------------------------------------------------------------------------------------------
    // 미디어 데이터 로드가 완료된 경우
    @Override
    public void onLoadCompleted() {
        // 이미지 데이터 로드가 완료되면 첫번째줄로 포커스를 옮김
        if (this.gridCameraRoll != null)
            this.gridCameraRoll.smoothScrollToPosition(0);
    }
}
