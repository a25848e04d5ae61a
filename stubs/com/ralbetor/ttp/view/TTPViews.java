/*
 * Stand-in for the billing SDK's view base (not the real SDK): the app's resource maps and screens,
 * and the start of a payment. No billing service is reached.
 */
package com.ralbetor.ttp.view;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class TTPViews {

	// The screen codes the stand-in opens through the app's GetIntent.
	static final int ACT_PAYMENT = 10;
	static final int ACT_SETTING = 14;
	static final int ACT_BS_PAYMENT = 27;

	protected Context cContext;

	protected HashMap<String, Integer> hmRID = new HashMap<String, Integer>();
	protected HashMap<String, Integer> hmRLayout = new HashMap<String, Integer>();
	protected HashMap<String, Integer> hmRDrawable = new HashMap<String, Integer>();
	protected HashMap<String, Integer> hmRString = new HashMap<String, Integer>();

	public TTPViews(Context pContext) {
		cContext = pContext;
	}

	/**
	 * The app's CP number; the stand-in has no account to use it with.
	 */
	public void SetAppCP(String pCPSeq) {
	}

	public int a(String pIdName) {
		return hmRID.get(pIdName);
	}

	public String d(String pStringName) {
		return cContext.getString(hmRString.get(pStringName));
	}

	public abstract void PayProcess(String pResultCode, String pOrderNo);

	public abstract Intent GetIntent(int pActivity);

	/**
	 * Keeps the item's pay info for the screens and opens the app's payment screen.
	 */
	public void StartPayment(String pItemName, String pPrice) {
		i.payInfo.put("PayCPName", cContext.getApplicationInfo().loadLabel(cContext.getPackageManager()).toString());
		i.payInfo.put("PayPrice", pPrice);
		i.payInfo.put("ItemGuideService", pItemName);
		cContext.startActivity(GetIntent(ACT_PAYMENT));
	}
}
