/*
 * Lets the user type or receive an image address and starts the lock process for it. Text shared
 * through ACTION_SEND fills the field after trimming; otherwise the address saved last time is
 * used. A click saves the trimmed address for the next visit and hands it to WebImageLockProcess,
 * which shows the media-lock dialog.
 */
package peltaren.android.gallerylocklite.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.process.WebImageLockProcess;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;

/**
 * 웹 이미지 잠그기: 공유받은 주소나 입력한 주소의 이미지를 내려받아 잠근다.
 */
public class WebImageLockActivity extends BaseAct implements View.OnClickListener {
	private EditText etUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_image_lock);

		etUrl = (EditText) findViewById(R.id.etUrl);
		findViewById(R.id.btnLock).setOnClickListener(this);

		String sharedText = Intent.ACTION_SEND.equals(getIntent().getAction())
				? getIntent().getStringExtra(Intent.EXTRA_TEXT) : null;
		etUrl.setText(StringUtil.isNotEmpty(sharedText) ? sharedText.trim()
				: PreferencesManager.getManager(this).getWebImageLockUrl());
		initializeAd();
	}

	@Override
	public void onClick(View v) {
		String url = etUrl.getText().toString().trim();
		PreferencesManager.getManager(this).setWebImageLockUrl(url);
		new WebImageLockProcess(this, url).showMediaLockDialog();
	}
}
