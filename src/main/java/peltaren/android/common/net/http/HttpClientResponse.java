package peltaren.android.common.net.http;

import ch.boye.httpclientandroidlib.HttpStatus;

/**
 * HTTP 응답 정보 클래스
 */
public class HttpClientResponse {
	private final int responseStatus;
	private final String responseContents;
	
	public HttpClientResponse(int responseStatus, String responseContents) {
		this.responseStatus = responseStatus;
		this.responseContents = responseContents;
	}
	
	/**
	 * 요청 처리 결과 반환
	 * 
	 * @return 요청 처리 결과({@code true}; 성공, {@code false}; 실패) 
	 */
	public boolean isSuccess() {
		// Only 200 is success, matching the check in HttpClientManager.getResponseContents.
		return responseStatus == HttpStatus.SC_OK;
	}
	
	/**
	 * 응답 status code 반환
	 * 
	 * @return response status code
	 */
	public int getResponseStatus() {
		return responseStatus;
	}
	
	/**
	 * 응답 데이터값 반환
	 * 
	 * @return response data
	 */
	public String getResponseContents() {
		return responseContents;
	}
}
