/*
 * Takes audio shared by another app through a send action, turns each shared URI into a file path
 * and opens the audio lock dialog for the files that exist. A file URI gives its path directly,
 * while other URIs are looked up in the audio media store. If no usable file remains, a warning is
 * shown and the activity closes.
 */
package peltaren.android.gallerylocklite.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.common.contents.audio.AudioFileItem;
import peltaren.android.common.contents.audio.AudioInfo;
import peltaren.android.common.contents.audio.AudioMediaStore;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.process.AudioLockProcess;
import peltaren.android.gallerylocklite.view.ToastPopupWindow.ToastType;

/**
 * 다른 앱에서 공유한 오디오를 잠근다 (오디오 페이지의 잠그기와 같다).
 */
public class LockShareAudioAct extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppDataManager.getManager().searchAdditionalSDCard();

		List<AudioFileItem> lockTargetList = new ArrayList<AudioFileItem>();
		for (Uri uri : getSharedUris(getIntent())) {
			String path = null;
			// Only the file scheme carries a usable path. Other schemes need a media store lookup,
			// which may return null, and that URI is then skipped.
			if ("file".equals(uri.getScheme())) {
				path = uri.getPath();
			} else {
				AudioInfo audioInfo = new AudioMediaStore().getAudio(this, uri);
				if (audioInfo != null) {
					path = audioInfo.getData();
				}
			}
			// URIs whose path is missing, or is not a regular file, are dropped without notice.
			if (path != null && new File(path).isFile()) {
				lockTargetList.add(new AudioFileInfo(new File(path)));
			}
		}

		if (lockTargetList.isEmpty()) {
			showToast(ToastType.TOAST_WARN, R.string.str_dlg_select_not_exist);
			finish();
		} else {
			// The activity stays open underneath the dialog.
			new AudioLockProcess(this, null).showAudioLockDialog(lockTargetList);
		}
	}

	/** ACTION_SEND | SEND_MULTIPLE 의 EXTRA_STREAM */
	static List<Uri> getSharedUris(Intent intent) {
		// Returns an empty list for any other action, or when the stream extra is absent.
		List<Uri> uris = new ArrayList<Uri>();
		if (Intent.ACTION_SEND.equals(intent.getAction())) {
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri != null) {
				uris.add(uri);
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
			List<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (list != null) {
				uris.addAll(list);
			}
		}
		return uris;
	}
}
