/*
 * Serializable value object holding a number and a registration date, whose text accessors convert
 * the date through DateUtil with format code 1 in both directions.
 */
package peltaren.android.common.data.db.vo;

import java.io.Serializable;
import java.util.Date;

import peltaren.android.common.util.DateUtil;

public class BaseLockVO implements Serializable {

    protected int no;
    protected Date regDt;

    public int getNo() {
        return no;
    }

    public Date getRegDt() {
        return regDt;
    }
    public String getRegDtText() {
        if (regDt == null) {
            return null;
        }

        return DateUtil.format(regDt, 1);
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setRegDt(Date regDt) {
        this.regDt = regDt;
    }

    public void setRegDtText(String dateText) {
        if (dateText == null) {
            this.regDt = null;
            return;
        }

        try {
            this.regDt = DateUtil.parse(dateText, 1);
        } catch(Exception ignored) {
            // Unparseable text falls back to the current time rather than null; only null text
            // clears the date.
            this.regDt = new Date();
        }
    }
}
