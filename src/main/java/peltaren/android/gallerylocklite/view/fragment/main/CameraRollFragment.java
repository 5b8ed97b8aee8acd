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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.AppConstants.GridViewType;
import peltaren.android.gallerylocklite.AppConstants.SEARCH_TYPE;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.CameraImageViewerAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.process.MediaDeleteProcess;
import peltaren.android.gallerylocklite.process.MediaDeleteProcess.OnMediaDeleteListener;
import peltaren.android.gallerylocklite.process.MediaLockProcess;
import peltaren.android.gallerylocklite.process.MediaMoveProcess;
import peltaren.android.gallerylocklite.process.MediaRenameProcess;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.SelectAdFreeDialog;
import peltaren.android.gallerylocklite.view.event.OnDataLoadListener;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;
import peltaren.android.gallerylocklite.view.grid.CameraRollAdapter;
import peltaren.android.gallerylocklite.view.grid.holder.CameraFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.CameraMediaGridViewHolder;
import peltaren.android.gallerylocklite.view.panel.CameraRollControlPanel;

/**
 * 카메라롤 Fragment<br>
 * 
 */
public final class CameraRollFragment extends BaseMainPagerFragment
									  implements OnClickListener,
									             OnItemClickListener,
									             OnItemLongClickListener,
									             OnRefreshRequestListener,
									             OnMediaDeleteListener,
									             OnDataLoadListener
{
	// 하위 뷰
	private View 				baseView 				= null;
	private GridView 			gridCameraRoll			= null;
	
	// 아답터
	private CameraRollAdapter 	adapter 				= null;
	
	// 컨트롤 패널
	private CameraRollControlPanel plControl;
	
	// 전체선택 여부
	private boolean				isSelectAll				= false;
	
	// 선택된 그리드 구성요소
	private List<CameraRollItem> selectedItemList 		= new ArrayList<CameraRollItem>();
	
	// 선택된 폴더 id
	private String				selectedFolderId 		= null;
	
	// 핸들러
	private SelfHandler			selfHandler 		= new SelfHandler(this);
	/**
	 * Holds the fragment only through a weak reference, so queued messages do not keep a destroyed
	 * fragment alive; messages that arrive after it is collected are dropped.
	 */
	static class SelfHandler extends Handler
	{
		WeakReference<CameraRollFragment> refer = null;
		SelfHandler(CameraRollFragment target)
		{
			refer = new WeakReference<CameraRollFragment>(target);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			// 자신
			CameraRollFragment target = refer.get();
			if(target != null)
			{
				switch(msg.what)
				{
					// 아답터 갱신
					case R.id.handle_msg_notify_change:
						target.notifyDataSetChanged();
						break;
						
					// 프래그먼트 갱신
					case AppConstants.MSG_VIEW_REFRESH:
						// MSG_VIEW_REFRESH reloads the whole adapter; R.id.handle_msg_notify_change
						// only redraws the current data.
						target.refresh();
						break;
				}// switch
			}// if
		}//handleMessage
	}// SelfHandler
	
	// 카메라 데이터 변경시
	private BroadcastReceiver viewDataChangedReceiver	= new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(adapter != null)
			{
				// 검색 타입 별 작업 구분
				switch(adapter.getSearchType())
				{
					// A folder-level change reloads the folder list and scrolls to the top; in
					// media mode only the open folder is reloaded, keeping the position.
					case FOLDER : // 폴더
						adapter.refreshCameraFolder();
						gridCameraRoll.setSelection(0);
						break;
						
					case MEDIA : // 미디어
						adapter.refreshCameraMedia(selectedFolderId);
						break;
				}
			}
		}// onReceive
	};// viewDataChangedReceiver
	
	// 카메라 롤 그리드 position 변경 시
	private BroadcastReceiver changeGridPositionReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(adapter != null)
			{
				// 검색 타입 별 작업 구분
				switch(adapter.getSearchType())
				{
					case MEDIA : // 미디어
						// 미디어 인덱스
						if(intent != null && intent.hasExtra("gallery_lock.media.index"))
						{
							// The index is applied only when the extra is present, so a broadcast
							// without it does not move the grid to the top.
							int mediaIndex = intent.getIntExtra("gallery_lock.media.index", 0);
							
							// 해당 위치로 이동
							gridCameraRoll.setSelection(mediaIndex);
						}
						break;
				}
			}
		}// onReceive
	};// changeGridPositionReceiver
	
	
	/********************************************************
	 * Override
	 ********************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// 아답터 생성
		adapter = new CameraRollAdapter(getActivity());
		adapter.setOnDataLoadListener(this);
	}// onCreate(Bundle)
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// 기본 뷰 가져오기
		baseView	= inflater.inflate(R.layout.frag_main_camera_roll, null);
		
		// 그리드 뷰
		gridCameraRoll	= (GridView)baseView.findViewById(R.id.gridCameraRoll);
		
		// 아답터 설정
		gridCameraRoll.setAdapter(adapter);
		
		// 아이템 클릭 리스너
		gridCameraRoll.setOnItemClickListener(this);
		
		// 아이템 LONG-클릭 리스너
		gridCameraRoll.setOnItemLongClickListener(this);
		
		// 컨트롤 패널
		plControl	= (CameraRollControlPanel)baseView.findViewById(R.id.plControl);
		
		// 컨트롤 패널 클릭 이벤트 리스너
		plControl.setOnClickListener(this);
		
		// 롤 데이터 변경 시 리시버 등록
		getActivity().registerReceiver(viewDataChangedReceiver, new IntentFilter("gallery_lock.action.camera.data.changed"));
		
		// 카메라 그리드 위치 변경  리시버 등록
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(changeGridPositionReceiver, new IntentFilter("gallery_lock.action.change.camera.grid.position"));
		
		return baseView;
	}// onCreateView(LayoutInflater, ViewGroup, Bundle)
	
	@Override
	public void onDestroyView() 
	{
		// 카메라 롤 데이터 변경리시버 해제
		getActivity().unregisterReceiver(viewDataChangedReceiver);
		
		// 카메라 그리드 위치 변경  리시버 해제
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(changeGridPositionReceiver);
		
		super.onDestroyView();
	}// onDestroyView()
	
	@Override
	public void onBackPressed() 
	{
		// 그리드 뷰 타입 별 작업 구분
		if(gridViewType != GridViewType.VIEWTYPE_VIEW)
		{
			setGridViewType(GridViewType.VIEWTYPE_VIEW);
		}// if
		else
		{
			// 검색 타입 별 작업 구분
			switch(adapter.getSearchType())
			{
				case MEDIA : // 미디어
					// 카메라 롤 갱신
					adapter.refreshCameraFolder();
					
					// 그리드 뷰 위치 설정
					gridCameraRoll.setSelection(0);
					break;
					
				default:
					Activity activity = getActivity();
					
					// MainAct gets to run its own back handling; any other host activity is simply
					// finished.
					if(activity instanceof MainAct)
						((MainAct)activity).onRealBackPressed();
					else
						activity.finish();
					break;
			}// switch
		}// else - if
	}// onBackPressed()

	@Override
	public void refresh() 
	{
		// The adapter can be missing if refresh is called before onCreate, so it is created here
		// together with its load listener.
		if(adapter == null)
		{
			// 아답터 생성
			adapter = new CameraRollAdapter(getActivity());
			adapter.setOnDataLoadListener(this);
			adapter.refresh();
		}// if
		else
		{
			adapter.refresh();
		}// else
	}// refresh()
	
	@Override
	public void refreshInitialize() 
	{
		if(adapter != null && gridCameraRoll != null)
		{
			// 검색 타입 별 작업 구분
			switch(adapter.getSearchType())
			{
				case FOLDER : // 폴더
					// Only an empty list is reloaded, so returning to this page keeps an existing
					// folder list and scroll position.
					if(adapter.isEmptyFolderList())
					{
						adapter.refreshCameraFolder();
						gridCameraRoll.setSelection(0);
					}// if
					break;
					
				case MEDIA : // 미디어
					// An empty media list means the open folder has nothing left, so the view
					// falls back to the folder list.
					if(adapter.isEmptyMediaList())
					{
						onBackPressed();
					}// if
					break;
			}// switch
		}// if
	}// refreshInitialize()
	
	@Override
	public void notifyDataSetChanged() 
	{
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}// notifyDataSetChanged()
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			// 잠그기
			case R.id.btnLock :
				new MediaLockProcess(getActivity(), this).showMediaLockDialog(selectedItemList);
				break;
				
			// 이름변경
			case R.id.btnRename :
				new MediaRenameProcess(getActivity(), this).showCameraMediaRenameDialog(selectedItemList);
				break;
				
			// 이동하기
			case R.id.btnMove :
				new MediaMoveProcess(getActivity(), this).showSelectCameraFolderDialog(selectedItemList, selectedFolderId);
				break;
				
			// 삭제
			case R.id.btnDelete :
				new MediaDeleteProcess(getActivity(), this).showCameraMediaDeleteDialog(selectedItemList);
				break;
				
			// 광고 삭제 버튼
			case R.id.btnRemoveAds :
				(new SelectAdFreeDialog(getActivity())).show();
				// The ad-free dialog is shown outside selection mode, so the grid goes back to
				// plain view.
				setGridViewType(GridViewType.VIEWTYPE_VIEW);
				break;
				
			// 전체선택
			case R.id.btnSelectAll :
				actionSelectAll();
				break;
				
			// 취소
			case R.id.btnCancel :
				setGridViewType(GridViewType.VIEWTYPE_VIEW);
				break;
		}// switch
	}// onClick(View)
	
	// 전체 선택/전체해제
	private void actionSelectAll()
	{
		// Acts as a toggle: the same button selects everything or clears everything, depending on
		// the current state.
		if(isSelectAll)
		{
			setSelectAll(false);
			actionUnselectAllItems();
		}// if
		else
		{
			setSelectAll(true);
			actionSelectAllItems();
		}// else
	}// actionSelectAll()
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		switch(gridViewType)
		{
			case VIEWTYPE_VIEW : // 뷰 타입 
					// 검색 타입 별 작업 구분
					switch(adapter.getSearchType())
					{
						case FOLDER : // 폴더
							// 홀더
							CameraFolderGridViewHolder holderFolder = (CameraFolderGridViewHolder)view.getTag();
							
							// 폴더 정보
							CameraFolderInfo folderInfo	= holderFolder.getFolderInfo();
							
							if(folderInfo != null)
							{
								// 선택된 폴더 id
								selectedFolderId = folderInfo.getBucketId();
								
								adapter.refreshCameraMedia(selectedFolderId);
								
								// 그리드 뷰 위치 설정
								gridCameraRoll.setSelection(0);
							}// if
							break;
							
						case MEDIA : // 미디어
							// 홀더
							CameraMediaGridViewHolder holderMedia = (CameraMediaGridViewHolder)view.getTag();
							
							// 미디어 정보
							CameraMediaInfo mediaInfo = holderMedia.getMediaInfo();
							
							if(mediaInfo != null)
							{
								// 미디어 타입 별 작업 구분
								switch(mediaInfo.getMediaType())
								{
									// 이미지
									case IMAGE : 
										// 이미지 뷰어
										Intent intent = new Intent(getActivity(), CameraImageViewerAct.class);
										
										// 데이터 셋팅
										intent.putExtra("gallery_lock.camera.roll.folder.no", adapter.getSelectedFolderId());
										
										// The grid position is passed as the media index so the
										// viewer opens on the tapped item; the viewer can report a
										// new index back through the grid position broadcast.
										intent.putExtra("gallery_lock.media.index", position);
										
										// 플래그
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										
										getActivity().startActivity(intent);
										break;
										
									// 동영상
									case VIDEO :
										// Video items with no file path are ignored without any
										// message; only a path whose file is missing shows the
										// not-found dialog.
										if(StringUtil.isNotEmpty(mediaInfo.getData()))
										{
											// 비디오	
											File videoFile = new File(mediaInfo.getData());
											
											// 파일 존재 여부
											if(videoFile.exists())
											{
												try
												{
													// Fire an Intent Action View
													Intent intentVideo = new Intent(Intent.ACTION_VIEW);
													
													// by FLAG
													intentVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													
													intentVideo.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
													intentVideo.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
													
													// must include this since api 24. READ
													if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
													{
														intentVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
														
														Uri contentUri = FileProvider.getUriForFile(
																getContext(),
																"peltaren.android.gallerylocklite.fileprovider",
																videoFile);
														intentVideo.setDataAndType(contentUri, "video/*");
													} 
													else 
													{
														intentVideo.setDataAndType(Uri.parse("file://" + mediaInfo.getData()), "video/*");
													}// else
													
													getActivity().startActivity(intentVideo);
												}// try
												// 실행할 수 있는 비디오 앱이 없을 경우
												catch(Exception e)
												{
													AlertCommonDialog.showDialog(
															getActivity(), 
															ResourceGetter.getString(getActivity(), R.string.str_dlg_not_found_movie_play_app), true, 
															ResourceGetter.getString(getActivity(), R.string.str_btn_confirm), 
															null);
												}// catch
											}// if
											else
											{
												AlertCommonDialog.showDialog(
														getActivity(), 
														ResourceGetter.getString(getActivity(), R.string.str_dlg_not_found_video_file), true, 
														ResourceGetter.getString(getActivity(), R.string.str_btn_confirm), 
														null);
											}// else
										}// if
										break;
								}// switch
							}// if
							break;
					}// switch
					break;
					
			case VIEWTYPE_RENAME : // 카메라 롤 뷰 - 이름 변경 - 아이템 선택 시
					// 선택된 항목
					CameraRollItem selectedItem	= null;
					
					// 검색 타입 별 작업 구분
					switch(adapter.getSearchType())
					{
						case FOLDER : // 폴더
							// 홀더
							CameraFolderGridViewHolder holderFolder = (CameraFolderGridViewHolder)view.getTag();
							
							// 폴더 정보
							selectedItem = holderFolder.getFolderInfo();
							break;
							
						case MEDIA : // 미디어
							// 홀더
							CameraMediaGridViewHolder holderMedia = (CameraMediaGridViewHolder)view.getTag();
							
							// 미디어 정보
							selectedItem = holderMedia.getMediaInfo();
							break;
					}// switch
					
					// 아이템 선택
					if(selectedItem != null)
					{
						// 선택 여부
						if(!selectedItem.isSelected())
						{
							// Rename works on one item, so picking an unselected item first clears
							// any earlier selection; tapping the already selected item simply
							// toggles it off.
							actionUnselectAllItems();
						}
						
						// 아이템 선택
						selectMediaItem(view);
					}// if
					break;
			
			case VIEWTYPE_FOLDER_SELECT_SINGLE : // 폴더 선택 시
			case VIEWTYPE_FOLDER_SELECT : // 폴더 복수 선택 시 
			case VIEWTYPE_MEDIA_SELECT_SINGLE : // 미디어 단수 선택 시 
			case VIEWTYPE_MEDIA_SELECT : // 미디어 복수 선택 시 
				// Any manual toggle first drops the select-all state; it is set again only if the
				// selection ends up covering every item.
				if(isSelectAll)
				{
					setSelectAll(false);
				}// if
				
				selectMediaItem(view);
				
				// Select-all is turned back on once every visible item is selected one by one, for
				// example 12 items in the adapter and 12 in the list, so the panel button stays
				// consistent with manual selection.
				if(adapter.getCount() == selectedItemList.size())
				{
					setSelectAll(true);
				}// if
				
				// With more than one item selected the mode moves to the multi-select type,
				// otherwise to the single type, so the panel can offer actions that only apply to
				// one item.
				if(selectedItemList.size() > 1)
				{
					// 검색 타입 별 작업 구분
					switch(adapter.getSearchType())
					{
						case FOLDER : // 폴더
							setGridViewType(GridViewType.VIEWTYPE_FOLDER_SELECT);
							break;
							
						case MEDIA : // 미디어
							setGridViewType(GridViewType.VIEWTYPE_MEDIA_SELECT);
							break;
					}// siwtch - cm
				}// if
				else
				{
					// 검색 타입 별 작업 구분
					switch(adapter.getSearchType())
					{
						case FOLDER : // 폴더
							setGridViewType(GridViewType.VIEWTYPE_FOLDER_SELECT_SINGLE);
							break;
							
						case MEDIA : // 미디어
							setGridViewType(GridViewType.VIEWTYPE_MEDIA_SELECT_SINGLE);
							break;
					}// siwtch - cm
				}// else
				break;
				
			default : 
				if(isSelectAll)
				{
					setSelectAll(false);
				}// if
				
				selectMediaItem(view);
				
				if(adapter.getCount() == selectedItemList.size())
				{
					setSelectAll(true);
				}// if
				break;
		}// switch cm
	}// onItemClick(AdapterView<?>, View, int, long)

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// A long press starts single selection only from plain view; returning false in other
		// modes lets the click handler deal with it.
		if(gridViewType == GridViewType.VIEWTYPE_VIEW)
		{
			// 검색 타입 별 작업 구분
			switch(adapter.getSearchType())
			{
				case FOLDER : // 폴더
					setGridViewType(GridViewType.VIEWTYPE_FOLDER_SELECT_SINGLE);
					break;
					
				case MEDIA : // 미디어
					setGridViewType(GridViewType.VIEWTYPE_MEDIA_SELECT_SINGLE);
					break;
			}// siwtch - cm
			
			selectMediaItem(view);
			
			return true;
		}// if
		
		return false;
	}// onItemLongClick(AdapterView<?>, View, int, long)
	
	/*
	 * 미디어 항목 선택
	 */
	private void selectMediaItem(View view)
	{
		// 검색 타입 별 작업 구분
		switch(adapter.getSearchType())
		{
			case FOLDER : // 폴더
				// 홀더
				CameraFolderGridViewHolder holderFolder = (CameraFolderGridViewHolder)view.getTag();
	
				// 폴더 정보
				CameraFolderInfo folderInfo	= holderFolder.getFolderInfo();
				
				if(folderInfo != null)
				{
					if(folderInfo.isSelected())
					{
						selectedItemList.remove(folderInfo);
						folderInfo.setSelected(false);
					}// if
					else
					{
						selectedItemList.add(folderInfo);
						folderInfo.setSelected(true);
					}// else
					
					// 선택 모드 설정
					holderFolder.setItemSelectMode(gridViewType);
				}// if
				break;
				
			case MEDIA : // 미디어
				// 홀더
				CameraMediaGridViewHolder holderMedia = (CameraMediaGridViewHolder)view.getTag();
				
				// 미디어 정보
				CameraMediaInfo mediaInfo = holderMedia.getMediaInfo();
				
				if(mediaInfo != null)
				{
					if(mediaInfo.isSelected())
					{
						selectedItemList.remove(mediaInfo);
						mediaInfo.setSelected(false);
					}// if
					else
					{
						selectedItemList.add(mediaInfo);
						mediaInfo.setSelected(true);
					}// if
					
					// 선택 모드 설정
					holderMedia.setItemSelectMode(gridViewType);
				}// if
				break;
		}// switch - case
	}// selectMediaItem(View)
	
	@Override
	public void setGridViewType(GridViewType viewType) 
	{
		// 아답터 인스턴스
		if(adapter == null) return;
		
		// 그리드 뷰 타입 변경
		super.setGridViewType(viewType);
		
		// 아답터 그리드 뷰 타입
		adapter.setGridViewType(gridViewType);
		
		// 인스턴스
		if(plControl == null) return;
		
		// 패널 그리드 뷰 타입 변경
		plControl.setGridViewType(gridViewType);
		
		// 타입 별 작업 구분
		if(gridViewType == GridViewType.VIEWTYPE_VIEW)
		{
			setSelectAll(false);
			plControl.setVisibility(View.GONE);
			// 아이템 선택 해제
			selfHandler.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					// Unselecting is posted to the main thread, where the shared selection list
					// and item flags are changed; the redraw is posted through the handler too.
					actionUnselectAllItems();
				}
			});
		}// if
		else
		{
			// Adapter refresh is posted through the handler, so the grid redraws on the main
			// thread after the view type and panel have been updated.
			selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
			plControl.setVisibility(View.VISIBLE);
		}// else
	}// setGridViewType(GridViewType)
	
	@Override
	public SEARCH_TYPE getSearchType()
	{
		return adapter.getSearchType();
	}// getSearchType()
	
	/**
	 * 전체 선택 설정
	 * 
	 * @param selectAll
	 */
	public void setSelectAll(boolean selectAll)
	{
		// 전체 선택 상태 설정
		this.isSelectAll = selectAll;
		// 컨트롤 패널 선택
		plControl.setSelectAllMode(selectAll);
	}// setSelectAll(boolean)
	
	/*
	 * 전체 선택 해제
	 */
	private void actionUnselectAllItems()
	{
		// 선택된 항목 해제
		for(CameraRollItem item : selectedItemList)
		{
			item.setSelected(false);
		}// for
		
		// 핸들러 갱신 요청
		selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
		
		// 선택 목러 해제
		selectedItemList.clear();
	}// actionUnselectAllItems()
	
	/*
	 * 전체 선택
	 */
	private void actionSelectAllItems()
	{
		// 검색 타입 별 작업 구분
		switch(adapter.getSearchType())
		{
			case FOLDER : // 폴더
				for(CameraRollItem item : adapter.getFolderList())
				{
					// Items already selected are skipped, so select-all never adds the same item
					// to the list twice.
					if(!item.isSelected())
					{
						item.setSelected(true);
						selectedItemList.add(item);
					}// if
				}// for
				break;
				
			case MEDIA : // 미디어
				for(CameraRollItem item : adapter.getMediaList())
				{
					if(!item.isSelected())
					{
						item.setSelected(true);
						selectedItemList.add(item);
					}// if 
				}// for
				break;
		}// switch - case
		
		// 핸들러 갱신
		selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
	}// actionSelectAllItems()
	
	/**
	 * After a delete the old selection refers to removed items, so it is cleared and the grid
	 * returns to plain view.
	 */
	@Override
	public void onCompleteMediaDeleted(int deletedCount) 
	{
		// 선택항목 해제
		actionUnselectAllItems();
		
		// 뷰 변경
		if(gridViewType != GridViewType.VIEWTYPE_VIEW)
		{
			setGridViewType(GridViewType.VIEWTYPE_VIEW);
		}// if
	}// onCompleteMediaDeleted(int)
	
	@Override
	public void requestRefresh() 
	{
		// 항목 선택 해제
		actionUnselectAllItems();
		
		// 뷰 변경
		if(gridViewType != GridViewType.VIEWTYPE_VIEW)
		{
			setGridViewType(GridViewType.VIEWTYPE_VIEW);
		}// if
	}// requestRefresh()

	@Override
	public void onLoadCompleted() 
	{
		if(gridCameraRoll != null)
		{
			// Every finished load scrolls back to the first item.
			gridCameraRoll.smoothScrollToPosition(0);
		}// if
	}// onLoadCompleted()
	
	/**
	 * 카메라 롤 아답터 반환
	 * 
	 * @return 카메라 롤 아답터
	 */
	public CameraRollAdapter getAdapter()
	{
		return adapter;
	}// getAdapter()
}// end class
