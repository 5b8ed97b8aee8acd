package peltaren.android.common.util;

import java.util.Calendar;

/**
 * 특정 날짜 기준으로 얼마나 지났는지를 표시한다.
 * 
 */
public class BeforeDateUtil {
		
	/** 
	 * 날짜 기준 (초 단위)
	 */
	public static final long MINUTE_VALUE 	= 60L; // 60
	public static final long HOUR_VALUE	= 3600L; // 60 * 60
	public static final long DAY_VALUE 	= 86400L; // 24 * 60 * 60 
	/**
	 * This assumes a 365-day year; leap days are ignored.
	 */
	public static final long YEAR_VALUE 	= 31536000L; // 365 * 24 * 60 * 60
	
	//================================ static 메서드 ================================//
	
	/**
	 * 특정 날짜로 부터 현재 날짜가지 얼마나 지났는지에 대해 얻어온다.<br>
	 * <pre>
	 * ex) 방금 전, 몇 분 전, 몇 시간 전, 며칠 전, 몇 달 전
	 * </pre>
	 * ★최대 1년까지 표시한다.(1년 넘어가면 해당 날짜의 연, 월, 일)
	 * 
	 * @param subtrahend 기준 시간(시초 초, UNIX 시간)
	 * @return 타입마다 들어있는 정보가 다를 수 있다.
	 */
	public static BeforeDateResult getBeforeDateResult( long subtrahend ) {
		// Elapsed seconds are cast to int. A reference time in the future gives a negative value,
		// which falls into JUST_AGO_TYPE.
		int minusValue = (int) (getCurrentSeconds() - subtrahend);
		
		long minuendTime = subtrahend;
		
		BeforeDateResult result = new BeforeDateResult();
		
		if (minusValue < MINUTE_VALUE) {
			// 60초보다 작을때
			result.type = BeforeDateType.JUST_AGO_TYPE;
		} 
		else if (minusValue < HOUR_VALUE) {
			// 1시간보다 작을때
			result.type = BeforeDateType.MINUTE_AGO_TYPE;
			result.minute = (int) (minusValue / MINUTE_VALUE);
		}
		else if (minusValue < DAY_VALUE) {
			result.type = BeforeDateType.HOUR_AGO_TYPE;
			result.hour = (int) (minusValue / HOUR_VALUE);
		} 
		else {
			Calendar currentCal = Calendar.getInstance();
			currentCal.setTimeInMillis(System.currentTimeMillis());
			
			Calendar backDateCal = Calendar.getInstance();
			// The reference time is in seconds, but Calendar takes milliseconds.
			backDateCal.setTimeInMillis(minuendTime * 1000);
			
			// The day threshold uses the length of the current month. In a 30-day month, 29 days
			// 23 hours is DAY_AGO_TYPE and 30 days is MONTH_AGO_TYPE.
			if (minusValue < (DAY_VALUE * currentCal.getActualMaximum(Calendar.DAY_OF_MONTH))) {
				result.type = BeforeDateType.DAY_AGO_TYPE;
				result.day = (int) (minusValue / DAY_VALUE);
			} 
			else if ( minusValue < YEAR_VALUE ) {
				result.type = BeforeDateType.MONTH_AGO_TYPE;
				// The month count comes from calendar fields, not from elapsed seconds. For
				// example, Jan 31 to Mar 1 gives 2.
				int month = (currentCal.get(Calendar.YEAR) * 12 + currentCal.get(Calendar.MONTH)) - 
						(backDateCal.get(Calendar.YEAR) * 12 + backDateCal.get(Calendar.MONTH));
				result.month = month;
			}
			// 1년이 넘어가는 시간은 기준 시간의 연, 월, 일을 담는다.
			else {
				result.type = BeforeDateType.YEAR_AGO_TYPE;
				// YEAR_AGO_TYPE carries the absolute date of the reference time, not an elapsed
				// count.
				result.year = backDateCal.get(Calendar.YEAR);
				// Calendar.MONTH 는 0부터 시작하므로 1을 더한다.
				result.month = (backDateCal.get(Calendar.MONTH)) + 1;
				result.day = backDateCal.get(Calendar.DAY_OF_MONTH);
			}
		}
		
		return result;
	}
	
	//====================================================================//
	//================================ SUB 클래스 ================================//
	//====================================================================//

	/**
	 * 날짜 타입
	 */
	public static enum BeforeDateType {
		/** 방금 전 - 60초 미만 */
		JUST_AGO_TYPE,
		/** 몇 분전 - 1시간 미만 (60 * 60) */
		MINUTE_AGO_TYPE,
		/** 몇 시간전 - 하루 미만 (60 * 60 * 24) */
		HOUR_AGO_TYPE,
		/**	몇 일전- 해당 월의 최대 일 미만 ((60 * 60 * 24) * 해당 월 최대 일) */
		DAY_AGO_TYPE,
		/** 몇 달전 - 1년 미만 ((60 * 60 * 24) * 365 */
		MONTH_AGO_TYPE,
		/** 그 이상 - 1년 */
		YEAR_AGO_TYPE;
	}
	
	/**
	 * 결과 정보
	 * <p>
	 * 타입에 따라 해당하는 필드만 채워진다.
	 */
	public static class BeforeDateResult {
		
		/** 날짜타입 */
		public BeforeDateType type = null;
		
		/** 초(1~59) */
		public int second = 0;
		
		/** 분(1~59) */
		public int minute = 0;
		
		/** 시간 */
		public int hour = 0;
		
		/** 1이면 어제 */
		public int day = 0;
		
		/** 1이면 지난달 */
		public int month = 0;
		
		/** 4자리수 */
		public int year = 0;
	}
	
	//================================ private static 메서드 ================================//
		
	/**
	 * 현재 시스템의 시간을 '초' 단위로 구한다.
	 * 
	 * @return '초' 단위의 현재 시간
	 */
	private static long getCurrentSeconds() {
		return System.currentTimeMillis() / 1000;
	}
}
