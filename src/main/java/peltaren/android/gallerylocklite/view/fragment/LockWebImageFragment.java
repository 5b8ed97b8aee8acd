/*
 * Shows locked web images in a two-level grid: first the lock folders, then the media in one
 * chosen folder. The adapter holds which level is shown and its lists. The fragment tracks the
 * user's choice both in selectedItemList and in each item's selected flag, and switches the grid
 * between view mode and the selection or rename modes. On the panel's buttons it hands the chosen
 * items to the delete, unlock, move, rename and export processes. Grid redraws are queued as a
 * handle_msg_notify_change message on SelfHandler, which calls notifyDataSetChanged and then
 * rechecks the empty-folder layout.
 */
package peltaren.android.gallerylocklite.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.AppConstants.GridViewType;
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
import peltaren.android.gallerylocklite.view.grid.LockWebImageAdapter;
import peltaren.android.gallerylocklite.view.grid.holder.LockFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.LockMediaGridViewHolder;
import peltaren.android.gallerylocklite.view.panel.LockMediaControlPanel;

/**
 * The fragment is its own listener for clicks, grid items, refresh requests, delete completion,
 * data loads and export start, so all of these events come back to the selection state kept here.
 */
public final class LockWebImageFragment extends BaseMainPagerFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshRequestListener, MediaDeleteProcess.OnMediaDeleteListener, OnDataLoadListener, LockMediaExportProcess.OnLockMediaExportListener {

	private GridView gridLockWebImage = null;
	private LockWebImageAdapter adapter = null;
	private LockMediaControlPanel plControl;

	private View baseView;
	private LinearLayout lyNoData;
	
	/**
	 * Mirrors the panel's select-all toggle; change it only through setSelectAll so the field and
	 * the panel stay in step.
	 */
	private boolean isSelectAll = false;

	/**
	 * Every add or remove here is paired with a setSelected call on the same item, so this list
	 * and the items' flags agree. It is passed by reference to the processes.
	 */
	private List<LockVO> selectedItemList = new ArrayList<LockVO>();
	
	/**
	 * Number of the folder opened last from the folder grid, or -1 until one is clicked; used as
	 * the source folder for moves and to reload media on a data-change broadcast.
	 */
	private int selectedFolderNo = -1;

