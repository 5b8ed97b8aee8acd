/*
 * Moves selected photos, videos or whole albums out of the album list once the user has picked
 * target folders. moveSelected expands folders into single items and shows a MediaListDialog of
 * them. When the user confirms a subset, MoveHandler opens an image folder picker, then a video
 * picker if videos are present. The last Choose starts a thread that removes the items from
 * LockDataManager's albums and hands them to setAlbumSources. Dialogs and the worker communicate
 * through MoveHandler, while items, hasImage, hasVideo, folderIndex and the chosen folder numbers
 * carry state between the steps.
 */
package app.lock.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ads.LockDataManager;
import app.camera.media.CameraFolderInfo;
import app.camera.media.CameraPhotoInfo;
import app.camera.media.MediaQuery.MediaType;
import app.camera.media.SelectableItem;
import app.res.ResourceUtil;
import dialog.ChoiceDialog;
import dialog.DialogHelper;
import dialog.MediaListDialog;
import listener.SelectionListener;
import helper.DialogUtils;

import peltaren.android.common.widget.spinner.MaterialSpinner;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.LockShareMediaAct;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class MediaMoveController2 {

	private Activity activity = null;
	/**
	 * One waiting dialog reused by several messages; each message that shows one dismisses the
	 * previous one first.
	 */
	private ProgressDialog progressDialog = null;
	private SelectionListener callback = null;
	private MediaListDialog folderDialog;
	/**
	 * Flattened selection, kept between calls; it is replaced by the subset chosen in the
	 * MediaListDialog.
	 */
	private List<SelectableItem> items = null;
	private boolean hasImage = false;
	private boolean hasVideo = false;
	
	/**
	 * Spinner position shared by the image and video pickers; it is reset to 0 each time one
	 * opens.
	 */
	private int folderIndex = -1;
	/**
	 * -1 means the None entry was chosen or no choice has been made yet; refreshFolderDialog
	 * passes both numbers to the folder dialog.
	 */
	private int imageFolderNo = -1;
	private int videoFolderNo = -1;
	
	/**
	 * Bound to the Looper of the thread that constructs the controller, so the worker's messages
	 * are handled there.
	 */
	private MoveHandler handler = new MoveHandler(this);
	
	public MediaMoveController2(Activity activity, SelectionListener callback) {
		this.activity = activity;
		this.callback = callback;
	}
	
	/**
	 * Runs on the worker thread started by startMove. It removes each photo item from its album
	 * and each folder item as a whole album, passes the list to setAlbumSources, then posts a
	 * refresh and then a completion message.
	 */
	private void applyMove() {
		for (SelectableItem menuItem : items) {
			if (menuItem instanceof CameraPhotoInfo) {
				CameraPhotoInfo info = (CameraPhotoInfo)menuItem;
				LockDataManager.getInstance().removeAlbumItem(info);
			}
			else if (menuItem instanceof CameraFolderInfo) {
				CameraFolderInfo info = (CameraFolderInfo)menuItem;
				LockDataManager.getInstance().removeAlbum(info);
			}
		}

		LockDataManager.getInstance().setAlbumSources(items);
		handler.sendEmptyMessage(MSG_INVALIDATE_VIEWS);
		handler.sendEmptyMessage(MSG_NOTIFY_APPLY_COMPLETED);
	}
	
	private void startMove(){
		// An empty or null selection does nothing, so no waiting dialog or thread appears.
		if (null != items && items.size() > 0) {
			// Posted before the thread starts, so this message is queued ahead of the completion
			// message that dismisses its dialog.
			handler.sendEmptyMessage(MSG_SHOW_WAITING_MESSAGE);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					applyMove();
				}
			});
			thread.start();
		}
	}
	
	/**
	 * Expands folders into their photo items so later steps only see CameraPhotoInfo. hasImage and
	 * hasVideo are both reset here, so they reflect only the current selection.
	 */
	private void flattenItems(List<SelectableItem> rawItems) {
		hasImage = false;
		hasVideo = false;
		// The same list object is kept and cleared rather than replaced.
		if(null == items){
			items = new ArrayList<SelectableItem>();
		}
		else{
			items.clear();
		}
		
		for (SelectableItem o:rawItems) {
			if(o instanceof CameraPhotoInfo){
				items.add(o);
				// Any item not marked VIDEO counts as an image.
				if(((CameraPhotoInfo)o).getMediaType() == MediaType.VIDEO){
					hasVideo = true;
				}
				else{
					hasImage = true;	
				}
			}
			else if(o instanceof CameraFolderInfo){
				// A folder contributes all its items: one loose video plus a folder of three
				// photos gives four items, with hasImage and hasVideo both true.
				for(CameraPhotoInfo item:((CameraFolderInfo)o).getItems()){
					items.add(item);
					if(item.getMediaType() == MediaType.VIDEO){
						hasVideo = true;
					}
					else{
						hasImage = true;	
					}
				}//for
			}
		}
	}
	
	/**
	 * Shows the flattened items for confirmation. The chosen list replaces items, and the folder
	 * choice is posted to the handler rather than shown from inside the callback.
	 */
	private void showFolderDialog() {
		folderDialog = new MediaListDialog(activity, items, new MediaListDialog.ItemsChosenListener(){
			@Override
			public void onItemsChosen(List<SelectableItem> items) {
				MediaMoveController2.this.items = items;
				handler.sendEmptyMessage(MSG_CHOOSE_MOVE_FOLDER);
			}
		});
		
		// Inside LockShareMediaAct, cancelling or dismissing this dialog finishes the activity.
		if(null != activity && activity instanceof LockShareMediaAct){
			folderDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					activity.finish();
				}
			});
			
			folderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					activity.finish();
				}
			});
		}
				
		folderDialog.show();
	}
	
	private void refreshFolderDialog() {
		// Only a dialog that is still showing is updated.
		if(null != folderDialog && folderDialog.isShowing()){
			folderDialog.updateTargetFolders(imageFolderNo, videoFolderNo);
		}
	}
	
	/**
	 * hasImage and hasVideo come from flattenItems, not from the subset chosen later; with neither
	 * set, no picker opens and nothing moves.
	 */
	private void chooseFolderPicker() {
		if(hasImage){
			showImageFolderPicker();
		}
		else if(hasVideo){
			showVideoFolderPicker();	
		}
	}		
	
	/**
	 * Lists folders from getAudioFolders, with a None entry at position 0 that maps to -1, so
	 * positions are offset by one: with folders A and B, position 2 picks B's number. On Choose,
	 * the video picker follows through MSG_CHOOSE_VIDEO_FOLDER when videos are present; otherwise
	 * the move starts.
	 */
	private void showImageFolderPicker() {
		folderIndex = 0;
		imageFolderNo = -1;
		try {
			final List<LockFolderVO> audioFolderList = LockDataManager.getInstance().getAudioFolders();
			final String[] values = new String[audioFolderList.size() + 1];
			final int[] folderNos = new int[audioFolderList.size() + 1];		
			values[0] = activity.getString(R.string.none);
			folderNos[0] = -1;
			
			int i = 1;
			for (LockFolderVO item:audioFolderList) {
				values[i] = String.format("%s (%d)", item.getFoldName(), item.getMediaFileCount());
				folderNos[i] = item.getNo();
				i++;
			}

			ChoiceDialog dialog = ChoiceDialog.showDialog(activity, R.drawable.bg_trans, ResourceUtil.getString2(activity, R.string.title_folder_choice_image), null, true,
					ResourceUtil.getString2(activity, R.string.choose), new ChoiceDialog.ChoiceClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the position kept by the spinner listener below; position 0
							// gives -1 for None.
							imageFolderNo = folderNos[folderIndex];
							
							if(hasVideo){
								// Posted rather than called, so the video picker opens after this
								// click handler returns.
								handler.sendEmptyMessage(MSG_CHOOSE_VIDEO_FOLDER);
							}
							else{
								startMove();
							}
						}
					}, ResourceUtil.getString2(activity, R.string.cancel), null);
			
			dialog.setItems(values);
			dialog.setSelection(folderIndex);
			dialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener(){
				@Override
				public void onItemSelected(MaterialSpinner view, int position, long index, Object item) {
					folderIndex = position;
				}
			});
		}
		catch (Exception ex) {
		}
	}
	
	/**
	 * Same layout as the image picker, over getCameraFolders; its Choose always ends in startMove.
	 */
	private void showVideoFolderPicker() {
		folderIndex = 0;
		videoFolderNo = -1;
		try {
			final List<LockFolderVO> videoFolderList = LockDataManager.getInstance().getCameraFolders();
			final String[] values = new String[videoFolderList.size() + 1];
			final int[] folderNos = new int[videoFolderList.size() + 1];		
			values[0] = activity.getString(R.string.none);
			folderNos[0] = -1;
			
			int i = 1;
			for (LockFolderVO item:videoFolderList) {
				values[i] = String.format("%s (%d)", item.getFoldName(), item.getMediaFileCount());
				folderNos[i] = item.getNo();
				i++;
			}

			ChoiceDialog dialog = ChoiceDialog.showDialog(activity, R.drawable.bg_trans, ResourceUtil.getString2(activity, R.string.title_folder_choice_video), null, true,
					ResourceUtil.getString2(activity, R.string.choose), new ChoiceDialog.ChoiceClickListener() {
						@Override
						public void onClick(View v) {
							videoFolderNo = folderNos[folderIndex];	
							startMove();
						}
					}, ResourceUtil.getString2(activity, R.string.cancel), null);
			
			dialog.setItems(values);
			dialog.setSelection(folderIndex);
			dialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener(){
				@Override
				public void onItemSelected(MaterialSpinner view, int position, long index, Object item) {
					folderIndex = position;
				}
			});
		}
		catch (Exception ex) {
		}
	}
	
	//External method///////////////////////////////////////////////////////////////////////////////////
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Entry point: a null or empty list shows select_empty. Otherwise the list is flattened, and
	 * the flattened list, not the raw one, is checked with ListUtils.hasInvalidItems before the
	 * confirmation dialog is shown.
	 */
	public void moveSelected(List<SelectableItem> items) {
		if (null != items && items.size() != 0) {
			// Both the show message and the close message are queued; when this runs on the
			// handler's thread, both are handled after flattenItems returns, one after the other.
			Message.obtain(handler, MSG_FLATTEN_ITEMS, activity.getString(R.string.message_move_file_waiting)).sendToTarget();
			flattenItems(items);
			handler.sendEmptyMessage(MSG_CLOSE_WAITING_FLATTEN_MESSAGE);
	
			if (ListUtils.hasInvalidItems(this.items)) {
				DialogHelper.showMessage(activity, ResourceUtil.getString2(activity, R.string.filter_choice_empty),
						false, ResourceUtil.getString2(activity, R.string.ok), null).setColor(Color.rgb(189, 32, 49));
			}
			else {
				showFolderDialog();
			}
		}
		else {
			DialogHelper.showMessage(activity, ResourceUtil.getString2(activity, R.string.select_empty),
					true, ResourceUtil.getString2(activity, R.string.ok), null);
		}
	}
	
	/**
	 * Runs each UI step on the Looper thread; the weak reference means messages are dropped once
	 * the controller has been collected.
	 */
	static class MoveHandler extends Handler{
		WeakReference<MediaMoveController2> ownerRef = null;
		
		MoveHandler(MediaMoveController2 owner){
			ownerRef = new WeakReference<MediaMoveController2>(owner);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MediaMoveController2 instance = ownerRef.get();
			if (null != instance) {
				switch (msg.what) {
					case MSG_CLOSE_WAITING_FLATTEN_MESSAGE: {
						if (null != instance.progressDialog) {
							DialogUtils.dismiss(instance.progressDialog, true);
						}
						break;
					}
					case MSG_INVALIDATE_VIEWS: {
						instance.refreshFolderDialog();
						break;
					}
					// Dismisses any earlier waiting dialog so progressDialog tracks only one, and
					// shows none for a finishing activity.
					case MSG_SHOW_WAITING_MESSAGE: {
						if (null != instance.progressDialog) {
							DialogUtils.dismiss(instance.progressDialog, true);
						}
			
						if (null != instance.activity && !instance.activity.isFinishing()) {
							instance.progressDialog = ProgressDialog.show(instance.activity, null, instance.activity.getString(R.string.message_move_file_waiting));
						}
						break;
					}
					// Same as the waiting message, but the text comes from msg.obj.
					case MSG_FLATTEN_ITEMS: {
						if (null != instance.progressDialog) {
							DialogUtils.dismiss(instance.progressDialog, true);
						}
			
						if (null != instance.activity && !instance.activity.isFinishing()) {
							instance.progressDialog = ProgressDialog.show(instance.activity, null, (String)msg.obj);
						}
						break;
					}
					case MSG_CHOOSE_MOVE_FOLDER: {
						instance.chooseFolderPicker();
						break;
					}	
					case MSG_CHOOSE_VIDEO_FOLDER: {
						instance.showVideoFolderPicker();
						break;
					}
					// Dismisses the waiting dialog shown by MSG_SHOW_WAITING_MESSAGE, then reports
					// completion.
					case MSG_NOTIFY_APPLY_COMPLETED: {
						if (null != instance.progressDialog) {
							DialogUtils.dismiss(instance.progressDialog, true);
						}
			
						if (null != instance.callback) {
							instance.callback.onCompleted();
						}
						break;
					}
				}
			}
		}
	}
	
	//Kind of internal feature constants//////////////////////////////////////
	private static final int MSG_FLATTEN_ITEMS = 2131362169;
	private static final int MSG_CLOSE_WAITING_FLATTEN_MESSAGE = 2131362151;
	private static final int MSG_SHOW_WAITING_MESSAGE = 2131362158;
	private static final int MSG_CHOOSE_MOVE_FOLDER = 2131362170;
	private static final int MSG_CHOOSE_VIDEO_FOLDER = 1;
	private static final int MSG_INVALIDATE_VIEWS = 2;
	private static final int MSG_NOTIFY_APPLY_COMPLETED = 2131362159;
	
}
