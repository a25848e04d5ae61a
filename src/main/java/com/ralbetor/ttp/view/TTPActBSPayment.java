/*
 * Shows the result screen for a payment or cancellation. StartTTPActivity reads the outcome from
 * the launching intent's extras and fills views that it looks up by name through cTTPView. It then
 * chooses the message text, the visible link buttons and the left title button from the request
 * kind ("Pay" or "Cancel") and the result code. Listeners i through m are attached to five
 * buttons. The handler receives message 61 after a successful payment and message 33 after a back
 * press, and back presses only go through showCloseText.
 */
package com.ralbetor.ttp.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public 	class TTPActBSPayment 
							extends 	TTPActBase {
	Handler		handler = new h(this);
	String		payCode;
	String		resultCode;
	String		orderNo;
	String		payMode;
	boolean		couponChecked;
	private	Button	closeButton;
	private	TextView		closeText;
	
	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		
		payMode		= "";
		couponChecked	= false;

		// Define bundle variable
		Bundle	bundle	= this.getIntent().getExtras();
		// Get bundle data
		String		payGubun= bundle.getString("PayGubun");
		String		payType	= bundle.getString("PayType");
		String		resultMsg=bundle.getString("ResultMsg");
		String		reason	= bundle.getString("Reason");
		resultCode	= bundle.getString("RESULT_CODE");
		orderNo		= bundle.getString("ORDER_NO");

		// Missing extras become empty strings so the equals and contains checks below can't throw;
		// PayGubun gets no such default, so the caller must supply it.
		if ( resultMsg == null ) {
			resultMsg = "";
		}

		if ( reason == null ) {
			reason = "";
		}

		if ( resultCode == null ) {
			resultCode = "";
		}

		if ( orderNo == null ) {
			orderNo = "";
		}

		String	cpName		= i.d("PayCPName");
		String	price		= i.d("PayPrice");

		TextView 	textTitle			= (TextView)findViewById(cTTPView.a("ttp_tv_title_center"));
		Button		buttonLeft			= (Button)findViewById(cTTPView.a("ttp_btn_title_left"));
		Button 		buttonRight			= (Button)findViewById(cTTPView.a("ttp_btn_title_right"));
		TextView 	textCpName			= (TextView)findViewById(cTTPView.a("ttp_tv_cp_name"));
		TextView 	textPrice			= (TextView)findViewById(cTTPView.a("ttp_tv_price"));
		TextView 	textResultMsg		= (TextView)findViewById(cTTPView.a("ttp_tv_result_msg"));
		TextView 	textReason			= (TextView)findViewById(cTTPView.a("ttp_tv_reason"));
		TextView 	textGuideService	= (TextView)findViewById(cTTPView.a("ttp_tv_guide_service"));
		TextView 	textMsg				= (TextView)findViewById(cTTPView.a("ttp_tv_msg"));
		TextView 	textMsgKids			= (TextView)findViewById(cTTPView.a("ttp_tv_msg_kids"));
		LinearLayout	layoutReason	=(LinearLayout)findViewById(cTTPView.a("ttp_ll_reason"));
		closeButton			= (Button)findViewById(cTTPView.a("ttp_btn_close"));
		closeText	= (TextView)findViewById(cTTPView.a("ttp_tv_close"));
		Button buttonAuthLink	=(Button)findViewById(cTTPView.a("ttp_btn_pay_auth_link"));
		Button buttonCouponLink	=(Button)findViewById(cTTPView.a("ttp_btn_pay_coupon_link"));
		
		textTitle.setText(cTTPView.d("ttp_title_payment"));
		buttonRight.setText(cTTPView.d("ttp_btn_setting"));

		textCpName.setText(cpName);
		textPrice.setText(com.ralbetor.ttp.core.c.c(price));
		textResultMsg.setText(resultMsg);
		textReason.setText(reason);
		textGuideService.setText(i.d("ItemGuideService"));

		// Coupon mode needs a PayType extra, any result other than "100", and "Y" from i.d for
		// "AppUsePayCoupon". Otherwise the left button is made INVISIBLE, which keeps its space in
		// the title bar, unlike GONE.
		if ( payType != null && !resultCode.equals("100") &&
			 i.d("AppUsePayCoupon").equals("Y") ) {
			buttonLeft.setText(cTTPView.d("ttp_btn_use_coupon"));
			payMode = "COUPON";
		}
		else {
			buttonLeft.setVisibility(Button.INVISIBLE);
		}
		
		if ( payGubun.equals("Pay") ) {
			// "100" is the success code for both request kinds; only on a successful payment are
			// i.h() and then i.b("100", orderNo) called.
			if ( resultCode.equals("100") ) {
				textMsg.setText(cTTPView.d("ttp_msg_pay_success"));
				textMsgKids.setVisibility(TextView.VISIBLE);
				i.h();
				i.b("100", orderNo);
			}
			else if ( !resultCode.equals("405") &&
						!resultCode.equals("406") &&
			 			!resultCode.equals("450") &&
			 			!resultCode.equals("609") &&
			 			( resultCode.equals("902") ||
			 			  resultCode.equals("905") ||
			 			  !reason.contains("주민등록") ) &&
			 			!reason.contains("통신사 구분") ) {
				// Reached only if the code is none of 405, 406, 450 and 609, the reason lacks "통신사
				// 구분", and either the code is 902 or 905 or the reason lacks "주민등록". Example: code
				// "902" with a reason containing "주민등록" lands here, while code "300" with the same
				// reason goes to the branch below.
				textMsg.setText(cTTPView.d("ttp_msg_pay_failure"));
				layoutReason.setVisibility(LinearLayout.VISIBLE);
				if ( i.d("AppUsePayCoupon").equals("Y") ) {
					buttonCouponLink.setVisibility(Button.VISIBLE);
				}
			}
			else {
				// Reached for codes 405, 406, 450 or 609, for reasons containing "통신사 구분", or for
				// reasons containing "주민등록" with a code other than 902 or 905; the reason layout
				// is not revealed here.
				textMsg.setText(cTTPView.d("ttp_msg_pay_failure_auth"));
				if ( i.d("AppUsePayPhone").equals("Y") ) {
					buttonAuthLink.setVisibility(Button.VISIBLE);
				}
			}
		}
		else if ( payGubun.equals("Cancel") ) {
			// A PayGubun that is neither "Pay" nor "Cancel" matches no branch and leaves the
			// message text as the layout sets it.
			if ( resultCode.equals("100") ) {
				textMsg.setText(cTTPView.d("ttp_msg_pay_cancel_success"));
			}
			else {
				textMsg.setText(cTTPView.d("ttp_msg_pay_cancel_failure"));
				layoutReason.setVisibility(LinearLayout.VISIBLE);
			}
		}
		
		buttonLeft.setOnClickListener(new i(this));
		buttonRight.setOnClickListener(new j(this));
		closeButton.setOnClickListener(new k(this));
		buttonAuthLink.setOnClickListener(new l(this));
		buttonCouponLink.setOnClickListener(new m(this));

		if ( payGubun.equals("Pay") && resultCode.equals("100") ) {
			handler.sendEmptyMessageDelayed(61, 50);
		}
	}
	
	@Override
    public void onBackPressed() {
		// Skipping super.onBackPressed keeps the activity open; what happens next is left to
		// showCloseText.
		showCloseText();
	}
	
	final void showCloseText()
	{
		// GONE drops the close button from layout, not just from view; message 33 reaches the
		// handler 50 ms later.
		closeButton.setVisibility(View.GONE);
		closeText.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(33, 50);
	}

	// Shows the coupon selection dialog
	static void showCouponDialog(TTPActBSPayment payment)
	{
		// Items and their click handling come from com.ralbetor.ttp.core.a.b and n.
		new AlertDialog.Builder(new ContextThemeWrapper(payment, com.zalterel.android.game.omok.R.style.Dialog))
			.setTitle(payment.cTTPView.d("ttp_title_pay_coupon"))
			.setItems(com.ralbetor.ttp.core.a.b, new n(payment))
			.show();
	}

}
