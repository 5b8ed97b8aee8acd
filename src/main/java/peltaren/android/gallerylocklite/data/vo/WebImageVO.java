package peltaren.android.gallerylocklite.data.vo;

/**
 * 잠글 웹 이미지 정보 (이미지 url, 내려받은 파일 경로)
 */
public class WebImageVO {
	private final String url;
	/** 다운로드 후 저장된 경로 (다운로드 전에는 null) */
	private String savePath;

	/**
	 * savePath may be null for an image that has not been downloaded yet.
	 */
	public WebImageVO(String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}

	public String getUrl() {
		return url;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
}
