/*
 * Shows audio as a grid with two levels: first a folder list, then, after a folder tap, the files
 * inside it. A selection mode lets the user lock or delete several items at once. The adapter's
 * search type (FOLDER or MEDIA) and the inherited gridViewType together decide what taps, long
 * presses and back presses do. Each item's selected flag is changed together with selectedItemList
 * on every select and unselect path. Broadcasts reload the list or move the grid position, and
 * redraws are queued through SelfHandler.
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

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.contents.audio.AudioDirectoryInfo;
import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.common.contents.audio.AudioFileItem;
import peltaren.android.gallerylocklite.AppConstants.GridViewType;
import peltaren.android.gallerylocklite.AppConstants.SEARCH_TYPE;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.process.AudioLockProcess;
import peltaren.android.gallerylocklite.process.MediaDeleteProcess;
import peltaren.android.gallerylocklite.view.dialog.SelectAdFreeDialog;
import peltaren.android.gallerylocklite.view.event.OnDataLoadListener;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;
import peltaren.android.gallerylocklite.view.grid.AudioAdapter;
import peltaren.android.gallerylocklite.view.grid.holder.AudioFolderGridViewHolder;
import peltaren.android.gallerylocklite.view.grid.holder.AudioGridViewHolder;
import peltaren.android.gallerylocklite.view.panel.CameraRollControlPanel;

public final class AudioFragment extends BaseMainPagerFragment
    implements View.OnClickListener,
    AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener,
    OnRefreshRequestListener,
    MediaDeleteProcess.OnMediaDeleteListener,
    OnDataLoadListener {

  private View baseView = null;

  private GridView gridAudio = null;
  private AudioAdapter adapter = null;

  private CameraRollControlPanel plControl;
  /**
   * Mirrors the select-all button on plControl. Any single tap clears it, and it is set again when
   * the selected count reaches the adapter count.
   */
  private boolean isSelectAll = false;
  /**
   * Holds folders at FOLDER level and files at MEDIA level, in tap order. Each entry also has its
   * selected flag set, and the two always change together.
   */
  private List<AudioFileItem> selectedItemList = new ArrayList<>();

  /**
   * The folder opened last. MEDIA reloads from the data-change broadcast reuse it, so it stays
   * null until a folder is tapped.
   */
  private String selectedFolderPath = null;

  /**
   * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive.
   */
  private SelfHandler selfHandler = new SelfHandler(this);

  //== 갤러리 데이터 변경에 대한 브로드캐스트 리시버 ===========================>>
  private BroadcastReceiver viewDataChangedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Reloads whatever level is shown. The folder list jumps back to the top, while the open
      // folder's file list is reloaded in place.
      if (adapter != null) {
        switch (adapter.getSearchType()) {
          case FOLDER:
            adapter.refreshAudioFolder();
            gridAudio.setSelection(0);
            break;

          case MEDIA:
            adapter.refreshAudio(selectedFolderPath);
            break;
        }
      }
    }
  };
  //== 미디어 뷰 선택 포지션 변경에 대한 브로드캐스트 리시버 =======================>>
  private BroadcastReceiver changeGridPositionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (adapter != null) {
        switch (adapter.getSearchType()) {
          case MEDIA:
            // Only the file level reacts. The index defaults to 0 if the extra is present but is
            // not an int.
            if (intent != null && intent.hasExtra("gallery_lock.media.index")) {
              int idx = intent.getIntExtra("gallery_lock.media.index", 0);
              gridAudio.setSelection(idx);
            }
            break;
        }
      }
    }
  };

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter is built here, before any view exists, so refresh() and the receivers can use it
    // without waiting for onCreateView.
    adapter = new AudioAdapter(getActivity());
    adapter.setOnDataLoadListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent, so the root's layout params are not resolved against the
    // container.
    baseView = inflater.inflate(R.layout.frag_main_audio, null);
    gridAudio = (GridView)baseView.findViewById(R.id.gridAudio);
    gridAudio.setAdapter(adapter);
    gridAudio.setOnItemClickListener(this);
    gridAudio.setOnItemLongClickListener(this);

    plControl = (CameraRollControlPanel)baseView.findViewById(R.id.plControl);
    plControl.setOnClickListener(this);

    //== 브로드 캐스트 리시버 등록
    getActivity().registerReceiver(viewDataChangedReceiver,
        new IntentFilter("gallery_lock.action.camera.data.changed"));

    // The data-change receiver is registered on the activity, while the position receiver uses the
    // in-process LocalBroadcastManager. onDestroyView must unregister each through the same
    // mechanism.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(changeGridPositionReceiver,
        new IntentFilter("gallery_lock.action.change.camera.grid.position"));

    return baseView;
  }

  @Override public void onDestroyView() {
    //== 브로드 캐스트 리시버 해제
    getActivity().unregisterReceiver(viewDataChangedReceiver);
    // Paired with the registrations in onCreateView, so a recreated view registers fresh receivers
    // without duplicates.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(changeGridPositionReceiver);
    super.onDestroyView();
  }

  /**
   * Back steps out one level at a time: selection mode first, then the file list back to folders.
   * Only at the folder list does it hand off to MainAct.onRealBackPressed, or finish any other
   * host activity.
   */
  @Override public void onBackPressed() {
    //== 그리드 뷰 상태가 전체 탐색이 아닐 시는 전체 탐색으로 변경
    if (gridViewType != GridViewType.VIEWTYPE_VIEW) {
      setGridViewType(GridViewType.VIEWTYPE_VIEW);
      return;
    }

    switch (adapter.getSearchType()) {
      case MEDIA:
        adapter.refreshAudioFolder();
        gridAudio.setSelection(0);
        break;

      default:
        Activity activityMain = getActivity();
        if (activityMain instanceof MainAct) {
          ((MainAct)activityMain).onRealBackPressed();
        } else {
          activityMain.finish();
        }
        break;
    }
  }

  /**
   * Recreates the adapter if needed, then reloads through it. Completion arrives in
   * onLoadCompleted.
   */
  @Override public void refresh() {
    if (adapter == null) {
      adapter = new AudioAdapter(getActivity());
      adapter.setOnDataLoadListener(this);
    }

    adapter.refresh();
  }

  /**
   * Recovers from emptied lists. An empty folder list is reloaded. An empty file list goes through
   * onBackPressed, which only leaves selection mode if that mode is active.
   */
  @Override public void refreshInitialize() {
    if (adapter == null) {
      return;
    }

    switch (adapter.getSearchType()) {
      case FOLDER:
        if (adapter.isEmptyFolderList()) {
          adapter.refreshAudioFolder();
          gridAudio.setSelection(0);
        }
        break;

      case MEDIA:
        if (adapter.isEmptyMediaList()) {
          onBackPressed();
        }
        break;
    }
  }

  /**
   * Reached from the handler's handle_msg_notify_change path. It does nothing before onCreate has
   * built the adapter.
   */
  @Override public void notifyDataSetChanged() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      //== 취소하기 버튼
      case R.id.btnCancel:
        setGridViewType(GridViewType.VIEWTYPE_VIEW);
        break;

      //== 전체 선택 버튼
      case R.id.btnSelectAll:
        actionSelectAll();
        break;

      //== 잠그기 버튼
      case R.id.btnLock:
        // Both dialogs are handed the live selectedItemList rather than a copy, with this fragment
        // as their listener.
        new AudioLockProcess(getActivity(), this).showAudioLockDialog(selectedItemList);
        break;

      //== 지우기 버튼
      case R.id.btnDelete:
        new MediaDeleteProcess(getActivity(), this).showAudioDeleteDialog(selectedItemList);
        break;

      //== 광고제거 버튼
      case R.id.btnRemoveAds:
        new SelectAdFreeDialog(getActivity()).show();
        // Leaving selection mode right after opening the ad dialog also drops the current
        // selection.
        setGridViewType(GridViewType.VIEWTYPE_VIEW);
        break;
    }
  }

  //== 전체 선택하기 버튼 액션
  private void actionSelectAll() {
    // Acts as a toggle: a second press unselects everything selected, including items picked one
    // by one.
    if (isSelectAll) {
      setSelectAll(false);
      actionUnSelectAllItems();
    } else {
      setSelectAll(true);
      actionSelectAllItems();
    }
  }

  /**
   * In view mode a tap opens a folder or plays a file. In any selection mode it toggles the tapped
   * item, then rechecks select-all and the single versus multi mode. Example: with 3 items and 2
   * already selected, tapping the third gives size 3 == getCount 3, so select-all turns on and the
   * multi-select type is chosen.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    switch (gridViewType) {
      case VIEWTYPE_VIEW:
        switch (adapter.getSearchType()) {
          //== 오디오 폴더 조회
          case FOLDER:
            AudioFolderGridViewHolder holder = (AudioFolderGridViewHolder)view.getTag();
            AudioDirectoryInfo folderInfo = holder.getFolderInfo();
            if (folderInfo != null) {
              // Remembered so data-change broadcasts can reload this same folder later.
              selectedFolderPath = folderInfo.getPath();
              adapter.refreshAudio(selectedFolderPath);
              gridAudio.setSelection(0);
            }
            break;

          //== 오디오 보기
          case MEDIA:
            AudioGridViewHolder audioHolder = (AudioGridViewHolder)view.getTag();
            AudioFileInfo audioInfo = audioHolder.getAudioInfo();
            if (audioInfo != null) {

              Intent viewIntent = new Intent(Intent.ACTION_VIEW);
              // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the external player out of this
              // app's back stack and out of the recents list.
              viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              viewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

              viewIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Uri contentUri = FileProvider.getUriForFile(getContext(),
                    "peltaren.android.gallerylocklite.fileprovider",
                    new File(audioInfo.getPath()));

                viewIntent.setDataAndType(contentUri, "audio/*");
              } else {
                viewIntent.setDataAndType(Uri.parse("file://" + audioInfo.getPath()), "audio/*");
              }

              getActivity().startActivity(viewIntent);
            }
            break;

          default:
            break;
        }
        break;

      //== 앨범 선택
      case VIEWTYPE_FOLDER_SELECT_SINGLE:
      case VIEWTYPE_FOLDER_SELECT:
      case VIEWTYPE_FOLDER_SELECT_SINGLE_AUDIO:
      case VIEWTYPE_FOLDER_SELECT_AUDIO:
      //== 파일 선택
      case VIEWTYPE_MEDIA_SELECT_SINGLE:
      case VIEWTYPE_MEDIA_SELECT:
      case VIEWTYPE_MEDIA_SELECT_SINGLE_AUDIO:
      case VIEWTYPE_MEDIA_SELECT_AUDIO:
        // Any tap may break a full selection, so select-all is cleared first and set again below
        // only if the count still matches.
        if (isSelectAll) {
          setSelectAll(false);
        }

        //== 앨범 및 오디오 선택
        selectMediaItem(view);

        //== 전체 선택 설정
        if (adapter.getCount() == selectedItemList.size()) {
          setSelectAll(true);
        }

        //== 선택된 파일이 두 개 이상일시는 선택 모드 변경
        if (selectedItemList.size() > 1) {
          switch (adapter.getSearchType()) {
            case FOLDER:
              setGridViewType(GridViewType.VIEWTYPE_FOLDER_SELECT_AUDIO);
              break;

            case MEDIA:
              setGridViewType(GridViewType.VIEWTYPE_MEDIA_SELECT_AUDIO);
              break;
          }
        } else {
          switch (adapter.getSearchType()) {
            case FOLDER:
              setGridViewType(GridViewType.VIEWTYPE_FOLDER_SELECT_SINGLE_AUDIO);
              break;

            case MEDIA:
              setGridViewType(GridViewType.VIEWTYPE_MEDIA_SELECT_SINGLE_AUDIO);
              break;
          }
        }

        break;

      default:
        // Other grid types toggle the item and track select-all, but keep their mode unchanged.
        if (isSelectAll) {
          setSelectAll(false);
        }

        //== 앨범 및 오디오 선택
        selectMediaItem(view);

        //== 전체 선택 설정
        if (adapter.getCount() == selectedItemList.size()) {
          setSelectAll(true);
        }

        break;
    }
  }

  /**
   * A long press acts only in view mode. It enters single-select mode at the current level,
   * selects the pressed item and returns true so no normal click follows. In selection modes it
   * returns false and the click path handles the tap.
   */
  @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    if (gridViewType == GridViewType.VIEWTYPE_VIEW) {
      //== 선택 모드로 변경
      switch (adapter.getSearchType()) {
        case FOLDER:
          setGridViewType(GridViewType.VIEWTYPE_FOLDER_SELECT_SINGLE_AUDIO);
          break;

        case MEDIA:
          setGridViewType(GridViewType.VIEWTYPE_MEDIA_SELECT_SINGLE_AUDIO);
          break;
      }

      //== 아이템 선택 처리
      selectMediaItem(view);
      return true;
    }

    return false;
  }

  //== 선택된 아이템 리스트빌트
  private void selectMediaItem(View view) {
    // Toggles one item using its holder's data: the selected flag and list membership flip
    // together, then the holder redraws for the current mode. Holders without data are ignored.
    switch (adapter.getSearchType()) {
      case FOLDER:
        AudioFolderGridViewHolder folderholder = (AudioFolderGridViewHolder)view.getTag();
        AudioDirectoryInfo folderInfo = folderholder.getFolderInfo();
        if (folderInfo != null) {
          if (folderInfo.isSelected()) {
            selectedItemList.remove(folderInfo);
            folderInfo.setSelected(false);
          } else {
            selectedItemList.add(folderInfo);
            folderInfo.setSelected(true);
          }
          folderholder.setItemSelectMode(gridViewType);
        }
        break;

      case MEDIA:
        AudioGridViewHolder audioHolder = (AudioGridViewHolder)view.getTag();
        AudioFileInfo audioInfo = audioHolder.getAudioInfo();
        if (audioInfo != null) {
          if (audioInfo.isSelected()) {
            selectedItemList.remove(audioInfo);
            audioInfo.setSelected(false);
          } else {
            selectedItemList.add(audioInfo);
            audioInfo.setSelected(true);
          }
          audioHolder.setItemSelectMode(gridViewType);
        }
        break;
    }
  }

  /**
   * Before onCreateView sets plControl, only the field changes and the panel and adapter are left
   * untouched. Returning to view mode hides the panel and queues the unselect. Other modes show
   * the panel and queue a redraw.
   */
  @Override public void setGridViewType(GridViewType viewType) {
    super.setGridViewType(viewType);

    if (plControl == null) {
      return;
    }

    plControl.setGridViewType(gridViewType);
    adapter.setGridViewType(gridViewType);

    if (gridViewType == GridViewType.VIEWTYPE_VIEW) {
      setSelectAll(false);
      plControl.setVisibility(View.GONE);

      // Unselecting is posted to the UI thread through the handler, so the list is only touched
      // there, and the redraw goes through the handler.
      selfHandler.post(new Runnable() {
        @Override public void run() {
          actionUnSelectAllItems();
        }
      });
    } else {
      selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
      plControl.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Needs the adapter, so it is valid only after onCreate.
   */
  @Override public SEARCH_TYPE getSearchType() {
    return adapter.getSearchType();
  }

  //== 전체 선택 설정
  public void setSelectAll(boolean isSelectAll) {
    this.isSelectAll = isSelectAll;
    plControl.setSelectAllMode(isSelectAll);
  }

  //== 모두 선택 해제
  private void actionUnSelectAllItems() {
    // Flags are cleared before the list is emptied. The redraw message is queued, so it is handled
    // after clear() has run.
    for (AudioFileItem item : selectedItemList) {
      item.setSelected(false);
    }

    selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);

    selectedItemList.clear();
  }

  //== 모두 선택
  private void actionSelectAllItems() {
    // Adds only items not yet selected, so earlier picks are not duplicated. Example: 5 files with
    // 2 selected adds the other 3, leaving 5 entries.
    switch (adapter.getSearchType()) {
      case FOLDER:
        for (AudioFileItem item : adapter.getFolderList()) {
          if (!item.isSelected()) {
            item.setSelected(true);
            selectedItemList.add(item);
          }
        }
        break;

      case MEDIA:
        for (AudioFileItem item : adapter.getAudioList()) {
          if (!item.isSelected()) {
            item.setSelected(true);
            selectedItemList.add(item);
          }
        }
        break;
    }

    selfHandler.sendEmptyMessage(R.id.handle_msg_notify_change);
  }

  /**
   * After a delete the selection is dropped and selection mode ends. setGridViewType then queues
   * another unselect, which finds the list already empty.
   */
  @Override public void onCompleteMediaDeleted(int deleteCount) {
    actionUnSelectAllItems();

    if (gridViewType != GridViewType.VIEWTYPE_VIEW) {
      setGridViewType(GridViewType.VIEWTYPE_VIEW);
    }
  }

  /**
   * Resets the same way as onCompleteMediaDeleted: clears the selection, then returns to view mode
   * if needed.
   */
  @Override public void requestRefresh() {
    actionUnSelectAllItems();

    if (gridViewType != GridViewType.VIEWTYPE_VIEW) {
      setGridViewType(GridViewType.VIEWTYPE_VIEW);
    }
  }

  /**
   * Each finished load scrolls back to the first item. This is skipped before the grid is
   * inflated.
   */
  @Override public void onLoadCompleted() {
    if (gridAudio != null) {
      gridAudio.smoothScrollToPosition(0);
    }
  }

  //== 핸들러 =========================================>>
  static class SelfHandler extends Handler {
    /**
     * A message handled after the fragment is gone finds null here and is dropped.
     */
    WeakReference<AudioFragment> refer;

    SelfHandler(AudioFragment frag) {
      refer = new WeakReference<>(frag);
    }

    /**
     * Dispatches on msg.what. Unknown codes are ignored.
     */
    @Override public void handleMessage(Message msg) {
      AudioFragment frag = refer.get();

      if (frag != null) {
        switch (msg.what) {
          // MSG_VIEW_REFRESH triggers a reload of the current list.
          case AppConstants.MSG_VIEW_REFRESH:
            //== 미디어 조회
            frag.refresh();
            break;

          case R.id.handle_msg_notify_change:
            //== 앨범 및 미디어가 변경되었음을 통지
            frag.notifyDataSetChanged();
            break;
        }
      }
    }
  }
  //================================================================>>
}
