package peltaren.android.common.util;

import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

/**
 * Date format Utility class.
 * <pre>
 * <strong>===== Date formating return type =======</strong>
 * BASIC	<i>default      </i> : 20100729102600			SimpleDateFormat
 * BASIC	<i>simple       </i> : 20100729102600			SimpleDateFormat
 * BASIC    <i>simple datetime </i> : 20100729				SimpleDateFormat
 * BASIC	<i>simple1      </i> : 2010/07/29 10:26:00 		SimpleDateFormat
 * BASIC	<i>simple1 datetime</i> : 2010/07/29			SimpleDateFormat
 * BASIC	<i>simple2      </i> : 2010-07-29 10:26:00		SimpleDateFormat
 * BASIC	<i>simple2 datetime</i> : 2010-07-29			SimpleDateFormat
 * BASIC	<i>standard1    </i> : 2010/07/29 10:26:00 GMT	SimpleDateFormat
 * BASIC	<i>standard2    </i> : 2010-07-29 10:26:00 GMT+09:00 	SimpleDateFormat
 * BASIC    <i>http-type    </i> : Wed, 08 Dec 2010 02:11:04 GMT	SimpleDateFormat
 * BASIC    <i>rollover-type </i> : 20110226_084544     	SimpleDateFormat
 * </pre>
 * <p>
 * SimpleDateFormat 에서는 함수를 위와 같이 제공한다.<br>
 */
public class DateUtil {

	// 현재 형식 타입을 표시할 타입 값
	public static final int DEFAULT_SIMPLE = 1;
	public static final int DEFAULT_SIMPLE_DT = 10;
	public static final int ROLLOVER = 9;
	public static final int SIMPLE1 = 2;
	public static final int SIMPLE1_DT = 3;
	public static final int SIMPLE2 = 4;
	public static final int SIMPLE2_DT = 5;
	public static final int STANDARD1 = 6;
	public static final int STANDARD2 = 7;
	public static final int HTTP = 8;
	
	// 현재 Milliseconds(Milli초) 타입을 포함하여 표시하는 타입 값
	public static final int STANDARD1_MILLI = 11;
	public static final int STANDARD2_MILLI = 12;
	
	/** 날짜 기준 */
	public static final long MILLIS_PER_MINUTE 	= (long) (60 * 1000);
	public static final long MILLIS_PER_HOUR 	= MILLIS_PER_MINUTE * 60;
	public static final long MILLIS_PER_DAY 	= MILLIS_PER_HOUR * 24;
	public static final long MILLIS_PER_WEEK 	= MILLIS_PER_DAY * 7;
	
	//========================================== 포맷 객체 생성 메서드 ==========================================//

	// 호출할 때마다 새 포맷 객체를 만든다.
	private static java.text.SimpleDateFormat getSimpleDateFormat(int dateType) {
		java.text.SimpleDateFormat sdf = null;

		// Unknown types fall back to yyyyMMddHHmmss, the same as DEFAULT_SIMPLE.
		switch ( dateType ) {
			case DEFAULT_SIMPLE :			sdf = new SimpleDateFormat("yyyyMMddHHmmss"); 			break;
			case DEFAULT_SIMPLE_DT :		sdf = new SimpleDateFormat("yyyyMMdd"); 			break;
			case ROLLOVER :					sdf = new SimpleDateFormat("yyyyMMdd_HHmmss"); 					break;
			case SIMPLE1 :					sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 					break;
			case SIMPLE1_DT :				sdf = new SimpleDateFormat("yyyy/MM/dd"); 				break;
			case SIMPLE2 :					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 					break;
			case SIMPLE2_DT :				sdf = new SimpleDateFormat("yyyy-MM-dd"); 				break;
			case STANDARD1 :				sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z"); 				break;
			case STANDARD2 :				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z"); 				break;
			case HTTP :						sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US); sdf.setTimeZone(TimeZone.getTimeZone("GMT")); 						break;
			case STANDARD1_MILLI :			sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS"); 		break;
			case STANDARD2_MILLI :			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"); 		break;
			
			default :						sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		}

		return sdf;
	}

