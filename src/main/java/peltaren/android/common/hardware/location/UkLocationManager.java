/*
 * Wraps the platform LocationManager in static helpers. They check whether GPS or network location
 * is enabled, choose the best enabled provider with one shared Criteria, read that provider's last
 * fix, turn a Location into a microdegree GeoPoint, and compute the compass bearing between two
 * points. The shared Criteria is the only state kept.
 */
package peltaren.android.common.hardware.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.maps.GeoPoint;

public class UkLocationManager
{
	protected final String LOG_TAG = "peltaren_common";
	protected String LOG_PREFIX = "[manager.UkLocationManager]";
	/**
	 * Built once in the static block below and shared by getLastKnowLocation and
	 * getUpdateLocation, so both pick a provider by the same rules: fine accuracy, no altitude or
	 * bearing, cost allowed and any power use.
	 */
	protected static Criteria criteria = null;

	public static final int ADDRESS_LOCALITY_THOROUGHFARE = 0;
	public static final int ADDRESS_THOROUGHFARE_FEATURENAME = 16;
	static
	{
		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
	}
	public UkLocationManager()
	{
	}

	public static boolean checkGPSProvider(Context context) {
		boolean bGps = false;
		LocationManager locaMgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		bGps = locaMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return bGps;
	}

	public static boolean checkNetworkProvider(Context context) {
		boolean bProvider = false;
		LocationManager locaMgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		bProvider = locaMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return bProvider;
	}

	public static Location getLastKnowLocation(Context context)
	{
		LocationManager locaMgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		// Passing true limits the choice to enabled providers, so null here means none is enabled,
		// and the method returns null without querying.
		String bestProvider = locaMgr.getBestProvider(criteria, true);
		if( bestProvider == null )
		{
			return null;
		}
		Location location = locaMgr.getLastKnownLocation(bestProvider);
		return location;
	}

	public static String getUpdateLocation(Context context, LocationListener locationListener)
	{
		LocationManager locaMgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		String bestProvider = locaMgr.getBestProvider(criteria, true);

		return bestProvider;
	}

	public static GeoPoint getGeoPoint(Location location)
	{
		GeoPoint geoPoint = null;
		if( location == null )
		{
			return null;
		}

		// GeoPoint takes integer microdegrees, so latitude 37.5 becomes 37500000, and intValue
		// drops anything past the sixth decimal.
		Double lat = location.getLatitude() * 1E6;
		Double lng = location.getLongitude() * 1E6;
		geoPoint = new GeoPoint( lat.intValue(), lng.intValue() );
		return geoPoint;
	}

	/**
	 * 방위각 구하기
	 * @param srcLocation	기준 위치 (= destLocation 방향에 대한 방위각)
	 * @param destLocation	목적 위치
	 * @return 방위각(도)
	 */
	public static int bearingLocation(Location srcLocation, Location destLocation)
	{
		return bearingLocation( srcLocation.getLatitude(), srcLocation.getLongitude(), destLocation.getLatitude(), destLocation.getLongitude());
	}
	/**
	 * Returns degrees clockwise from north. The central angle between the points comes first, then
	 * acos gives a bearing from 0 to 180. For example, from (0,0) to (0,1) the numerator is 0 and
	 * acos(0) is 90; towards (0,-1) the same 90 is mirrored to 270 because the sine of the
	 * longitude difference is negative.
	 */
	public static int bearingLocation(double srcLat, double srcLng, double dstLat, double dstLng )
	{
		final double PI = 3.141592;
		double dLatSource = PI / 180.0 * srcLat;
		double dLonSource = PI / 180.0 * srcLng;
		double dLatDestination = PI / 180.0 * dstLat;
		double dLonDestination = PI / 180.0 * dstLng;

		//Distance
		double dDistance = Math.acos( Math.sin( dLatSource ) * Math.sin( dLatDestination )
									+ Math.cos( dLatSource ) * Math.cos( dLatDestination )
									* Math.cos( dLonSource - dLonDestination ) );


		//Bearing
		double dBearing =  Math.acos( ( Math.sin( dLatDestination ) - Math.sin( dLatSource ) * Math.cos( dDistance ) )
							/ ( Math.cos( dLatSource ) * Math.sin( dDistance ) ) );
		double dResult = 0;
		// 라디안을 도 단위로 변환
		if( Math.sin( dLonDestination - dLonSource ) < 0 )
		{
			dResult = dBearing * 57.29579143313326;
			dResult = 360.0 - dResult;
		}
		else
		{
			dResult = dBearing * 57.29579143313326;
		}

		// The cast truncates toward zero, so 89.9 degrees returns 89.
		return (int)dResult;
	}
}
