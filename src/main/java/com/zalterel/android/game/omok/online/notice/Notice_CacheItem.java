package com.zalterel.android.game.omok.online.notice;

import java.io.Serializable;

/**
 * 
 * <p> 공지사항의 각각 아이템의 정의입니다.</p>
 * 
 *
 */
public class Notice_CacheItem implements Serializable {
	
	/** 공지 제목 */
	public String title;
	
	/** 공지 내용 */
	public String data;
	
	/** 보낸 날자 */
	public String date;
}
