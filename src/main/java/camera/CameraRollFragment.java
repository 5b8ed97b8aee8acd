/*
 * Shows a grid of either folders or one folder's media items, depending on the adapter's mode, and
 * switches between browsing and selection through the inherited view type. In browsing, taps open
 * a folder or hand a media file to an external viewer. In selection modes, taps toggle items,
 * tracked both in selectedItems and in each item's selected flag. Redraws go through a handler
 * message, and two broadcast receivers, added in onCreateView and removed in onDestroyView, reload
 * the data or move the grid.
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

import grid.CameraRollAdapter;
import holder.FolderViewHolder;
import holder.MediaViewHolder;
import info.InfoDialog;
import item.FileItem;
import item.FolderItem;
import item.MediaItem;
import listener.BackPressListener;
import listener.SelectionListener;
import app.lock.ui.HideItemsDialog;
import app.lock.ui.HideItemsDialog.ActionListener;
import app.lock.ui.MediaMoveController;
import app.model.ViewMode;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.view.panel.CameraRollControlPanel;

public final class CameraRollFragment extends ViewTypeFragment
								implements OnClickListener,
									OnItemClickListener,
									OnItemLongClickListener,
									SelectionListener,
									ActionListener,
									BackPressListener {
	private View rootView 					= null;
	private GridView gridView  				= null;
	private CameraRollAdapter adapter 		= null;
	private CameraRollControlPanel controlPanel;
	/**
	 * Path of the folder opened from the folder grid; the data-changed receiver reuses it to
	 * reload that folder's media.
	 */
	private String currentFolder			= null;
	/**
	 * Mirrors the panel's select-all state; change it only through setSelectAllMode so the two
	 * stay in step.
	 */
	private boolean selectAllMode			= false;
	/**
	 * Each toggle updates this list and the item's selected flag together, and clearSelection
	 * resets both.
	 */
	private List<FileItem> selectedItems 	= new ArrayList<>();
	private CameraRollHandler handler		= new CameraRollHandler(this);

	/**
	 * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive;
	 * once it has been collected, messages are dropped.
	 */
	static class CameraRollHandler extends Handler {
		WeakReference<CameraRollFragment> fragmentRef;
		CameraRollHandler(CameraRollFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			CameraRollFragment fragment = fragmentRef.get();
			if (fragment != null) {
				// Code 2611 reloads the adapter's data and code 2131362163 only redraws it; any
				// other code is ignored.
				switch (msg.what) {
					case 2611:
						fragment.onReload();
						break;
					case 2131362163:
						fragment.onDataChanged();
						break;
				}
			}
		}
	}
	
	/**
	 * Hide and Move are handed the live selectedItems list with this fragment as their listener;
	 * Info also returns the grid to browsing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSelectAll:	    toggleSelectAll();
										break;
			case R.id.btnDone:		    setViewType(ViewMode.VIEWTYPE_VIEW);
										break;
			case R.id.btnHide:			new HideItemsDialog(getActivity(), this)
                                            .hideItems(selectedItems);
										break;
			case R.id.btnMove:			new MediaMoveController(getActivity(), this).onItemsSelected(selectedItems);
										break;
			case R.id.btnInfo:  		new InfoDialog(getActivity()).show();
										setViewType(ViewMode.VIEWTYPE_VIEW);
										break;
		}
	}
	
	/**
	 * The holder in the cell's tag matches the adapter mode, so it is cast accordingly. The item's
	 * flag and its list membership flip together, and re-applying the view type redraws only that
	 * cell. A cell with no item is ignored.
	 */
	private void toggleSelection(View v) {
		switch (adapter.getMode()) {
			case FOLDER:   FileItem fi;
						   FolderViewHolder fvh = (FolderViewHolder) v.getTag();
						   fi = fvh.getItem();
						   if (fi != null) {
							   if (fi.isSelected()) {
								   selectedItems.remove(fi);
								   fi.setSelected(false);
							   } else {
								   selectedItems.add(fi);
								   fi.setSelected(true);
							   }
							   fvh.applyViewType(viewType);	
						   }
						   break;
			case MEDIA:	   FileItem mi;
						   MediaViewHolder mvh = (MediaViewHolder) v.getTag();
						   mi = mvh.getItem();
						   if (mi != null) {
							   if (mi.isSelected()) {
								   selectedItems.remove(mi);
								   mi.setSelected(false);
							   } else {
								   selectedItems.add(mi);
								   mi.setSelected(true);
							   }
							   mvh.applyViewType(viewType);
						   }
						   break;
		}
	}
	
	private void toggleSelectAll() {
		if (selectAllMode) {
			setSelectAllMode(false);
			clearSelection();
		} else {
			setSelectAllMode(true);
			selectAllItems();
		}
	}
	
	private void selectAllItems() {
		switch (adapter.getMode()) {
			// Only items not yet selected are added, so the list gets no duplicates when part of
			// the grid was already picked.
			case FOLDER:   for (FileItem fi : adapter.getFolders()) {
								if (! fi.isSelected()) {
									fi.setSelected(true);
									selectedItems.add(fi);
								}
						   }
						   break;
			case MEDIA:	   for (FileItem mi : adapter.getMediaItems()) {
								if ( ! mi.isSelected()) {
									mi.setSelected(true);
									selectedItems.add(mi);
								}
						   }
						   break;
		}
		// Posting to the handler refreshes the adapter on the main thread.
		handler.sendEmptyMessage(2131362163);
	}
	
	/**
	 * Flags are reset first, so the queued redraw sees every item unselected. The list is emptied
	 * only after the loop, because clearing it while iterating would break the iteration.
	 */
	private void clearSelection() {
		for (FileItem fi : selectedItems) {
			fi.setSelected(false);
		}
		handler.sendEmptyMessage(2131362163);
		selectedItems.clear();
	}
	
	/**
	 * Needs the control panel, so it may only run after onCreateView has set it.
	 */
	public void setSelectAllMode(boolean check) {
		selectAllMode = check;	
		controlPanel.setSelectAllMode(check);
	}
	
	/**
	 * Both selection callbacks drop the selection and return to browsing if a selection mode is
	 * active.
	 */
	@Override
	public void onCancelSelection(int result) {
		clearSelection();
		if (viewType != ViewMode.VIEWTYPE_VIEW) setViewType(ViewMode.VIEWTYPE_VIEW);
	}
	
	@Override
	public void onResetSelection() {		
		clearSelection();
		if (viewType != ViewMode.VIEWTYPE_VIEW) setViewType(ViewMode.VIEWTYPE_VIEW);
	}

	@Override
	public void scrollToTop() {
	    if ( gridView != null ) gridView.smoothScrollToPosition(0);
    }

	/**
	 * The adapter is built here, before onCreateView attaches it to the grid, and reports to this
	 * fragment through setListener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter  = new CameraRollAdapter(getActivity());
		adapter.setListener(this);		
	}

	@Override
	public void onDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * On a data-changed broadcast, reloads either the open folder's media or the folder list; the
	 * folder list also scrolls back to the top.
	 */
	private BroadcastReceiver dataChangedReceiver =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				switch (adapter.getMode()) {
					case MEDIA:		adapter.loadMedia(currentFolder);
									break;
					case FOLDER:	adapter.loadFolders();
									gridView.setSelection(0);
									break;
				}
			}
		}
	};

	/**
	 * Moves the grid to the index carried in the intent, but only in media mode and only when the
	 * extra is present; folder mode ignores it.
	 */
	private BroadcastReceiver positionReceiver =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				switch (adapter.getMode()) {
					case MEDIA:		int idx = 0;
						if (intent != null && intent.hasExtra("gallery_lock.media.index")) {
							idx = intent.getIntExtra("gallery_lock.media.index", 0);
							gridView.setSelection(idx);
						}
						break;
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView   		 = inflater.inflate(R.layout.camera_roll_fragment, null);

		gridView 		 = rootView.findViewById(R.id.fileGrid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		
		controlPanel 	 = rootView.findViewById(R.id.cameraRollControlPanel);
		controlPanel.setOnClickListener(this);
		
		// The data receiver is registered on the activity as not exported, while the position
		// receiver uses the local broadcast manager; onDestroyView removes each one from the same
		// place.
		getActivity().registerReceiver(dataChangedReceiver,new IntentFilter("gallery_lock.action.camera.data.changed"),Context.RECEIVER_NOT_EXPORTED);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(positionReceiver, new IntentFilter("gallery_lock.action.change.camera.grid.position"));
		return rootView;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(dataChangedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(positionReceiver);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch (viewType) {
            case VIEWTYPE_VIEW:
                // In browsing mode, a folder tap opens that folder's media at the top of the grid,
                // and a media tap launches an external viewer.
                switch (adapter.getMode()) {
                    case FOLDER:
                        FolderViewHolder fvh = (FolderViewHolder) view.getTag();
                        FolderItem fi = fvh.getItem();
                        if (fi != null) {
                            currentFolder = fi.getFolderPath();
                            adapter.loadMedia(currentFolder);
                            gridView.setSelection(0);
                        }
                        break;
                    case MEDIA:
                            MediaViewHolder mvh = (MediaViewHolder) view.getTag();
                        MediaItem mi = mvh.getItem();
                            if(mi != null) {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // FileProvider turns the file path into a content URI, and the
                                // read-grant flag lets the receiving app open it.
                                Uri contentUri = FileProvider.getUriForFile(getContext(), "example.android.gallerylocklite.fileprovider", new File(mi.getFilePath()));
                                intent.setDataAndType(contentUri, "audio/*");
                                // A failed launch is caught and ignored, leaving the grid as it
                                // was.
                                try {
                                    if(getActivity() != null)
                                        getActivity().startActivity(intent);
                                } catch(Exception ignored) {
                                }
                            }
                        break;
                }
                break;

            case VIEWTYPE_FOLDER_SELECT_SINGLE:
            case VIEWTYPE_FOLDER_SELECT:
            case VIEWTYPE_MEDIA_SELECT_SINGLE:
            case VIEWTYPE_MEDIA_SELECT:
            case VIEWTYPE_FOLDER_SELECT_SINGLE_AUDIO:
            case VIEWTYPE_FOLDER_SELECT_AUDIO:
            case VIEWTYPE_MEDIA_SELECT_SINGLE_AUDIO:
            case VIEWTYPE_MEDIA_SELECT_AUDIO:
                    // Select-all is switched off before the toggle and back on when every grid
                    // item is selected; in a grid of 5 items, the fifth selection turns it on
                    // again.
                    if (selectAllMode) setSelectAllMode(false);
                    toggleSelection(view);
                    if (adapter.getCount() == selectedItems.size()) setSelectAllMode(true);

                    // The view type follows the selection count. Two or more selected in media
                    // mode gives VIEWTYPE_MEDIA_SELECT_AUDIO, while one or none gives the single
                    // variant.
                    if (selectedItems.size() > 1) {
                        switch (adapter.getMode()) {
                            case FOLDER: setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT_AUDIO); break;
                            case MEDIA: setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT_AUDIO); break;
                        }
                    } else {
                        switch (adapter.getMode()) {
                            case FOLDER: setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT_SINGLE_AUDIO); break;
                            case MEDIA: setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT_SINGLE_AUDIO); break;
                        }
                    }
                    break;
            // Any other view type toggles the item and tracks select-all without changing the view
            // type.
            default:
					if (selectAllMode) setSelectAllMode(false);
					toggleSelection(view);
					if (adapter.getCount() == selectedItems.size()) setSelectAllMode(true);
					break;
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A long press only starts selection from browsing mode. It enters the single-select view
		// type for the current mode and selects the pressed item, and returning true consumes the
		// press.
		if (viewType == ViewMode.VIEWTYPE_VIEW) {
			switch (adapter.getMode()) {
				case FOLDER: setViewType(ViewMode.VIEWTYPE_FOLDER_SELECT_SINGLE_AUDIO); break;
				case MEDIA: setViewType(ViewMode.VIEWTYPE_MEDIA_SELECT_SINGLE_AUDIO); break;
			}
			toggleSelection(view);
			return true;
		}
		return false;
	}
	
	@Override
	public void onBack() {
		// Back first leaves any selection mode. In browsing mode it returns from media to the
		// folder list; from the folder list it calls MainAct.handleBack when the host is a MainAct
		// and otherwise finishes the host activity.
		if (viewType != ViewMode.VIEWTYPE_VIEW) setViewType(ViewMode.VIEWTYPE_VIEW);
		else {
			switch (adapter.getMode()) {
				case MEDIA: adapter.loadFolders();
							gridView.setSelection(0);
							break;
				default:	Activity parent = getActivity();
							if (parent instanceof MainAct) {
								((MainAct) parent).handleBack();
							} else {
								parent.finish();
							}
							break;
			}
		}		
	}

	@Override
	public void onReload() {
		if (adapter == null) {
			adapter = new CameraRollAdapter(getActivity());
			adapter.setListener(this);
		}
		adapter.reload();		
	}

	@Override
	public void onNavigateUp() {
		if (adapter == null)
			return;
		// Reacts only when the adapter reports changes: the folder grid reloads at the top, and
		// the media grid goes through onBack.
		switch (adapter.getMode()) {
			case FOLDER: if (adapter.hasFolderChanges()) {
							adapter.loadFolders();
							gridView.setSelection(0);
						 } 
						 break;
			case MEDIA:  if (adapter.hasMediaChanges()) onBack();  
						 break;
		}
	}
	
	@Override
	public void setViewType(ViewMode viewType) {
		// The base class records the view type even before the view exists; the remaining steps
		// need the control panel and are skipped until onCreateView has run.
		super.setViewType(viewType);
		if (controlPanel == null) return;
		controlPanel.setGridViewType(viewType);
		
		adapter.setViewType(viewType);
				
		// Returning to browsing turns off select-all and hides the panel, while entering a
		// selection mode queues a redraw and shows the panel.
		if (viewType == ViewMode.VIEWTYPE_VIEW) {
			setSelectAllMode(false);
			controlPanel.setVisibility(View.GONE);
			// The selection is cleared on the main thread through the handler, and the redraw is
			// posted through the handler as well.
			handler.post(new Runnable() {
						@Override
						public void run() {
							clearSelection();
						}
					});
		} else {
			handler.sendEmptyMessage(2131362163);			
			controlPanel.setVisibility(View.VISIBLE);
		}
	}
}
