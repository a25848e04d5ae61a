/*
 * Subclass of the library's TTPViews that every Act* activity here creates in onCreate and keeps
 * in cTTPView. The constructor registers the CP number, then by reflection copies each R.id,
 * R.layout, R.drawable and R.string entry whose name starts with "ttp_" into the inherited hmRID,
 * hmRLayout, hmRDrawable and hmRString maps, keyed by field name. GetIntent turns a numeric screen
 * code into an Intent for the matching activity class. PayProcess, on result "100", grants the
 * item in PointShopActivity2.buyItem through GameApplication and then sends the player's record.
 */
package com.ralbetor.demo.ttplibbillsimple.lib;

import android.content.Context;
import android.content.Intent;

import com.ralbetor.ttp.view.TTPViews;
import com.zalterel.android.game.omok.AndroidOmokOnlineGame;
import com.zalterel.android.game.omok.GameApplication;
import com.zalterel.android.game.omok.PointShopActivity2;
import com.zalterel.android.game.omok.R;

import java.lang.reflect.Field;

public class TTPView extends TTPViews {

	// 아이템류
	final int INTENT_ACT_ITEM = 5;
    /**
     * These finals with constant initializers are constant variables, which lets GetIntent use
     * them as case labels; two equal values there would stop the switch compiling.
     */
    final int INTENT_ACT_ITEM_GUIDE = 6;

    // 메인화면
    final int INTENT_ACT_MAIN = 8;

    // 결제
    final int INTENT_ACT_PAYMENT = 10;

    // 설정
    final int INTENT_ACT_SETTING = 14;

    // 웹뷰
    final int INTENT_ACT_WEB = 16;

    // 우편번호
    final int INTENT_ACT_ZIPCODE = 17;

    // 무통장
    final int INTENT_ACT_BS_PASSWORD = 20;
    final int INTENT_ACT_BS_PAYMENT = 27;

    // 결제
    final int INTENT_ACT_PAY_PHONE_AUTH = 21;
    final int INTENT_ACT_PAY_COUPON = 22;
    final int INTENT_ACT_PAY_CULTURE = 23;
    final int INTENT_ACT_PAY_GAME = 24;
    final int INTENT_ACT_PAY_BOOK = 25;
    final int INTENT_ACT_PAY_HAPPY = 26;
    final int INTENT_ACT_PAY_TEENCASH = 29;
    final int INTENT_ACT_PAY_ONCASH = 30;
    final int INTENT_ACT_PAY_POINT = 31;
    final int INTENT_ACT_PAY_CREDIT = 32;
    final int INTENT_ACT_PAY_PHONE = 33;
    final int INTENT_ACT_PAY_TAB = 34;

    final String CPSEQ = "1000"; // 앱CP번호!
	
