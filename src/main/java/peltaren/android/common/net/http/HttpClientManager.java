package peltaren.android.common.net.http;

import android.util.Log;

import ch.boye.httpclientandroidlib.Consts;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.CookieStore;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.protocol.HttpClientContext;
import ch.boye.httpclientandroidlib.config.ConnectionConfig;
import ch.boye.httpclientandroidlib.config.Registry;
import ch.boye.httpclientandroidlib.config.RegistryBuilder;
import ch.boye.httpclientandroidlib.config.SocketConfig;
import ch.boye.httpclientandroidlib.conn.socket.ConnectionSocketFactory;
import ch.boye.httpclientandroidlib.conn.socket.PlainConnectionSocketFactory;
import ch.boye.httpclientandroidlib.conn.ssl.AbstractVerifier;
import ch.boye.httpclientandroidlib.conn.ssl.BrowserCompatHostnameVerifier;
import ch.boye.httpclientandroidlib.conn.ssl.SSLConnectionSocketFactory;
import ch.boye.httpclientandroidlib.conn.ssl.SSLContextBuilder;
import ch.boye.httpclientandroidlib.conn.ssl.SSLContexts;
import ch.boye.httpclientandroidlib.conn.ssl.TrustSelfSignedStrategy;
import ch.boye.httpclientandroidlib.cookie.Cookie;
import ch.boye.httpclientandroidlib.entity.ContentType;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntityBuilder;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.impl.client.BasicCookieStore;
import ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient;
import ch.boye.httpclientandroidlib.impl.client.HttpClientBuilder;
import ch.boye.httpclientandroidlib.impl.client.HttpClients;
import ch.boye.httpclientandroidlib.impl.conn.PoolingHttpClientConnectionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * HTTP request 및 response 처리를 구현한 클라이언트 매니저 클래스<br/>
 * 본 클래스는 HttpClient library(http://hc.apache.org/index.html)를 이용하여 구현됨
 */
@SuppressWarnings("unused")
public class HttpClientManager {
	/**
	 * Holds the most recent instance from Builder.build(). Each build() call replaces it, so
	 * getManager() always returns the last one built.
	 */
	private static HttpClientManager manager;
	
	public static final String DEFAULT_CHARSET = "UTF-8";
	
	private final int soTimeout;
	private final int connectTimeout;
	private final int connMaxCount;
	private final int connMaxPerRouteCount;
	private final boolean ignoreSSLCertificate;
	/**
	 * This is the same list the builder held. Builder edits made after build() show up here but
	 * never reach cookieStore.
	 */
	private final List<Cookie> cookieList;
	
	private CookieStore cookieStore;
	private HttpClientContext httpContext;
	
	private PoolingHttpClientConnectionManager connManager;
	private CloseableHttpClient httpClient;
	
	private HttpClientManager(int soTimeout, int connectTimeout, int connMaxCount, int connMaxPerRouteCount, 
			boolean ignoreSSLCertificate, List<Cookie> cookieList) {
		this.soTimeout = soTimeout;
		this.connectTimeout = connectTimeout;
		this.connMaxCount = connMaxCount;
		this.connMaxPerRouteCount = connMaxPerRouteCount;
		this.ignoreSSLCertificate = ignoreSSLCertificate;
		this.cookieList = cookieList;
		
		// The store is filled once, here. Cookies set by responses are added to it through
		// httpContext and are shared by every request.
		cookieStore = new BasicCookieStore();
		if(cookieList != null) {
			for(Cookie cookie : cookieList)
				cookieStore.addCookie(cookie);
		}
		
		// Every request method passes this single context, so all calls share cookies and other
		// per-context state.
		httpContext = HttpClientContext.create();
		httpContext.setCookieStore(cookieStore);
		
		RegistryBuilder<ConnectionSocketFactory> factoryBuilder = RegistryBuilder.<ConnectionSocketFactory>create()
			.register("http", PlainConnectionSocketFactory.INSTANCE);
		
		// SSL 인증서 무시 처리
		if(ignoreSSLCertificate) {
			try {
				SSLContextBuilder sslContextBuilder = new SSLContextBuilder()
					.loadTrustMaterial(null, new TrustSelfSignedStrategy());
				
				factoryBuilder.register("https", new SSLConnectionSocketFactory(sslContextBuilder.build(), 
						new AbstractVerifier() {
							@Override
							public void verify(String host, String[] cns, String[] subjectAlts)	throws SSLException {
								return;
							}
						}));
			}
			catch(Exception e) {
				factoryBuilder.register("https", new SSLConnectionSocketFactory(SSLContexts.createSystemDefault(), 
						new BrowserCompatHostnameVerifier()));
			}
		}
		else
			factoryBuilder.register("https", new SSLConnectionSocketFactory(SSLContexts.createSystemDefault(), 
					new BrowserCompatHostnameVerifier()));
		
		Registry<ConnectionSocketFactory> registry = factoryBuilder.build();
		connManager = new PoolingHttpClientConnectionManager(registry);
	
		// Nagle is disabled so small request writes are sent without waiting to be coalesced.
		SocketConfig.Builder socketBuilder = SocketConfig.custom()
				.setTcpNoDelay(true);

		// Zero or negative leaves the library's default socket timeout. The same "only when > 0"
		// rule applies to the connect timeout and both pool limits.
		if(soTimeout > 0)
			socketBuilder.setSoTimeout(soTimeout);
		
		connManager.setDefaultSocketConfig(socketBuilder.build());
		// Header bytes that cannot be decoded or encoded as UTF-8 are dropped instead of failing
		// the request.
		connManager.setDefaultConnectionConfig(ConnectionConfig.custom()
				.setMalformedInputAction(CodingErrorAction.IGNORE)
			    .setUnmappableInputAction(CodingErrorAction.IGNORE)
			    .setCharset(Consts.UTF_8)
			    .build());
		
		if(connMaxCount > 0)
			connManager.setMaxTotal(connMaxCount);
		if(connMaxPerRouteCount > 0)
			connManager.setDefaultMaxPerRoute(connMaxPerRouteCount);
		
		// This must run after connManager is fully configured, because the client takes the
		// manager as it stands.
		_createHttpClient();
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	/**
	 * 생성된 {@code HttpClientManager} 객체 반환
	 * 
	 * @return 생성된 HttpClientManager 객체
	 * @throws NullPointerException HttpClientManager 객체가 생성되지 않은 경우
	 */
	public static HttpClientManager getManager() {
		if(!isCreated())
			throw new NullPointerException("HttpClientManager was not builded. builder()");
		return manager;
	}
	
	/**
	 * {@code HttpClientManager} 객체 생성여부
	 * 
	 * @return 객체 생성여부({@code true} 생성, {@code false} 미생성) 
	 */
	public static boolean isCreated() {
		return manager != null;
	}
	
	/**
	 * 클라이언트 관리자 클로즈 처리
	 * 
	 * @throws IOException  클라이언트 기본 io 오류
	 */
	public void close() throws IOException {
		// This closes the client and, through it, the pooled connections. The static instance
		// still points to this manager afterwards.
		httpClient.close();
	}
	
	/**
	 * 파라미터 없는 HTTP GET 요청의 응답값을 문자열로 반환
	 * 
	 * @param url  request url
	 * @return HTTP request 응답값
	 * @throws HttpClientException  http 요청/처리 오류
	 */
	public String requestGetAsString(String url) throws HttpClientException {
		return getResponseContents(requestGet(url));
	}

	/**
	 * 파라미터 없는 HTTP GET 요청의 응답값을 스트림으로 반환
	 * 
	 * @param url request url
	 * @return HTTP request 응답값
	 * @throws HttpClientException http 요청/처리 오류
	 */
	public InputStream requestGetAsStream(String url) throws HttpClientException {
		try {
			// The response is not closed here. The caller owns the stream, and closing it releases
			// the pooled connection.
			return requestGet(url).getEntity().getContent();
		}
		catch(Exception e) {
			throw new HttpClientException("http request error : " + url, e);
		}
	}

	/**
	 * 파라미터 없는 HTTP GET  요청
	 * 
	 * @param url  request url
	 * @return HTTP request 응답값
	 * @throws HttpClientException  http 요청/처리 오류
	 */
	public CloseableHttpResponse requestGet(String url) throws HttpClientException {
		HttpGet httpGet = new HttpGet(url);
		try {
			// httpClient 가 없으면 새로 생성
			if(httpClient == null)
				_createHttpClient();
			return httpClient.execute(httpGet, httpContext);
		}
		catch(Exception e) {
			throw new HttpClientException("http request error : " + url, e);
		}
	}
	
	/**
	 * 파라미터 있는 HTTP POST 요청의 응답값을 문자열로 반환
	 * 
	 * @param url  request url
	 * @param params  요청 파라미터
	 * @return HTTP request 응답값
	 * @throws HttpClientException  http 요청/처리 오류
	 */
	public String requestPostAsString(String url, List<NameValuePair> params) throws HttpClientException {
		return getResponseContents(requestPost(url, params));
	}

	/**
	 * 파라미터 있는 HTTP POST 요청의 응답값을 스트림으로 반환
	 * 
	 * @param url request url
	 * @param params  요청 파라미터
	 * @return HTTP request 응답값
	 * @throws HttpClientException  http 요청/처리 오류
	 */
	public InputStream requestPostAsStream(String url, List<NameValuePair> params) throws HttpClientException {
		try {
			// The caller must close the returned stream, as in requestGetAsStream.
			return requestPost(url, params).getEntity().getContent();
		}
		catch(Exception e) {
			throw new HttpClientException("http request error : " + url, e);
		}
	}

	/**
	 * 파라미터 있는 HTTP POST 요청
	 * 
	 * @param url  request url
	 * @param params  요청 파라미터
	 * @return HTTP request 응답값
	 * @throws HttpClientException  http 요청/처리 오류
	 */
	public CloseableHttpResponse requestPost(String url, List<NameValuePair> params) throws HttpClientException {
		HttpPost httpPost = new HttpPost(url);
		
		// Null or empty params send a POST with no body, not an empty form.
		if(params != null && params.size() > 0) {
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, DEFAULT_CHARSET));
			}
			catch(Exception e) {
				throw new HttpClientException("request parameter build error", e);
			}
		}
		
		try {
			// httpClient 가 없으면 새로 생성
			if(httpClient == null)
				_createHttpClient();
			return httpClient.execute(httpPost, httpContext);
		}
		catch(Exception e) {
			throw new HttpClientException("http request error : " + url, e);
		}
	}

	/**
	 * MULTI-PART 첨부 HTTP POST 요청의 응답값을 문자열로 반환
	 * 
	 * @param url  request url
	 * @param params  요청 파라미터
	 * @param files  MAP 파일 리스트(KEY: 첨부 파일의 필드명, VALUE: 첨부 파일)
	 * @return HTTP request 응답값
	 * @throws HttpClientException  http 요청/처리 오류
	 */
	public String requestMultipartAsString(String url, List<NameValuePair> params, 
			Map<String, File> files) throws HttpClientException {
		return requestMultipartAsString(url, params, files, null);
	}
	
	/**
	 * MULTI-PART 첨부 HTTP POST 요청의 응답값을 문자열로 반환
	 * 
	 * @param url  request url
	 * @param params  요청 파라미터
	 * @param files  MAP 파일 리스트(KEY: 첨부 파일의 필드명, VALUE: 첨부 파일)
	 * @param progressListener  파일 첨부 진행 listener
	 * @return HTTP request 응답값
	 * @throws HttpClientException  http 요청/처리 오류
	 */
	public String requestMultipartAsString(String url, List<NameValuePair> params, 
			Map<String, File> files, ProgressHttpEntityListener progressListener) throws HttpClientException {
		return getResponseContents(requestMultipart(url, params, files, progressListener));
	}

	/**
	 * MULTI-PART 첨부 HTTP POST 요청
	 * 
	 * @param url  request url
	 * @param params  요청 파라미터
	 * @param files  MAP 파일 리스트(KEY: 첨부 파일의 필드명, VALUE: 첨부 파일)
	 * @return HTTP request 응답값
	 * @throws HttpClientException  http 요청/처리 오류
	 */
	public CloseableHttpResponse requestMultipart(String url, List<NameValuePair> params, Map<String, File> files) 
			throws HttpClientException {
		return requestMultipart(url, params, files, null);
	}
	
	/**
	 * MULTI-PART 첨부 HTTP POST 요청
	 * 
	 * @param url  request url
	 * @param params  요청 파라미터
	 * @param files  MAP 파일 리스트(KEY: 첨부 파일의 필드명, VALUE: 첨부 파일)
	 * @param progressListener  파일 첨부 진행 listener
	 * @return HTTP request 응답값
	 * @throws HttpClientException
	 */
	public CloseableHttpResponse requestMultipart(String url, List<NameValuePair> params, Map<String, File> files, 
			ProgressHttpEntityListener progressListener) throws HttpClientException {
		HttpPost httpPost = new HttpPost(url);
		
		HttpEntity httpEntity = null;
		// An entity is built whenever either argument is non-null, even if both are empty. Only
		// two nulls give a body-less POST.
		if(params != null || files != null) {
			try {
				MultipartEntityBuilder builder = MultipartEntityBuilder.create()
						.setCharset(Charset.forName("UTF-8")).setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
				
				if(params != null && params.size() > 0) {
					for(NameValuePair nvp : params) {
						builder.addPart(nvp.getName(), new StringBody(nvp.getValue(), ContentType.create(
								ContentType.TEXT_PLAIN.getMimeType(), DEFAULT_CHARSET))); 
					}
				}
				
				if(files != null && files.size() > 0) {
					// Parts follow the map's iteration order. Use an ordered map if the server
					// depends on field order.
					for(String key : files.keySet())
						builder.addPart(key, new FileBody(files.get(key)));
				}
				
				httpEntity = builder.build();
			}
			catch(Exception e) {
				throw new HttpClientException("request parameter build error", e);
			}
		}
		
		// The wrapper is added only with a listener, so a plain multipart upload pays no per-write
		// callback cost.
		if(httpEntity != null) {
			if (progressListener == null)
				httpPost.setEntity(httpEntity);
			else
				httpPost.setEntity(new ProgressHttpEntityWrapper(httpEntity, progressListener));
		}
		
		try {
			return httpClient.execute(httpPost, httpContext);
		}
		catch(Exception e) {
			Log.e("storypub", "", e);
			throw new HttpClientException("http request error : " + url, e);
		}
	}
	
	/**
	 * HttpClient 객체를 생성
	 */
	private void _createHttpClient() {
		HttpClientBuilder httpClientBuilder = HttpClients.custom()
			.setConnectionManager(connManager);
		
		if (connectTimeout > 0) {
			RequestConfig requestConfig = RequestConfig.custom()
					.setConnectTimeout(connectTimeout).build();
			httpClientBuilder.setDefaultRequestConfig(requestConfig);
		}
		
		httpClient = httpClientBuilder.build();
	}

	/**
	 * http 응답 스트림 데이터를 문자열로 추출
	 * 
	 * @param responseStream  http 응답 스트림
	 * @return Response string
	 */
	public String getResponseContents(InputStream responseStream) throws HttpClientException {
		BufferedReader reader = null;
		try {
			// This uses the platform default charset, not DEFAULT_CHARSET or the response's
			// declared charset.
			reader = new BufferedReader(new InputStreamReader(responseStream));
			StringBuffer responseBuffer = new StringBuffer();
			String strCache;
			// readLine strips line terminators and nothing re-adds them, so "a\nb" comes back as
			// "ab".
			while((strCache = reader.readLine()) != null) {
				responseBuffer.append(strCache);
			}
			return responseBuffer.toString();
		}
		catch(Exception e) {
			throw new HttpClientException("response parse error", e);
		}
		finally {
			if(reader != null) {
				try {
					reader.close();
				} 
				catch(IOException e) {}
			}
		}
	}
	
	/**
	 * http 응답 데이터를 문자열로 추출
	 * 
	 * @param response  http 응답
	 * @return String response
	 */
	public String getResponseContents(HttpResponse response) throws HttpClientException {
		HttpEntity httpEntity = response.getEntity();
		// The status is read before the body so it is still available after the response is closed
		// below.
		int responseStatusCode = response.getStatusLine().getStatusCode();
		String responseContents;
		try {
			responseContents = getResponseContents(httpEntity.getContent());
		}
		catch(Exception e) {
			if(e instanceof HttpClientException)
				throw (HttpClientException)e;
			else
				throw new HttpClientException("response parse error", e);
		}
		finally {
			// The response is closed whether parsing succeeds or fails, returning the connection
			// to the pool before any status error is thrown.
			if(response instanceof CloseableHttpResponse) {
				try {
					((CloseableHttpResponse)response).close();
				} 
				catch(IOException e) {}
			}
		}

		// Only 200 counts as success, so 201 or 204 also throw. The body read above travels with
		// the exception inside HttpClientResponse.
		if(responseStatusCode != HttpStatus.SC_OK)
			throw new HttpClientException(String.format("http status error : %d", responseStatusCode), 
				new HttpClientResponse(responseStatusCode, responseContents));
		
		return responseContents;
	}
	
	/**
	 * HttpClient 생성 빌더의 연결 타임아웃 설정값 반환
	 * 
	 * @return httpClient 연결 타임아웃
	 */
	public int getConnectTimeout() {
		return connectTimeout;
	}
	
	/**
	 * HttpClient 생성 빌더의 소켓 타임아웃 설정값 반환
	 * 
	 * @return httpClient 수신 대기시간
	 */
	public int getSoTimeout() {
		return soTimeout;
	}

	/**
	 * HttpClient 생성 빌더의 최대 커넥션 설정값 반환
	 * 
	 * @return httpClient 최대 커넥션 개수
	 */
	public int getConnectionMaxCount() {
		return connMaxCount;
	}

	/**
	 * HttpClient 생성 빌더의 설정 라우트 별 최대 커넥션 설정값 반환
	 * 
	 * @return httpClient 라우트 별 최대 커넥션 개수
	 */
	public int getConnectionMaxPerRouteCount() {
		return connMaxPerRouteCount;
	}
	
	/**
	 * HttpClient 생성 빌더의 SSL 인증서 무시 여부 반환
	 * 
	 * @return 인증서 무시 여부({@code true} 무시, {@code false} 적용)
	 */
	public boolean isIgnoreSSLCertificate() {
		return ignoreSSLCertificate;
	}
	
	/**
	 * HttpClient 생성 빌더의 설정 쿠키 반환
	 * 
	 * @return httpClient 쿠키 리스트
	 */
	public List<Cookie> getCookieList() {
		// This returns the builder's list, not a copy. It does not reflect cookies later added to
		// cookieStore.
		return cookieList;
	}
	
	/**
	 * {@code HttpClientManager} 객체 생성 빌더
	 */
	public static class Builder {
		private int soTimeout = 0;
		private int connectTimeout = 0;
		private int connMaxCount = 0;
		private int connMaxPerRouteCount = 0;
		private boolean ignoreSSLCertificate = false;
		private List<Cookie> cookieList;
		
		public Builder () {}
		
		/**
		 * 빌더 파라미터 정보 기반으로 {@code HttpClientManager} 객체 생성
		 * 
		 * @return 생성된 {@code HttpClientManager} 객체
		 */
		public HttpClientManager build() {
			// Every build creates a new pool and client. The earlier manager is replaced, not
			// closed.
			manager = new HttpClientManager(soTimeout, connectTimeout, connMaxCount, connMaxPerRouteCount, 
					ignoreSSLCertificate, cookieList);
			return manager;
		}
		
		/**
		 * HTTP 요청의 소켓 타임아웃 설정
		 * 
		 * @param timeout  소켓 타임아웃(ms)
		 * @return 빌더 객체
		 */
		public Builder setSoTimeout(int timeout) {
			soTimeout = timeout;
			return this;
		}
		
		/**
		 * HTTP request 연결 타임아웃 설정
		 * 
		 * @param timeout 연결 타임아웃(ms)
		 * @return 빌더 객체
		 */
		public Builder setConnectTimeout(int timeout) {
			connectTimeout = timeout;
			return this;
		}

		/**
		 * HTTP request 커넥션 설정
		 * @param max  최대 커넥션 개수
		 * @return 빌더 객체
		 */
		public Builder setConnectionlMaxCount(int max) {
			connMaxCount = max;
			return this;
		}
		
		/**
		 * HTTP request 라우트 별 최대 커넥션 설정
		 * 
		 * @param max  라우트 별 최대 커넥션 개수
		 * @return 빌더 객체
		 */
		public Builder setConnectionMaxPerRouteCount(int max) {
			connMaxPerRouteCount = max;
			return this;
		}
		
		/**
		 * HTTP 요청 쿠키 설정
		 * 
		 * @param cookieList 쿠키 리스트
		 * @return 빌더 객체
		 */
		public Builder setCookieList(List<Cookie> cookieList) {
			this.cookieList = cookieList;
			return this;
		}
		
		/**
		 * HTTPS 사용시 SSL 인증서 무시 처리 설정
		 * 
		 * @param ignore ssl 인증서 무시 여부({@code true} 무시, {@code false} 무시하지 않음)
		 * @return 빌더 객체
		 */
		public Builder setIgnoreSSLCertificate(boolean ignore) {
			ignoreSSLCertificate = ignore;
			return this;
		}
		
		/**
		 * HTTP 요청 쿠키 추가
		 * 
		 * @param cookie 추가할 쿠키
		 * @return 빌더 객체
		 */
		public Builder addCookie(Cookie cookie) {
			if(cookieList == null) 	cookieList = new ArrayList<Cookie>();
			cookieList.add(cookie);
			return this;
		}
		
		/**
		 * HTTP 요청 쿠키 추가
		 * 
		 * @param idx 쿠키 삽입 위치 순번
		 * @param cookie  추가할 쿠키
		 * @return 빌더 객체
		 */
		public Builder addCookie(int idx, Cookie cookie) {
			if(cookieList == null) 	cookieList = new ArrayList<Cookie>();
			// idx must be between 0 and size, or ArrayList throws IndexOutOfBoundsException.
			cookieList.add(idx, cookie);
			return this;
		}
		
		/**
		 * HTTP 요청 쿠키 삭제
		 * 
		 * @param idx  삭제 쿠키 위치 순번
		 * @return 빌더 객체
		 */
		public Builder removeCookie(int idx) {
			if(cookieList == null) 	return this;
			// idx must be less than size, or ArrayList throws IndexOutOfBoundsException.
			cookieList.remove(idx);
			return this;
		}
		
		/**
		 * HTTP 요청 쿠키 삭제
		 * 
		 * @param cookie  삭제 쿠키
		 * @return 빌더 객체
		 */
		public Builder removeCookie(Cookie cookie) {
			if(cookieList == null) 	return this;
			// This removes only the first element equal to cookie, and does nothing if none
			// matches.
			cookieList.remove(cookie);
			return this;
		}

		/**
		 * HTTP 요청 쿠키 초기화
		 * 
		 * @return 빌더 객체
		 */
		public Builder clearCookie() {
			if(cookieList == null) 	return this;
			cookieList.clear();
			return this;
		}
	}
}
