package com.zalterel.android.game.omok.online.notice;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 공지 전체를 저장하기위한 Class입니다.</p>
 * 
 *
 */
public class Notice_CacheInfo {

	/** 전체 공지사항 수 */
	private int mTotalCount;
	
	/** 정보 Array */
	private ArrayList<Notice_CacheItem> mItemList;
	
	/** 초기화자 */
	Notice_CacheInfo()
	{
		mTotalCount = 0;
		mItemList = new ArrayList<Notice_CacheItem>();
	}
	
	/** 생성자 */
	Notice_CacheInfo(int totalCount, ArrayList<Notice_CacheItem> itemList)
	{
		// The list is kept by reference, not copied, so later changes by the caller show up here.
		// A null list makes init and the add methods throw.
		mTotalCount = totalCount;
		mItemList = itemList;
	}
	
	/** 여기에 넣어서 한번에 메모리를 해제한다. */
	public void init() {
		mTotalCount = 0;
		// Clears in place, so any list already returned by getCacheItemList is emptied as well.
		mItemList.clear();
	}
	
	/**
	 * 총 수량을 입력한다.
	 * 
	 * @param totalCount
	 */
	public void setTotalCount(int totalCount) {
		mTotalCount = totalCount;
	}
	
	/**
	 * 항목을 추가한다.
	 * 
	 * @param item
	 * @return
	 */
	public boolean addCacheItem(Notice_CacheItem item) {
		// A null item is refused with false and the list is left unchanged.
		if(item == null){
			return false;
		}else{
			mItemList.add(item);
			return true;
		}
	}
	
	/**
	 * 항목을 추가한다. 리스트 형태로 추가
	 * 
	 * @param items
	 * @return
	 */
	public boolean addCacheItemAll(List<Notice_CacheItem> items) {
		if(items == null){
			return false;
		}else{
			mItemList.addAll(items);
			return true;
		}
	}
	
	/**
	 * 총 수량을 얻는다.
	 * 
	 * @return
	 */
	public int getTotalCount() {
		// This is whatever setTotalCount stored. It is independent of how many items are actually
		// held; see getCacheCount.
		return mTotalCount;
	}

	/**
	 * 실제 cache 수량을 얻는다.
	 * 
	 * @return
	 */
	public int getCacheCount() {
		return mItemList.size();
	}

	/**
	 * 리스트를 얻는다.
	 * 
	 * @return
	 */
	public ArrayList<Notice_CacheItem> getCacheItemList() {
		// Returns the live list, not a copy.
		return mItemList;
	}
	
	/**
	 * 배열을 얻는다.
	 * 
	 * @return
	 */
	public Notice_CacheItem[] getCacheItemArray() {
		// The array is a new snapshot and does not follow later list changes.
		return mItemList.toArray(new Notice_CacheItem[0]);
	}

}
