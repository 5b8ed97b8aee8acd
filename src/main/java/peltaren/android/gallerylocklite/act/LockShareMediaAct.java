package peltaren.android.gallerylocklite.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.common.contents.media.CameraRollMediaStore;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.service.MediaLockService;

/**
 * 공유 intent 로 넘어온 LOCK 대상 카메라 롤 미디어 개수를
 * 사용자에게 알려주고 LOCK 또는 취소 버튼 제공
 * 
 */
public class LockShareMediaAct extends BaseAct implements View.OnClickListener {

	/** Locking 대상 미디어 URI 리스트 */
	private ArrayList<Uri> lockMediaUriList = new ArrayList<Uri>();
	
	/** Lock 대상 카메라 롤 미디어 리스트 */
	private ArrayList<CameraRollItem> lockTargetMediaList = new ArrayList<CameraRollItem>();
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Dialog Style 화면 UI 기본 세팅
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must follow requestWindowFeature, because requesting a window feature after the content
		// is set throws.
		this.setContentView(R.layout.lock_media_act);

		// SD 카드 추가 검색
		AppDataManager.getManager().searchAdditionalSDCard();
		
		// intent 에서 Lock 미디어 URI 리스트 추출
		this.getIntentData();

		// LOCK 진행 버튼
		Button btnLock = (Button) findViewById(R.id.btnLock);
		btnLock.setOnClickListener(this);

		// LOCK 취소 버튼
		Button btnLockCancel = (Button) findViewById(R.id.btnLockCancel);
		btnLockCancel.setOnClickListener(this);

		// lock 시켜야하는 미디어 개수 표시
		TextView textLockTargetCount = (TextView) findViewById(R.id.textLockTargetCount);
		// This counts resolved media, not received URIs. URIs that could not be resolved are not
		// included.
		textLockTargetCount.setText(String.format(getString(R.string.str_dlg_message_media_lock_target), lockTargetMediaList.size()));
	}
	
	/**
	 * intent 의 extras 에서 Lock 미디어 URI 리스트 추출 
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();

		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Any action other than SEND or SEND_MULTIPLE leaves the list empty, so the count
			// shows zero.
			if (Intent.ACTION_SEND.equals(action)) {
				// 단건 intent 데이터 추출
				if (bundle.containsKey(Intent.EXTRA_STREAM)) {
					Uri streamUri = bundle.getParcelable(Intent.EXTRA_STREAM);
					this.lockMediaUriList.add(streamUri);
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
				// 다건 intent 데이터 추출
				if (bundle.containsKey(Intent.EXTRA_STREAM)) {
					// Replaces the list entirely. The result may be null, and the check below
					// handles that case.
					this.lockMediaUriList = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
				}
			}
		}
		
		// Uri 로 넘어온 미디어 해석작업 수행
		if (this.lockMediaUriList != null && this.lockMediaUriList.size() > 0) {
			CameraMediaInfo mediaInfo = null;
			CameraRollMediaStore mediaStore = new CameraRollMediaStore();
			
			for (Uri uri : this.lockMediaUriList) {
				// Reset for each URI, so a URI that matches neither type is not added with the
				// previous result. The type is decided by the URI text: "images" is checked before
				// "video", and a URI containing neither is skipped.
				mediaInfo = null;

				// Uri 를 보고 미디어 타입 판별
				if(uri.toString().contains("images")) {
					mediaInfo = mediaStore.getCameraImage(this, uri);
				} else if(uri.toString().contains("video")) {
					mediaInfo = mediaStore.getCameraVideo(this, uri);
				}
				
				if(mediaInfo != null) {
					this.lockTargetMediaList.add(mediaInfo);
				}
			}
		}
	}

	/**
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLock: // LOCK 을 진행한다.
			// The targets travel through the shared AppDataManager, set before the service starts,
			// because the service Intent carries no extras.
			AppDataManager.getManager().setLockTargetMediaList(this.lockTargetMediaList);
			this.startService(new Intent(this, MediaLockService.class));
			// Finishes at once, and locking continues in the service.
			this.finish();
			break;
		case R.id.btnLockCancel: // LOCK 을 취소한다.
			this.finish();
			break;
		}
	}
}
