/*
 * Shows locked folders and their media in a grid, where the user can open a folder, open an image
 * viewer, or enter selection modes whose panel actions (rename, export, unlock, hide, move, info)
 * act on the chosen items. Taps and long presses go through onItemClick and onItemLongClick, which
 * flip each item's selected flag and keep selectedItems in step, then call setViewType to switch
 * between single and multiple selection. Grid redraws are queued as GridHandler messages that call
 * back onDataChanged after the current call returns. onCreateView supplies the grid and control
 * panel that most methods need, and registers two broadcast receivers that onDestroyView removes.
 */
package camera;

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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ads.LockDataManager;
import app.lock.ui.ExportFolderChooser;
import app.lock.ui.HideItemsDialog;
import app.lock.ui.MediaLockController;
import app.lock.ui.RenamePresenter;
import app.lock.ui.UnlockController;
import app.model.EntryType;
import app.model.LockCategory;
import app.model.ViewMode;
import app.res.ResourceUtil;
import broadcast.BroadcastHub;
import dialog.DialogHelper;
import dialog.InfoDialog;
import listener.BackPressListener;
import listener.SelectionListener;
import adapter.LockGridAdapter2;
import holder.FolderHolder;
import holder.MediaHolder;

import peltaren.android.common.data.db.vo.BaseLockVO;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.LockImageViewerAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.view.panel.LockMediaControlPanel;

