/*
 * Shows locked folders, or the audio files of one opened folder, in a grid. In view mode a tap
 * opens an item; in the select and rename modes taps build a selection that the control panel's
 * delete, rename, move, unlock and export buttons act on. The adapter decides whether folders or
 * media are listed, and currentFolderNo remembers the opened folder so a camera broadcast can
 * reload it. toggleSelection, selectAll and clearSelection keep each item's selected flag and the
 * selectedItems list in step, and queue redraws through RefreshHandler. setViewType is the switch
 * between modes, and returning to view mode clears the selection.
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

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import s9.InfoDialog;
import s9.DialogHelper;

import u9.BackPressListener;
import u9.SelectionListener;

import app.ads.AppSettings;

import app.lock.ui.ActionDeleteListener;
import app.lock.ui.ExportFolderChooser;
import app.lock.ui.MediaLockController;
import app.lock.ui.RenamePresenter;
import app.lock.ui.UnlockController;

import app.util.StringUtil;
import app.res.ResourceUtil;

import app.model.EntryType;
import app.model.LockCategory;
import app.model.ViewMode;

import y9.LockGridAdapter;

import z9.FolderViewHolder;
import z9.MediaViewHolder;

import peltaren.android.common.data.db.vo.BaseLockVO;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.view.panel.LockMediaControlPanel;

public final class LockGridFragment extends ViewTypeFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SelectionListener,
		ActionDeleteListener.ActionListener, BackPressListener, ExportFolderChooser.ExportCallback {

	private View rootView;
	private LinearLayout emptyView;
	private LockMediaControlPanel controlPanel;
	/**
	 * Both gridView and adapter stay null until the fragment builds them, so scrollToTop and
	 * onNavigateUp check before using them.
	 */
	private GridView gridView = null;
	private LockGridAdapter adapter = null;

	/** 전체 선택 여부 */
	private boolean selectAllMode = false;

	/** 선택된 항목 정보 */
	private List<LockVO> selectedItems = new ArrayList<LockVO>();

	/**
	 * Stays -1 until a folder is opened in view mode. The camera receiver reloads this folder
	 * while media are shown, and the move picker gets it as the source folder.
	 */
	private int currentFolderNo = -1;

	/**
	 * Only an empty folder list shows the placeholder. In media mode it is always hidden, even for
	 * a folder with no files. Does nothing before the adapter exists.
	 */
	private void updateEmptyView() {
		if (adapter != null) {
			boolean isEmpty = false;

			switch (adapter.getEntryType()) {
			case FOLDER:
				if(adapter.getCount() == 0)
					isEmpty = true;
				break;
			case MEDIA:
			default:
				break;
			}

			if (isEmpty) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads the item bound to a grid cell from the cell's view holder tag, flips its selection and
	 * redraws just that cell for the current viewType. The holder class must match the adapter's
	 * entry type. A holder without an item is ignored.
	 */
	private void toggleSelection(View convertView) {
		switch (adapter.getEntryType()) {
		case FOLDER:
			FolderViewHolder folderHolder = (FolderViewHolder) convertView.getTag();
			LockVO folder = folderHolder.getItem();
			if (folder != null) {
				if (folder.isSelected()) {
					selectedItems.remove(folder);
					folder.setSelected(false);
				} else {
					selectedItems.add(folder);
					folder.setSelected(true);
				}
				folderHolder.updateView(viewType);
			}
			break;
		case MEDIA:
			MediaViewHolder mediaHolder = (MediaViewHolder) convertView.getTag();
			LockVO media = mediaHolder.getItem();
			if (media != null) {
				if (media.isSelected()) {
					selectedItems.remove(media);
					media.setSelected(false);
				} else {
					selectedItems.add(media);
					media.setSelected(true);
				}
				mediaHolder.updateView(viewType);
			}
			break;
		}
	}

	/**
	 * 전체 선택
	 */
	private void toggleSelectAll() {
		// The flag is set before selecting or clearing, so the panel's select-all button changes
		// together with the items.
		if (selectAllMode) {
			// 선택을 해제한다.
			setSelectAllMode(false);
			clearSelection();
		} else {
			// 전체 선택상태로 바꾼다.
			setSelectAllMode(true);
			selectAll();
		}
	}

	/**
	 * 모두 선택한다.
	 */
	private void selectAll() {
		// Items that are already selected are skipped, so the list gets no duplicates. For
		// example, 5 media with 2 picked by hand adds only 3, which leaves 5 in the list.
		switch (adapter.getEntryType()) {
		case FOLDER:
			for (LockVO vo : adapter.getFolders()) {
				if (!vo.isSelected()) {
					vo.setSelected(true);
					selectedItems.add(vo);
				}
			}
			break;
		case MEDIA:
			for (LockVO vo : adapter.getMediaItems()) {
				if (!vo.isSelected()) {
					vo.setSelected(true);
					selectedItems.add(vo);
				}
			}
			break;
		}

		// 뷰 갱신을 요청한다.
		refreshHandler.sendEmptyMessage(R.id.AMGFM_Update_AllData);
	}

	private void clearSelection() {
		// Flags are reset from the list, so only items held in selectedItems are unflagged. The
		// redraw is queued before the list is emptied, but it runs on a later message.
		for (LockVO vo : selectedItems) {
			vo.setSelected(false);
		}

		refreshHandler.sendEmptyMessage(R.id.AMGFM_Update_AllData);

		// 선택 정보를 초기화한다.
		selectedItems.clear();
	}

	/**
	 * Keeps the fragment flag and the panel's button in step. controlPanel must exist, so this
	 * works only after onCreateView.
	 */
	public void setSelectAllMode(boolean bool) {
		selectAllMode = bool;
		controlPanel.setSelectAllMode(bool);
	}

	/**
	 * Holds the fragment only weakly, so queued messages don't keep a destroyed fragment alive and
	 * are dropped once it is collected.
	 */
	private RefreshHandler refreshHandler = new RefreshHandler(this);

	static class RefreshHandler extends Handler {

		WeakReference<LockGridFragment> parentRef;

		RefreshHandler(LockGridFragment ref) {
			parentRef = new WeakReference<LockGridFragment>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			LockGridFragment parentFrag = parentRef.get();
			if (parentFrag != null) {
				switch (msg.what) {
				// Code 2611 reloads the adapter's data, while AMGFM_Update_AllData only redraws
				// the grid and refreshes the empty view.
				case 2611:
					parentFrag.onReload();
					break;
				case R.id.AMGFM_Update_AllData:
					parentFrag.onDataChanged();
					break;
				}
			}
		}
	};

	// ///////////////////////////////////////////////////////////////
	// 실시간 사진적재 브로드 캐스트 수신기
	// ///////////////////////////////////////////////////////////////
	private BroadcastReceiver cameraDataReceiver = new BroadcastReceiver() {
		// Reloads whatever is on screen: the folder list, scrolled back to the top, or the media
		// of currentFolderNo.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 카메라 전용폴더에 적재가 완료되면 호출된다.
			if (adapter != null) {
				switch (adapter.getEntryType()) {
				case FOLDER:
					adapter.showFolderList();
					gridView.setSelection(0);
					break;
				case MEDIA:
					adapter.showMediaOfFolder(currentFolderNo);
					break;
				}
			}
		}
	};

	/**
	 * Clears the selection first, then leaves edit mode. The clear that setViewType runs then
	 * finds an empty list.
	 */
	@Override
	public void onExportFinished() {

		// 선택정보를 초기화한다.
		clearSelection();

		if (viewType != ViewMode.VIEWTYPE_VIEW) {
			setViewType(ViewMode.VIEWTYPE_VIEW);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LMCPM_BTN_Select_All:
			toggleSelectAll();
			break;
		// Delete, rename, move and unlock each hand the live selectedItems list to a helper that
		// gets this fragment as its listener.
		case R.id.LMCPM_BTN_Delete:
			ActionDeleteListener delDialog = new ActionDeleteListener(getActivity(), this);
			delDialog.showDeleteDialog(selectedItems, LockCategory.LOCK_AUDIO);
			break;
		case R.id.LMCPM_BTN_Rename:
			RenamePresenter renameListener = new RenamePresenter(getActivity(), this);
			renameListener.showLockRenameDialog(selectedItems, LockCategory.LOCK_AUDIO);
			break;
		case R.id.LMCPM_BTN_Detail:
			// InfoDialog 띄워주기
			InfoDialog info = new InfoDialog(getActivity());
			info.show();

			// Returning to view mode here also clears the selection through setViewType.
			setViewType(ViewMode.VIEWTYPE_VIEW);
			break;
		case R.id.LMCPM_BTN_Move:
			// 이동대상 폴더 선택 다이얼로그를 보여준다.
			MediaLockController lock = new MediaLockController(getActivity(), this);
			lock.showLockFolderPicker(selectedItems, currentFolderNo, LockCategory.LOCK_AUDIO);
			break;

		case R.id.LMCPM_BTN_Unlock:
			UnlockController unlockListener = new UnlockController(getActivity(), LockCategory.LOCK_AUDIO, this);
			unlockListener.showUnlockDialog(selectedItems);
			break;

		case R.id.LMCPM_BTN_Export:
			if (selectedItems.size() > 0) {
				// 추출항목 선택 다이얼로그를 보여준다.
				if (selectedItems.size() > 0) {
					ExportFolderChooser exportDlg = new ExportFolderChooser(getActivity(), this);

					// Selected media are wrapped into a copy of their containing folder made by
					// cloneObject(false). The selection is then cleared and the copy becomes the
					// only entry, so the chooser gets a folder. Every selected item must be a
					// LockFileVO. If no folder is found, the media list is exported as it is.
					if (adapter.getEntryType() == EntryType.MEDIA) {
						// 미디어 항목을 직접 선택한 겨우, 자신이 적재된 폴더를 지정하여 커스텀폴더 형태로
						// 추출을 진행한다.
						LockFolderVO customFolder = AppSettings.getInstance().getCustomFolder(adapter.getCurrentFolderNo());

						if (customFolder != null) {
							LockFolderVO newGroup = customFolder.cloneObject(false);
							for (LockVO media : selectedItems) {
								newGroup.addMediaFile((LockFileVO) media);
							}

							clearSelection();
							selectedItems.add(newGroup);
						}
					}

					exportDlg.exportLocks(selectedItems);
				} else {
					// 선택된 데이터가 없음을 알린다.
					String msg = ResourceUtil.getString(getActivity(), R.string.ap_msg_selected_nothing);
					DialogHelper.showDialog(getActivity(), msg, true,
							ResourceUtil.getString(getActivity(), R.string.ap_btn_ok), null);
				}
			} else {
				// 선택된 데이터가 없음을 알린다.
				String msg = ResourceUtil.getString(getActivity(), R.string.ap_msg_selected_nothing);
				DialogHelper.showDialog(getActivity(), msg, true,
						ResourceUtil.getString(getActivity(), R.string.ap_btn_ok), null);
			}
			break;

		case R.id.LMCPM_BTN_Close:
			setViewType(ViewMode.VIEWTYPE_VIEW);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter is made before the view, so the grid and setViewType find it ready.
		adapter = new LockGridAdapter(getActivity());
		adapter.setSelectionListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout params don't come from
		// container.
		rootView = inflater.inflate(R.layout.app_lock_grid_fragment, null);
		emptyView = (LinearLayout) rootView.findViewById(R.id.LGF_LAY_Empty);
		gridView = (GridView) rootView.findViewById(R.id.LGF_GRID);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		controlPanel = (LockMediaControlPanel) rootView.findViewById(R.id.LGF_PNL_Control);
		controlPanel.setOnClickListener(this);

		// 촬영 데이터를 저장하는 컨테이너에 적재가 시작되면 호출된다.
		getActivity().registerReceiver(cameraDataReceiver, new IntentFilter("gallery_lock.action.camera.data.changed"),
				Context.RECEIVER_NOT_EXPORTED);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The receiver is registered in onCreateView, so it is released here once for each view
		// that was created.
		getActivity().unregisterReceiver(cameraDataReceiver);
		super.onDestroyView();
	}

	/**
	 * What a tap does depends on viewType. In view mode it opens a folder or plays a file. In
	 * rename mode it keeps a single choice. In the select modes it toggles the item and switches
	 * between the single and multi modes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LockVO item = null;

		switch (viewType) {
		case VIEWTYPE_VIEW:
			switch (adapter.getEntryType()) {
			case FOLDER:
				FolderViewHolder holder = (FolderViewHolder) view.getTag();
				BaseLockVO folderItem = holder.getItem();
				if (folderItem != null) {
					// The folder number is saved before its media are shown, so later reloads and
					// moves know the source folder.
					currentFolderNo = folderItem.getNo();
					adapter.showMediaOfFolder(currentFolderNo);
					gridView.setSelection(0);
				}
				break;
			case MEDIA:
				MediaViewHolder mHolder = (MediaViewHolder) view.getTag();
				LockFileVO mediaFile = mHolder.getItem();

				if (mediaFile != null && StringUtil.isNotEmpty(mediaFile.getPath())) {
					File lockedFile = new File(mediaFile.getPath());
					if (lockedFile.exists()) {
						// 해당 파일을 열 수 있는지 확인한다.
						try {
							Intent i = new Intent(Intent.ACTION_VIEW);
							// The player starts as a new task with no history and stays out of
							// recents. The read grant lets it open the content URI.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							i.setDataAndType(FileProvider.getUriForFile(getContext(),
									"com.example.gallerylocklite.fileprovider", lockedFile), "audio/*");
							startActivity(i);
						} catch (Exception e) {
							String msg = ResourceUtil.getString(getActivity(), R.string.ap_tv_msg_not_supported_media_format);
							DialogHelper.showDialog(getActivity(), msg, true,
									ResourceUtil.getString(getActivity(), R.string.ap_btn_ok), null);
							return;
						}
					} else {
						String msg = ResourceUtil.getString(getActivity(), R.string.ap_tv_msg_not_exist_media);
						DialogHelper.showDialog(getActivity(), msg, true,
								ResourceUtil.getString(getActivity(), R.string.ap_btn_ok), null);
						return;
					}
				}
				break;
			}
			break;

		case VIEWTYPE_RENAME:
			switch (adapter.getEntryType()) {
			case FOLDER:
				FolderViewHolder holder = (FolderViewHolder) view.getTag();
				item = holder.getItem();
				break;
			case MEDIA:
				MediaViewHolder mHolder = (MediaViewHolder) view.getTag();
				item = (LockFileVO) mHolder.getItem();
				break;
			}

			// A tap on an unselected item drops the previous choice first, so at most one item
			// stays selected. A tap on the selected item only deselects it.
			if (item != null) {
				if (!item.isSelected()) {
					clearSelection();
				}
				toggleSelection(view);
			}
			break;

		case VIEWTYPE_FOLDER_SELECT_SINGLE:
		case VIEWTYPE_FOLDER_SELECT:
		case VIEWTYPE_MEDIA_SELECT_SINGLE:
		case VIEWTYPE_MEDIA_SELECT:
			if (selectAllMode) {
				setSelectAllMode(false);
			}

			toggleSelection(view);
			// Select-all turns on when every listed item is selected, for example on the 4th tap
			// in a list of 4. Each tap first turns it off, so deselecting one item leaves it off.
			if (adapter.getCount() == selectedItems.size()) {
				setSelectAllMode(true);
			}

			// Two or more selected items pick the multi mode. Otherwise the single mode is used,
			// and that also covers zero after the last item is deselected.
			if (selectedItems.size() > 1) {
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
			if (selectAllMode) {
				setSelectAllMode(false);
			}

			toggleSelection(view);
			if (adapter.getCount() == selectedItems.size()) {
				setSelectAllMode(true);
			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Works only in view mode: it enters the single select mode, then selects the pressed
		// cell. Returning true consumes the press, so no click follows it.
		if (viewType == ViewMode.VIEWTYPE_VIEW) {
			switch (adapter.getEntryType()) {
			case FOLDER:
				setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT_SINGLE);
				break;
			case MEDIA:
				setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT_SINGLE);
				break;
			}

			toggleSelection(view);
			return true;
		}

		return false;
	}

	@Override
	public void onBack() {
		// Back first leaves edit mode. From media it returns to the folder list. From the folder
		// list the activity handles it, through MainAct.handleBack when hosted there or otherwise
		// by finishing.
		if (viewType != ViewMode.VIEWTYPE_VIEW) {
			setViewType(ViewMode.VIEWTYPE_VIEW);
			return;
		}

		// 뒤로가기 버튼클릭 액션
		switch (adapter.getEntryType()) {
		case MEDIA:
			adapter.showFolderList();
			gridView.setSelection(0);
			break;
		case FOLDER:
		default:
			Activity act = getActivity();
			if (act instanceof MainAct) {
				((MainAct) act).handleBack();
			}
			else {
				act.finish();
			}
			break;
		}
	}

	@Override
	public void onReload() {
		// Creates the adapter when it is missing, so a reload never meets null.
		if (adapter == null) {
			adapter = new LockGridAdapter(getActivity());
			adapter.setSelectionListener(this);
		}

		adapter.reload();
	}

	@Override
	public void onNavigateUp() {
		// 위로가기 버튼클릭 동작
		if (adapter == null) {
			return;
		}

		switch (adapter.getEntryType()) {
		case FOLDER:
			// A reset happens only when the adapter asks for it. In media mode that runs onBack,
			// which leaves edit mode if it is active and otherwise returns to the folders.
			if (adapter.needsFolderReset()) {
				adapter.showFolderList();
				gridView.setSelection(0);
			}
			break;
		case MEDIA:
			// 미디어 위치에 있을 때에는 뒤로가기 동작을 수행한다.
			if (adapter.needsMediaReset()) {
				onBack();
			}
			break;
		}
	}

	@Override
	public void setViewType(ViewMode type) {
		super.setViewType(type);

		// super records viewType even before the view exists. The panel and adapter are synced
		// only once controlPanel has been created.
		if (controlPanel == null) {
			return;
		}

		// 컨트롤 패널의 상태를 변경한다.
		controlPanel.setGridViewType(viewType);

		// 어댑터의 상태를 변경한다.
		adapter.setViewMode(viewType);

		if (viewType == ViewMode.VIEWTYPE_VIEW) {
			setSelectAllMode(false);
			controlPanel.setVisibility(View.GONE);
			// Leaving the edit mode clears the selection on the calling thread, so selected flags
			// reset before any further tap is handled; the redraw runs later through the handler.
			// 선택된 항목을 해제한다.
			clearSelection();
		} else {
			// Entering or switching edit modes keeps the selection and only asks for a redraw, so
			// the cells show their selection state.
			refreshHandler.sendEmptyMessage(R.id.AMGFM_Update_AllData);
			controlPanel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void scrollToTop() {
		// GridView의 위치를 최상단으로 스크롤한다.
		if (gridView != null) {
			gridView.smoothScrollToPosition(0);
		}

		updateEmptyView();
	}

	@Override
	public void onDataChanged() {
		// Reached directly or through RefreshHandler. The empty view is refreshed even when the
		// adapter is null.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		updateEmptyView();
	}

	@Override
	public void onModeChanged(int mode) {
		// Clears the selection directly because view mode may already be active, in which case
		// setViewType is skipped.
		clearSelection();
		if (viewType != ViewMode.VIEWTYPE_VIEW) {
			setViewType(ViewMode.VIEWTYPE_VIEW);
		}
	}

	@Override
	public void onSelectionReset() {
		// As in onModeChanged, it clears first and then leaves edit mode only if it is active.
		clearSelection();
		if (viewType != ViewMode.VIEWTYPE_VIEW) {
			setViewType(ViewMode.VIEWTYPE_VIEW);
		}
	}
}
