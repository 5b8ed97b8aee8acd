/*
 * Shortens a URL through the Bit.ly HTTP API. The first getApi call builds one shared instance,
 * which reads the init XML asset into an ApiInfo. getShortUrl builds a GET query from the url,
 * login, apiKey and format keys plus the encoded long URL. It parses the XML reply with the inner
 * parser and returns its url when the status code is 200; any other code is thrown as an
 * exception.
 */
package peltaren.android.common.api.bitly;

import android.content.Context;

import java.io.InputStream;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import peltaren.android.common.api.ApiInfo;
import peltaren.android.common.api.ApiInitXmlParser;
import peltaren.android.common.api.ApiXmlParser;
import peltaren.android.common.resource.AssetsFileReader;
import peltaren.android.common.util.web.HttpClient;

/**
 * String 형태의 long url을 short url로 변환하기 위한 API. 
 */
public class BitLyShortenApi implements BitLyApiConstants {
	private static BitLyShortenApi api = null;
	private ApiInfo apiInfo = null;

	private BitLyShortenApi(Context context) throws Exception {
		initialApi(context);
	}
	
	/**
	 * Only the first call's Context is used; later calls return the stored instance, whatever
	 * Context they pass.
	 */
	public static BitLyShortenApi getApi(Context context) throws Exception {
		if (api == null) {
			api = new BitLyShortenApi(context);
		}

		return api;
	}

	private void initialApi(Context context) throws Exception {
		AssetsFileReader reader = new AssetsFileReader(context);
		InputStream in = null;
		try {
			in = reader.openAssetFile(API_INIT_ASSETS_FILE_PATH);
			// The asset stream is closed in finally even when parsing throws, and a parse failure
			// leaves the instance unbuilt.
			apiInfo = new ApiInitXmlParser().parseXml(in, "utf-8");
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
	
	public String getShortUrl(String longUrl) throws Exception {
		String shortUrl = null;
		HttpClient httpClient = null;
		
		try {
			httpClient = new HttpClient();
			
			// The values from the init file are appended without encoding, and only the long URL
			// is encoded. For example, base B, login L, key K, format xml and the long URL "a b"
			// give B?login=L&apiKey=K&format=xml&longUrl=a+b.
			StringBuilder bitlyUrl = new StringBuilder(apiInfo.getKey(URL_API_INIT_KEY));
			bitlyUrl.append("?");
			bitlyUrl.append(LOGIN_PARAM_KEY).append("=").append(apiInfo.getKey(LOGIN_API_INIT_KEY));
			bitlyUrl.append("&");
			bitlyUrl.append(APIKEY_PARAM_KEY).append("=").append(apiInfo.getKey(APIKEY_API_INIT_KEY));
			bitlyUrl.append("&");
			bitlyUrl.append(FORMAT_PARAM_KEY).append("=").append(apiInfo.getKey(FORMAT_API_INIT_KEY));
			bitlyUrl.append("&");
			bitlyUrl.append(LONGURL_PARAM_KEY).append("=").append(URLEncoder.encode(longUrl));
			
			InputStream in = null;
			try {
				in = httpClient.requestGet(bitlyUrl.toString());
				BitLyResultInfo resultInfo = new BitLyResponseParser().parseXml(in, "utf-8");
				
				// Any other code becomes the exception message; for example, 500 with text X gives
				// "500:X".
				if (resultInfo.getStatusCode() == 200) {
					shortUrl = resultInfo.getUrl();
				} else {
					throw new Exception(new StringBuilder(String.valueOf(resultInfo.getStatusCode()))
															.append(":").append(resultInfo.getStatusTxt()).toString());
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} finally {
			// Runs after the response stream is closed, whether or not the request or parsing
			// threw.
			if (httpClient != null) {
				httpClient.shutdown();
			}
		}
		
		return shortUrl;
	}
	
	/**
	 * Maps the response XML onto a BitLyResultInfo: the response tag creates it, and each known
	 * child tag sets one field from its text. The status_code text must parse as an int, or
	 * parseInt throws NumberFormatException.
	 */
	private class BitLyResponseParser extends ApiXmlParser {

		public BitLyResponseParser() throws XmlPullParserException {
			super();
		}

		@Override
		public BitLyResultInfo parseXml(InputStream inputStream, String inputEncoding) throws Exception {
			BitLyResultInfo resultInfo = null;

			String mTag;
			int mParserEvent;

			parser.setInput(inputStream, inputEncoding);
			mParserEvent = parser.getEventType();

			while (mParserEvent != XmlPullParser.END_DOCUMENT) {
				switch (mParserEvent) {
				case XmlPullParser.START_TAG:
					mTag = parser.getName();	
					if (RESPONSE_TAG.compareTo(mTag) == 0) {
						if (resultInfo == null) {
							resultInfo = new BitLyResultInfo();
						}
					} else if (STATUS_CODE_TAG.compareTo(mTag) == 0) {
						resultInfo.setStatusCode(Integer.parseInt(parser.nextText()));
					} else if (STATUS_TXT_TAG.compareTo(mTag) == 0) {
						resultInfo.setStatusTxt(parser.nextText());
					} else if (URL_TAG.compareTo(mTag) == 0) {
						resultInfo.setUrl(parser.nextText());
					} else if (HASH_TAG.compareTo(mTag) == 0) {
						resultInfo.setHash(parser.nextText());
					} else if (GLOBAL_HASH_TAG.compareTo(mTag) == 0) {
						resultInfo.setGlobalHash(parser.nextText());
					} else if (LONG_URL_TAG.compareTo(mTag) == 0) {
						resultInfo.setLongUrl(parser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					break;
				}

				mParserEvent = parser.next();
			}

			return resultInfo;
		}

	}
}
