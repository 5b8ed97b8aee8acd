/*
 * Keeps the current view mode, which starts in browsing mode, and supplies empty hooks that
 * subclasses override. While the fragment is resumed, a local broadcast for the back-button action
 * calls onBack, but only when the fragment is visible to the user.
 */
package camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.ViewMode;

public class ViewTypeFragment extends Fragment {
	protected ViewMode viewType = ViewMode.VIEWTYPE_VIEW;
	private BroadcastReceiver backButtonReceiver = null;
	public ViewMode getViewType() { return viewType; }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once in onCreate, so the same receiver object is registered in onResume and
		// unregistered in onPause.
		backButtonReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (getUserVisibleHint())
					onBack();
			}			
		};
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(backButtonReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(backButtonReceiver, new IntentFilter("gallery_lock.action.pressed.back.button"));
	}
	
	public void setViewType(ViewMode vt) { this.viewType = vt; }
	
	public void onDataChanged() {}

	public void onBack() {

	}
	public void onReload() {}
	public void onNavigateUp() {}

}
