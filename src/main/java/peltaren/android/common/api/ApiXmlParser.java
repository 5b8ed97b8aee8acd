/*
 * Base for the XML readers: the constructor makes one pull parser through XmlPullParserFactory,
 * and each subclass feeds it a stream in parseXml and returns its own result type.
 */
package peltaren.android.common.api;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * API 정보 설정하는 xml 파일을 파싱하는 객체
 */
public abstract class ApiXmlParser {

	/**
	 * XmlPullParser 객체
	 */
	protected XmlPullParser parser = null;

	public ApiXmlParser() throws XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		parser = factory.newPullParser();
	}

	public abstract Object parseXml(InputStream inputStream, String inputEncoding) throws Exception;
}
