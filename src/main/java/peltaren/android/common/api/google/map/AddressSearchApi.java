/*
 * Looks up an address for a latitude and longitude with a Google geocoding request. The first
 * getApi call builds one shared instance, which keeps that first Context and reads the URL
 * template from an init XML asset. searchAddress fills the template with the coordinates and a
 * language code, fetches the XML reply and parses its first result into an AddressResultInfo.
 * Errors from the request or from parsing are logged, and the method then returns null.
 */
package peltaren.android.common.api.google.map;

import android.content.Context;

import com.google.android.maps.GeoPoint;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import peltaren.android.common.api.ApiInfo;
import peltaren.android.common.api.ApiInitXmlParser;
import peltaren.android.common.api.ApiXmlParser;
import peltaren.android.common.resource.AssetsFileReader;
import peltaren.android.common.util.LogUtil;
import peltaren.android.common.util.web.HttpClient;

/**
 * 위도, 경도 정보를 이용해 주소를 검색하는 API
 */
public class AddressSearchApi implements AddressSearchApiConstants {

	private static AddressSearchApi api = null;

	protected final String LOG_TAG = "peltaren_common";
	protected final String LOG_PREFIX = "[api.AddressSearchApi]";

	private ApiInfo apiInfo = null;
	private Context context = null;

	private AddressSearchApi(Context context) throws Exception {
		this.context = context;
		initialApi(context);
	}

	public static AddressSearchApi getApi(Context context) throws Exception {
		if (api == null) {
			api = new AddressSearchApi(context);
		}

		return api;
	}

	private void initialApi(Context context) throws Exception {
		AssetsFileReader reader = new AssetsFileReader(context);
		InputStream in = null;
		try {
			in = reader.openAssetFile(API_INIT_ASSETS_FILE_PATH);
			apiInfo = new ApiInitXmlParser().parseXml(in, "utf-8");
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * 위경도 정보를 이용해 주소 정보를 검색한다.
	 */
	public AddressResultInfo searchAddress(GeoPoint point) throws Exception {
		// GeoPoint holds degrees times a million as int; dividing by the double 1E6 gives degrees,
		// so a latitude of 37566000 becomes 37.566.
		return searchAddress((double) (point.getLatitudeE6() / 1E6), (double) (point.getLongitudeE6() / 1E6));
	}

	/**
	 * 위경도 정보를 이용해 주소 정보를 검색한다.
	 */
	public AddressResultInfo searchAddress(double latitude, double longitude) throws Exception {
		AddressResultInfo resultInfo = null;
		String displayLanguage = context.getResources().getConfiguration().locale.getDisplayLanguage();

		String googleUrl = apiInfo.getKey(URL_API_INIT_KEY);
		String language;
		// Only the display name "한국어" of the context's locale selects ko; every other locale gets
		// en.
		if ("한국어".equals(displayLanguage)) {
			language = "ko";
		} else {
			language = "en";
		}
		// The url key must be a format string taking three string arguments in order: latitude,
		// longitude, language. For latitude 37.5, longitude 127.0 and Korean, they are "37.5",
		// "127.0" and "ko".
		googleUrl = String.format(googleUrl, String.valueOf(latitude), String.valueOf(longitude), language);

		HttpClient httpClient = null;
		try {
			httpClient = new HttpClient();

			AddressResponseParser parser = null;
			try {
				parser = new AddressResponseParser();
				resultInfo = parser.parseXml(httpClient.requestGet(googleUrl), "utf-8");
			} catch (Exception e) {
				// The exception is logged and not rethrown, so resultInfo stays null and the
				// caller gets null.
				LogUtil.e(LOG_TAG, LOG_PREFIX, "search address error. (from google)", e);
			}
		} finally {
			if (httpClient != null) {
				httpClient.shutdown();
			}
		}

		return resultInfo;
	}
	
	/**
	 * Reads only the first result of the geocode reply. status and formatted_address go to the
	 * result itself, and long_name and short_name go to the open component.
	 */
	private class AddressResponseParser extends ApiXmlParser {

		public AddressResponseParser() throws XmlPullParserException {
			super();
		}

		@Override
		public AddressResultInfo parseXml(InputStream inputStream,
				String inputEncoding) throws Exception {
			AddressResultInfo resultInfo = null;
			AddressResultInfo.Component component = null;
			String mTag;
			int mParserEvent;
			boolean isParsing = true;
			boolean isResultTagFirst = true;
			boolean isTypeTagFirst = true;

			parser.setInput(inputStream, inputEncoding);
			mParserEvent = parser.getEventType();

			while (mParserEvent != XmlPullParser.END_DOCUMENT && isParsing) {
				switch (mParserEvent) {
				case XmlPullParser.START_TAG:
					mTag = parser.getName();	

					if (GEOCODE_RESPONSE_TAG.compareTo(mTag) == 0) {
						if (resultInfo == null) {
							resultInfo = new AddressResultInfo();
						}
					} else if (RESULT_TAG.compareTo(mTag) == 0) {
						// The first result tag only clears the flag. A second one stops the loop,
						// because the loop condition checks isParsing after the following
						// parser.next().
						if (isResultTagFirst) {
							isResultTagFirst = false;
						} else {
							isParsing = false;
						}
					} else if (STATUS_TAG.compareTo(mTag) == 0) {
						// Every tag but GeocodeResponse needs that root first, since resultInfo is
						// null until it is seen.
						resultInfo.setStatus(parser.nextText());
					} else if (TYPE_TAG.compareTo(mTag) == 0) {
						// The first type tag belongs to the result itself. Later type tags go to
						// the current component, and are skipped if no address_component has
						// been seen yet.
						if (isTypeTagFirst) {
							resultInfo.setType(parser.nextText());
							isTypeTagFirst = false;
						} else if (component != null) {
							component.setType(parser.nextText());
						}
					} else if (FORMATTED_ADDRESS_TAG.compareTo(mTag) == 0) {
						resultInfo.setAddress(parser.nextText());
					} else if (ADDRESS_COMPONENT_TAG.compareTo(mTag) == 0) {
						// A component is added to the result when the next one starts. The last
						// component is added after the loop, both when the loop ends and when it
						// stops at the second result.
						if (component == null) {
							component = resultInfo.createComponent();
						} else {
							resultInfo.addComponent(component);
							component = resultInfo.createComponent();
						}
					} else if (LONG_NAME_TAG.compareTo(mTag) == 0) {
						component.setLongName(parser.nextText());
					} else if (SHORT_NAME_TAG.compareTo(mTag) == 0) {
						component.setShortName(parser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					break;
				}

				mParserEvent = parser.next();
			}

			// Adds the component still open when the loop ends; a reply with three components gets
			// two added on the later starts and the third here.
			if (component != null) {
				resultInfo.addComponent(component);
			}

			return resultInfo;
		}

	}
}
