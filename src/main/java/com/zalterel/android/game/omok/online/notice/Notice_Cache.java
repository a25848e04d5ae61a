package com.zalterel.android.game.omok.online.notice;

/**
 * 
 * 
 * 
 *  각 요청 및 응답시 추가적으로 보내오는 공지사항을 담고있는 Class <br>
 * 
 *
 */
public class Notice_Cache {

	/**
	 * 1페이지당 Item수량
	 */
	public static final int ITEM_PER_PAGE = 20;
	
	/**
	 * header response key: 결과 값
	 */
	public static String HEADER_RESULT = "result";
	
	/**
	 * header response key: 전체 갯수
	 */
	public static String HEADER_TOTALCOUNT = "totalCount";
	
	/**
	 * header response key: 리스트
	 */
	public static String HEADER_CONTENT_LIST = "list";
	
	/**
	 * body response key: 날자
	 */
	public static String BODY_DATE = "date";
	
	/**
	 * body response key: 제목
	 */
	public static String BODY_TITLE = "title";
	
	/**
	 * body response key: 내용
	 */
	public static String BODY_DATA = "data";
	
	/** 공지사항 정보 */
	public Notice_CacheInfo mNoticeCacheInfo = new Notice_CacheInfo();
	

	/**
	 * Empties the held notice info in place. The count returns to zero, and the same info object
	 * stays referenced by mNoticeCacheInfo.
	 */
	public void init() {
		mNoticeCacheInfo.init();
	}

}
