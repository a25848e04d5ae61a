/*
 * Binds Shop_Item rows to the list row layout, keeping a ShopRowHolder in each view's tag so
 * recycled views skip the lookups. The row whose nickname equals the player's nickname from
 * GameApplication gets a highlight background and bold text. All other rows alternate between two
 * backgrounds by position parity.
 */
package com.zalterel.android.game.omok.online.ranking;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterel.android.game.omok.GameApplication;
import com.zalterel.android.game.omok.R;

import java.util.ArrayList;

/**
 * 랭킹 리스트 아답터
 */
public class Shop_Adapter extends ArrayAdapter<Shop_Item> {

	private LayoutInflater mInflater;

	/** Context */
	private Activity mContext;

	/** 랭킹리스트 Item */
	private ArrayList<Shop_Item> mShopRowItems;

	/**
	 * 생성자
	 * 
	 * @param context
	 * @param shopRowItems
	 */
	public Shop_Adapter(Activity context, ArrayList<Shop_Item> shopRowItems) {
		// The same list goes to the superclass, so add() on this adapter appends to mShopRowItems
		// as well.
		super(context, R.layout.shop_list_item, shopRowItems);
		this.mContext = context;
		this.mShopRowItems = shopRowItems;
		mInflater = (LayoutInflater) this.mContext
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * getView (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// With an empty list or a null item, convertView is returned unchanged, which may be null.
		if (mShopRowItems != null && mShopRowItems.size() != 0) {
			Shop_Item curItem = mShopRowItems.get(position);

			if (curItem != null) {
				// A view without a holder tag is inflated anew; a recycled one reuses its holder.
				if (v == null || (v.getTag() == null)) {
					v = mInflater.inflate(R.layout.shop_list_item, null);

					ShopRowHolder holder = new ShopRowHolder();
					holder.mRank = (TextView) v.findViewById(R.id.ranking);
					holder.mNickname = (TextView) v.findViewById(R.id.nickname);
					holder.mWin = (TextView) v.findViewById(R.id.win);
					holder.mLose = (TextView) v.findViewById(R.id.lose);
					holder.mRate = (TextView) v.findViewById(R.id.rate);
					holder.mPoint = (TextView) v.findViewById(R.id.point);
					
					v.setTag(holder);
				}

				ShopRowHolder holder = (ShopRowHolder) v.getTag();

				// Ranking and nickname are shown as received; win, lose, rate and point get a unit
				// suffix appended.
				holder.mRank.setText(curItem.ranking);
				holder.mNickname.setText(curItem.nickname);
				holder.mWin.setText(curItem.win + "승");
				holder.mLose.setText(curItem.lose + "패");
				holder.mRate.setText(curItem.rate + "%");
				holder.mPoint.setText(curItem.point + "알");
				
				LinearLayout layout = (LinearLayout)v.findViewById(R.id.layout1);
				Log.d("", "#### GameApplication.getInstance().getNickName():" + GameApplication.getInstance().getNickName() + " , curItem.nickname:" + curItem.nickname);
				// Every branch sets colour and typeface on all six fields, because a recycled view
				// keeps the styling of the row it last showed.
				if (GameApplication.getInstance().getNickName().equals(curItem.nickname)) {
					
					layout.setBackgroundColor(0xffAA6699);
					holder.mRank.setTextColor(0xffffffff);
					holder.mRank.setTypeface(null, Typeface.BOLD);
					holder.mNickname.setTextColor(0xffffffff);
					holder.mNickname.setTypeface(null, Typeface.BOLD);
					holder.mWin.setTextColor(0xffffffff);
					holder.mWin.setTypeface(null, Typeface.BOLD);
					holder.mLose.setTextColor(0xffffffff);
					holder.mLose.setTypeface(null, Typeface.BOLD);
					holder.mRate.setTextColor(0xffffffff);
					holder.mRate.setTypeface(null, Typeface.BOLD);
					holder.mPoint.setTextColor(0xffffffff);
					holder.mPoint.setTypeface(null, Typeface.BOLD);
				} else {
					// Odd positions get one background and even positions the other, e.g. rows 1
					// and 3 match, rows 0 and 2 match.
					if (position % 2 == 1) {
						layout.setBackgroundColor(0xff93C2E0);
						holder.mRank.setTextColor(0xff000000);
						holder.mRank.setTypeface(null, Typeface.NORMAL);
						holder.mNickname.setTextColor(0xff000000);
						holder.mNickname.setTypeface(null, Typeface.NORMAL);
						holder.mWin.setTextColor(0xff000000);
						holder.mWin.setTypeface(null, Typeface.NORMAL);
						holder.mLose.setTextColor(0xff000000);
						holder.mLose.setTypeface(null, Typeface.NORMAL);
						holder.mRate.setTextColor(0xff000000);
						holder.mRate.setTypeface(null, Typeface.NORMAL);
						holder.mPoint.setTextColor(0xff000000);
						holder.mPoint.setTypeface(null, Typeface.NORMAL);
					} else {
						layout.setBackgroundColor(0xffffffff);
						holder.mRank.setTextColor(0xff000000);
						holder.mRank.setTypeface(null, Typeface.NORMAL);
						holder.mNickname.setTextColor(0xff000000);
						holder.mNickname.setTypeface(null, Typeface.NORMAL);
						holder.mWin.setTextColor(0xff000000);
						holder.mWin.setTypeface(null, Typeface.NORMAL);
						holder.mLose.setTextColor(0xff000000);
						holder.mLose.setTypeface(null, Typeface.NORMAL);
						holder.mRate.setTextColor(0xff000000);
						holder.mRate.setTypeface(null, Typeface.NORMAL);
						holder.mPoint.setTextColor(0xff000000);
						holder.mPoint.setTypeface(null, Typeface.NORMAL);
					}
				}
			}
		}
		return v;
	}

	/**
	 * ShopRowHolder
	 */
	class ShopRowHolder {
		/** 랭킹 */
		TextView mRank;
		/** 닉네임 */
		TextView mNickname;
		TextView mWin;
		TextView mLose;
		TextView mRate;
		TextView mPoint;
	}
}
