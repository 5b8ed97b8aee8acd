/*
 * Shared base for serializable value objects that holds a sequence number and a registration date,
 * and also exposes the date as text converted by DateUtil with the style argument 1.
 */
package peltaren.android.common.data.db.vo;

import java.io.Serializable;
import java.util.Date;

import peltaren.android.common.util.DateUtil;

/**
 * 기본 VO
 * 
 */
public class BaseVO implements Serializable {

	// 순번
	protected int no;

	// 등록일시
	protected Date regDt;

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public Date getRegDt() {
		return regDt;
	}

	public void setRegDt(Date regDt) {
		this.regDt = regDt;
	}

	public String getRegDtText() {
		if (this.regDt == null) {
			return null;
		}
		return DateUtil.format(this.regDt, 1);
	}

	public void setRegDtText(String regDtText) {
		if (regDtText == null) {
			this.regDt = null;
			return;
		}
		try {
			// Any exception from parsing sets the current time, not null or the previous value;
			// only a null argument clears the date.
			this.regDt = DateUtil.parse(regDtText, 1);
		} catch (Exception e) {
			// 파싱 실패 시 현재 일시로 설정
			this.regDt = new Date();
		}
	}
}
