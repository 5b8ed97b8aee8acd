package app.lock.ui;

import app.dialogs.InputDialog;

import java.util.List;

/** 사진 삭제 다이얼로그에서 확인 시 작업 thread 를 실행하는 listener */
class DeleteImagesCallback implements InputDialog.InputDialogListener {
			
	/** 삭제 작업을 실행하는 {@link HideItemsDialog} */
	final HideItemsDialog owner;
	/** 삭제할 대상 아이템들 */
	final List items;
			
	/**
	 * The list is raw; its elements must be FileItem, as deleteImages iterates them that way.
	 */
	DeleteImagesCallback(HideItemsDialog owner, List items) {
		this.owner = owner;
		this.items = items;
	}
				
	@Override
	public void onConfirm() {
		/** 실제 삭제 작업을 별도 thread 에서 수행한다. */
		Thread thread = new Thread(new DeleteImagesRunnable(this));
		// Each confirm starts a new thread; deletion never runs on the UI thread.
		thread.start();
	}

	@Override
	public void onCancel() {
		// NO OP
	}
			
}
