/*
 * Shows locked videos as a two-level grid: first folders, then the files of the opened folder,
 * both supplied by one LockedStackAdapter whose mode says which level is on screen. A tap either
 * navigates (opens a folder, the in-app viewer or an external player) or, in the selection view
 * types, toggles items in selectedItems and keeps each item's selected flag in step with that
 * list. The bottom control panel is visible whenever the view type is not VIEWTYPE_VIEW. Its
 * buttons hand the selection to dialogs and controllers, which report back through onResult or
 * onExportFinished. Those callbacks clear the selection and return to plain view.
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
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ads.LockDataManager;
import app.dialogs.DialogHelper;
import app.dialogs.InfoDialog;
import app.gallery.viewholder.FolderHolder;
import app.gallery.viewholder.MediaHolder;
import app.list.LockedStackAdapter;
import app.lock.ui.ExportFolderChooser;
import app.lock.ui.HideItemsDialog;
import app.lock.ui.MediaLockController;
import app.lock.ui.RenamePresenter;
import app.lock.ui.UnlockController;
import app.model.EntryType;
import app.model.LockCategory;
import app.model.ViewMode;
import app.res.ResourceUtil;
import app.util.StringUtil;
import listener.BackPressListener;
import listener.SelectionListener;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.LockImageViewerAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.view.panel.LockMediaControlPanel;

/**
 * 동영상 잠금 화면
 */
public final class LockMediaFragment extends ViewTypeFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SelectionListener, HideItemsDialog.ActionListener, BackPressListener, ExportFolderChooser.ExportCallback
{
    // 루트뷰
    private View rootView;

    // 빈 항목 안내 레이아웃
    private LinearLayout emptyLayout;

    // 그리드뷰 객체
    private GridView gridView = null;
    // 그리드뷰 어댑터 객체
    private LockedStackAdapter adapter = null;
    // 전체선택 상태 유무
    private boolean selectAllMode = false;
    // 선택된 항목 리스트
    private List<LockVO> selectedItems = new ArrayList<>();

    // Control Panel
    private LockMediaControlPanel controlPanel;

    // 현재 열린 폴더 번호
    private int currentFolderNo = -1;

    /**
     * Redraws are posted as messages instead of being made directly. The handler keeps only a weak
     * reference, so a pending message does not keep the fragment alive. The no-argument Handler
     * constructor binds it to the looper of the thread that constructs the fragment.
     */
    private WeakHandler handler = new WeakHandler(this);
    
