/*
 * Shows locked items in a grid at two levels: folders, then the media of one chosen folder. In
 * normal mode a tap opens a folder, opens an image in a viewer or plays an audio file. A long
 * press enters a select mode in which taps toggle items into selectedItems. The bottom panel's
 * buttons then pass that selection to the rename, folder-move, hide, unlock or export helpers,
 * with this fragment as callback. Two broadcast receivers, registered in onCreateView and removed
 * in onDestroyView, refresh the grid or jump to a position. Redraws go through the handler, which
 * calls onDataChanged.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import adapter.LockGridAdapter;
import app.lock.ui.ExportFolderChooser;
import app.lock.ui.HideItemsDialog;
import app.lock.ui.MediaLockController;
import app.lock.ui.RenamePresenter;
import app.lock.ui.UnlockController;
import app.ads.LockDataManager;
import dialog.DialogHelper;
import dialog.InfoDialog;
import holder.FolderHolder;
import holder.MediaHolder;
import listener.BackPressListener;
import listener.SelectionListener;
import app.model.EntryType;
import app.model.LockCategory;
import app.model.ViewMode;
import app.res.ResourceUtil;
import app.util.StringUtil;

import peltaren.android.common.data.db.vo.BaseLockVO;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.LockImageViewerAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.view.panel.LockMediaControlPanel;

/**
 * 잠금이미지 화면 Fragment
 */