public final class LockGridFragment2 extends ViewTypeFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        SelectionListener,
        RenamePresenter.ActionListener,
        AdapterView.OnItemLongClickListener,
        BackPressListener,
        ExportFolderChooser.ExportCallback {
    /** 컨트롤 패널 */
    private LockMediaControlPanel controlPanel;
    /** 사진 잠금 그리드뷰 */
    private GridView gridView = null;
    /** 잠금폴더/파일 어댑터 */
    private LockGridAdapter2 adapter = null;
    /** 전체 선택 모드 */
    private boolean selectAllMode = false;
    /** 선택된 아이템 리스트 */
    private List<LockVO> selectedItems = new ArrayList<LockVO>();
    /** 사진이 위치한 폴더 번호 */
    private int selectedFolderNo = -1;
    /** 핸들러 */
    private GridHandler handler = new GridHandler(this);

    /**
     * Shown only when the adapter is in folder mode with zero items; see updateEmptyView.
     */
    private LinearLayout emptyLayout;
    /**
     * Inflated in onCreateView and returned as the fragment's view.
     */
    private View rootView;

    /**
     * <pre>
     * 뷰 상태 변경
     * ViewMode로 정의된 타입으로 변경
     * </pre>
     * 
     * @see ViewTypeFragment#setViewType(ViewMode)
     */
    @Override
    public void setViewType(ViewMode viewType){
        super.setViewType(viewType);
        // controlPanel is only assigned in onCreateView, so before the view exists the call stops
        // here and neither the panel nor the adapter learns the new mode.
        if(controlPanel == null) return;

        controlPanel.setGridViewType(this.viewType);
        // The adapter gets the same mode so its item views can draw selection state; in any
        // selection mode the full grid redraw is queued through the handler rather than done
        // inline.
        adapter.setViewMode(this.viewType);
        // 기본모드
        if(this.viewType == ViewMode.VIEWTYPE_VIEW) {
            // Returning to plain view resets select-all, hides the panel and deselects every item,
            // so no selection carries over once a selection mode is left.
            setSelectAllMode(false);
            controlPanel.setVisibility(View.GONE);
            // clear selection
            clearSelection();

        // 선택모드
        } else {
            // 그리드 갱신 요청
            handler.sendEmptyMessage(2131362163);
            controlPanel.setVisibility(View.VISIBLE);
        }

	}

    /**
     * Only folder mode can show the empty layout; for media or any other entry type isEmpty stays
     * false and the layout is hidden. Nothing happens while adapter is null. Example: folder mode
     * with getCount() 0 shows emptyLayout, while media mode with 0 files hides it.
     */
    private void updateEmptyView() {
        boolean isEmpty = false;
        if (adapter != null) {
            switch (adapter.getEntryType()) {
                case FOLDER:
                    if (adapter.getCount() == 0) {
                        isEmpty = true;
                    }
                    break;
                case MEDIA:
                    break;
                default:
                    break;
            }
            if (isEmpty) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }
    
	/**
	 * <pre>
	 * 아이템 선택
	 * 
	 * 선택된 아이템은 selectedItems 리스트에 담는다
	 * </pre>
	 */
	private void toggleItemSelection(View view){
        LockVO vo;
        // The item comes from the view's tag holder, which must be a FolderHolder in folder mode
        // and a MediaHolder in media mode. Its selected flag and its membership in selectedItems
        // are flipped together so the two stay consistent, then only that holder redraws instead
        // of the whole grid. A holder with no item is ignored.
        switch (adapter.getEntryType()) {
            case FOLDER:
                FolderHolder fHolder = (FolderHolder)view.getTag();
                vo = fHolder.getLockVO();
                if(vo != null){
                    if(vo.isSelected()){
                        selectedItems.remove(vo);
                        vo.setSelected(false);
                    } else {
                        selectedItems.add(vo);
                        vo.setSelected(true);
                    }
                    fHolder.updateView(viewType);
                }
                break;
            case MEDIA:
                MediaHolder mHolder = (MediaHolder)view.getTag();
                vo = mHolder.getLockFile();
                if(vo != null){
                    if(vo.isSelected()){
                        selectedItems.remove(vo);
                        vo.setSelected(false);
                    } else {
                        selectedItems.add(vo);
                        vo.setSelected(true);
                    }
                    mHolder.updateView(viewType);
                }
                break;
            default:
                break;
        }


	}
	
	/**
	 * If select-all was on, every selected item is cleared; otherwise every item in the current
	 * list is selected. Both paths queue a grid redraw.
	 */
	private void toggleSelectAll(){
		if(selectAllMode){
            setSelectAllMode(false);
            // clear selection
            clearSelection();
		} else {
            setSelectAllMode(true);
            // select all
            selectAll();
        }
	}

    /**
     * Only items not yet selected are added, so no item enters selectedItems twice. Example: 5
     * media items with 2 already selected adds the other 3, leaving 5 in the list. The list walked
     * depends on the adapter's entry type.
     */
    private void selectAll(){
        switch (adapter.getEntryType()) {
            case FOLDER:
                for(LockVO vo : adapter.getFolderItems()){
                    if(!vo.isSelected()){
                        vo.setSelected(true);
                        selectedItems.add(vo);
                    }
                }
                break;
            case MEDIA:
                for(LockVO vo : adapter.getMediaItems()){
                    if(!vo.isSelected()){
                        vo.setSelected(true);
                        selectedItems.add(vo);
                    }
                }
                break;
            default:
                break;
        }
        handler.sendEmptyMessage(2131362163);
    }
	
	/**
     * 선택해체 전체 해제
	 * 선택된 파일/폴더 전체 취소
     * 
     * @see #selectAll()
	 */
	private void clearSelection(){
		// Flags are reset from the list before it is emptied; the redraw message is only handled
		// after this method returns, so the grid sees the cleared state.
		for(LockVO vo : selectedItems){
			vo.setSelected(false);
		}
		handler.sendEmptyMessage(2131362163);
		selectedItems.clear();
	}
	
	/**
	 * Keeps the fragment's flag and the panel's select-all display in step; the panel must already
	 * exist.
	 */
	public void setSelectAllMode(boolean selectAll){
    this.selectAllMode = selectAll;
    controlPanel.setSelectAllMode(selectAll);
	}

    @Override
    public void onExportFinished() {
        // The selection is dropped even when already in plain view, where setViewType would not be
        // called to clear it.
        clearSelection();
        if(viewType != ViewMode.VIEWTYPE_VIEW){
            // export 완료후 화면
            setViewType(ViewMode.VIEWTYPE_VIEW);
        }
    }

    @Override
    public void onMenuModeReset(int currentNumberOfWebImage) {
        // Same reset as onExportFinished.
        clearSelection();
        if(viewType != ViewMode.VIEWTYPE_VIEW){
            setViewType(ViewMode.VIEWTYPE_VIEW);
        }
    }

    @Override
	public void onSelectionReset() {
		clearSelection();
        if(viewType != ViewMode.VIEWTYPE_VIEW){
            setViewType(ViewMode.VIEWTYPE_VIEW);
        }
	}

    @Override
    public void scrollToTop() {
        // Scrolls smoothly to the first cell when the grid exists, then refreshes the empty
        // layout.
        if (gridView != null) {
            gridView.smoothScrollToPosition(0);
        }
        updateEmptyView();
    }
	
	@Override
	public void onDataChanged(){
		// Target of the handler's grid refresh message: redraws every item via
		// notifyDataSetChanged and recomputes the empty layout.
		if(adapter != null) adapter.notifyDataSetChanged();
        updateEmptyView();
	}
	
	@Override
	public void onClick(View v) {
	    // Panel buttons are told apart by view id; most actions receive the live selectedItems
	    // list and this fragment as their listener.
	    int vId = v.getId();
	    
        if(vId == R.id.select_all){ // 전체선택/해제
            toggleSelectAll();
            
        } else if(vId == R.id.cancel){ // 취소
            setViewType(ViewMode.VIEWTYPE_VIEW);
            
        } else if(vId == R.id.rename){ // 이름수정
            new RenamePresenter(getActivity(), this).showLockRenameDialog(selectedItems, LockCategory.LOCK_WEB_IMAGE);
            
        } else if(vId == R.id.export){ // 내보내기

            // With nothing selected, an alert is shown instead of exporting.
            if(selectedItems.size() > 0){
                ExportFolderChooser exporter = new ExportFolderChooser(getActivity(), this);
                // In media mode the selected files are wrapped in a copy of the current folder
                // made with cloneObject(false), the originals are deselected, and selectedItems is
                // replaced by that one folder. Example: 3 selected files become a list of 1 folder
                // holding 3 files. If the folder lookup returns null, the file list is exported
                // unchanged.
                if (adapter.getEntryType() == EntryType.MEDIA) {
                    LockFolderVO folderInfo = LockDataManager.getInstance().getLockedFolder(adapter.getCurrentFolderNo());
                    if (folderInfo != null) {
                        LockFolderVO exportFolder = folderInfo.cloneObject(false);
                        for (LockVO item : selectedItems) {
                            exportFolder.addMediaFile((LockFileVO) item);
                            item.setSelected(false);
                        }
                        selectedItems.clear();
                        selectedItems.add(exportFolder);
                    }
                }
                exporter.exportLocks(selectedItems);
            } else {
                // 내보낼 선택된 폴더가 없으면 알림메시지 처리
                DialogHelper.showAlert(getActivity(),
                        ResourceUtil.getString(getActivity(), R.string.no_selected_contents),
                        true,
                        ResourceUtil.getString(getActivity(), R.string.ok),
                        null
                );
            }

        } else if(vId == R.id.show){ // 잠금해제
            new UnlockController(getActivity(), LockCategory.LOCK_WEB_IMAGE, this).showUnlockDialog(selectedItems);
            
        } else if(vId == R.id.hide){ // 숨기기
            new HideItemsDialog(getActivity(), this).show(selectedItems, LockCategory.LOCK_WEB_IMAGE);
            
        } else if(vId == R.id.info){ // 정보보기
            // Info ends selection mode right after showing the dialog.
            new InfoDialog(getActivity()).show();
            setViewType(ViewMode.VIEWTYPE_VIEW);
            
        } else if(vId == R.id.move){ // 이동하기
            // selectedFolderNo is the folder last opened from the grid in onItemClick.
            new MediaLockController(
                    getActivity(),
                    this)
                    .showLockFolderPicker(selectedItems,
                            selectedFolderNo,
                            LockCategory.LOCK_WEB_IMAGE);
        }
	}
	
	/** 카메라 저장 데이터 수신자 */
	private BroadcastReceiver cameraDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes what is on screen: folder mode rebuilds the folder list and jumps to the
			// top, media mode reopens the folder held in selectedFolderNo. Other entry types are
			// ignored.
			if(adapter != null){
				switch (adapter.getEntryType()) {
				case FOLDER:
					adapter.showFolders();
					gridView.setSelection(0);
					break;
				case MEDIA:
					adapter.openFolder(selectedFolderNo);
					break;
				}
			}
		}
	};
	
	private BroadcastReceiver positionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only in media mode and only when the intent carries the index extra, the same
			// key onItemClick passes to the viewer; the grid then jumps to that index.
			if(adapter != null){
				switch (adapter.getEntryType()) {
				case FOLDER:
					break;
				case MEDIA:
					if(intent != null && intent.hasExtra("gallery_lock.media.index")){
						int index = intent.getIntExtra("gallery_lock.media.index", 0);
						gridView.setSelection(index);
					}
					break;
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The adapter is built here rather than in onCreateView, so it persists across view
		// recreation.
		adapter = new LockGridAdapter2(getActivity());
		adapter.setListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_gallery_lock_image_grid, null);
        emptyLayout = rootView.findViewById(R.id.content_empty);

		gridView = (GridView)rootView.findViewById(R.id.lock_gridview);
		
		// 어댑터 설정
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		controlPanel = (LockMediaControlPanel)rootView.findViewById(R.id.control_panel);
		// Panel clicks arrive in onClick, which switches on the clicked view's id.
		controlPanel.setOnClickListener(this);
		
		// 카메라에서 촬영후 복구 메시지 등록
		getActivity().registerReceiver(cameraDataReceiver, new IntentFilter("gallery_lock.action.camera.data.changed"), Context.RECEIVER_NOT_EXPORTED);
		// 사진 보기 위치 변경
		BroadcastHub.getInstance(getActivity()).register(positionReceiver, new IntentFilter("gallery_lock.action.change.lock.grid.position"));
		
		// The camera receiver is registered on the activity as not exported and the position
		// receiver on BroadcastHub; onDestroyView removes both, so each view creation pairs with
		// one removal.
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		// Mirrors both registrations made in onCreateView so the receivers do not outlive the
		// view.
		getActivity().unregisterReceiver(cameraDataReceiver);
		BroadcastHub.getInstance(getActivity()).unregister(positionReceiver);
		super.onDestroyView();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LockVO vo;
	    // Plain view opens items, rename mode keeps one selection, the four select modes toggle
	    // and then choose single or multi mode from the count, and any other mode only toggles.
	    switch (viewType) {
	    case VIEWTYPE_VIEW:
            switch (adapter.getEntryType()) {
                case FOLDER:
                    FolderHolder fHolder = (FolderHolder)view.getTag();
                    BaseLockVO fInfo = fHolder.getLockVO();
                    if(fInfo != null){
                        // Remembers the opened folder for the receivers and the move action, then
                        // shows its media from the top.
                        selectedFolderNo = fInfo.getNo();
                        adapter.openFolder(selectedFolderNo);
                        gridView.setSelection(0);
                    }
                    break;
                case MEDIA:
                    MediaHolder mHolder = (MediaHolder)view.getTag();
                    LockFileVO mInfo = mHolder.getLockFile();
                    // Only files of type 3 start the viewer, which receives the current folder
                    // number and the clicked position as its start index; other files do nothing
                    // here.
                    if(mInfo != null && mInfo.getType() == 3){
                        Intent intent = new Intent(getActivity(), LockImageViewerAct.class);
                        intent.putExtra("gallery_lock.lock.web.image.folder.no",
                                adapter.getCurrentFolderNo());
                        intent.putExtra("gallery_lock.media.index", position);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }
                    break;
            }
            break;
        case VIEWTYPE_RENAME:
            vo = null;
            switch (adapter.getEntryType()) {
                case FOLDER:
                    FolderHolder fh = (FolderHolder) view.getTag();
                    vo = fh.getLockVO();
                    break;
                case MEDIA:
                    MediaHolder mh = (MediaHolder) view.getTag();
                    vo = mh.getLockFile();
                    break;
            }
            // Rename keeps at most one item: tapping an unselected item first clears all others,
            // while tapping the selected one deselects it.
            if(vo != null){
                if(!vo.isSelected()){
                    clearSelection();
                }
                toggleItemSelection(view);
            }
            break;
        case VIEWTYPE_FOLDER_SELECT_SINGLE:
        case VIEWTYPE_FOLDER_SELECT:
        case VIEWTYPE_MEDIA_SELECT_SINGLE:
        case VIEWTYPE_MEDIA_SELECT:
            // Select-all is switched off before toggling and back on only if the selection then
            // covers every adapter item. More than 1 selected picks the multi mode, otherwise the
            // single one. Example: 4 items with 3 selected, tapping the 4th gives 4 == 4, so
            // select-all turns on and the multi mode stays.
            if(selectAllMode){
                setSelectAllMode(false);
            }
            toggleItemSelection(view);
            if(adapter.getCount() == selectedItems.size()){
                setSelectAllMode(true);
            }
            if(selectedItems.size() > 1){
                switch (adapter.getEntryType()) {
                    case FOLDER:
                        setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT);
                        break;
                    case MEDIA:
                        setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT);
                        break;
                }
            } else {
                switch (adapter.getEntryType()) {
                    case FOLDER:
                        setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT_SINGLE);
                        break;
                    case MEDIA:
                        setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT_SINGLE);
                        break;
                }
            }
            break;
        default:
            // Other modes only toggle the item and resync the select-all flag.
            if(selectAllMode){
                setSelectAllMode(false);
            }
            toggleItemSelection(view);
            if(adapter.getCount() == selectedItems.size()){
                setSelectAllMode(true);
            }
            break;
	    }
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
        // In plain view a long press enters single-select mode for the current entry type and
        // selects the pressed item; returning true consumes the press. In any selection mode it
        // returns false, leaving the event unconsumed.
        if(viewType == ViewMode.VIEWTYPE_VIEW){
            switch (adapter.getEntryType()) {
                case FOLDER:
                    setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT_SINGLE);
                    break;
                case MEDIA:
                    setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT_SINGLE);
                    break;
            }
            toggleItemSelection(view);
            return true;
        } else {
            return false;
        }
	}
	
	@Override
	public void onBack() {
        // Back first leaves any selection mode; in plain view, media mode steps back to the folder
        // list, while every other entry type hands back to MainAct or finishes the activity.
        if(viewType != ViewMode.VIEWTYPE_VIEW){
            setViewType(ViewMode.VIEWTYPE_VIEW);
        } else {
            switch (adapter.getEntryType()) {
                default:
                    Activity activity = getActivity();
                    if (activity instanceof MainAct) {
                        ((MainAct) activity).handleBack();
                    } else {
                        activity.finish();
                    }
                    break;
                case MEDIA:
                    adapter.showFolders();
                    gridView.setSelection(0);
                    break;
            }
        }
	}
	
	@Override
	public void onReload() {
        // Creates the adapter and sets its listener when it is null, then asks it to reload its
        // data.
        if(adapter == null){
			adapter = new LockGridAdapter2(getActivity());
			adapter.setListener(this);
		}
		adapter.reload();
	}

    @Override
    public void onNavigateUp() {
        if(adapter == null) return;
        // Folder mode reshows the folder list from the top when the adapter allows going up; media
        // mode follows onBack, which in a selection mode only leaves that mode.
        switch (adapter.getEntryType()) {
            case FOLDER:
                if(adapter.canNavigateUp()){
                    adapter.showFolders();
                    gridView.setSelection(0);
                }
                break;
            case MEDIA:
                if (adapter.canNavigateBack()) {
                    onBack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment reachable;
     * messages handled after it is collected are dropped. Code 2131362163 redraws through
     * onDataChanged and 2611 reloads through onReload; other codes are ignored.
     */
    static class GridHandler extends Handler {
		WeakReference<LockGridFragment2> ref = null;
		GridHandler(LockGridFragment2 fragment){
			ref = new WeakReference<LockGridFragment2>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			LockGridFragment2 fragment = ref.get();
			if(fragment != null){
				switch (msg.what) {
				case 2131362163: // 그리드 갱신
					fragment.onDataChanged();
					break;
				case 2611: // 다시 읽기
					fragment.onReload();
					break;
				}
			}
		}
	}
}
