package peltaren.android.gallerylocklite.config;

import java.io.Serializable;
import java.util.Map;

/**
 * 프로모션 알림 정보 (json 필드명 그대로; Intent extra 로 전달되므로 Serializable)
 */
public class AppConfigPromotion implements Serializable {
	/**
	 * Fixed, so an instance serialized into an Intent extra can be read back after compatible
	 * class changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 알림 번호 (notification id) */
	private int no;
	private String title;
	/** 언어 코드별 문구, "default" 는 기본 문구 */
	private Map<String, String> messages;
	/** 알림 터치시 열 uri */
	private String view_uri;
	private String icon_url;
	/** 알림 표시까지 지연 (밀리초) */
	private long notify_delay;

	public int getNo() {
		return no;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Keys are language codes plus "default". The map is null if the json has no messages.
	 */
	public Map<String, String> getMessages() {
		return messages;
	}

	public String getView_uri() {
		return view_uri;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public long getNotify_delay() {
		return notify_delay;
	}
}