public final class LockImageFragment extends ViewTypeFragment implements View.OnClickListener, OnItemClickListener, OnItemLongClickListener
                                                            , SelectionListener, RenamePresenter.ActionListener, BackPressListener
														    , ExportFolderChooser.ExportCallback {
	/** View */
	private View rootView;
	/**
	 * Visible only when the folder level has no entries; see updateEmptyView.
	 */
	private LinearLayout emptyLayout;
	private GridView gridView = null;
	private LockMediaControlPanel controlPanel;
	
	/** Adapter */
	private LockGridAdapter adapter = null;
	
	/** UI조작데이터 */
	private boolean selectAllMode = false;
	/**
	 * Kept in step with each item's own selected flag: items are added as their flag is set and
	 * removed as it is cleared. In the media level, export replaces the contents with one folder
	 * clone.
	 */
	private List<LockVO> selectedItems = new ArrayList<>();
	
	/** 현재 선택된 폴더*/
	private int selectedFolderNo = -1;
	
	/** Fragment Handler */
	private LockImageHandler handler = new LockImageHandler(this);
	
	/** 잠금이미지 데이터 변경 Broadcast */
	private BroadcastReceiver cameraDataReceiver = new BroadcastReceiver() {
		
		// Reloads whichever level is on screen. The folder level also scrolls back to the top,
		// while the media level reloads the folder last opened through onItemClick.
		@Override
		public void onReceive(Context context, Intent intent) {
			if(adapter != null) {
				switch(adapter.getEntryType()) {
				case FOLDER:
					adapter.showFolders();
					gridView.setSelection(0);
					break;
				case MEDIA:
					adapter.showMedia(selectedFolderNo);
					break;
				default:
				}
			}
		}
	};
	
	/** 위치 변경 요청 Broadcast */
	private BroadcastReceiver positionReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(adapter != null) {
				switch(adapter.getEntryType()) {
				case FOLDER:
					break;
				case MEDIA:
					// Acts only in the media level and only when the index extra is present, so a
					// bare broadcast leaves the grid where it is.
					if(intent != null && intent.hasExtra("gallery_lock.media.index")) {
						int pos = intent.getIntExtra("gallery_lock.media.index", 0);
						gridView.setSelection(pos);
					}
					break;
				}
			}
		}
	};
	


	@Override
	public void onClick(View v) {
		// Dispatches the control panel buttons by view id. Going back to normal mode through
		// setViewType also clears the selection and hides the panel.
		switch(v.getId()) {
		case R.id.layout_actionbar_back_bottom:
			setViewType(ViewMode.VIEWTYPE_VIEW);
			break;
			
		case R.id.button_control_select_all:
			toggleSelectAll();
			break;
			
		case R.id.button_control_rename:
			// Each helper receives the current selection plus this fragment as listener, so its
			// results come back through callbacks such as exitSelectModeOnDone or
			// onExportFinished.
			new RenamePresenter(getActivity(), this)
					.showLockRenameDialog(selectedItems, LockCategory.LOCK_IMAGE);
			break;
		
		case R.id.button_control_folder:
			new MediaLockController(getActivity(), this)
					.showLockFolderPicker(selectedItems, selectedFolderNo, LockCategory.LOCK_IMAGE);
			break;
			
		case R.id.button_control_hide:
			new HideItemsDialog(getActivity(), this)
					.show(selectedItems, LockCategory.LOCK_IMAGE);
			break;
			
		case R.id.button_control_unlock:
			new UnlockController(getActivity(), LockCategory.LOCK_IMAGE, this)
					.showUnlockDialog(selectedItems);
			break;
		
		case R.id.button_control_export:
			// Export needs at least one selected item; otherwise a message is shown instead.
			if(selectedItems.size() > 0) {
				ExportFolderChooser chooser = new ExportFolderChooser(getActivity(), this);

				// 미디어 선택일 때 선택된 파일을 폴더 복제본에 담아서 내보내기
				if(adapter.getEntryType() == EntryType.MEDIA) {
					// In the media level the selected files are gathered into a clone of the
					// current folder, and selectedItems is replaced by that single clone. For
					// example, three selected files become a list holding one folder that contains
					// those three files, with each file's flag cleared. If no folder is found, the
					// files are exported as they are.
					LockFolderVO folder = LockDataManager.getInstance()
							.getAudioFolder(adapter.getSelectedFolderNo());
					if(folder != null) {
						LockFolderVO exportFolder = folder.cloneObject(false);
						for(LockVO item : selectedItems) {
							exportFolder.addMediaFile((LockFileVO) item);
							item.setSelected(false);
						}
						selectedItems.clear();
						selectedItems.add(exportFolder);
					}
				}
				chooser.exportLocks(selectedItems);
			} else {
				DialogHelper.showMessage(getActivity(), 
								ResourceUtil.getString2(getActivity(), R.string.info_no_selected_media), 
								true, ResourceUtil.getString2(getActivity(), R.string.txt_ok), null);
			}
			
			break;
			
		case R.id.button_control_slide:
			// Shows an info dialog and returns to normal mode, which drops any selection.
			new InfoDialog(getActivity()).show();
			setViewType(ViewMode.VIEWTYPE_VIEW);
			break;
			
		default:
			break;
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created here rather than in onCreateView, so it survives view recreation
		// and is simply reattached to each new GridView.
		adapter = new LockGridAdapter(getActivity());
		adapter.setListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_grid_lock, null);

		emptyLayout = rootView.findViewById(R.id.layout_empty);
		
		gridView = (GridView) rootView.findViewById(R.id.gridview_lock);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		
		// 하단 Control Panel Toolbar
		controlPanel = (LockMediaControlPanel) rootView.findViewById(R.id.layout_lock_control);
		controlPanel.setOnClickListener(this);

		// 잠금이미지 파일 변경 등록
		getActivity().registerReceiver(cameraDataReceiver, 
							new IntentFilter("gallery_lock.action.camera.data.changed"), Context.RECEIVER_NOT_EXPORTED);
		
		// 그리드 위치 변경 요청 등록
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(positionReceiver
						, new IntentFilter("gallery_lock.action.change.lock.grid.position"));
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		// Undoes both registrations made in onCreateView; each new view registers them again, so
		// the two calls must stay paired.
		getActivity().unregisterReceiver(cameraDataReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(positionReceiver);
		
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LockVO lockItem = null;
		// Behaviour depends first on the view mode and then on whether folders or media are shown.
		switch(viewType) {
		case VIEWTYPE_VIEW:
			switch(adapter.getEntryType()) {
			case FOLDER:
				// Remembers the folder number so later data broadcasts reload this same folder,
				// then switches the adapter to its media and scrolls to the top.
				BaseLockVO vo = ((FolderHolder) view.getTag()).getFolder();
				if(vo != null) {
					selectedFolderNo = vo.getNo();
					adapter.showMedia(selectedFolderNo);
					gridView.setSelection(0);
				}
				break;
			case MEDIA:
				LockFileVO fileItem = ((MediaHolder) view.getTag()).getItem();
				if(fileItem != null) {
					switch(fileItem.getType()) {
					case 1: // 이미지
						// Type 1 opens the image viewer with the folder number and the tapped grid
						// position as its starting index.
						Intent intent = new Intent(getActivity(), LockImageViewerAct.class);
						intent.putExtra("gallery_lock.lock.image.folder.no", adapter.getSelectedFolderNo());
						intent.putExtra("gallery_lock.media.index", position);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
						break;
					case 2: // 오디오
						// 재생 가능한 파일인지 체크
						if(StringUtil.isPlayableAudio(fileItem.getPath())) {
							// Audio plays only when the path passes the playable check and the
							// file exists on disk. A missing file shows a message; a path that
							// fails the check does nothing.
							File actualFile = new File(fileItem.getPath());

							if(actualFile.exists()) {
								// 실제 오디오 재생
								Intent playIntent = new Intent(Intent.ACTION_VIEW);
								playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								playIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								playIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								playIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								// The file is exposed as a content Uri through FileProvider with a
								// read grant, so an outside player can open it. The authority
								// string must match the provider declared in the manifest.
								Uri audioFileUri = FileProvider.getUriForFile(getContext(),
										"peltaren.android.gallerylocklite.fileprovider",
										actualFile);
								playIntent.setDataAndType(audioFileUri, "audio/*");
								startActivity(playIntent);
							} else {
								DialogHelper.showMessage(getActivity()
										, ResourceUtil.getString2(getActivity(), R.string.info_file_exists_not)
										, true, ResourceUtil.getString2(getActivity(), R.string.txt_ok), null);
							}
						}
						break;
					}
				}
				break;
			}
			break;
			
		case VIEWTYPE_RENAME:
			switch(adapter.getEntryType()) {
			case FOLDER:
				// Rename mode keeps at most one selection. Tapping an unselected item clears the
				// others first, and tapping the selected one deselects it. Example: A is selected,
				// tapping B leaves only B, and tapping B again leaves nothing.
				lockItem = ((FolderHolder) view.getTag()).getFolder();
				break;
			case MEDIA:
				lockItem = ((MediaHolder) view.getTag()).getItem();
				break;
			}
			if(lockItem != null) {
				if(!lockItem.isSelected()) {
					clearSelection();
				}
				toggleSelection(view);
			}
			break;
			
			case VIEWTYPE_FOLDER_SELECT:
			case VIEWTYPE_FOLDER_SELECT_SINGLE:
			case VIEWTYPE_MEDIA_SELECT_SINGLE:
			case VIEWTYPE_MEDIA_SELECT:
				// Select-all is dropped before toggling and restored when every grid item ends up
				// selected. The mode then switches between the single and multi variants by count.
				// Example with 5 media: selecting 2 gives MEDIA_SELECT; going back to 1 or 0 gives
				// MEDIA_SELECT_SINGLE; selecting all 5 turns select-all on.
				if(selectAllMode) {
					setSelectAllMode(false);
				}
				toggleSelection(view);
				int count = adapter.getCount();
				if(count == selectedItems.size()) {
					setSelectAllMode(true);
				}
				
				if(selectedItems.size() > 1) {
					switch(adapter.getEntryType()) {
					case FOLDER:
						setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT);
						break;
					case MEDIA:
						setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT);
						break;
					}
				} else {
					switch(adapter.getEntryType()) {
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
				// Other modes keep the same select-all bookkeeping but do not change the view
				// type.
				if(selectAllMode) {
					setSelectAllMode(false);
				}
				toggleSelection(view);
				int count2 = adapter.getCount();
				if(count2 == selectedItems.size()) {
					setSelectAllMode(true);
				}
				break;
		}
	}

	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// 일반 모드일 때
		if(viewType == ViewMode.VIEWTYPE_VIEW) {
			// The view type is set before toggleSelection so the holder redraws in select style.
			// Returning true consumes the long press; outside normal mode false is returned and
			// nothing is selected.
			switch(adapter.getEntryType()) {
			case FOLDER:
				setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT_SINGLE);
				break;
			case MEDIA:
				setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT_SINGLE);
				break;
			}

			// 선택처리
			toggleSelection(view);
			return true;
		}
		
		return false;
	}
	
	/**
	 * 선택 상태로 변경/선택 취소
	 * @param selectedView 선택/취소될 Item View
	 */
	private void toggleSelection(View selectedView) {
		// Flips one item's flag and list membership together, then rebinds only that cell with the
		// current viewType. A holder without data is ignored.
		boolean isSelected = false;
		
		switch(adapter.getEntryType()) {
		case FOLDER:
			FolderHolder fHolder = (FolderHolder) selectedView.getTag();
			LockVO folderItem = fHolder.getFolder();
			if(folderItem != null) {
				if(folderItem.isSelected()) {
					selectedItems.remove(folderItem);
					folderItem.setSelected(isSelected);
				} else {
					isSelected = true;
					selectedItems.add(folderItem);
					folderItem.setSelected(isSelected);
				}
				// select표시
				fHolder.bind(viewType);
			}
			break;
		case MEDIA:
			MediaHolder mHolder = (MediaHolder) selectedView.getTag();
			LockVO lockItem = mHolder.getItem();
			if(lockItem != null) {
				if(lockItem.isSelected()) {
					selectedItems.remove(lockItem);
					lockItem.setSelected(isSelected);
				} else {
					isSelected = true;
					selectedItems.add(lockItem);
					lockItem.setSelected(isSelected);
				}
				// select표시
				mHolder.bind(viewType);
			}
			break;
		}
	}
	
	/**
	 * 전체 선택/취소 처리
	 */
	private void toggleSelectAll() {
		
		// Alternates between selecting every item at the current level and clearing the whole
		// selection.
		if(selectAllMode) {
			// 전체 선택 취소 상태로 변경
			setSelectAllMode(false);
			clearSelection();
		} else {
			// 전체 선택 상태로 변경
			setSelectAllMode(true);
			selectAll();
		}
	}
	
	/**
	 * 전체 선택 처리
	 */
	private void selectAll() {
		// Only items not already selected are added, so items picked earlier are not duplicated in
		// selectedItems.
		switch(adapter.getEntryType()) {
		case FOLDER:
			for(LockVO item : adapter.getFolderItems()) {
				if(!item.isSelected()) {
					item.setSelected(true);
					selectedItems.add(item);
				}
			}
			break;
		case MEDIA:
			for(LockVO item : adapter.getMediaItems()) {
				if(!item.isSelected()) {
					item.setSelected(true);
					selectedItems.add(item);
				}
			}
			break;
		default:
			break;
		}
		// 전체 선택 표시
		handler.sendEmptyMessage(R.id.msg_lock_select_all);
	}
	
	/**
	 * 현재 선택된 데이터 초기화
	 */
	private void clearSelection() {
		// Flags are reset before the list is emptied. The redraw message is handled later on the
		// main thread, so it runs after the clear.
		for(LockVO item : selectedItems) {
			item.setSelected(false);
		}
		
		// select표시 clear
		handler.sendEmptyMessage(R.id.msg_lock_select_all);
		selectedItems.clear();
	}
	
	public void setSelectAllMode(boolean selectAllMode) {
		// Relies on controlPanel, which exists only after onCreateView.
		this.selectAllMode = selectAllMode;
		// toolbar사각 ui변경
		controlPanel.setSelectAllMode(this.selectAllMode);
	}
	
	/**
	 * selection초기화 및 뷰타입 일반모드 전환.
	 */
	@Override
	public void onExportFinished() {
		// Drops the selection and returns to normal mode once export completes.
		clearSelection();
		if(viewType != ViewMode.VIEWTYPE_VIEW) {
			setViewType(ViewMode.VIEWTYPE_VIEW);
		}
	}

	@Override
	public void scrollToTop() {
		if(gridView != null) {
			// Also re-evaluates the empty layout after scrolling.
			gridView.smoothScrollToPosition(0);
		}
		updateEmptyView();
	}
	
	@Override
	public void exitSelectModeAt(int category) {
		// The category argument is not used; selection is cleared either way.
		clearSelection();
		if(viewType != ViewMode.VIEWTYPE_VIEW) {
			setViewType(ViewMode.VIEWTYPE_VIEW);
		}
	}
	
	@Override
	public void exitSelectModeOnDone() {
		clearSelection();
		if(viewType != ViewMode.VIEWTYPE_VIEW) {
			setViewType(ViewMode.VIEWTYPE_VIEW);
		}
	}


	@Override
	public void onDataChanged() {
		if(adapter != null) {
			// Target of the redraw message: repaints every cell from the items' flags and updates
			// the empty layout.
			adapter.notifyDataSetChanged();	
		}
		updateEmptyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The folder level reloads when the adapter reports stale data. The media level calls
		// onBack, which leaves a select mode first if one is active, or else returns to the folder
		// list.
		switch(adapter.getEntryType()) {
		case FOLDER:
			if(adapter.needsRefresh()) {
				adapter.showFolders();
				gridView.setSelection(0);
			}
			break;
		case MEDIA:
			if(adapter.needsMediaRefresh()) {
				onBack();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBack() {
		// Back first leaves any select mode. Only in normal mode does it change level.
		if(viewType != ViewMode.VIEWTYPE_VIEW) {
			setViewType(ViewMode.VIEWTYPE_VIEW);
			return;
		}
		
		switch(adapter.getEntryType()) {
		default:
			// Every level other than media, including folders, hands back to MainAct when that is
			// the host, or else finishes the activity.
			Activity act = getActivity();
			if(act instanceof MainAct) {
				((MainAct) act).handleBack();
			} else {
				act.finish();
			}
			break;
		case MEDIA:
			adapter.showFolders();
			gridView.setSelection(0);
			break;
		}
	}
	
	@Override
	public void onReload() {
		// Recreates the adapter if it is missing, then reloads its data.
		if(adapter == null) {
			adapter = new LockGridAdapter(getActivity());
			adapter.setListener(this);
		}
		adapter.reload();
	}

	private void updateEmptyView() {
		if(adapter != null) {
			// Only the folder level can count as empty, so the media level always hides the empty
			// layout.
			boolean empty = false;
			switch(adapter.getEntryType()) {
			case FOLDER:
				empty = adapter.getCount() == 0;
				break;
			}
			
			if(empty) {
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setViewType(ViewMode vType) {
		// Before the view exists only the parent call runs. Afterwards the panel and adapter
		// receive the inherited viewType field, not vType itself.
		super.setViewType(vType);
		if(controlPanel == null) {
			return;
		}
		controlPanel.setGridViewType(viewType);
		
		adapter.setViewMode(viewType);
		
		// Normal mode turns select-all off, hides the panel and clears the selection. Every select
		// mode instead queues a redraw and shows the panel, keeping the current selection.
		if(viewType == ViewMode.VIEWTYPE_VIEW) {
			setSelectAllMode(false);
			controlPanel.setVisibility(View.GONE);
			clearSelection();
		} else {
			handler.sendEmptyMessage(R.id.msg_lock_select_all);
			controlPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 잠금이미지 Fragment Handler
	 */
	static class LockImageHandler extends Handler {
		
		/**
		 * A weak reference, so queued messages do not keep a destroyed fragment alive; messages
		 * are dropped once it is collected.
		 */
		WeakReference<LockImageFragment> fragmentRef;
		
		LockImageHandler(LockImageFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			LockImageFragment fragment = fragmentRef.get();
			if(fragment != null) {
				switch(msg.what) {
				// Message 2611 reloads the data; the select-all id only triggers a redraw.
				case 2611: // 데이터 다시 읽기
					fragment.onReload();
					break;
				case R.id.msg_lock_select_all:
					fragment.onDataChanged();
					break;
				default:
					break;
				}
			}
		}
	}
}
