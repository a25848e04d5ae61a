/*
 * Display row for the ranking list, adding a win rate computed from win and lose.
 */
package com.zalterel.android.game.omok.online.ranking;

import com.zalterel.android.game.omok.online.CommonFunc;

import java.io.Serializable;

/**
 * ShopItem 클래스
 */
public class Shop_Item implements Serializable {

	public String ranking;
	
	public String nickname;
	
	public String win;
	
	public String lose;
	
	public String rate;
	
	public String level;
	
	public String point;

	public Shop_Item() {
	}

	public Shop_Item(String ranking, String nickname, String point, String win,
			String lose, String level) {
		super();
		this.ranking = ranking;
		this.nickname = nickname;
		this.point = point;
		this.win = win;
		this.lose = lose;
		this.level = level;
		// win and lose must parse as floats, or Float.parseFloat throws; the no-argument
		// constructor leaves rate null.
		this.rate = CommonFunc.getWinRate(Float.parseFloat(win), Float.parseFloat(lose));
	}
}
