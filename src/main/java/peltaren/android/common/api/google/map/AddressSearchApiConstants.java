/*
 * Names for the Google address search: the asset that holds its init XML, the url key read from
 * it, and the tags of the geocode XML reply that the parser matches.
 */
package peltaren.android.common.api.google.map;

import peltaren.android.common.api.ApiConstants;

public interface AddressSearchApiConstants extends ApiConstants {
	
	String API_INIT_ASSETS_FILE_PATH = "api/google_map_address_api.xml";

	String URL_API_INIT_KEY = "url";

	String GEOCODE_RESPONSE_TAG = "GeocodeResponse";
	String RESULT_TAG = "result";
	String STATUS_TAG = "status";
	String TYPE_TAG = "type";
	String FORMATTED_ADDRESS_TAG = "formatted_address";
	String ADDRESS_COMPONENT_TAG = "address_component";
	String LONG_NAME_TAG = "long_name";
	String SHORT_NAME_TAG = "short_name";
}
