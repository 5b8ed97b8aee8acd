/*
 * Reads an API init XML into an ApiInfo by walking the pull parser's events once. An api tag sets
 * target, name and version from its attributes. Each key tag adds an entry from its name attribute
 * to its trimmed text. Returns null when the document has no api tag.
 */
package peltaren.android.common.api;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * API 초기값 설정이 XML에 담겨있는 OPEN API 사용을 위해 XML을 parse 하는 객체
 */
public class ApiInitXmlParser extends ApiXmlParser implements ApiConstants {

	public ApiInitXmlParser() throws XmlPullParserException {
		
	}
	
	@Override
	public ApiInfo parseXml(InputStream inputStream, String inputEncoding) throws Exception {
		ApiInfo apiInfo = null;

		final String TARGET_TAR_KEY = TARGET_API_INIT_KEY;
		final String NAME_TAR_KEY = NAME_API_INIT_KEY;
		final String VERSION_TAR_KEY = VERSION_API_INIT_KEY;

		String mTag;
		int mParserEvent;

		parser.setInput(inputStream, inputEncoding);
		mParserEvent = parser.getEventType();

		while (mParserEvent != XmlPullParser.END_DOCUMENT) {
			switch (mParserEvent) {
			case XmlPullParser.START_DOCUMENT:
				// 시작.
				break;

			case XmlPullParser.START_TAG:
				mTag = parser.getName();
				// A second api tag reuses the same ApiInfo and overwrites the three attributes,
				// keeping the keys already added.
				if (API_TAR_NAME.compareTo(mTag) == 0) {
					if (apiInfo == null) {
						apiInfo = new ApiInfo();
					}
					apiInfo.setTarget(parser.getAttributeValue(null,	TARGET_TAR_KEY));
					apiInfo.setName(parser.getAttributeValue(null,		NAME_TAR_KEY));
					apiInfo.setVersion(parser.getAttributeValue(null,	VERSION_TAR_KEY));
				} else if (KEY_TAR_NAME.compareTo(mTag) == 0) {
					// Key tags must come after an api tag; before one, apiInfo is still null.
					apiInfo.addKey(parser.getAttributeValue(null, NAME_TAR_KEY), parser.nextText().trim());
				}
				break;
			}
			mParserEvent = parser.next();
		}

		return apiInfo;
	}

}
