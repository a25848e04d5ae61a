package com.zalterel.android.game.omok.online.notice;

/**
 * 
 * <p> 공지 목록의 한 줄입니다.</p>
 * 
 *
 */
public class Notice_Item {

	/** 공지 제목 */
	public String title;

	/** 공지 내용 */
	public String data;

	/** 보낸 날자 */
	public String date;

	/** 내용을 펼쳐 보이는가? */
	public boolean isExpand;

	public Notice_Item(String date, String title, String data) {
		this.date = date;
		this.title = title;
		this.data = data;
	}
}
