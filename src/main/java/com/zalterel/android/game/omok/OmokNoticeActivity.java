/*
 * Shows a paged list of notices fetched from the server, where tapping a row expands or collapses
 * its body. onCreate builds the list and starts the first download. ShopDownloader picks the next
 * page from the counts kept in mShopCache and runs ShopDownLoaderTask, which fetches and parses
 * JSON off the UI thread and then, in onPostExecute, appends the items to the adapter and the
 * cache. mLoading gates onScroll so that reaching the last row starts one more download, and it is
 * cleared when a task finishes or is cancelled with Back.
 */
package com.zalterel.android.game.omok;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterel.android.game.omok.online.CommonFunc;
import com.zalterel.android.game.omok.online.notice.Notice_Cache;
import com.zalterel.android.game.omok.online.notice.Notice_CacheInfo;
import com.zalterel.android.game.omok.online.notice.Notice_CacheItem;
import com.zalterel.android.game.omok.online.notice.Notice_Item;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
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
 * 공지사항 보는 화면(Notice)
 */
public class OmokNoticeActivity extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private SpeechListAdapter adapter;
	// 공지 인터넷 접속
	public Notice_Cache mShopCache;				// 공지 목록 캐쉬
	public ShopDownloader mShopDownloader;	// 공지 다운로더
	// 공지 목록 구성
	public boolean mLoading					= true;		// 현재 인터넷 데이터를 읽어오는 중인가?
	public ArrayList<Notice_Item> mShopRowItem;

	public Notice_Item mCurRowItem;
	
	public ListView mPackageList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_list);
		// 초기화
		mShopCache					= new Notice_Cache();
		mShopDownloader			= new ShopDownloader(this);
		
		// 공지 목록을 구성한다.
		mPackageList = (ListView)findViewById(R.id.list);
		mPackageList.setDrawSelectorOnTop(false);
		adapter = new SpeechListAdapter(this);
        mPackageList.setAdapter(adapter);
        mPackageList.setOnItemClickListener(this);
        mPackageList.setOnScrollListener(this);
		
        // The first page is requested here; later pages come from onScroll.
        mShopDownloader.download();
	}
	
	// 리스트뷰 스크롤이 변경될때
	public void onScroll(AbsListView view, int firstVisibleItem,
										int visibleItemCount, int totalItemCount) {
		// 현재 인터넷 데이터를 읽어오고 있는 도중이 아닌 상태에서
		// 스크롤을 끝까지 내렸을때 ==> 계속 내려받기
		if(!mLoading) {
			// This sum equals totalItemCount when the last row is on screen, e.g. first visible 15
			// with 5 visible of 20 gives 15 + 5 = 20.
			int							count	= firstVisibleItem + visibleItemCount;
			// An empty list never triggers paging; it waits for the download started in onCreate.
			if(totalItemCount > 0) {
				if(count == totalItemCount) {
					// Set before download() so that further scroll callbacks during the request do
					// not start another one.
					mLoading = true;
					mShopDownloader.download();
				}
			}
		}
	}
	// 공지 목록을 가져와서 해당 리스트에 반영한다.
	class ShopDownloader {
		public ShopDownLoaderTask mShopDownLoaderTask;	// 공지 가져오기
		// 변수
		private Context mContext;						// 현재 컨텍스트
		// 생성자
		public ShopDownloader(Context context) {
			mContext = context;
		}
		// 일반 함수
		public void download() {
			// 전처리
			int							reqPage = 1;
			// A null message cancels a running task without a toast, so a new request replaces one
			// still in progress.
			cancelDownloadList(null);
			// The next page number comes from how many items are cached: with a page size of 10
			// and 20 of 35 cached, reqPage = 20 / 10 + 1 = 3. When everything is cached, reqPage
			// stays 1.
			if(mShopCache.mNoticeCacheInfo.getTotalCount() > mShopCache.mNoticeCacheInfo.getCacheCount()) {
				reqPage = mShopCache.mNoticeCacheInfo.getCacheCount() / Notice_Cache.ITEM_PER_PAGE + 1;
			}
	
			// Downloads when either count is still zero, or when the requested page starts below
			// the total and the cache ends at or before that start. For 20 of 35 with page size
			// 10: (3 - 1) * 10 = 20, 35 > 20 and 20 <= 20, so page 3 is fetched; for 35 of 35,
			// page 1 fails 35 <= 0 and nothing is fetched.
			if(mShopCache.mNoticeCacheInfo.getTotalCount() == 0 ||
			   mShopCache.mNoticeCacheInfo.getCacheCount() == 0 ||
				(mShopCache.mNoticeCacheInfo.getTotalCount() > (reqPage - 1) * Notice_Cache.ITEM_PER_PAGE &&
				 mShopCache.mNoticeCacheInfo.getCacheCount() <= (reqPage - 1) * Notice_Cache.ITEM_PER_PAGE)) {
				downloadList(reqPage);
			}
		}

		/**
		 * Called from doInBackground, so the network call is off the UI thread. Sends a GET with
		 * the page as the pg parameter and decodes the body as EUC-KR; after a protocol or I/O
		 * failure it returns the empty string, which doInBackground turns into a false result. An
		 * IllegalArgumentException is rethrown with the URL in its message.
		 */
		private String requestNoticeList(int reqPage) {
			String szResult = "";
			String downloadURL = CommonFunc.SERVLET_URL + "OmokNotice" + "?pg=" + reqPage;
		      try {
		    	  HttpClient httpClient;
		    	  httpClient = new DefaultHttpClient();

			      HttpGet httpRequest = new HttpGet(downloadURL);
			      HttpResponse response = httpClient.execute(httpRequest);
			      HttpEntity resEntity = response.getEntity();
				  szResult = EntityUtils.toString(resEntity, "euc-kr");

		      } catch (IllegalArgumentException e) { 
		          throw new IllegalArgumentException("Invalid URL : "+downloadURL); 
		      } catch (ClientProtocolException e) { 
		          e.printStackTrace();
		      } catch (IOException e) { 
		            e.printStackTrace(); 
		      }

			return szResult;
		}
		/**
		 * 공지 <리스트> 가져오기
		 * 
		 * @param reqPage		페이지 정보
		 */
		private void downloadList(int reqPage) {
			// A new task object is made for each page, since an AsyncTask instance can be executed
			// only once.
			mShopDownLoaderTask = new ShopDownLoaderTask(mContext);
			mShopDownLoaderTask.execute(reqPage);
		}
		/**
		 * 공지 <리스트> 가져오기 취소
		 * 
		 * @param msg			화면에 출력할 내용
		 */
		private void cancelDownloadList(String msg) {
			if(mShopDownLoaderTask != null && mShopDownLoaderTask.getStatus() == AsyncTask.Status.RUNNING) {
				mShopDownLoaderTask.cancel(msg);
			}
		}
		/**
		 * 공지 <리스트> 백그라운드 에서 가져오기
		 */
		class ShopDownLoaderTask extends AsyncTask<Integer, Boolean, Boolean> {
			// 변수
			public Context mContext;												// 현재 컨텍스트
			public ProgressDialog mProgress;										// 알림
			/**
			 * Filled in doInBackground and read in onPostExecute on the UI thread; it is assigned
			 * on every path that returns true, so onPostExecute reads it only after a successful
			 * parse.
			 */
			public ArrayList<Notice_CacheItem> mCurItem;		// 이번에 받아온 항목
			
			// 생성자
			public ShopDownLoaderTask(Context context) {
				mContext = context;
			}
	
			// 백그라운드 함수
	
			@Override
			protected Boolean doInBackground(Integer... page) {
				Notice_CacheInfo		cacheInfo	= mShopCache.mNoticeCacheInfo;
				Boolean				ret			= true;
				int					reqPage		= page[0].intValue();
	
			    String szResult =  requestNoticeList(reqPage);
			    if(szResult != null && szResult != "") {
			    	try {
						JSONObject jsonObj = new JSONObject(szResult);
						// The content list is read before the result code, so a response without
						// it fails with JSONException and the task returns false.
						JSONArray jsonContentList = jsonObj.getJSONArray(Notice_Cache.HEADER_CONTENT_LIST);
						
						int nReturnCode =  jsonObj.getInt(Notice_Cache.HEADER_RESULT);
						
						if(nReturnCode != 0) {
			    			ret = false;
						} else {
				    		// The server's total count is stored in the shared cache info from the
				    		// background thread; download() compares it with the cached count to
				    		// pick the next page.
				    		int nTotalCount = 0;
				    		try {
				    			nTotalCount = jsonObj.getInt(Notice_Cache.HEADER_TOTALCOUNT);
				    		} catch(NumberFormatException bfe) { 
				    			nTotalCount = 0;
				    		}
				    		
				    		// 전체 개수 저장
				    		cacheInfo.setTotalCount(nTotalCount);
				    		
				    		mCurItem = new ArrayList<Notice_CacheItem>();
				    		if(nTotalCount >= 0) {
				    			for(int i=0;i<jsonContentList.length();i++) {
				    				Notice_CacheItem item = new Notice_CacheItem();
				    				item.date = jsonContentList.getJSONObject(i).getString(Notice_Cache.BODY_DATE);
				    				item.title = jsonContentList.getJSONObject(i).getString(Notice_Cache.BODY_TITLE);
				    				item.data = jsonContentList.getJSONObject(i).getString(Notice_Cache.BODY_DATA);
				    				Log.d("", "####### item.title1:"+item.title);
				    				Log.d("", "####### item.data1:"+item.data);
				    				// Title, data and date arrive URL-encoded and are decoded as
				    				// UTF-8; the logs around this show title and data before and
				    				// after decoding.
				    				try {
					    				item.title = URLDecoder.decode(item.title,"utf-8");
					    				item.data = URLDecoder.decode(item.data,"utf-8");
					    				item.date = URLDecoder.decode(item.date,"utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
				    				Log.d("", "####### item.title2:"+item.title);
				    				Log.d("", "####### item.data2:"+item.data);

				    				mCurItem.add(item);
				    			}
				    		}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ret = false;
					}
			    } else {
			    	ret = false;
			    }
			    
				return ret;
			}
	
			/**
			 * 수행시작
			 */
			@Override
			protected void onPreExecute() {
				mProgress = new ProgressDialog(mContext);
				mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// With setCancelable(false) the dialog is not dismissed by Back; instead the key
				// listener below receives Back and cancels the task.
				mProgress.setCancelable(false);
				mProgress.setMessage(mContext.getString(R.string.shop_contentlist_download));
				mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
					// 다이얼로그 키 이벤트
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean ret = false;
	
						switch(keyCode) {
							// 메뉴 키
							case KeyEvent.KEYCODE_MENU:
								// The Menu key is consumed so it does nothing while loading.
								ret = true;
								break;
							// BACK 키
							case KeyEvent.KEYCODE_BACK:
								// After cancel, AsyncTask skips onPostExecute, so mLoading is
								// reset here; without it onScroll would never request another
								// page.
								mLoading = false;
								cancel(mContext.getString(R.string.shop_contentlist_cancel));
								break;
						}
						return ret;
					}
				});
				mProgress.show();
			}
	
			private void release() {
				try {
					if(mProgress != null) {
						mProgress.dismiss();
					}
				} catch(Exception e) {
					
				}
			}
	
			/**
			 * 수행이 끝났을 경우
			 */
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Cleared for success and failure alike, so scrolling to the end again retries
				// after a failed page.
				mLoading = false;
				// 성공했다면
				if(result == true) {
					Notice_CacheInfo		cacheInfo	= mShopCache.mNoticeCacheInfo;
					
					// Rows go to the adapter first, then the same items go to the cache, whose
					// count download() uses for the next page; notifyDataSetChanged runs once for
					// the batch because addNoticeItem does not refresh.
					if(mCurItem.size() > 0) {
						for(int i=0;i<mCurItem.size();i++) {
		    				Notice_CacheItem cacheItem = mCurItem.get(i);
		    				// 공지 아이템을 하나 만든다.
						    Notice_Item	noticeItem = new Notice_Item(cacheItem.date,
						    								cacheItem.title,
						    				 				cacheItem.data);
						    adapter.addNoticeItem(noticeItem);
		    			}
					}
					cacheInfo.addCacheItemAll(mCurItem);
					adapter.notifyDataSetChanged();
				}
	
				try {
					if(mProgress != null) {
						mProgress.dismiss();
					}
				} catch(Exception e) {
					
				}
			}
			/**
			 * 수행이 취소되었을 경우
			 */
			public void cancel(String msg) {
				// cancel(true) may interrupt doInBackground, and onPostExecute is then skipped, so
				// the progress dialog is dismissed here through release().
				super.cancel(true);
				
				// cancelDownloadList passes null, which shows no toast; the Back key passes a
				// message.
				if(msg != null) {
					Toast.makeText(OmokNoticeActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
				System.gc();
				release();
			}
		}
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	 /**
     * 아이템 클릭 이벤트
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Flips the tapped row between showing and hiding its body.
        adapter.toggle(position);
    }
    private class SpeechListAdapter extends BaseAdapter {
    	// 변수
    	private Context mContext;								// 현재 컨텍스트
        private ArrayList<Notice_Item> mShopRowItems = new ArrayList<Notice_Item>();
        // 생성자
        public SpeechListAdapter(Context context){
        	mContext = context;
        }
        // 일반 함수
        public int getCount() {
        	return mShopRowItems.size();
        }
        public Object getItem(int position) {
        	// Returns the position itself rather than the notice; getView reads mShopRowItems
        	// directly.
        	return position;
        }
        public long getItemId(int position) {
        	return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
        	SpeechView sv;
        	if (convertView == null){
            	sv = new SpeechView(mContext, mShopRowItems.get(position).title, mShopRowItems.get(position).data, mShopRowItems.get(position).date, mShopRowItems.get(position).isExpand);
        	}else{
            	// A recycled row may have shown another notice, so every field, the expanded state
            	// included, is reset from the item at this position.
            	sv = (SpeechView)convertView;
                sv.setTitle(mShopRowItems.get(position).title);
                sv.setDate(mShopRowItems.get(position).date);
                sv.setDialogue(mShopRowItems.get(position).data);
                sv.setExpanded(mShopRowItems.get(position).isExpand);
        	}
        	return sv;
        }
        public void toggle(int position) {
        	// The expanded state lives on the Notice_Item rather than the view, so it survives
        	// view recycling.
        	mShopRowItems.get(position).isExpand = !mShopRowItems.get(position).isExpand;
        	notifyDataSetChanged();
        }
        // 공지 아이템을 추가한다
        public void addNoticeItem(Notice_Item item) {
        	// Does not refresh the list; the caller calls notifyDataSetChanged after adding a
        	// batch.
        	mShopRowItems.add(item);
        }
    }
    /**
     * One list row built from the inflated board_notice_row layout; the body is rendered from HTML
     * and set to GONE when collapsed so it takes no space.
     */
    private class SpeechView extends LinearLayout {
        private TextView mTitle;
        private TextView mDate;
        private TextView mDialogue;
        // 생성자
        public SpeechView(Context context, String title, String dialogue, String date, boolean expanded) {
            super(context);
            this.setOrientation(VERTICAL);

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.board_notice_row, null);
            
    		LinearLayout.LayoutParams	param;
    		param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            addView(v, param);

            mTitle = (TextView) v.findViewById(R.id.title);
            mTitle.setText(title);

            mDate = (TextView) v.findViewById(R.id.date);
            mDate.setText(date);

            mDialogue = (TextView) v.findViewById(R.id.dialogue);
            mDialogue.setText(Html.fromHtml(dialogue));
            mDialogue.setVisibility( expanded ? View.VISIBLE : View.GONE);
        }
        // 일반 함수
        public void setTitle(String title){
        	mTitle.setText(title);
        }
        public void setDate(String date){
        	mDate.setText(date);
        }
        public void setDialogue(String words){
        	mDialogue.setText(Html.fromHtml(words));
        }
        public void setExpanded(boolean expanded){
        	mDialogue.setVisibility( expanded ? View.VISIBLE : View.GONE);
        }
    }
}