	/**
	 * Holds the fragment only through a WeakReference, so a queued message does nothing once the
	 * fragment has been collected.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate rather than onCreateView, so the loaded lists and the current level
		// persist while the view is recreated.
		adapter = new LockWebImageAdapter(getActivity());
		adapter.setOnDataLoadListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.main_fragment_lock_web_image, null);

		lyNoData = (LinearLayout) baseView.findViewById(R.id.lyNoData);
		
		gridLockWebImage = (GridView) baseView.findViewById(R.id.gridLockWebImage);
		gridLockWebImage.setAdapter(adapter);
		gridLockWebImage.setOnItemClickListener(this);
		
		plControl = (LockMediaControlPanel) baseView.findViewById(R.id.plControl);
		plControl.setOnClickListener(this);

		// Both receivers are registered on each view creation and must be unregistered in
		// onDestroyView with the same instances; otherwise a recreated view would register them a
		// second time.
		getActivity().registerReceiver(viewDataChangedReceiver, new IntentFilter("gallery_lock.action.camera.data.changed"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(changeGridPositionReceiver, new IntentFilter("gallery_lock.action.change.lock.grid.position"));

		return baseView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// In media mode an empty list sends the user back, which reloads the folder grid when in
		// view mode or only leaves selection mode otherwise.
		switch (adapter.getSearchType()) {
		case FOLDER:
			if (adapter.isEmptyFolderList())
				adapter.refreshLockWebImageFolder();
			break;
		case MEDIA:
			if (adapter.isEmptyMediaList()) {
				onBackPressed();
			}
			break;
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
		// Back first leaves any selection mode, then steps from media back to folders, and only at
		// folder level hands back to MainAct or finishes the activity.
		if (gridViewType != GridViewType.VIEWTYPE_VIEW) {
			setGridViewType(GridViewType.VIEWTYPE_VIEW);
		} else {
			switch (adapter.getSearchType()) {
			case MEDIA:
				adapter.refreshLockWebImageFolder();
				break;
			default:
				Activity activity = getActivity();

				if (activity instanceof MainAct) {
					((MainAct) activity).onRealBackPressed();
				} else {
					activity.finish();
				}
				break;
			}
		}
	}
	
	@Override
	public void refresh() {
		adapter.refresh();
	}

	@Override
	public void notifyDataSetChanged() {
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		// Runs even when the adapter is null; checkEmptyFolder does its own null check.
		checkEmptyFolder();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnCancel:
			setGridViewType(GridViewType.VIEWTYPE_VIEW);
			break;
		case R.id.btnDelete:
			// Each process gets the current selection list and this fragment as its callback; the
			// list is cleared later by the callbacks, not here.
			MediaDeleteProcess deleteProcess = new MediaDeleteProcess(getActivity(), this);
			deleteProcess.showLockMediaDeleteDialog(selectedItemList,  AppConstants.LockContentType.LOCK_WEB_IMAGE);
			break;
		case R.id.btnUnlock:
			MediaUnlockProcess unlockProcess = new MediaUnlockProcess(getActivity(), this);
			unlockProcess.showSelectUnlockDialog(selectedItemList);
			break;
		case R.id.btnMove:
			MediaMoveProcess moveProcess = new MediaMoveProcess(getActivity(), this);
			moveProcess.showSelectLockFolderDialog(selectedItemList, selectedFolderNo, AppConstants.LockContentType.LOCK_WEB_IMAGE);
			break;
		case R.id.btnRename:
			MediaRenameProcess renameProcess = new MediaRenameProcess(getActivity(), this);
			renameProcess.showLockMediaRenameDialog(selectedItemList, AppConstants.LockContentType.LOCK_WEB_IMAGE);
			break;
		case R.id.btnSelectAll:
			actionSelectAll();
			break;
		case R.id.btnExport:
			// Export needs at least one selected item; otherwise only a notice dialog is shown.
			if(selectedItemList.size() > 0) {
				LockMediaExportProcess process = new LockMediaExportProcess(getActivity(), this);
				process.executeExport(selectedItemList);	
			} else {
				CommonDialogHelper.showConfirmDialog(getActivity(), getActivity().getResources().getString(R.string.str_dlg_select_not_exist));
			}
		default:
			break;
		}
	}

	/**
	 * Toggles between selecting every item at the current level and clearing the whole selection.
	 */
	private void actionSelectAll() {
		if (isSelectAll) {
			setSelectAll(false);
			actionUnSelectAllItems();
		} else {
			setSelectAll(true);
			actionSelectAllItems();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// View mode opens things, rename mode keeps at most one item selected, and every other
		// mode toggles items freely.
		if (gridViewType == GridViewType.VIEWTYPE_VIEW) {
			switch (adapter.getSearchType()) {
			case FOLDER:
				// The holder comes from the view's tag, so the cast must match the current level:
				// folder holders at folder level, media holders at media level.
				LockFolderGridViewHolder folderHolder = (LockFolderGridViewHolder) view.getTag();
				LockFolderVO folderVo = folderHolder.getFolderInfo();

				if (folderVo != null) {
					selectedFolderNo = folderVo.getNo();
					adapter.refreshLockWebImageMedia(selectedFolderNo);
				}
				break;
			case MEDIA:
				LockMediaGridViewHolder mediaHolder = (LockMediaGridViewHolder) view.getTag();
				LockFileVO mediaVo = mediaHolder.getMediaInfo();

				if (mediaVo != null) {
					switch (mediaVo.getType()) {
					// Only media type 3 opens the viewer; items of any other type do nothing on
					// click.
					case 3:
						// open the image viewer at the clicked position
						SGBitmapCache.getCache().clearTaskQueue();
						
						Intent mediaIntent = new Intent(getActivity(), LockImageViewerAct.class);
						mediaIntent.putExtra("gallery_lock.lock.web.image.folder.no", adapter.getSelectedFolderNo());
						mediaIntent.putExtra("gallery_lock.media.index", position);
						mediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(mediaIntent);
						
						break;
					}
				}
				break;
			}
		} else if (gridViewType == GridViewType.VIEWTYPE_RENAME) {
			
			LockVO currentItem = null;
			
			switch (adapter.getSearchType()) {
			case FOLDER:
				LockFolderGridViewHolder folderHolder = (LockFolderGridViewHolder) view.getTag();
				currentItem = folderHolder.getFolderInfo();
				break;
			case MEDIA:
				LockMediaGridViewHolder mediaHolder = (LockMediaGridViewHolder) view.getTag();
				currentItem = mediaHolder.getMediaInfo();
				break;
			}
			
			// rename allows a single selection only
			if(currentItem != null){
				// Example: with A selected, clicking B clears A and then selects B; clicking A
				// again while it is selected just toggles it off.
				if(!currentItem.isSelected()){
					actionUnSelectAllItems();
				}
				selectMediaItem(view);
			}
		} else {
			// Example: with 5 items and 4 selected, clicking the fifth makes the count equal the
			// list size (5 == 5), so select-all is switched back on.
			if (isSelectAll) {
				setSelectAll(false);
			}
			
			selectMediaItem(view);
			
			if(adapter.getCount() == selectedItemList.size()){
				setSelectAll(true);
			}
		}
	}

	/**
	 * Flips the clicked item's flag, adds it to the list or removes it, and redraws only that
	 * holder rather than the whole grid.
	 */
	private void selectMediaItem(View view) {
		switch (adapter.getSearchType()) {
		case FOLDER:
			LockFolderGridViewHolder folderHolder = (LockFolderGridViewHolder) view.getTag();
			LockFolderVO folderVo = folderHolder.getFolderInfo();

			if (folderVo != null) {
				if (folderVo.isSelected()) {
					selectedItemList.remove(folderVo);
					folderVo.setSelected(false);
				} else {
					selectedItemList.add(folderVo);
					folderVo.setSelected(true);
				}

				folderHolder.setItemSelectMode(gridViewType);
			}
			break;
		case MEDIA:
			LockMediaGridViewHolder mediaHolder = (LockMediaGridViewHolder) view.getTag();
			LockFileVO fileVo = mediaHolder.getMediaInfo();

			if (fileVo != null) {
				if (fileVo.isSelected()) {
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

	@Override
	public void setGridViewType(GridViewType type) {
		super.setGridViewType(type);
		// The panel and the adapter read the mode from the base class field after super has stored
		// it.
		plControl.setGridViewType(gridViewType);
		adapter.setGridViewType(gridViewType);

		if (gridViewType == GridViewType.VIEWTYPE_VIEW) {

			setSelectAll(false);
			plControl.setVisibility(View.GONE);

			// Selection flags are cleared on the UI thread through selfHandler. The grid redraw
			// that actionUnSelectAllItems posts then reaches the UI through selfHandler too.
			selfHandler.post(new Runnable() {

				@Override
				public void run() {
					actionUnSelectAllItems();
				}
			});

		} else {
			// Entering a selection mode redraws the whole grid through the handler so every cell
			// shows its selection state.
			selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
			plControl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public SEARCH_TYPE getSearchType() {
		return adapter.getSearchType();
	}

	/**
	 * Public so that both the item-click logic and the select-all button keep the field and the
	 * panel's state together.
	 */
	public void setSelectAll(boolean isSelectAll) {
		this.isSelectAll = isSelectAll;
		plControl.setSelectAllMode(isSelectAll);
	}

	/**
	 * The redraw message is handled on the handler's thread after this call returns, so it sees
	 * the flags and the list already cleared.
	 */
	private void actionUnSelectAllItems() {
		for (LockVO vo : selectedItemList)
			vo.setSelected(false);

		selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);

		selectedItemList.clear();
	}

	/**
	 * Adds only items that are not yet selected, so nothing is added twice. Example: with 2 of 6
	 * selected, 4 are added and the list holds 6.
	 */
	private void actionSelectAllItems() {
		switch (adapter.getSearchType()) {
		case FOLDER:
			for (LockVO item : adapter.getFolderList()) {
				if (!item.isSelected()) {
					item.setSelected(true);
					selectedItemList.add(item);
				}
			}
			break;
		case MEDIA:
			for (LockVO item : adapter.getMediaList()) {
				if (!item.isSelected()) {
					item.setSelected(true);
					selectedItemList.add(item);
				}
			}
			break;
		}

		selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
	}

	@Override
	public void onCompleteMediaDeleted(int deletedCount) {
		actionUnSelectAllItems();
		if (gridViewType != GridViewType.VIEWTYPE_VIEW) {
			setGridViewType(GridViewType.VIEWTYPE_VIEW);
		}
	}

	@Override
	public void requestRefresh() {
		actionUnSelectAllItems();
		if (gridViewType != GridViewType.VIEWTYPE_VIEW) {
			setGridViewType(GridViewType.VIEWTYPE_VIEW);
		}
	}

	@Override
	public void onLoadCompleted() {
		// After each load the grid scrolls back to the top and the empty layout is rechecked.
		if (gridLockWebImage != null) {
			gridLockWebImage.smoothScrollToPosition(0);
		}
		checkEmptyFolder();
	}
	
	/**
	 * The no-data layout is shown only for an empty folder grid; at media level it is always
	 * hidden.
	 */
	private void checkEmptyFolder() {
		boolean isNoData = false;
		if (adapter != null) {
			switch (adapter.getSearchType()) {
			case FOLDER:
				if (adapter.getCount() == 0) {
					isNoData = true;
				}
				break;
			}
			
			if(isNoData){
				lyNoData.setVisibility(View.VISIBLE);
			}else {
				lyNoData.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onStartLockMediaExport() {
		actionUnSelectAllItems();
		if (gridViewType != GridViewType.VIEWTYPE_VIEW) {
			setGridViewType(GridViewType.VIEWTYPE_VIEW);
		}	
	}

	private BroadcastReceiver viewDataChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes the manager's folder list, then reloads whichever level is shown, using
			// selectedFolderNo for the media level.
			if (adapter != null) {
				AppDataManager.getManager().refreshLockWebImageFolderList();
				switch (adapter.getSearchType()) {
				case FOLDER:
					adapter.refreshLockWebImageFolder();
					break;
				case MEDIA:
					adapter.refreshLockWebImageMedia(selectedFolderNo);
					break;
				}
			}
		}
	};
	
	private BroadcastReceiver changeGridPositionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				switch (adapter.getSearchType()) {
				case MEDIA:
					// Position changes are applied only at media level, and only when the index
					// extra is present, so the default of 0 is never used.
					if(intent != null && intent.hasExtra("gallery_lock.media.index")){
						int mediaIndex = intent.getIntExtra("gallery_lock.media.index", 0);
						gridLockWebImage.setSelection(mediaIndex);
					}
					break;
				}
			}
		}
	};

	static class SelfHandler extends Handler {

		WeakReference<LockWebImageFragment> refer;

		SelfHandler(LockWebImageFragment refer) {
			this.refer = new WeakReference<LockWebImageFragment>(refer);
		}

		@Override
		public void handleMessage(Message msg) {
			// Null once the fragment is gone; pending messages are then dropped.
			LockWebImageFragment owner = refer.get();

			if (owner != null) {

				switch (msg.what) {
				case R.id.handle_msg_notify_change:
					owner.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
