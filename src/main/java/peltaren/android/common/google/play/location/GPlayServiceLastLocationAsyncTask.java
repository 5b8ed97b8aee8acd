/*
 * Fetches the device's last known location through Google Play services and passes it to an
 * optional listener. doInBackground only builds the client and starts connecting, so results come
 * through the connection callbacks this class implements, not through the task's return value.
 * Each callback reports to the listener if one is set and then disconnects the client. With no
 * listener, the client still connects and is closed without any lookup.
 */
package peltaren.android.common.google.play.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import peltaren.android.common.os.ParallelAsyncTask;

public class GPlayServiceLastLocationAsyncTask extends ParallelAsyncTask<Void[], Integer, Void> 
			implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public static interface OnFindLastLocationListener {
		public void onFindLastLocation(Location location);
		public void onFailed();
	}

	private final Context context;
	private GoogleApiClient googleApiClient; 
	private OnFindLastLocationListener onFindLastLocationListener;

	public GPlayServiceLastLocationAsyncTask(Context context) {
		this(context, null);
	}

	public GPlayServiceLastLocationAsyncTask(Context context, OnFindLastLocationListener onFindLastLocationListener) {
		this.context = context;

		this.onFindLastLocationListener = onFindLastLocationListener;
	}

	@Override
	protected Void doInBackground(Void[]... params) {
		// A new client is built on each run and registers this object for both connection success
		// and failure.
		googleApiClient = new GoogleApiClient.Builder(context)
									.addConnectionCallbacks(this)
									.addOnConnectionFailedListener(this)
									.addApi(LocationServices.API)
									.build();
		// connect returns before the connection is made, so the task ends early and the outcome
		// arrives later in a callback.
		googleApiClient.connect();
		return null;
	}

	/**
	 * Safe to call more than once: the field is cleared, so later calls do nothing. A client that
	 * is still connecting, as after a suspension, is disconnected too, so it doesn't reconnect.
	 */
	private void disconnectGoogleApiClient() {
		if(googleApiClient != null) {
			if(googleApiClient.isConnected() || googleApiClient.isConnecting()) {
				googleApiClient.disconnect();
			}
			googleApiClient = null;
		}
	}

// getters & setters
	public OnFindLastLocationListener getOnFindLastLocationListener() {
		return onFindLastLocationListener;
	}

	public void setOnFindLastLocationListener(OnFindLastLocationListener onFindLastLocationListener) {
		this.onFindLastLocationListener = onFindLastLocationListener;
	}

// override for GoogleApiClient.OnConnectionFailedListener
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if(onFindLastLocationListener != null) {
			onFindLastLocationListener.onFailed();
		}
		disconnectGoogleApiClient();
	}

// override for GoogleApiClient.ConnectionCallbacks
	@Override
	public void onConnected(Bundle bundle) {
		if(onFindLastLocationListener != null) {
			// The lookup needs the client still connected, so it runs before the disconnect below.
			// The result may be null when no location is known.
			Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
			onFindLastLocationListener.onFindLastLocation(location);
		}
		// Disconnecting here ends the single lookup; a failure callback does the same after
		// reporting.
		disconnectGoogleApiClient();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		if(onFindLastLocationListener != null) {
			onFindLastLocationListener.onFailed();
		}
		disconnectGoogleApiClient();
	}
}
