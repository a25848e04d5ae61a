/*
 * Raw fields of one ranking entry as strings, nickname already URL-decoded.
 */
package com.zalterel.android.game.omok.online.ranking;

import java.io.Serializable;

/**
 * 랭킹 캐시 아이템
 */
public class Shop_CacheItem implements Serializable {

	public String ranking;
	
	public String nickname;
	
	public String win;
	
	public String lose;
	
	public String level;
	
	public String point;

}
