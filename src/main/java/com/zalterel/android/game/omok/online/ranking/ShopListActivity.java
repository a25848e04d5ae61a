/*
 * Shows a paged ranking list. onCreate requests page 1, and onScroll requests the next page
 * whenever the last row comes into view and no load is running. ShopDownloader picks the page from
 * the counts kept in the shared Shop_Cache, then starts a ShopDownLoaderTask that fetches and
 * parses JSON off the UI thread. onPostExecute turns each parsed Shop_CacheItem into a Shop_Item
 * row and appends it both to the adapter and to the cache, which moves the next page number
 * forward. mLoading keeps scroll events from starting downloads while one is in flight.
 */
package com.zalterel.android.game.omok.online.ranking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalterel.android.game.omok.GameApplication;
import com.zalterel.android.game.omok.R;
import com.zalterel.android.game.omok.online.CommonFunc;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 랭킹 리스트 화면
 */
public class ShopListActivity extends Activity implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/** 리스트 */
	public ListView mPackageList;

	/** 현재 위치 */
	public Shop_Item mCurRowItem;

	/** Rankinglist Adaptor */
	public Shop_Adapter mShopListRow;

	/** ArrayList Rankinglist */
	public ArrayList<Shop_Item> mShopRowItem;

	/** 랭킹 다운로더 */
	public ShopDownloader mShopDownloader;

	/** 랭킹 캐시 */
	public Shop_Cache mShopCache;

	/**
	 * Starts true so scroll callbacks during the first page load start no second download;
	 * onPostExecute and the back key in the progress dialog set it false.
	 */
	public boolean mLoading = true;
    /**
     * 1 sends the player's nickname with each request; any other value, including the default 0
     * when the extra is missing, requests without it.
     */
    int rankType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_list);

		mShopCache = new Shop_Cache();
		mShopDownloader = new ShopDownloader(this);
		mShopRowItem = new ArrayList<Shop_Item>();
		mShopListRow = new Shop_Adapter(this, mShopRowItem);

		mPackageList = (ListView) findViewById(R.id.list);
		mPackageList.setDrawSelectorOnTop(false);
		mPackageList.setAdapter(mShopListRow);
		mPackageList.setOnItemClickListener(this);
		mPackageList.setOnScrollListener(this);
		rankType = getIntent().getIntExtra("RankType", 0);
		Log.d("", "############ rankType:" + rankType);
		// First page request; mLoading is already true, so scrolling cannot trigger another until
		// this one finishes.
		mShopDownloader.download();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	        int visibleItemCount, int totalItemCount) {
		// One past the last visible row, e.g. first 20 with 10 visible and 30 rows total gives 30,
		// which equals the total and triggers the next page.
		int listItemCount = firstVisibleItem + visibleItemCount;

		// totalItemCount > 0 keeps an empty list from requesting again.
		if (!mLoading && totalItemCount > 0 && listItemCount == totalItemCount) {
			mLoading = true;
			mShopDownloader.download();
		}
	}

	class ShopDownloader {
		/** Context */
		private Context mContext;

		/** 랭킹 다운로드태스크 */
		public ShopDownLoaderTask mShopDownLoaderTask;

		/**
		 * 생성자
		 * 
		 * @param context
		 */
		public ShopDownloader(Context context) {
			mContext = context;
		}

		/**
		 * 다음 Download
		 */
		public void download() {

			// Stops a running task before a new one is made; msg is null, so no toast is shown.
			cancelDownloadList(null);

			int reqPage = 1;

			// Page number from rows already cached, e.g. 30 cached of 75 total gives 30 / 30 + 1 =
			// 2; when everything is cached reqPage stays 1.
			if (mShopCache.mShopCacheInfo.getTotalCount() > mShopCache.mShopCacheInfo
			        .getCacheCount()) {
				reqPage = (mShopCache.mShopCacheInfo.getCacheCount() / Shop_Cache.ITEM_PER_PAGE) + 1;
			}

			// Requests when nothing is known yet (total or cache count zero), or when the cached
			// rows end exactly where reqPage starts and the server reports more. With 75 of 75
			// cached, reqPage is 1 and 75 <= 0 fails, so nothing is requested; with 45 of 75
			// cached, reqPage is 2 and 45 <= 30 fails as well.
			if (mShopCache.mShopCacheInfo.getTotalCount() == 0
			        || mShopCache.mShopCacheInfo.getCacheCount() == 0
			        || (mShopCache.mShopCacheInfo.getTotalCount() > (reqPage - 1)
			                * Shop_Cache.ITEM_PER_PAGE && mShopCache.mShopCacheInfo
			                .getCacheCount() <= (reqPage - 1)
			                * Shop_Cache.ITEM_PER_PAGE)) {
				downloadList(reqPage);
			}
		}

		/**
		 * Builds the ranking GET URL and appends the nickname only when it is non-empty, passing
		 * it through CommonFunc.urlEncoding and then URLEncoder.encode. The body is read as
		 * EUC-KR. Protocol and I/O errors are printed and yield the empty string, while a
		 * malformed URL is rethrown with the URL in the message. Called from the task's background
		 * thread.
		 */
		private String requestRankingList(int reqPage, String nickName) {
			String szResult = "";
			String downloadUrl;
			if (nickName != null && nickName.length() > 0) {
				downloadUrl = CommonFunc.SERVLET_URL + "OmokUserRanking?pg="
		                + reqPage + "&nickname=" + URLEncoder.encode(CommonFunc.urlEncoding(nickName));
			} else {
				downloadUrl = CommonFunc.SERVLET_URL + "OmokUserRanking?pg="
		                + reqPage;
			}
			
			Log.d("", "############ mDownloadURL:" + downloadUrl);
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpRequest = new HttpGet(downloadUrl);
				HttpResponse response = httpClient.execute(httpRequest);
				szResult = EntityUtils.toString(response.getEntity(), "euc-kr");
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("Invalid URL : "
				        + downloadUrl);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return szResult;
		}

		/**
		 * 다운로드
		 * 
		 * @param reqPage
		 */
		private void downloadList(int reqPage) {

			// A new task is made each time, since an AsyncTask instance can be executed only once.
			if (rankType == 1) {
				mShopDownLoaderTask = new ShopDownLoaderTask(mContext, GameApplication.getInstance().getNickName());
			} else {
				mShopDownLoaderTask = new ShopDownLoaderTask(mContext, null);
			}
			mShopDownLoaderTask.execute(reqPage);
		}

		/**
		 * 다운로드태스크 취소
		 */
		private void cancelDownloadList(String msg) {
			// Only a running task is cancelled; finished or pending ones are left as they are.
			if (mShopDownLoaderTask != null
			        && mShopDownLoaderTask.getStatus() == AsyncTask.Status.RUNNING) {
				mShopDownLoaderTask.cancel(msg);
			}
		}

		/**
		 * 다운로드 태스크
		 */
		class ShopDownLoaderTask extends
		        AsyncTask<Integer, Boolean, Boolean> {
			/** Context */
			public Context mContext;

			/** 현재 아이템 리스트 */
			public ArrayList<Shop_CacheItem> mCurItem;

			/** 진행바 */
			public ProgressDialog mProgress;

			/**
			 * Null means the request carries no nickname parameter.
			 */
			private String nickName;

			/**
			 * 생성자
			 * 
			 * @param context
			 */
			public ShopDownLoaderTask(Context context, String nickName) {
				this.mContext = context;
				this.nickName = nickName;
			}

			/**
			 * Parses the response into mCurItem and stores totalCount in the shared cache info;
			 * rows are added to the cache only later in onPostExecute, so getCacheCount does not
			 * change until then. Returns false for an empty body, a nonzero result code or
			 * malformed JSON.
			 */
			@Override
			protected Boolean doInBackground(Integer... page) {

				boolean result = true;
				String szResult;
				int reqPage;

				Shop_CacheInfo cacheInfo = mShopCache.mShopCacheInfo;

				reqPage = page[0].intValue();

				szResult = requestRankingList(reqPage, nickName);
				

				if (szResult != null && szResult != "") {
					try {		
						// first check error
						JSONObject jsonObj = new JSONObject(szResult);
						// getJSONArray throws JSONException when the key is absent, so a reply
						// without the list ends in the catch below and returns false.
						JSONArray jsonContentList = jsonObj
								.getJSONArray(Shop_Cache.HEADER_CONTENT_LIST);

						int nReturnCode = jsonObj
								.getInt(Shop_Cache.HEADER_RESULT);

						if (nReturnCode != 0) { // error code
							return false;
						}

						int nTotalCount = 0;
						try {
							nTotalCount = jsonObj
									.getInt(Shop_Cache.HEADER_TOTALCOUNT);
						} catch (NumberFormatException e) {
						}

						// The total is written from the background thread, before any row of this
						// page is known to parse.
						cacheInfo.setTotalCount(nTotalCount);
						mCurItem = new ArrayList<Shop_CacheItem>();
						if (nTotalCount >= 0) {
							for (int i = 0; i < jsonContentList.length(); i++) {
								Shop_CacheItem item = new Shop_CacheItem();

								item.ranking = jsonContentList.getJSONObject(i)
										.getString(Shop_Cache.BODY_RANKING);
								item.nickname = jsonContentList
										.getJSONObject(i).getString(
												Shop_Cache.BODY_NICKNAME);
								Log.d("", "####### item.nickname1:" + item.nickname);
								// Decoded with EUC-KR so the name can be matched against the
								// player's nickname in Shop_Adapter.
								try {
									item.nickname = URLDecoder.decode(item.nickname,
											"euc-kr");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								Log.d("", "####### item.nickname2:" + item.nickname);
								item.win = jsonContentList.getJSONObject(i)
										.getString(Shop_Cache.BODY_WIN);
								item.lose =jsonContentList.getJSONObject(i)
										.getString(Shop_Cache.BODY_LOSE);
								item.level =jsonContentList.getJSONObject(i)
										.getString(Shop_Cache.BODY_LEVEL);
								item.point = jsonContentList.getJSONObject(i)
										.getString( Shop_Cache.BODY_POINT);
								mCurItem.add(item);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						result = false;
					}
					
				} else {
					result = false;
				}
				return result;
			}

			@Override
			protected void onPreExecute() {
				// Modal spinner shown on the UI thread; with setCancelable(false) the back key
				// acts only through the listener below.
				mProgress = new ProgressDialog(this.mContext);
				mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgress.setCancelable(false);
				mProgress.setMessage(this.mContext
				        .getString(R.string.shop_contentlist_download));
				mProgress
				        .setOnKeyListener(new DialogInterface.OnKeyListener() {
					        /*
					         * (non-Javadoc)
					         * 
					         * @see
					         * android.content.DialogInterface.OnKeyListener
					         * #onKey(android.content.DialogInterface, int,
					         * android.view.KeyEvent)
					         */
					        public boolean onKey(DialogInterface dialog,
					                int keyCode, KeyEvent event) {
						        boolean consumed = false;

						        switch (keyCode) {

						        // The menu key is swallowed while loading.
						        case KeyEvent.KEYCODE_MENU:
							        consumed = true;
							        break;
						        // Back clears mLoading so a later scroll can retry, then cancels
						        // with a toast. cancel dismisses the dialog itself, because
						        // onPostExecute does not run for a cancelled task. This case then
						        // falls into default and returns false.
						        case KeyEvent.KEYCODE_BACK:
							        mLoading = false;
							        cancel(mContext
							                .getString(R.string.shop_contentlist_cancel));
						        default:
							        break;
						        }

						        return consumed;
					        }
				        });
				mProgress.show();
			}

			/* (non-Javadoc)
			 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
			 */
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Cleared on both success and failure; after a failure the cache count is
				// unchanged, so the next scroll to the bottom asks for the same page again.
				mLoading = false;
				if (result) {
					Shop_CacheInfo cacheInfo = mShopCache.mShopCacheInfo;
					if (mCurItem.size() > 0) {
						for (int i = 0; i < mCurItem.size(); i++) {
							Shop_CacheItem cacheItem = mCurItem.get(i);
							Shop_Item shopItem = new Shop_Item(
									cacheItem.ranking, cacheItem.nickname,
									cacheItem.point,
									cacheItem.win,
									cacheItem.lose, cacheItem.level);
							// ArrayAdapter.add appends to mShopRowItem, the same list getView
							// reads; the Shop_Item constructor computes the win rate here on the
							// UI thread.
							mShopListRow.add(shopItem);
						}
					}
					// Adding to the cache raises getCacheCount, which download divides by the page
					// size to pick the next page.
					cacheInfo.addCacheItemAll(mCurItem);
					mShopListRow.notifyDataSetChanged();
				}

				// Dismiss is guarded because the dialog's window may already be gone.
				try {
					if (mProgress != null) {
						mProgress.dismiss();
					}
				} catch (Exception e) {
					;
				}

			}

			private void release() {
				try {
					if (mProgress != null) {
						mProgress.dismiss();
					}
				} catch (Exception e) {
					;
				}
			}

			// 해제
			public void cancel(String msg) {
				// true lets the running background request be interrupted.
				super.cancel(true);

				if (msg != null) {
					Toast.makeText(ShopListActivity.this, msg,
					        Toast.LENGTH_SHORT).show();
				}

				System.gc();
				release();
			}
		}
	}
}
