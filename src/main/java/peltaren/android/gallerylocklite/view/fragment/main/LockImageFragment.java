/*
 * Shows the locked-image grid in two views chosen by the adapter's search type: the folder list,
 * or the files of one folder. In view mode a tap opens a folder or a file, and a long press enters
 * a select mode. In select modes taps toggle items into selectedItemList, and the bottom control
 * panel runs move, rename, delete, unlock or export on that list. setGridViewType keeps the
 * inherited gridViewType, the panel, the adapter and the selection in step. SelfHandler and two
 * broadcast receivers, registered in onCreateView and removed in onDestroyView, carry reload,
 * redraw and scroll requests from outside.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.util.StringUtil;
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
import peltaren.android.gallerylocklite.process.LockMediaExportProcess;
import peltaren.android.gallerylocklite.process.MediaDeleteProcess;
import peltaren.android.gallerylocklite.process.MediaMoveProcess;
import peltaren.android.gallerylocklite.process.MediaRenameProcess;
import peltaren.android.gallerylocklite.process.MediaUnlockProcess;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.SelectAdFreeDialog;
import peltaren.android.gallerylocklite.view.event.OnDataLoadListener;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;
import peltaren.android.gallerylocklite.view.grid.LockImageAdapter;
import peltaren.android.gallerylocklite.view.grid.holder.LockFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.LockMediaGridViewHolder;
import peltaren.android.gallerylocklite.view.panel.LockMediaControlPanel;

public final class LockImageFragment extends BaseMainPagerFragment
	implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnRefreshRequestListener, 
	MediaDeleteProcess.OnMediaDeleteListener, OnDataLoadListener, LockMediaExportProcess.OnLockMediaExportListener {
	
	/**
	 * 현재 Frag. View 
	 */
	private View baseView = null;
	
	/**
	 * gridview
	 */
	private GridView gridLockImage = null;
	
	/**
	 * 사진 잠금함 갤러리 adapter 
	 */
	private LockImageAdapter adapter = null;
	
	/**
	 * UI 제어 컨트롤러 하단 영역 
	 */
	private LockMediaControlPanel plControl = null;
	
	/**
	 * Data none
	 */
	private LinearLayout lyNoData;
	
	/**
	 * Mirrors the panel's select-all state and is changed only through setSelectAll.
	 * actionSelectAll toggles it, and onItemClick recomputes it from the selection count after
	 * each tap.
	 */
	private boolean isSelectAll = false;
	
	/**
	 * 선택한 Item List
	 */
	private List<LockVO> selectedItemList = new ArrayList<>();
	
	/**
	 * 현재 선택된 폴더
	 */
	private int selectedFolderNo = -1;
	
	/**
	 * handler
	 */
	private SelfHandler selfHandler = new SelfHandler(this);
	/**
	 * handler msg
	 */
	static class SelfHandler extends Handler {

		/**
		 * to WeakReference
		 */
		WeakReference<LockImageFragment> refer = null;
		
		/**
		 * 생성자
		 * @param instance 객체
		 */
		SelfHandler(LockImageFragment instance) {
			// Holding the fragment weakly lets it be collected while messages are still queued;
			// handleMessage then drops them.
			refer = new WeakReference<>(instance);
		}
		
		@Override
		public void handleMessage(Message msg) {
			LockImageFragment instance = refer.get();
			if(instance == null) {
				return;
			}
			
			// MSG_VIEW_REFRESH reloads data through refresh(); handle_msg_notify_change only
			// redraws, and notifyDataSetChanged also updates the no-data layout.
			switch(msg.what) {
				// reload request
				case AppConstants.MSG_VIEW_REFRESH:
			    	instance.refresh();
			    	break;
					
				case R.id.handle_msg_notify_change:
					instance.notifyDataSetChanged();
					break;
			}
		}
	}
	
	
	/**
	 * 카메라 Data 변경
	 * receiver - camera data changed
	 */
	private BroadcastReceiver viewDataChangedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads whichever list is shown. The folder list also scrolls back to the top, while
			// the media list reloads the folder in selectedFolderNo and keeps its scroll position.
			if(adapter != null) {
				switch(adapter.getSearchType()) {
					case FOLDER:
						adapter.refreshLockImageFolder();
						gridLockImage.setSelection(0);
						break;
				
					case MEDIA:
						adapter.refreshLockImageMedia(selectedFolderNo);
						break;
				}
			}
		}
	};
	
    /**
     * media view grid Location
     * LocalBroadcastManager - receiver change view grid position
     * - 이미지 잠금함 - 상세보기 후 -> 복귀시 GridView Position 동기화
     */
    private BroadcastReceiver changeGridPositionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only in media view and only when the extra is present. Its key matches the one
            // put on the viewer intent in onItemClick, so the grid can jump to a given image
            // index.
            if (adapter != null) {
                switch(adapter.getSearchType()) {
                    case MEDIA:
                        if(intent != null && intent.hasExtra("gallery_lock.media.index")) {
                            int index = intent.getIntExtra("gallery_lock.media.index", 0);
                            gridLockImage.setSelection(index);
                        }
                        break;
                }
            }
        }
    };
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The adapter is built here, before any view exists, so it survives view recreation and is
		// ready for onCreateView to attach. Registering as its load listener routes completed
		// loads to onLoadCompleted.
		adapter = new LockImageAdapter(getActivity());
		adapter.setOnDataLoadListener(this);
	}
	
	/**
	 * creaete view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		baseView = inflater.inflate(R.layout.frag_main_lock_image, null);
		
        lyNoData = baseView.findViewById(R.id.lyNoData);
		gridLockImage = baseView.findViewById(R.id.gridLockImage);
		gridLockImage.setAdapter(adapter);
		gridLockImage.setOnItemClickListener(this);
		gridLockImage.setOnItemLongClickListener(this);
		
		plControl = baseView.findViewById(R.id.plControl);
		// onClick dispatches on the ids of the tapped buttons.
		plControl.setOnClickListener(this);
		
		// receiver add - camera data change
		getActivity().registerReceiver(viewDataChangedReceiver, new IntentFilter("gallery_lock.action.camera.data.changed"));
		// The camera-change receiver is registered on the activity, while the grid-position
		// receiver uses LocalBroadcastManager and hears only in-app broadcasts. Both are paired
		// with the unregister calls in onDestroyView, so registration follows the view's lifetime
		// rather than the fragment's.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(changeGridPositionReceiver, new IntentFilter("gallery_lock.action.change.lock.grid.position"));
		
		return baseView;
	}
	
	/**
	 * resume
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// In folder view, data is reloaded only when the list is empty. In media view an empty
		// list goes through onBackPressed, which returns to the folder list, but only leaves
		// select mode if one is active.
		switch(adapter.getSearchType()) {
			case FOLDER:
				if(adapter.isEmptyFolderList()) {
					adapter.refreshLockImageFolder();
					gridLockImage.setSelection(0);
				}
				break;
				
			case MEDIA:
				if(adapter.isEmptyMediaList()) {
					onBackPressed();
				}
				break;
		}		
	}
	
	/**
	 * destroy
	 */
	@Override
	public void onDestroyView() {
		// Undoes both registrations made in onCreateView before the base class tears the view
		// down.
		getActivity().unregisterReceiver(viewDataChangedReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(changeGridPositionReceiver);
		
		super.onDestroyView();
	}
	
	/**
	 * backkey 처리
	 */
	@Override
	public void onBackPressed() {
		// The first back press only leaves select or rename mode; setGridViewType then clears the
		// selection.
		if(gridViewType != GridViewType.VIEWTYPE_VIEW) {
			setGridViewType(GridViewType.VIEWTYPE_VIEW);
			return ;
		}
		
		switch(adapter.getSearchType()) {
		// 사진 폴더 상태 이면서
		case MEDIA:
			// folder view mode 일때는 전체 mode 로 복귀
			adapter.refreshLockImageFolder();
			gridLockImage.setSelection(0);
			break;
			
		case FOLDER:
		default:
		    // From the folder list, back is passed to MainAct's own handler when hosted there;
		    // otherwise the activity is finished.
		    Activity activity = getActivity();
		    if (activity instanceof MainAct) {
                ((MainAct) activity).onRealBackPressed();
            } else {
                activity.finish();
            }
			break;
		}
	}
	
	/**
	 * refresh
	 */
	@Override
	public void refresh() {
		// Recreates the adapter with this fragment as load listener if none exists, then asks it
		// to reload.
		if(adapter == null) {
			adapter = new LockImageAdapter(getActivity());
			adapter.setOnDataLoadListener(this);
		}
		adapter.refresh();
	}
	
	/**
	 * notify
	 */
	@Override
	public void notifyDataSetChanged() {
		if(adapter != null) {
			// Redraws the grid, then re-evaluates whether the no-data layout should show.
			adapter.notifyDataSetChanged();
		}
		
		checkEmptyFolder();
	}
	
	
	/**
	 * click event
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnRemoveAds:
				// Opening the ad-free dialog also leaves select mode, which clears the selection.
				new SelectAdFreeDialog(getActivity()).show();
				setGridViewType(GridViewType.VIEWTYPE_VIEW);
				break;
				
			case R.id.btnSelectAll:
				actionSelectAll();
				break;
				
			case R.id.btnCancel:
				setGridViewType(GridViewType.VIEWTYPE_VIEW);
				break;
			
			case R.id.btnMove:
				// Move, rename, delete and unlock each receive the live selectedItemList and this
				// fragment as listener. requestRefresh and onCompleteMediaDeleted then clear the
				// selection and return to view mode. Move also receives selectedFolderNo, the
				// folder last opened from the list.
				new MediaMoveProcess(getActivity(), this).showSelectLockFolderDialog(
						selectedItemList, selectedFolderNo, AppConstants.LockContentType.LOCK_IMAGE);
				break;
				
			case R.id.btnRename:
				new MediaRenameProcess(getActivity(), this).showLockMediaRenameDialog(selectedItemList,
						AppConstants.LockContentType.LOCK_IMAGE);
				break;
				
			case R.id.btnDelete:
				new MediaDeleteProcess(getActivity(), this).showLockMediaDeleteDialog(selectedItemList,
						AppConstants.LockContentType.LOCK_IMAGE);
				break;

			case R.id.btnUnlock:
				new MediaUnlockProcess(getActivity(), AppConstants.LockContentType.LOCK_IMAGE, this).showSelectUnlockDialog(selectedItemList);
				break;
				
			case R.id.btnExport:
                // With nothing selected, a notice is shown instead of exporting.
                if(selectedItemList.size() > 0) {
                    LockMediaExportProcess exportProcess = new LockMediaExportProcess(getActivity(), this);
                    List<LockVO> exportList = selectedItemList;
                    // In folder view the selected folders are exported as they are. In media view
                    // the files are added to a copy of the current folder, found by the adapter's
                    // folder number. Example: three files selected in one folder become a list
                    // holding one folder copy with three files. If no folder is found, the loose
                    // files are exported.
                    if(adapter.getSearchType() == SEARCH_TYPE.MEDIA) {
                        LockFolderVO folder = AppDataManager.getManager().getLockImageFolder(adapter.getSelectedFolderNo());
                        if(folder != null) {
                            LockFolderVO cloneFolder = folder.cloneObject(false);
                            for(LockVO item : selectedItemList) {
                                cloneFolder.addMediaFile((LockFileVO) item);
                                // Each item's selected flag is cleared here, while the item stays
                                // in selectedItemList.
                                item.setSelected(false);
                            }
                            // In media view a separate list holding the single folder copy is
                            // exported, so the export receives one folder holding the chosen files
                            // rather than loose files, and selectedItemList still mirrors the
                            // items' selected flags.
                            exportList = new ArrayList<LockVO>();
                            exportList.add(cloneFolder);
                        }
                    }
                    exportProcess.executeExport(exportList);

                } else {
                    AlertCommonDialog.showDialog(getActivity(), 
                            ResourceGetter.getString(getActivity(), R.string.str_dlg_select_not_exist), true,
                            ResourceGetter.getString(getActivity(), R.string.str_btn_confirm), null);
                }
				break;
		}
	}
	
	/**
	 * 전체 item 선택&해제
	 */
	private void actionSelectAll() {
		// If everything is selected, everything is deselected; otherwise every item not yet
		// selected is added.
		if(isSelectAll == true) {
			setSelectAll(false);
			actionUnSelectAllItems();
		} else {
			setSelectAll(true);
			actionSelectAllItems();
		}
	}
	
	/**
	 * onItemClick 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LockVO item = null;
		
		// Behaviour depends first on the mode and then on whether folders or files are shown. The
		// view tag holds a holder of the matching type.
		switch(gridViewType) {
			case VIEWTYPE_VIEW:
				switch(adapter.getSearchType()) {
					case FOLDER:
						LockFolderGridViewHolder hold = (LockFolderGridViewHolder) view.getTag();
						LockFolderVO folderInfo = hold.getFolderInfo();
						if(folderInfo != null) {
							// Opening a folder stores its number in selectedFolderNo, loads its
							// files and scrolls to the top.
							selectedFolderNo = folderInfo.getNo();
							adapter.refreshLockImageMedia(selectedFolderNo);
							gridLockImage.setSelection(0);
						}
						break;
						
					case MEDIA:
						LockMediaGridViewHolder mediaHolder = (LockMediaGridViewHolder) view.getTag();
						LockFileVO mediaVO = mediaHolder.getMediaInfo();
						if(mediaVO != null) {
							switch(mediaVO.getType()) {
								case 1:
									Intent intent = new Intent(getActivity(), LockImageViewerAct.class);
									intent.putExtra("gallery_lock.lock.image.folder.no", adapter.getSelectedFolderNo());
									intent.putExtra("gallery_lock.media.index", position);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getActivity().startActivity(intent);
									break;
									
								case 2:
									// get file
									if(StringUtil.isNotEmpty(mediaVO.getPath())) {
										File audioFile = new File(mediaVO.getPath());
										// An empty path does nothing; a path whose file is gone
										// shows an error dialog.
										if(audioFile.exists()) {
											// 오디오 Player 호출
											Intent videoIntt = new Intent(Intent.ACTION_VIEW);
											videoIntt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the outside
											// player out of the back stack and the recents list.
											videoIntt.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
											videoIntt.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
											if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
												videoIntt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
												videoIntt.setDataAndType(
														FileProvider.getUriForFile(getContext(), "peltaren.android.gallerylocklite.fileprovider", audioFile),
														"audio/*");

											} else {
												videoIntt.setDataAndType(Uri.parse("file://" + mediaVO.getPath()), "audio/*");
											}
											
											startActivity(videoIntt);
										} else {
											AlertCommonDialog.showDialog(getActivity(), 
													ResourceGetter.getString(getActivity(), R.string.str_dlg_not_found_video_file), true,
													ResourceGetter.getString(getActivity(), R.string.str_btn_confirm), null);
										}
									}
									break;
							}
						}
						break;
				}
				break;
				
			case VIEWTYPE_RENAME:
				switch(adapter.getSearchType()) {
					case FOLDER:
						LockFolderGridViewHolder hold = (LockFolderGridViewHolder) view.getTag();
						item = hold.getFolderInfo();
						break;
						
					case MEDIA:
						LockMediaGridViewHolder mediaHold = (LockMediaGridViewHolder) view.getTag();
						item = mediaHold.getMediaInfo();
						break;
				}
				
				// Tapping an unselected item first clears the selection, so rename mode holds at
				// most one item. Tapping the selected item toggles it off and leaves the list
				// empty.
				if(item != null) {
					if(item.isSelected() == false) {
						actionUnSelectAllItems();
					}
					
					selectMediaItem(view);
				}
				break;
				
			case VIEWTYPE_FOLDER_SELECT_SINGLE:
			case VIEWTYPE_FOLDER_SELECT:
			case VIEWTYPE_MEDIA_SELECT_SINGLE:
			case VIEWTYPE_MEDIA_SELECT:
				// The select-all flag is dropped before the toggle and set again only when every
				// item is selected. Example: with 4 items and 3 selected, tapping the fourth gives
				// 4 == getCount(), so select-all turns on.
				if(isSelectAll == true) {
					setSelectAll(false);
				}
				selectMediaItem(view);
				if(adapter.getCount() == selectedItemList.size()) {
					setSelectAll(true);
				}
				
				// Two or more selected items switch to multi-select mode, and 0 or 1 to
				// single-select. The switch only redraws, because the new mode is never
				// VIEWTYPE_VIEW, so the selection is kept.
				if(selectedItemList.size() > 1) {
					// multi select mode
					switch(adapter.getSearchType()) {
						case FOLDER:
							setGridViewType(GridViewType.VIEWTYPE_FOLDER_SELECT);
							break;
							
						case MEDIA:
							setGridViewType(GridViewType.VIEWTYPE_MEDIA_SELECT);
							break;
					}
				} else {
					// single select mode
					switch(adapter.getSearchType()) {
						case FOLDER:
							setGridViewType(GridViewType.VIEWTYPE_FOLDER_SELECT_SINGLE);
							break;
							
						case MEDIA:
							setGridViewType(GridViewType.VIEWTYPE_MEDIA_SELECT_SINGLE);
							break;
					}
				}
				break;
				
			default:
				// Any other mode toggles the item and recomputes select-all without changing the
				// mode.
				if(isSelectAll == true) {
					setSelectAll(false);
				}
				selectMediaItem(view);
				if(adapter.getCount() == selectedItemList.size()) {
					setSelectAll(true);
				}
				break;
		}
	}
	
	/**
	 * onItemLongClick
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Works only in view mode. The mode is switched before the item is toggled so the holder
		// is restyled with the select mode. Returning true consumes the press, so no item click
		// follows.
		if(gridViewType == GridViewType.VIEWTYPE_VIEW) {
			switch(adapter.getSearchType()) {
				case FOLDER:
					setGridViewType(GridViewType.VIEWTYPE_FOLDER_SELECT_SINGLE);
					break;
					
				case MEDIA:
					setGridViewType(GridViewType.VIEWTYPE_MEDIA_SELECT_SINGLE);
					break;
			}
			
			selectMediaItem(view);
			return true;
		}
		
		return false;
	}
	
	/**
	 * 선택/선택해제 item
	 * @param selView 사용자 선택 View 
	 */
	private void selectMediaItem(View selView) {
		// The item's own selected flag decides add or remove, which keeps selectedItemList and the
		// flags in step. A holder with no item is ignored, and the holder is restyled at once with
		// the current mode.
		switch(adapter.getSearchType()) {
			case FOLDER:
				LockFolderGridViewHolder hold = (LockFolderGridViewHolder) selView.getTag();
				LockFolderVO folder = hold.getFolderInfo();
				if(folder != null) {
					if(folder.isSelected()) {
						selectedItemList.remove(folder);
						folder.setSelected(false);
					} else {
						selectedItemList.add(folder);
						folder.setSelected(true);
					}
					hold.setItemSelectMode(gridViewType);
				}
				break;
				
			case MEDIA:
				LockMediaGridViewHolder mediaHold = (LockMediaGridViewHolder) selView.getTag();
				LockFileVO mediaInfo = mediaHold.getMediaInfo();
				if(mediaInfo != null) {
					if(mediaInfo.isSelected()) {
						selectedItemList.remove(mediaInfo);
						mediaInfo.setSelected(false);
					} else {
						selectedItemList.add(mediaInfo);
						mediaInfo.setSelected(true);
					}
					mediaHold.setItemSelectMode(gridViewType);
				}
				break;
		}
	}
	
	/**
	 * set GridView Type
	 */
	@Override
	public void setGridViewType(GridViewType viewType) {
		// The base class stores the mode in gridViewType. Before the view exists, plControl is
		// null and nothing else changes.
		super.setGridViewType(viewType);
		
		if(plControl == null) {
			return;
		}
		
		plControl.setGridViewType(gridViewType);
		adapter.setGridViewType(gridViewType);
		
		// Leaving select mode turns off select-all and hides the panel. The panel and adapter
		// already have the new mode by the time the posted clear runs.
		if(gridViewType == GridViewType.VIEWTYPE_VIEW) {
			setSelectAll(false);
			plControl.setVisibility(View.GONE);
			// Clearing is posted to the UI thread through selfHandler, as is the redraw it needs.
			selfHandler.post(new Runnable() {
				
				@Override
				public void run() {
					actionUnSelectAllItems();
				}
			});
			
		} else {
			// refresh the grid through the handler
			selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
			// Every other mode keeps the selection and shows the panel.
			plControl.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * search Type
	 */
	@Override
	public SEARCH_TYPE getSearchType() {
		// Needs the adapter, which onCreate creates.
		return adapter.getSearchType();
	}
	
	/**
	 * set select all
	 * @param selected check
	 */
	public void setSelectAll(boolean selected) {
		this.isSelectAll = selected;
		// Keeps the panel's select-all control in step with the flag; plControl must already be
		// inflated.
		plControl.setSelectAllMode(isSelectAll);
	}
	
	/**
	 * 선택된 아이템 unselect all
	 */
	private void actionUnSelectAllItems() {
		// Clears every flag before emptying the list. The redraw message is handled later on the
		// handler's looper, after the list is cleared.
		for(LockVO vo : selectedItemList) {
			vo.setSelected(false);
		}
		
		selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
		selectedItemList.clear();
	}

	/**
	 * 미디어잠금함 모두 선택
	 */
	private void actionSelectAllItems() {
		switch(adapter.getSearchType()) {
			case FOLDER:
				List<LockFolderVO> folderList = adapter.getFolderList();
				// Only unselected items are added, so no entry is duplicated. Example: 5 folders
				// with 2 already selected add 3, and the list holds 5.
				for(LockVO vo : folderList) {
					if(vo.isSelected() == false) {
						vo.setSelected(true);
						selectedItemList.add(vo);
					}
				}
				break;
				
			case MEDIA:
				List<LockFileVO> mediaList = adapter.getMediaList();
				for(LockVO vo : mediaList) {
					if(vo.isSelected() == false) {
						vo.setSelected(true);
						selectedItemList.add(vo);
					}
				}
				break;
		}
		
		selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
	}

    /**
     * implements interface OnMediaDeleteListener - 파일 삭제 처리 완료
     */
    @Override
    public void onCompleteMediaDeleted(int deletedCount) {
        // Clears the selection and returns to view mode. That mode change posts a second clear,
        // which finds the list empty.
        actionUnSelectAllItems();
        if(gridViewType != GridViewType.VIEWTYPE_VIEW) {
        	setGridViewType(GridViewType.VIEWTYPE_VIEW);
        }        
    }

    /**
     * implements interface OnRefreshRequestListener
     */
	@Override
	public void requestRefresh() {
	    // Same reset as after a delete: clear the selection and return to view mode.
	    actionUnSelectAllItems();
		if(gridViewType != GridViewType.VIEWTYPE_VIEW) {
			setGridViewType(GridViewType.VIEWTYPE_VIEW);
		}
	}

    /**
     * implements OnDataLoadListener - 데이터 load 완료 처리
     */
    @Override
    public void onLoadCompleted() {
        if(gridLockImage != null) {
            // Scrolls to the top after every load, then updates the no-data layout.
            gridLockImage.smoothScrollToPosition(0);
        }
        checkEmptyFolder();
    }
    
    /**
     * 폴더 없음/데이터 없음 
     */
    private void checkEmptyFolder() {
    	if (adapter != null) {
            boolean emptyFolder = false;
            // The no-data layout shows only for an empty folder list; media view always hides it.
            switch(adapter.getSearchType()) {
                case FOLDER:
                    if(adapter.getCount() == 0) {
                        emptyFolder = true;
                    }
                    break;
            }
    
            if(emptyFolder) {
                lyNoData.setVisibility(View.VISIBLE);
            } else {
                lyNoData.setVisibility(View.GONE);
            }
    	}
    }

    /**
     * implements OnLockMediaExportListener
     */
    @Override
    public void onStartLockMediaExport() {
        // Clears the selection and leaves select mode once the export starts. In media view the
        // flags were already cleared in onClick.
        actionUnSelectAllItems();
        if(gridViewType != GridViewType.VIEWTYPE_VIEW) {
            setGridViewType(GridViewType.VIEWTYPE_VIEW);
        }
    }
    
}
