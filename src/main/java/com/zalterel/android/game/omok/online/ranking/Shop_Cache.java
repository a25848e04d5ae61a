/*
 * Holds the rows-per-page size and the JSON key names ShopDownLoaderTask reads, plus the single
 * Shop_CacheInfo whose counts ShopDownloader compares.
 */
package com.zalterel.android.game.omok.online.ranking;

public class Shop_Cache {
	/**
	 * Divisor that turns the cached row count into the next page number.
	 */
	public static final int ITEM_PER_PAGE = 30;

	public static String HEADER_RESULT = "result";
    public static String HEADER_TOTALCOUNT = "totalCount";
    public static String HEADER_CONTENT_LIST = "list";
    
    public static String BODY_RANKING = "ranking";
    public static String BODY_NICKNAME = "nickname";
    public static String BODY_WIN = "win";
    public static String BODY_LOSE = "lose";
    public static String BODY_LEVEL = "level";
    public static String BODY_POINT = "point";
    
	Shop_CacheInfo mShopCacheInfo = new Shop_CacheInfo();

	Shop_Cache() {
	}

	public void init() {
		mShopCacheInfo.init();
	}
}
