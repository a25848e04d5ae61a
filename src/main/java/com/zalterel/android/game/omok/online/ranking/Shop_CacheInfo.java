/*
 * Keeps the server's total row count next to the rows downloaded so far; ShopDownloader compares
 * the two to choose the next page.
 */
package com.zalterel.android.game.omok.online.ranking;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop_CacheInfo 클래스
 */
public class Shop_CacheInfo {
	private int mTotalCount = 0;
	private ArrayList<Shop_CacheItem> mItemList = new ArrayList<Shop_CacheItem>();

	Shop_CacheInfo() {
	}

	/**
	 * Uses the given list itself as the cache.
	 */
	Shop_CacheInfo(int totalCount, ArrayList<Shop_CacheItem> list) {
		mTotalCount = totalCount;
		mItemList = list;
	}

	public void init() {
		mTotalCount = 0;
		mItemList.clear();
	}

	public void setTotalCount(int totalCount) {
		mTotalCount = totalCount;
	}

	/**
	 * A null item is not added and gives false.
	 */
	public boolean addCacheItem(Shop_CacheItem item) {
		boolean bResult = false;

		if (item == null) {
			bResult = false;
		} else {
			mItemList.add(item);
			bResult = true;
		}
		return bResult;
	}

	public boolean addCacheItemAll(List<Shop_CacheItem> list) {
		boolean bResult = false;

		if (list == null) {
			bResult = false;
		} else {
			mItemList.addAll(list);
			bResult = true;
		}
		return bResult;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public int getCacheCount() {
		return mItemList.size();
	}

	/**
	 * Returns the internal list, so changes made through it change getCacheCount.
	 */
	public ArrayList<Shop_CacheItem> getCacheItemList() {
		return mItemList;
	}

	public Shop_CacheItem[] getCacheItemArray() {

		return mItemList.toArray(new Shop_CacheItem[0]);
	}
}