	public TTPView(Context pContext) {
		super(pContext);

		// CPSEQ is registered with the base class before any resource map is filled.
		SetAppCP(CPSEQ);

		Field[] fields;

		// ID 전체복사
		fields = R.id.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				// A field named ttp_tv_title_center goes in under that name with its int id;
				// getInt ignores its argument for static fields like these, so the name passed
				// there is not used.
				if (field.getName().startsWith("ttp_"))
					hmRID.put(field.getName(), field.getInt(field.getName()));
			} catch (Exception e) {
				// A field that cannot be read is printed and skipped, and the loop goes on with
				// the rest.
				e.printStackTrace();
			}
		}

		// 레이아웃 전체복사
		fields = R.layout.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				if (field.getName().startsWith("ttp_"))
					hmRLayout.put(field.getName(), field.getInt(field.getName()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 이미지 전체복사
		fields = R.drawable.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				if (field.getName().startsWith("ttp_"))
					hmRDrawable.put(field.getName(), field.getInt(field.getName()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

    	// String ids go into hmRString; the four maps are filled only here, once for each TTPView
    	// built.
    	fields = R.string.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				if (field.getName().startsWith("ttp_"))
					hmRString.put(field.getName(), field.getInt(field.getName()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Milliseconds in a day, 86,400,000; the L makes the product long, and 30 * DAY =
	 * 2,592,000,000 is past the int maximum of 2,147,483,647.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * On a paid result ("100") grants the item the point shop started the payment for.
	 */
	@Override
	public void PayProcess(String pResultCode, String pOrderNo) {
		// Any code other than "100" returns at once, granting nothing and sending no record;
		// equals is called on pResultCode, so a null code throws here.
		if (!pResultCode.equals("100"))
			return;

		GameApplication mApp = GameApplication.getInstance();
		// buyItem is a static field of PointShopActivity2 compared with view ids; an id with no
		// case grants nothing, yet the record below is still sent.
		switch(PointShopActivity2.buyItem) {
		// No-ad time is saved as an absolute time in ms: adremove7, for example, stores now +
		// 604,800,000.
		case R.id.adremove1: mApp.saveNoAdTime(System.currentTimeMillis() + DAY); break;
		case R.id.adremove7: mApp.saveNoAdTime(System.currentTimeMillis() + 7 * DAY); break;
		case R.id.adremove30: mApp.saveNoAdTime(System.currentTimeMillis() + 30 * DAY); break;
		case R.id.adremove_endless: mApp.saveNoAdTime(999); break;
		case R.id.point3000: mApp.addPoint(3000); break;
		case R.id.point10000: mApp.addPoint(10000); break;
		case R.id.point20000: mApp.addPoint(20000); break;
		case R.id.point50000: mApp.addPoint(50000); break;
		case R.id.undo1: mApp.addUndo(1); break;
		case R.id.undo5: mApp.addUndo(5); break;
		case R.id.undo10: mApp.addUndo(10); break;
		}
		// The record with what was granted goes to the game server.
		new AndroidOmokOnlineGame.RecordUpdateTask(cContext).execute(mApp.getNickName(),
				mApp.getWin() + "", mApp.getLose() + "", mApp.getPoint() + "",
				mApp.getLevel() + "", mApp.getUndo() + "");
	}
	
	/**
	 * The Intent targets cContext and a class in this package; a code with no case leaves intent
	 * null, and that null is returned.
	 */
	@Override
	public Intent GetIntent(int pActivity) {
		Intent intent = null;
		
		switch(pActivity) {
		
        /*using an item or checking items*/
        case INTENT_ACT_ITEM: 
        	intent = new Intent(cContext, ActItem.class); break;
        	
    	/*displaying the guide of item-using*/
        case INTENT_ACT_ITEM_GUIDE: 
        	intent = new Intent(cContext, ActItemGuide.class); break;

        // 메인
		case INTENT_ACT_MAIN:
			intent = new Intent(cContext, ActMain.class);
			break;

		// 결제
		case INTENT_ACT_PAYMENT:
			intent = new Intent(cContext, ActPayment.class);
			break;

        /*Settings*/
        case INTENT_ACT_SETTING: 
        	intent = new Intent(cContext, ActSetting.class); break;

        /*Opening the Web View*/
    	case INTENT_ACT_WEB: 
    		intent = new Intent(cContext, ActWeb.class); break;

        /*Zipcode find*/
    	case INTENT_ACT_ZIPCODE: 
    		intent = new Intent(cContext, ActZipcode.class); break;

        /*BS - Payment*/
        case INTENT_ACT_BS_PAYMENT:
            intent = new Intent(cContext, ActBSPayment.class); break;

        /*PAY - Coupon*/
        case INTENT_ACT_PAY_COUPON:
            intent = new Intent(cContext, ActPayCoupon.class); break;

        /*PAY - Phone for Auth*/
        case INTENT_ACT_PAY_PHONE_AUTH:
            intent = new Intent(cContext, ActPayPhoneAuth.class); break;

        /*PAY - Culture*/
        case INTENT_ACT_PAY_CULTURE:
            intent = new Intent(cContext, ActPayCulture.class); break;

        /*PAY - Game*/
        case INTENT_ACT_PAY_GAME:
            intent = new Intent(cContext, ActPayGame.class); break;

        /*PAY - Book*/
        case INTENT_ACT_PAY_BOOK:
            intent = new Intent(cContext, ActPayBook.class); break;

        /*PAY - Happymoney*/
        case INTENT_ACT_PAY_HAPPY:
            intent = new Intent(cContext, ActPayHappy.class); break;

        /*PAY - Teencash*/
        case INTENT_ACT_PAY_TEENCASH:
            intent = new Intent(cContext, ActPayTeencash.class); break;

        /*PAY - Oncash*/
        case INTENT_ACT_PAY_ONCASH:
            intent = new Intent(cContext, ActPayOncash.class); break;

        /*PAY - Point*/
        case INTENT_ACT_PAY_POINT:
            // Codes 31 and 32 open ActPayPoint and ActPayCredit, two screens with their own
            // layouts and titles on the shared TTPActPayGame base.
            intent = new Intent(cContext, ActPayPoint.class); break;

        /*PAY - Credit*/
        case INTENT_ACT_PAY_CREDIT:
            intent = new Intent(cContext, ActPayCredit.class); break;

        /*PAY - Phone*/
        case INTENT_ACT_PAY_PHONE:
            intent = new Intent(cContext, ActPayPhone.class); break;

        /*PAY - Tab*/
        case INTENT_ACT_PAY_TAB:
            intent = new Intent(cContext, ActPayTab.class); break;
		}

		return intent;
	}
}
