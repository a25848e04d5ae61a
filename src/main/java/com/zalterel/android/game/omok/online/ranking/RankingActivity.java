/*
 * Builds a two-tab screen whose tabs each run a ShopListActivity. The RankType extra tells that
 * activity to request the ranking with the player's nickname (1) or without it (2). Each tab also
 * gets its own inflated label view and a shared background.
 */
package com.zalterel.android.game.omok.online.ranking;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalterel.android.game.omok.R;

public class RankingActivity extends TabActivity {
    private TabHost tabHost;

	private TextView mTitleView; // 탭명

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_theme);

		tabHost = getTabHost();

		tabHost.setup(getLocalActivityManager());

		// ShopListActivity reads this extra in onCreate; with value 1 it sends the player's
		// nickname along with the ranking request.
		final Intent myRankingIntent = new Intent(RankingActivity.this,
		        ShopListActivity.class);
		myRankingIntent.putExtra("RankType", 1);

		final Intent allRankingIntent = new Intent(RankingActivity.this,
		        ShopListActivity.class);
		allRankingIntent.putExtra("RankType", 2);

		// 레이아웃 XML를 참조하여 새로운 뷰를 생성

		LayoutInflater.from(this).inflate(R.layout.tab_text,
		        tabHost.getTabContentView(), true);

		LayoutInflater inflater = (LayoutInflater) this
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each tab needs its own indicator view, so the label layout is inflated twice without a
		// parent and handed to one tab each.
		LinearLayout myRankingTab = (LinearLayout) inflater.inflate(R.layout.tab_text, null);

		LinearLayout allRankingTab = (LinearLayout) inflater.inflate(R.layout.tab_text, null);

		// 탭명 text view
		mTitleView = (TextView) myRankingTab.findViewById(R.id.tabname);
		mTitleView.setText("나의랭킹");
		// The field is reused, so afterwards it points at the second tab's label.
		mTitleView = (TextView) allRankingTab.findViewById(R.id.tabname);
		mTitleView.setText("전체랭킹");

		tabHost.addTab(tabHost.newTabSpec("1").setIndicator(myRankingTab).setContent(myRankingIntent));

		tabHost.addTab(tabHost.newTabSpec("2").setIndicator(allRankingTab).setContent(allRankingIntent));

		// tabhost 배경 설정
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.touch_detail_download_bg2);
		}
		
	}
}
