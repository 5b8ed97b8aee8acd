package peltaren.android.common.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 데이터 서비스 핸들러 클래스
 */
public abstract class DataService {
	
	//data service result value
	public static final int SUCCESS_COMPLETE = 1;
	/**
	 * These two codes are the built-in results. A subclass may return any other int from doService
	 * or doReload, and it is passed to listeners unchanged.
	 */
	public static final int ERROR_COMPLETE = 16;
	
	//data service onComplete event interface
	public interface OnDateServiceListener {
		/**
		 * 서비스 완료시
		 * @param resultCode 서비스 실행 결과
		 * @param query 조회 설정값
		 */
		public void onDateServiceComplete(int resultCode, DataQuery query);
	}

	/**
	 * Listeners receive this query object itself, so setQuery changes what later callbacks see.
	 */
	protected DataQuery query = new DataQuery();
	protected final List<OnDateServiceListener> observers = new ArrayList<OnDateServiceListener>();

	/**
	 * 데이터 변경 결과 옵저버 추가
	 * @param observer 추가할 옵저버
	 */
	public void addOnDateServiceListener(OnDateServiceListener observer){
		// Duplicates are not filtered. A listener added twice is notified twice.
		observers.add(observer);
	}
	
	/**
	 * 등록된 옵저버를 초기화 한다.
	 */
	public void clearOnDateServiceListener(){
		observers.clear();
	}

	/**
	 * 데이터 서비스 핸들러 구현부
	 * @param resultCode
	 */
	protected void onDateServiceComplete(int resultCode) {
		// Listeners run in the order they were added, on whatever thread calls this method. Adding
		// or clearing listeners during the loop throws ConcurrentModificationException.
		for (OnDateServiceListener observer : observers) {
			observer.onDateServiceComplete(resultCode, query);
		}
	}

	/**
	 * 지정 데이터 서비스 수행
	 */
	public void service(){
		// SUCCESS_COMPLETE is only the initial value. It is overwritten by doService's return or
		// by ERROR_COMPLETE.
		int result = SUCCESS_COMPLETE;
		try {
			result = this.doService();
		} catch (Exception e) {
			Log.e("peltaren_common", "dataService service error.", e);
			// Any exception becomes ERROR_COMPLETE, so listeners are still notified exactly once.
			result = ERROR_COMPLETE;
		}
		this.onDateServiceComplete(result);
	}

	/**
	 * 지정 데이터 서비스 수행
	 * @return 서비스 수행 결과값
	 */
	protected abstract int doService();

	/**
	 * 지정 데이터 서비스 리로드
	 */
	public void reload(){
		int result = SUCCESS_COMPLETE;
		try {
			result = this.doReload();
		} catch (Exception e) {
			Log.e("peltaren_common", "dataService reload error.", e);
			result = ERROR_COMPLETE;
		}
		// The listeners get the same query instance that service() passes.
		this.onDateServiceComplete(result);
	}

	/**
	 * 지정 데이터 서비스 리로드 구현부
	 * @return 서비스 수행 결과값
	 */
	protected abstract int doReload();

	/**
	 * 다음 페이지 데이터 서비스 수행
	 */
	public abstract void addNextPage();

	/**
	 * 데이터 쿼리 값을 반환한다.
	 * @return 데이터 쿼리 객체
	 */
	public DataQuery getQuery() {
		return query;
	}

	/**
	 * 데이터 쿼리 값을 설정한다.
	 * @param query The query to set
	 */
	public void setQuery(DataQuery query) {
		this.query = query;
	}
}
