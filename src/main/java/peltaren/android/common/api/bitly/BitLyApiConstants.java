/*
 * Names used by the Bit.ly shortener: the asset that holds its init XML, the key names read from
 * that file, the tags of the XML response, and the query parameter names of the request.
 */
package peltaren.android.common.api.bitly;

import peltaren.android.common.api.ApiConstants;

/**
 * Bit.ly API 
 */
public interface BitLyApiConstants extends ApiConstants {
	
	String API_INIT_ASSETS_FILE_PATH = "api/bitly_api.xml";
	
	String URL_API_INIT_KEY = "url";
	String LOGIN_API_INIT_KEY = "login";
	String APIKEY_API_INIT_KEY = "apiKey";
	String FORMAT_API_INIT_KEY = "format";
	
	String RESPONSE_TAG = "response";
	String STATUS_CODE_TAG = "status_code";
	String STATUS_TXT_TAG = "status_txt";
	String URL_TAG = "url";
	String HASH_TAG = "hash";
	String GLOBAL_HASH_TAG = "global_hash";
	String LONG_URL_TAG = "long_url";
	
	String LOGIN_PARAM_KEY = "login";
	String APIKEY_PARAM_KEY = "apiKey";
	String FORMAT_PARAM_KEY = "format";
	String LONGURL_PARAM_KEY = "longUrl";

}
