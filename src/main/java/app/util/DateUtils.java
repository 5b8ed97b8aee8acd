package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 
 * 날짜 관련 Util
 *
 */
public class DateUtils {

    /**
     * 날짜를 포맷팅 한다.
     * 
     * @param date 날짜 객체
     * @param formatNumber 포맷 번호
     * @return String 날짜 문자열
     */
    public static String formatDate(Date date, int formatNumber) {
        // A new formatter is built per call, so this is safe to call from several threads; a null
        // date throws.
        return getDateFormat(formatNumber).format(date);
    }

    /**
     * 날짜 포맷 생성 객체를 얻는다.
     * 
     * @param formatNumber 포맷 번호
     * @return SimpleDateFormat 날짜 포맷 생성 객체
     */
    private static SimpleDateFormat getDateFormat(int formatNumber) {
        SimpleDateFormat sdf = null;

        // Unknown numbers fall back to format 1, the same as the default case.
        switch (formatNumber) {
        case 1:
            sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            break;

        case 2:
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            break;

        case 3:
            sdf = new SimpleDateFormat("yyyy/MM/dd");
            break;

        case 4:
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            break;

        case 5:
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            break;

        case 6:
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");
            break;

        case 7:
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
            break;

        case 8:
            // The literal 'GMT' is only text, so the formatter's time zone is set to GMT to match it.
            sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            break;

        case 9:
            sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            break;

        case 10:
            sdf = new SimpleDateFormat("yyyyMMdd");
            break;

        case 11:
            // Uppercase SSS prints milliseconds; lowercase sss would repeat seconds.
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
            break;

        case 12:
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            break;

        default:
            sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            break;
        }

        return sdf;
    }

    /**
     * 문자열을 파싱하여 날짜로 변환한다.
     * 
     * @param dateStr 날짜 문자열
     * @param formatNumber 포맷 번호
     * @return Date 날짜 객체
     * @throws ParseException 
     */
    public static Date parseDate(String dateStr, int formatNumber) throws ParseException {
        // Parsing is lenient by default, so out-of-range fields such as month 13 roll over instead
        // of failing.
        return getDateFormat(formatNumber).parse(dateStr);
    }

}
