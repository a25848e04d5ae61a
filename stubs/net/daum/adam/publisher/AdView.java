/*
 * Stand-in for the ad SDK's banner view (not the real SDK): a plain view with the members the
 * game calls. It keeps the listeners and settings and requests no ads.
 */
package net.daum.adam.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

/**
 * The listeners set here are never called, and the client id, request interval and animation type
 * are only stored, whereas the SDK's banner view requests ads on that interval and reports each
 * load, click, close or failure through these listeners.
 */
public class AdView extends View {

	public enum AnimationType { FLIP_HORIZONTAL }

	public interface OnAdClickedListener { void OnAdClicked(); }

	public interface OnAdFailedListener { void OnAdFailed(AdError error, String message); }

	public interface OnAdLoadedListener { void OnAdLoaded(); }

	public interface OnAdWillLoadListener { void OnAdWillLoad(String url); }

	public interface OnAdClosedListener { void OnAdClosed(); }

	private OnAdClickedListener clickedListener;
	private OnAdFailedListener failedListener;
	private OnAdLoadedListener loadedListener;
	private OnAdWillLoadListener willLoadListener;
	private OnAdClosedListener closedListener;
	private String clientId;
	private int requestInterval;
	private AnimationType animationType;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnAdClickedListener(OnAdClickedListener listener) { clickedListener = listener; }

	public void setOnAdFailedListener(OnAdFailedListener listener) { failedListener = listener; }

	public void setOnAdLoadedListener(OnAdLoadedListener listener) { loadedListener = listener; }

	public void setOnAdWillLoadListener(OnAdWillLoadListener listener) { willLoadListener = listener; }

	public void setOnAdClosedListener(OnAdClosedListener listener) { closedListener = listener; }

	public void setClientId(String clientId) { this.clientId = clientId; }

	public void setRequestInterval(int seconds) { requestInterval = seconds; }

	public void setAnimationType(AnimationType type) { animationType = type; }

	public void destroy() {
		clickedListener = null;
		failedListener = null;
		loadedListener = null;
		willLoadListener = null;
		closedListener = null;
	}
}
