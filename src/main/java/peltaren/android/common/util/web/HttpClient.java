package peltaren.android.common.util.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Wraps one Apache DefaultHttpClient. Each instance holds one connection manager and the status of
 * its latest request, so requests made on the same instance overwrite each other's status.
 */
public class HttpClient {
	
	/** HTTP 타임아웃 관련 디폴트값 */
	public static final int HTTP_CONNECTION_TIMEOUT = 3 * 1000;
	public static final int HTTP_SO_TIMEOUT = 3 * 1000;

	/** HTTP 타임아웃 관련 */
	protected int connTimeout = HTTP_CONNECTION_TIMEOUT;
	protected int soTimeout = HTTP_SO_TIMEOUT;
	
	/** HTTP Client */
	private org.apache.http.client.HttpClient httpClient;
	
	/** HTTP 응답 상태 코드 */
	private int httpResponseStatus = -1;

	/**
	 * HttpClient 생성자 메소드 
	 */
	public HttpClient() {
		super();
		this.httpClient = new DefaultHttpClient();
		// Timeouts are in milliseconds. The defaults give 3000 ms to connect and 3000 ms of socket
		// inactivity while reading.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connTimeout);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), soTimeout);
	}

	/**
	 * HttpClient 생성자 메소드
	 * @param connTimeout
	 * @param soTimeout
	 */
	public HttpClient(int connTimeout, int soTimeout) {
		super();
		this.connTimeout = connTimeout;
		this.soTimeout = soTimeout;
		this.httpClient = new DefaultHttpClient();
		// The timeouts are applied only here. Changing the fields afterwards does not reach the
		// underlying client.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connTimeout);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), soTimeout);
	}

	/**
	 * HTTP GET Method 요청 메소드
	 * 
	 * @param httpUrl
	 * @return InputStream
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public InputStream requestGet(String httpUrl) throws IOException, ClientProtocolException {
		HttpGet mGetMethod = new HttpGet(httpUrl);
		// The status is stored before the 404 check, so getHttpResponseStatus reports 404 even
		// when null is returned.
		HttpResponse mHttpRes = httpClient.execute(mGetMethod);

		// HTTP 응답 상태 코드 세팅
		this.httpResponseStatus = mHttpRes.getStatusLine().getStatusCode();
		
		// 웹 페이지가 없으면(404) null을 리턴한다.
		if (mHttpRes.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
			// Only 404 yields null. Other error statuses still return their body stream.
			return null;
		} else {
			// HTTP Body의 내용을 InputStream에 담아서 리턴 
			return mHttpRes.getEntity().getContent();
		}
	}

	/**
	 * HTTP Get Method 요청 메소드
	 * 
	 * @param httpUrl
	 * @return String
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public String requestGetAsString(String httpUrl) throws IOException, ClientProtocolException {
		InputStream is = this.requestGet(httpUrl);
		// 웹 페이지가 없으면(404) requestGet과 같이 null을 리턴한다.
		if (is == null) {
			return null;
		}
		// The reader decodes with the platform default charset, not the charset the response
		// declares.
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(is));

		try {
			StringBuilder httpResStr = new StringBuilder();
			String readStr = null;
			// readLine strips line terminators, so a body of "a\nb" comes back as "ab".
			while ((readStr = reader.readLine()) != null) {
				httpResStr.append(readStr);
			}
			return httpResStr.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * HTTP POST Method 요청 메소드
	 * 
	 * @param httpUrl
	 * @param postParams
	 * @return InputStream
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public InputStream requestPost(String httpUrl, List<NameValuePair> postParams) throws IOException, ClientProtocolException {
		HttpPost mPostMethod = new HttpPost(httpUrl);

		// HTTP Body에 key / value 형태로 파라메터 세팅
		if (postParams != null && postParams.size() > 0) {
			mPostMethod.setEntity(new UrlEncodedFormEntity(postParams));
		}

		HttpResponse mHttpRes = httpClient.execute(mPostMethod);

		// HTTP 응답 상태 코드 세팅
		this.httpResponseStatus = mHttpRes.getStatusLine().getStatusCode();
		
		// The caller must close the returned stream. Unlike requestGet, a 404 response here
		// returns its body rather than null.
		return mHttpRes.getEntity().getContent();
	}

	/**
	 * HTTP POST Method 요청 메소드
	 * 
	 * @param httpUrl
	 * @param postParams
	 * @return String
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public String requestPostAsString(String httpUrl, List<NameValuePair> postParams) throws IOException, ClientProtocolException {
		InputStream is = this.requestPost(httpUrl, postParams);
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(is));

		try {
			StringBuilder httpResStr = new StringBuilder();
			String readStr = null;
			while ((readStr = reader.readLine()) != null) {
				httpResStr.append(readStr);
			}
			return httpResStr.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * HTTP POST Method 요청 메소드 - 문자열 인코딩 지정 가능
	 * 
	 * @param httpUrl
	 * @param postParams
	 * @param paramsEncoding
	 * @return InputStream
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public InputStream requestPost(String httpUrl, List<NameValuePair> postParams, String paramsEncoding) throws IOException, ClientProtocolException {
		HttpPost mPostMethod = new HttpPost(httpUrl);

		// HTTP Body에 key / value 형태로 파라메터 세팅
		if (postParams != null && postParams.size() > 0) {
			// paramsEncoding is the charset used to percent-encode the form values.
			mPostMethod.setEntity(new UrlEncodedFormEntity(postParams, paramsEncoding));
		}

		HttpResponse mHttpRes = httpClient.execute(mPostMethod);

		// HTTP 응답 상태 코드 세팅
		this.httpResponseStatus = mHttpRes.getStatusLine().getStatusCode();
		
		return mHttpRes.getEntity().getContent();
	}

	/**
	 * HTTP 클라이언트 종료
	 */
	public void shutdown() {
		// Shuts down the connection manager. Do not issue further requests on this instance
		// afterwards.
		this.httpClient.getConnectionManager().shutdown();
	}

	/**
	 * HTTP 응답 상태 코드값 리턴
	 * @return 마지막 요청의 HTTP 응답 상태 코드
	 */
	public int getHttpResponseStatus() {
		return httpResponseStatus;
	}
}