    /**
     * Reloads whichever level is shown when the camera data-changed broadcast arrives. It is
     * registered in onCreateView and unregistered in onDestroyView, so it only fires while a view
     * exists.
     */
    private BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                // In folder mode the list is reloaded and scrolled back to the first cell. In
                // media mode the files of currentFolderNo are reloaded and the scroll position is
                // left alone.
                switch (adapter.getMode()) {
                    case FOLDER:
                        adapter.loadFolders();
                        if (gridView != null) {
                            gridView.setSelection(0);
                        }
                        break;
                    case MEDIA:
                        adapter.loadFiles(currentFolderNo);
                        break;
                }
            }
        }
    };



    /**
     * 폴더 목록이 비어 있으면 안내 레이아웃 표시, 그 외에는 숨김
     */
    private void updateEmptyView()
    {
        // The adapter is created in onCreate, so a null here means the fragment has not been
        // created yet and there is nothing to measure.
        if (adapter == null)
        {
            return;
        }

        boolean shouldShowEmpty = false;

        // Only an empty folder list shows the notice. In media mode the notice is always hidden,
        // even when the opened folder has no files, because the switch leaves shouldShowEmpty
        // false.
        switch (adapter.getMode())
        {
            case FOLDER:
                if (adapter.getCount() == 0)
                {
                    shouldShowEmpty = true;
                }
                break;
        }

        if (shouldShowEmpty)
        {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 항목 선택 처리
     */
    private void toggleItemSelection(View v)
    {
        LockVO vo;

        // The holder stored in the cell's tag must match the adapter mode: a FolderHolder in
        // folder mode and a MediaHolder in media mode. Otherwise the cast fails. A holder with no
        // bound item is ignored.
        switch (adapter.getMode())
        {
            case FOLDER:
                // The item's own selected flag decides whether it is added to or removed from
                // selectedItems. Because the flag and the list change together, an item is never
                // added twice.
                FolderHolder folderHolder = (FolderHolder) v.getTag();
                vo = folderHolder.getFolder();
                if (vo != null)
                {
                    if (vo.isSelected())
                    {
                        selectedItems.remove(vo);
                        vo.setSelected(false);
                    }
                    else
                    {
                        selectedItems.add(vo);
                        vo.setSelected(true);
                    }

                    // Only the tapped cell is redrawn here. Other cells are redrawn later by the
                    // posted data-changed message.
                    folderHolder.updateSelection(viewType);
                }
                break;
            case MEDIA:
                MediaHolder mediaHolder = (MediaHolder) v.getTag();
                vo = mediaHolder.getFile();
                if (vo != null)
                {
                    if (vo.isSelected())
                    {
                        selectedItems.remove(vo);
                        vo.setSelected(false);
                    }
                    else
                    {
                        selectedItems.add(vo);
                        vo.setSelected(true);
                    }

                    mediaHolder.updateSelection(viewType);
                }
                break;
        }
    }


    /**
     * Flips between selecting every item of the current level and clearing everything. The panel's
     * select-all state is updated first through setSelectAllMode, and then the items themselves
     * change.
     */
    private void toggleSelectAll()
    {
        if (selectAllMode)
        {
            setSelectAllMode(false);
            clearSelection();
        }
        else
        {
            setSelectAllMode(true);
            selectAll();
        }
    }


    /**
     * Adds only the items whose flag is still false, so items picked by hand before select-all are
     * not duplicated. For example, with 4 files of which 1 is already selected, 3 are added and
     * the list ends with 4 entries.
     */
    private void selectAll()
    {
        switch (adapter.getMode())
        {
            case FOLDER:
                // Only the level currently shown is selected. Folders and files are never mixed in
                // one selection.
                for (LockVO vo : adapter.getFolders())
                {
                    if (!vo.isSelected())
                    {
                        vo.setSelected(true);
                        selectedItems.add(vo);
                    }
                }
                break;
            case MEDIA:
                for (LockVO vo : adapter.getFiles())
                {
                    if (!vo.isSelected())
                    {
                        vo.setSelected(true);
                        selectedItems.add(vo);
                    }
                }
                break;
        }

        // 갱신
        handler.sendEmptyMessage(R.id.msg_dataChanged2);
    }


    /**
     * 선택 항목들 선택 제거 처리
     */
    private void clearSelection()
    {
        // Every listed item's flag is reset before the list is emptied. The redraw message is
        // handled later on the looper, so it sees both the reset flags and the empty list.
        for (LockVO vo : selectedItems)
        {
            vo.setSelected(false);
        }

        // 갱신
        handler.sendEmptyMessage(R.id.msg_dataChanged2);

        // 선택 항목 비움 처리
        selectedItems.clear();
    }


    /**
     * 전체 선택 상태 설정
     */
    public void setSelectAllMode(boolean enabled)
    {
        // The fragment's flag and the panel's select-all display are always set together through
        // this method.
        selectAllMode = enabled;

        controlPanel.setSelectAllMode(enabled);
    }


    /**
     * Called by the export chooser when it is done. The selection at that point may be the
     * temporary folder built in onClick, so clearing it drops that object from the list.
     */
    @Override
    public void onExportFinished() {
        // 선택 항목 선택 해제 처리
        clearSelection();
        // 선택 버튼 표시 처리
        if (viewType != ViewMode.VIEWTYPE_VIEW) {
            setViewType(ViewMode.VIEWTYPE_VIEW);
        }
    }


    /**
     * 잠금해제/파일 삭제 모드 종료 처리
     */
    @Override
    public void onResult(int state)
    {
        // 선택 항목 선택 해제 처리
        clearSelection();

        // 선택 버튼 표시 처리
        if (viewType != ViewMode.VIEWTYPE_VIEW)
        {
            setViewType(ViewMode.VIEWTYPE_VIEW);
        }
    }


    /* override functions */

    @Override
    public void stop()
    {
        // 선택 항목 선택 해제 처리
        clearSelection();
        // 선택 버튼 표시 처리
        if (viewType != ViewMode.VIEWTYPE_VIEW)
        {
            setViewType(ViewMode.VIEWTYPE_VIEW);
        }
    }


    /**
     * Called when the fragment comes back on screen. It scrolls to the top and rechecks whether
     * the empty-folder notice should be shown.
     */
    @Override
    public void start3()
    {
        // scroll to top
        if (gridView != null)
        {
            // A null grid means the layout has no grid_view, so there is nothing to scroll.
            gridView.smoothScrollToPosition(0);
        }

        // 빈 항목 안내 표시 갱신
        updateEmptyView();
    }


    /**
     * 화면 갱신 처리
     */
    @Override
    public void onDataChanged()
    {
        // Redraws every cell from the current selected flags, then re-evaluates the empty notice.
        // The message handler calls this for the data-changed message id.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }

        // 빈 항목 안내 표시 갱신
        updateEmptyView();
    }


    @Override
    public void onClick(final View v)
    {
        // The control panel forwards its child buttons' clicks here, so the view id tells which
        // action was chosen. Every action except export runs on whatever is in selectedItems at
        // that moment.
        switch (v.getId())
        {
            case R.id.tv_back:
                // change view type
                setViewType(ViewMode.VIEWTYPE_VIEW);
                break;
            case R.id.tv_select_all:
                toggleSelectAll();
                break;
            // Switching back to plain view after opening the dialog also hides the panel and
            // clears the selection.
            case R.id.tv_about:
                // about
                new InfoDialog(getActivity()).show();
                // change view type
                setViewType(ViewMode.VIEWTYPE_VIEW);
                break;
            // The dialog, the unlock controller, the move picker and the rename presenter all
            // receive this fragment as their listener, so their result comes back through
            // onResult.
            case R.id.tv_delete:
                // delete
                new HideItemsDialog(getActivity(), this).confirmDeleteItems(selectedItems, LockCategory.LOCK_VIDEO);
                break;
            case R.id.tv_un_lock:
                // un-lock
                new UnlockController(getActivity(), LockCategory.LOCK_VIDEO, this).showUnlockDialog(selectedItems);
                break;
            // The current folder number is passed along with the selection so the picker knows
            // where the items are now.
            case R.id.tv_lock_selected:
                // relocation
                new MediaLockController(getActivity(), this).showLockFolderPicker(
                        selectedItems, currentFolderNo,
                        LockCategory.LOCK_VIDEO);
                break;
            // Export is the only action that checks for an empty selection first. With nothing
            // selected, it shows a simple notice instead.
            case R.id.tv_export:
                // export
                if (selectedItems.size() > 0) {
                    ExportFolderChooser exportChooser = new ExportFolderChooser(getActivity(), this);

                    // In media mode the chooser receives a single folder object and not loose
                    // files. The selection list is rebuilt to hold just that folder.
                    if (adapter.getMode() == EntryType.MEDIA) {
                        // Wrap the selected files in a copy of their folder
                        int folderId = adapter.getSelectedFolderId();
                        // If the folder id no longer resolves to a camera folder, the loose file
                        // selection is exported unchanged.
                        LockFolderVO realFolder = LockDataManager.getInstance().getCameraFolder(folderId);

                        if (realFolder != null) {
                            // The copy comes from cloneObject(false). Each selected entry is cast
                            // to LockFileVO, which holds because media mode lists only files. Each
                            // file's flag is reset as it is moved into the copy.
                            LockFolderVO tempFolder = realFolder.cloneObject(false);
                            for (LockVO vo : selectedItems) {
                                tempFolder.addMediaFile((LockFileVO) vo);
                                vo.setSelected(false);
                            }
                            selectedItems.clear();
                            selectedItems.add(tempFolder);
                        }
                    }

                    // In folder mode the selected folders are passed as they are. In media mode
                    // the list now holds only the wrapper folder.
                    exportChooser.exportLocks(selectedItems);
                } else {
                    // No items selected
                    DialogHelper.showSimple(getActivity(), ResourceUtil.getString2(getActivity(), R.string.msg_noitems_selected), true, ResourceUtil.getString2(getActivity(), R.string.ok), null);
                }
                break;
            case R.id.tv_rename:
                // rename
                new RenamePresenter(getActivity(), this).showLockRenameDialog(selectedItems, LockCategory.LOCK_VIDEO);
                break;
            default:
                break;
        }
    }


    /**
     * The adapter is created here, before any view exists, so the broadcast receiver and the back
     * handling can use it once the view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        adapter = new LockedStackAdapter(getActivity());
        adapter.setCallback(this);
    }


    /**
     * Inflates the layout and binds the grid, the empty notice and the control panel. It also
     * starts listening for data-change broadcasts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // setup view
        rootView = inflater.inflate(R.layout.fragment_vlayout_lockview, null);

        // 안내 텍스트
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_noitems);

        // 그리드뷰 객체
        gridView = (GridView) rootView.findViewById(R.id.grid_view);
        // The grid is wired only if the layout contains it. The control panel is cast and used
        // without a check, so the layout must contain lay_controlpanel.
        if (gridView != null)
        {
            // 그리드뷰 어댑터 객체 연결
            gridView.setAdapter(adapter);
            // 그리드뷰 항목 클릭 리스너 설정
            gridView.setOnItemClickListener(this);
            gridView.setOnItemLongClickListener(this);
        }

        // 하단 Control Panel
        controlPanel = (LockMediaControlPanel) rootView.findViewById(R.id.lay_controlpanel);
        // The panel's buttons report back through onClick above.
        controlPanel.setOnClickListener(this);

        // 데이터 변경 브로드캐스트 수신 등록
        getActivity().registerReceiver(dataChangeReceiver, new IntentFilter("gallery_lock.action.camera.data.changed"), Context.RECEIVER_NOT_EXPORTED);

        // Registering with RECEIVER_NOT_EXPORTED means only broadcasts sent from within this app
        // reach dataChangeReceiver.
        return rootView;
    }


    /**
     * Pairs with the registration in onCreateView. Without it, the receiver would stay registered
     * against the activity after the view is gone.
     */
    @Override
    public void onDestroyView()
    {
        // 브로드캐스트 리시버 해제
        getActivity().unregisterReceiver(this.dataChangeReceiver);

        super.onDestroyView();
    }




    /**
     * What a tap does depends first on the view type and then on the adapter mode. In plain view
     * it navigates. In rename it keeps a single item selected. In the select types it toggles the
     * item and picks the single or multi view type from the selection count.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, final View v, int position, long l)
    {
        LockVO vo = null;

        switch (viewType)
        {
            case VIEWTYPE_VIEW:
                switch (adapter.getMode())
                {
                    case FOLDER:
                        FolderHolder folderHolder = (FolderHolder) v.getTag();
                        vo = folderHolder.getFolder();
                        if (vo != null)
                        {
                            // Remembers the opened folder, so later reloads from the broadcast and
                            // the move picker use the same folder number.
                            currentFolderNo = vo.getNo();
                            adapter.loadFiles(currentFolderNo);
                            if (gridView != null)
                            {
                                gridView.setSelection(0);
                            }
                        }
                        break;
                    case MEDIA:
                        MediaHolder mediaHolder = (MediaHolder) v.getTag();
                        LockFileVO fileVo = mediaHolder.getFile();
                        // A cell with no bound file is ignored.
                        if (fileVo == null) return;

                        int type = fileVo.getType();
                        // Type 1 opens the in-app viewer activity with the folder id and the
                        // tapped position. Type 2 hands the file to an external player. Any other
                        // type does nothing.
                        if (type == 1) {
                            Intent i;

                            i = new Intent(getActivity(), LockImageViewerAct.class);

                            // 폴더 번호 값 전달
                            i.putExtra("gallery_lock.lock.video.folder.no", adapter.getSelectedFolderId());

                            // 미디어 리스트에서의 선택 번호
                            i.putExtra("gallery_lock.media.index", position);

                            // NEW_TASK is set on this intent before it is started from the
                            // activity.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(i);
                        } else if (type == 2) {
                            // If the stored path fails validation, the tap does nothing and no
                            // message is shown. A valid path that does not exist on disk shows the
                            // file-not-exist notice.
                            if (StringUtil.isValidPath(fileVo.getPath())) {
                                File file = new File(fileVo.getPath());
                                if (file.exists()) {
                                    try {
                                        // Use FileProvider for secure access
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the external
                                        // player out of the back stack and the recent-apps list.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        // Grants the receiving player read access to the content
                                        // URI, which it could not open otherwise.
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        // getUriForFile throws if the file lies outside the
                                        // provider's configured paths, and startActivity throws if
                                        // no app handles video. Both are caught below and shown as
                                        // the invalid-type notice.
                                        Uri contentUri = FileProvider.getUriForFile(getContext(),
                                                "sample.android.gallerylocklite.fileprovider",
                                                file);
                                        intent.setDataAndType(contentUri, "video/*");

                                        startActivity(intent);
                                    } catch (Exception e) {
                                        DialogHelper.showSimple(getActivity(), ResourceUtil.getString2(getActivity(), R.string.msg_invalid_veritivaltype), true, ResourceUtil.getString2(getActivity(), R.string.ok), null);
                                    }
                                } else {
                                    DialogHelper.showSimple(getActivity(), ResourceUtil.getString2(getActivity(), R.string.file_not_exist), true, ResourceUtil.getString2(getActivity(), R.string.ok), null);
                                }
                            }
                        }
                        break;
                }
                break;
            // Rename works on one item. Tapping an unselected item clears the others first and
            // then selects it. Tapping the already selected item just deselects it, leaving
            // nothing selected.
            case VIEWTYPE_RENAME:
                switch (adapter.getMode())
                {
                    case FOLDER:
                        FolderHolder folderHolder = (FolderHolder) v.getTag();
                        vo = folderHolder.getFolder();
                        break;
                    case MEDIA:
                        MediaHolder mediaHolder = (MediaHolder) v.getTag();
                        vo = mediaHolder.getFile();
                        break;
                }

                // vo stays null if the holder has no item, or if the mode is neither folder nor
                // media. In that case the tap is ignored.
                if (vo != null)
                {
                    // 다른 항목이 선택되어 있는 경우
                    if (!vo.isSelected())
                    {
                        // 선택 항목 선택 해제
                        clearSelection();
                    }

                    // 선택 항목 처리
                    toggleItemSelection(v);
                }
                break;
            // All four select types are handled the same way. Only the selection count decides
            // which of them comes next.
            case VIEWTYPE_FOLDER_SELECT_SINGLE:
            case VIEWTYPE_FOLDER_SELECT:
            case VIEWTYPE_MEDIA_SELECT_SINGLE:
            case VIEWTYPE_MEDIA_SELECT:
                // 전체 선택 상태 처리 확인
                if (selectAllMode)
                {
                    // Any manual tap leaves select-all mode first. It is switched back on below if
                    // the tap completed the set.
                    setSelectAllMode(false);
                }
                // 선택 항목 처리
                toggleItemSelection(v);
                // 전체 선택 상태 처리 갱신
                if (adapter.getCount() == selectedItems.size())
                {
                    // For example, with 3 cells and 2 already selected, tapping the third makes
                    // the list size 3, equal to getCount, so select-all is turned back on.
                    setSelectAllMode(true);
                }

                // 선택 항목 유무 표시 처리 확인
                if (selectedItems.size() > 1)
                {
                    // 다중 선택 단계로 표시 처리 전환

                    switch (adapter.getMode())
                    {
                        case FOLDER:
                            setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT);
                            break;
                        case MEDIA:
                            setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT);
                            break;
                    }
                }
                else
                {
                    // A count of 0 or 1 returns to the single-select type. So deselecting the last
                    // item keeps the panel open instead of returning to plain view.
                    switch (adapter.getMode())
                    {
                        case FOLDER:
                            setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT_SINGLE);
                            break;
                        case MEDIA:
                            setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT_SINGLE);
                            break;
                    }
                }

                break;
            // Any other non-view type toggles the item and tracks select-all. It does not change
            // the view type.
            default:
                // 전체 선택 상태 처리 확인
                if (selectAllMode)
                {
                    setSelectAllMode(false);
                }
                // 선택 항목 처리
                toggleItemSelection(v);
                // 전체 선택 상태 처리 갱신
                if (adapter.getCount() == selectedItems.size())
                {
                    setSelectAllMode(true);
                }
                break;
        }
    }


    /**
     * A long press in plain view enters single selection and selects the pressed item. Returning
     * true consumes the press. In every other view type it returns false, so the long press is not
     * handled here.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, final View v, int position, long l)
    {
        if (viewType == ViewMode.VIEWTYPE_VIEW)
        {
            switch (adapter.getMode())
            {
                case FOLDER:
                    setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT_SINGLE);
                    break;
                case MEDIA:
                    setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT_SINGLE);
                    break;
            }
            toggleItemSelection(v);
            return true;
        }
        else
        {
            return false;
        }
    }


    @Override
    public void onBack()
    {
        // Leaving selection comes first. The first back press only returns to plain view, and a
        // later one navigates.
        if (viewType != ViewMode.VIEWTYPE_VIEW)
        {
            setViewType(ViewMode.VIEWTYPE_VIEW);
            return;
        }

        // From the file level, back returns to the folder list. From the folder level, it goes to
        // MainAct's own back handling, or finishes any other host activity.
        switch (adapter.getMode())
        {
            case MEDIA:
                adapter.loadFolders();
                if (gridView != null)
                {
                    gridView.setSelection(0);
                }
                break;
            default:
                Activity activity = getActivity();
                if (activity instanceof MainAct)
                {
                    ((MainAct) activity).handleBack();
                }
                else
                {
                    activity.finish();
                }
                break;
        }
    }

    /**
     * Creates the adapter if it is missing, then reloads all of its data. The handler calls this
     * for message 2611.
     */
    @Override
    public void onReload()
    {
        if (adapter == null)
        {
            adapter = new LockedStackAdapter(getActivity());
            adapter.setCallback(this);
        }

        adapter.reloadAll();
    }


    /**
     * Reloads the folder list when it is empty. Leaves the file level through onBack when the open
     * folder has no files.
     */
    @Override
    public void onNavigateUp()
    {
        if (adapter == null)
        {
            return;
        }

        switch (adapter.getMode())
        {
            case FOLDER:
                if (adapter.isFoldersEmpty())
                {
                    adapter.loadFolders();
                    if (gridView != null)
                    {
                        gridView.setSelection(0);
                    }
                }
                break;
            case MEDIA:
                // If the fragment is in a selection type at this point, onBack only returns to
                // plain view and stays on the file level.
                if (adapter.isFilesEmpty())
                {
                    onBack();
                }
                break;
        }
    }

    /**
     * Before onCreateView has run, only the base class stores the new type. The panel and the
     * adapter pick it up the next time this method is called.
     */
    @Override
    public void setViewType(ViewMode viewType)
    {
        super.setViewType(viewType);

        if (controlPanel == null) return;

        // this.viewType is read after the super call, so the panel and the adapter get the value
        // the base class actually stored.
        controlPanel.setGridViewType(this.viewType);

        adapter.setViewType(this.viewType);

        // Entering plain view also resets select-all, hides the panel and drops the selection.
        // Every other type posts a redraw so cells show their selection state, and shows the
        // panel.
        if (this.viewType == ViewMode.VIEWTYPE_VIEW)
        {
            // reset select all state
            setSelectAllMode(false);
            // hide control panel
            controlPanel.setVisibility(View.GONE);

            // clear selection
            clearSelection();
        }
        else
        {
            // refresh ui
            handler.sendEmptyMessage(R.id.msg_dataChanged2);

            // show control panel
            controlPanel.setVisibility(View.VISIBLE);
        }
    }


    /* override functions */


    /**
     * Helper class to manage weak references for this class Handler messages
     */
    static class WeakHandler extends Handler
    {
        // parent class
        WeakReference<LockMediaFragment> fragmentRef;


        /**
         * Assignments
         */
        WeakHandler(LockMediaFragment ref)
        {
            // Only a weak reference is held. A fragment that has been garbage collected simply
            // stops receiving messages.
            this.fragmentRef = new WeakReference<LockMediaFragment>(ref);
        }


        /**
         * Handle messages
         */
        @Override
        public void handleMessage(Message msg)
        {
            // get assigned parent class reference
            LockMediaFragment cls = fragmentRef.get();

            // parent released, nothing to do
            if (cls == null)
            {
                // Messages that arrive after the fragment has been collected are dropped.
                return;
            }

            // message code
            switch (msg.what)
            {
                // Posted by selection changes and view-type switches. It redraws the grid and the
                // empty notice.
                case R.id.msg_dataChanged2:
                    // data changed
                    cls.onDataChanged();
                    break;
                // This numeric message id triggers a full data reload through onReload. No message
                // in this class posts it.
                case 2611:
                    // reload
                    cls.onReload();
                    break;
            }
        }
    }

}