//================================ 현재시간(날짜) 읽어오기 ================================//

	/**
	 * 사용자 입력 형식으로 현재 시스템의 날짜와 시간을 얻어온다.
	 * <pre>
	 * ex) yyyy/MM/dd HH:mm:ss z --> 2010/07/31 15:52:25 GMT+09:00
	 * </pre>
	 * 
	 * @param format 입력 포맷
	 * @return 날짜
	 * @see #format(Date, String)
	 * @see #format(String, String, String)
	 */
	public static String format(String format) {
		SimpleDateFormat sdf = null;
	
		if ( format == null ) {
			// A null format uses SimpleDateFormat's default pattern for the default locale.
			sdf = new SimpleDateFormat();
		} else {
			sdf = new SimpleDateFormat(format);
		}
	
		return sdf.format(new Date());
	}
	
	/**
	 * 미리 지정된 날짜, 타임 형식을 이용하여 현재 시스템의 날짜와 시간을 얻어온다.
	 * 
	 * @param format 입력 포맷
	 * @return 날짜
	 * @see #format(String)
	 * @see #format(Date, String)
	 */
	public static String format(int format) {
		java.text.SimpleDateFormat sdf = null;
	
		// SimpleDateFormat is not thread-safe, so a fresh one per call keeps concurrent callers
		// apart.
		sdf = getSimpleDateFormat(format);
	
		return sdf.format(new Date());
	}
	
	/**
	 * 지정한 날짜에 대해 포맷 형식으로 문자열로 표시한다.
	 * 
	 * @param date   날짜
	 * @param format 출력 포맷
	 * @return {@code date} 날짜를 {@code format} 포맷에 맞게 변환된 문자열
	 * @see #format(String)
	 * @see #format(int)
	 * @see #format(String, String, String)
	 */
	public static String format(Date date, String format) {
	
		SimpleDateFormat sdf = null;
	
		if ( format == null ) {
			sdf = new SimpleDateFormat();
		} else {
			sdf = new SimpleDateFormat(format);
		}
	
		return sdf.format(date);
	}
	
	/**
	 * 지정한 날짜에 대해 포맷 형식으로 문자열로 표시한다. 
	 * 
	 * @param date   날짜
	 * @param format 출력 포맷
	 * @return {@code date} 날짜를 {@code format} 포맷에 맞게 변환된 문자열
	 * @see #format(String)
	 * @see #format(int)
	 */
	public static String format(Date date, int format) {
		java.text.SimpleDateFormat sdf = null;
	
		sdf = getSimpleDateFormat(format);
	
		return sdf.format(date);
	}
	
	/**
	 * 기본적으로 포맷스트링을 인자로 받아서 <code>java.util.Date</code>를 반환한다.
	 * <p>
	 * RFC822 Time zone 의 경우에는 <code>Z</code> 한자로 표시하면 된다.
	 * 
	 * @param source 입력 날짜
	 * @param format 입력 날짜의 포맷
	 * @return date 객체
	 * @throws ParseException -
	 * @see #parse(String, int)
	 * @see #format(String, String, String)
	 */
	public static Date parse(String source, String format )
			throws ParseException {
		SimpleDateFormat sdf = null;
	
		if ( format == null ) {
			sdf = new SimpleDateFormat();
		} else {
			sdf = new SimpleDateFormat(format);
		}
	
		return sdf.parse(source);
	}
	
	/**
	 * 포맷 스트링 대신 미리 지정된 형식으로 <code>java.util.Date</code>를 반환한다. 
	 * 
	 * @param source 입력 날짜
	 * @param format 입력 날짜의 포맷
	 * @return date 객체
	 * @throws ParseException -
	 * @see #parse(String, String)
	 * @see #format(String, String, String)
	 */
	public static Date parse(String source, int format) throws ParseException {
		java.text.SimpleDateFormat sdf = null;
	
		sdf = getSimpleDateFormat(format);
	
		return sdf.parse(source);
	}
	
	
	/**
	 * 지정한 날짜의 요일을 구한다.
	 * 
	 * @param source 입력 날짜
	 * @param format 입력 날짜의 포맷
	 * @return 요일 - Calendar 의 요일 상수를 반환한다.
	 * @throws ParseException -
	 */
	public static int whichDay(String source, String format) throws ParseException {
		SimpleDateFormat sdf = null;

		if ( format == null ) {
			sdf = new SimpleDateFormat();
		} else {
			sdf = new SimpleDateFormat(format);
		}

		Date date = sdf.parse(source);
		// This uses the formatter's own calendar, so the weekday follows its time zone. The result
		// runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
		Calendar cal = sdf.getCalendar();
		cal.setTime(date);
		
		return cal.get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * 변환하고자 하는 <code>source</code>를 <code>sourceFormat</code>에 맞게 변환하며
	 * <code>returnFormat</code>에 맞게 날짜 형식을 변환한다.
	 * <p>
	 * 즉, {@link #parse(String, String)}과 {@link #format(Date, String)}의 기능을 결합한 것이다.
	 * 
	 * @param source      원본 날짜
	 * @param sourceFormat 원본 날짜의 포맷
	 * @param resultFormat 출력 날짜의 포맷
	 * @return {@code source}를  {@code sourceFormat} 에 기반하여 파싱하여, {@code resultFormat}에 포맷화한 문자열 
	 * @see #parse(String, String)
	 * @see #format(Date, String)
	 */
	public static String format(String source, String sourceFormat, String resultFormat) 
			throws ParseException {
		Date parseDate = null;
		parseDate = parse(source, sourceFormat);
		return format(parseDate, resultFormat);
	}
	
//================================ 날짜 비교 ================================//		

	/**
	 * {@code compareDate}, {@code criteriaDate}의 시간을 비교한다.
	 * 
	 * @param compareDate 날짜 1
	 * @param criteriaDate 날짜 2
	 * 
	 * @return 
	 * 
	 * <pre>
	 * <i>true  : {@code compareDate} 가 {@code criteriaDate} 보다 전일 때
	 * false : 이외 (동일 or 후)</i>
	 * </pre>
	 */
	public static boolean before(Date compareDate, Date criteriaDate) {
		// If either date is null, the result is false rather than an exception.
		if ( (compareDate == null) || (criteriaDate == null) ) {
			return false;
		} else {
			return compareDate.before(criteriaDate); 
		}
	}

	/**
	 * {@code compareDate}, {@code criteriaDate}의 시간을 비교한다.
	 * 
	 * @param compareDate 날짜 1
	 * @param criteriaDate 날짜 2
	 * 
	 * @return 
	 * 
	 * <pre>
	 * <i>true  : {@code compareDate} 가 {@code criteriaDate} 보다 후인 경우
	 * false : 이외</i>
	 * </pre>
	 */
	public static boolean after(Date compareDate, Date criteriaDate) {
		if ( (compareDate == null) || (criteriaDate == null) ) {
			return false;
		} else {
			return compareDate.after(criteriaDate); 
		}
	}

	/**
	 * {@code compareDate}, {@code criteriaDate}의 1/1000초 단위까지 비교한다.<br>
	 * 즉, 이 객체의 시간값이 파라미터에 의해 지정된  Date 객체의 시간값과 같은지 아닌지를 결정한다.
	 * 
	 * @param compareDate 날짜 1
	 * @param criteriaDate 날짜 2
	 * @return 
	 * 
	 * <pre>
	 * <i>true  : {@code compareDate} 가 {@code criteriaDate} 과 같을 때
	 * false : 이외</i>
	 * </pre>
	 */
	public static boolean timeEquals(Date compareDate, Date criteriaDate ) {
		if ( (compareDate == null) || (criteriaDate == null) ) {
			return false;
		} else {
			return ( (compareDate.getTime()) == (criteriaDate.getTime()) );
		}
	}

	/**
	 * 두 날짜 사이의 기간을 얻어온다.
	 * <pre>
	 * starts - ends 값을 interval 단위로 반환한다.
	 * starts == null || ends == null 이거나 지원하지 않는 타입인 경우 0
	 * </pre>
	 * @param starts 시작 시점
	 * @param ends 종료시점
	 * @param interval 기간 타입 - Calendar.DAY_OF_MONTH, Calendar.HOUR, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND
	 * @return 기간
	 */
	public static long getInterval(Date starts, Date ends, int interval) {
		long minus = 0;
		
		if ( starts == null || ends == null ) { 
			return minus; 
		}
		
		// The result is starts minus ends, so it is positive when starts is later. For example,
		// starts 10:00 and ends 09:00 with Calendar.HOUR gives 1.
		long diff = starts.getTime() - ends.getTime();
		
		switch ( interval ) {
			case Calendar.MILLISECOND :
				minus = diff;
				break;
			case Calendar.SECOND :
				// Integer division truncates toward zero. For example, -90 seconds with
				// Calendar.MINUTE gives -1.
				minus = diff / 1000L;
				break;
			case Calendar.MINUTE :
				minus = diff / 1000L / 60L;
				break;
			case Calendar.HOUR :
				minus = diff / 1000L / 60L / 60L;
				break;
			case Calendar.DAY_OF_MONTH :
				minus = diff / 1000L / 60L / 60L / 24L;
				break;
			// Any other field gives 0, the same as null input.
			default:
				break;
		}
		
		return minus;
	}

//================================ 날짜 연산 ================================//

	/**
	 * 현재 날짜에 {@code day_cnt} 만큼 더한 날짜를 구한다.
	 * 
	 * @param day_cnt 추가 날짜 수
	 * @return java.util.Date object
	 */
	public static Date addDate(int day_cnt ) {
		   Calendar cal = Calendar.getInstance();
		   // The time of day is kept from now. Calendar.add carries into larger fields, e.g. Jan
		   // 31 plus 1 gives Feb 1, and a negative count goes back.
		   cal.add(Calendar.DATE, day_cnt);
		   return cal.getTime();
	}

	/**
	 * 입력 날짜에 날짜 타입에 따른 값을 더하여 날짜 pattern에 맞게 얻어온다.
	 *   
	 * @param date			원본 날짜
	 * @param date_pattern	날짜 포맷
	 * @param type			날짜 타입 - <code>Calendar.YEAR</code>, <code>Calendar.DATE</code>... etc 
	 * @param value			연산할 값
	 * @return 연산된 날짜 값
	 */
	public static String add(Date date, String date_pattern, int type, int value ) {
		return format(add(date, type, value), date_pattern);
	}

	/**
	 * 해당 날짜를 포멧에 잘 맞게 변환하여 날짜 type에 따라 
	 * 날짜 연산을 한다. 
	 * <p>
	 * <strong>Calendar.YEAR</strong>, Calendar.HOUR_OF_DAY... etc
	 * <p>
	 * <pre>
	 * <strong>Using</strong> 
	 * <code >
	 * String date = "20100801";
	 * String pattern = "yyyyMMdd";
	 * Date result = DateUtil.add(date, pattern, Calendar.DATE, 5);
	 * </code> 
	 * </pre>
	 *   
	 * @param date			원본 날짜
	 * @param date_pattern	날짜 포맷
	 * @param type			날짜 타입 - <code>Calendar.YEAR</code>, <code>Calendar.DATE</code>... etc 
	 * @param value			연산할 값
	 * @return 연산된 날짜 값
	 * @throws ParseException -
	 */
	public static Date add(String date, String date_pattern, int type, int value )
			throws ParseException {
		Date tDate_value = null;
		tDate_value = parse(date, date_pattern);

		return add(tDate_value, type, value);
	}

	/**
	 * 입력 날짜를 원본 포맷으로 파싱하여 연산한 뒤 타겟 포맷으로 변환한다.
	 *   
	 * @param date			원본 날짜
	 * @param source_pattern	날짜 포맷
	 * @param target_pattern	타겟 날짜 포맷
	 * @param type			날짜 타입 - <code>Calendar.YEAR</code>, <code>Calendar.DATE</code>... etc 
	 * @param value			연산할 값
	 * @return 연산된 날짜 값
	 * @throws ParseException 
	 */
	public static String add(String date, String source_pattern, String target_pattern, int type, int value ) 
			throws ParseException {
		Date tDate_value = null;
		tDate_value = parse(date, source_pattern);

		return format(add(tDate_value, type, value), target_pattern);
	}

	/**
	 * 입력한 날짜 값에 date 타입과 연산 값을 적용한다.
	 * 
	 * @param date  		원본 날짜
	 * @param type			날짜 타입 - <code>Calendar.YEAR</code>, <code>Calendar.DATE</code>... etc 
	 * @param value			연산할 값
	 * @return date 객체
	 */
	public static java.util.Date add(Date date, int type, int value ) {
		
		Calendar cal = Calendar.getInstance();
		// A null date throws a NullPointerException here.
		cal.setTime(date);
		cal.add(type, value);
		
		return cal.getTime();
	}


	/** 
	 * 두 날짜사이의 기간을 일, 시, 분 단위로 구한다.
	 * 
	 * @param starts 시작 시점
	 * @param ends 종료시점
	 * @return 기간
	 */
	public static int[] getTimeInterval(Date starts, Date ends) {
		// Remainders keep the sign of minus, so if ends is before starts, all parts are zero or
		// negative. For example, 1 day 2 hours 3 minutes 59 seconds gives {1, 2, 3}; the seconds
		// are dropped.
		long minus = ends.getTime() - starts.getTime();
		int[] intervalTime = new int[3];

		intervalTime[0] = (int)(minus / MILLIS_PER_DAY);
		minus = minus % MILLIS_PER_DAY;

		intervalTime[1] = (int)(minus /	MILLIS_PER_HOUR);
		minus = minus % MILLIS_PER_HOUR;

		intervalTime[2] = (int)(minus / MILLIS_PER_MINUTE);
		
		return intervalTime;
	}

	/**
	 * 두 날짜 사이의 기간을 일 수로 구한다.
	 * 
	 * @param starts 시작 시점
	 * @param ends 종료시점
	 * @return 기간
	 */
	public static int getDayInterval(Date starts, Date ends) {
		long minus = ends.getTime() - starts.getTime();
		// This counts whole elapsed 24-hour blocks, not calendar days. For example, 47 hours gives
		// 1.
		return (int) (minus / MILLIS_PER_DAY);
	}
	
	/**
	 * 두 날짜 사이의 기간을 시간 수로 구한다.
	 * 
	 * @param starts 시작 시점
	 * @param ends 종료시점
	 * @return 기간
	 */
	public static int getHourInterval(Date starts, Date ends) {
		long minus = ends.getTime() - starts.getTime();
		return (int) (minus / MILLIS_PER_HOUR);
	}
	
	/**
	 * 두 날짜 사이의 기간을 분 수로 구한다.
	 * 
	 * @param starts 시작 시점
	 * @param ends 종료시점
	 * @return 기간
	 */
	public static int getMinuteInterval(Date starts, Date ends) {
		long minus = ends.getTime() - starts.getTime();
		// The value is truncated toward zero. For example, 119 seconds gives 1.
		return (int) (minus / MILLIS_PER_MINUTE);
	}
	
	
//================================ 기타 정의된 날짜 식 ================================//
	
	
	/**
	 * NTP 서버의 전송 시각을 얻어온다.
	 * 
	 * @param ntpHost NTP 서버 호스트
	 * @return 전송 시각 (milliseconds)
	 * @throws Exception -
	 */
	public static long getTimeFromTimeServer(String ntpHost) throws Exception {
		NTPUDPClient client = new NTPUDPClient();
		// A server that does not answer within five seconds, or a lost packet, ends in a
		// SocketTimeoutException.
		client.setDefaultTimeout(5000);
		try {
		// The name lookup can throw UnknownHostException before any time request is sent.
		InetAddress address = InetAddress.getByName(ntpHost); 
		// This is a blocking network request on the calling thread. On Android it must not run on
		// the main thread.
		TimeInfo info = client.getTime(address); 
		// This is the server's transmit timestamp, with no correction for network round-trip
		// delay.
		long returnTime = info.getMessage().getTransmitTimeStamp().getTime(); 
		return returnTime;
		} finally {
			client.close();
		}
	}
}
