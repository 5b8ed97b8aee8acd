package app.lock.ui;

import app.dialogs.InputDialog;

import java.util.List;

/** 동영상 삭제 다이얼로그에서 확인 시 작업 thread 를 실행하는 listener */
class DeleteVideosCallback implements InputDialog.InputDialogListener {
			
	final HideItemsDialog owner;
	final List items;
			
	/**
	 * Elements must be SelectableItem, as deleteVideos expects.
	 */
	DeleteVideosCallback(HideItemsDialog owner, List items) {
		this.owner = owner;
		this.items = items;
	}
				
	@Override
	public void onConfirm() {
		// Starts a fresh thread so deletion stays off the UI thread.
		Thread thread = new Thread(new DeleteVideosRunnable(this));
		thread.start();
	}

	@Override
	public void onCancel() {
		// NO OP
	}
			
}
