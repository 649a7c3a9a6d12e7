/*
 * Builds, in code, a RelativeLayout holding three child views: a back image pinned left, a centred
 * title and a right text pinned right, all styled from app colours and a 12 dp padding. The
 * constructor reads the XML attributes only after the children exist, and it wires both clicks
 * once. Later setters only change the children or swap the listener fields, which the click
 * handlers read at click time.
 */
package com.sybenix.mall.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.mall.R;
import com.sybenix.mall.Utils.AndroidUtil;

/**
 * The screens' title bar: a left image that finishes the screen unless a listener is set, the title
 * (attribute titleText) and a right text (attribute rightText, hidden when empty).
 */
public class TitleBar extends RelativeLayout {

	public interface OnLeftClickListener {
		void onLeftClick();
	}

	public interface OnRightClickListener {
		void onRightClick();
	}

	private ImageView leftImage;
	private TextView titleText;
	private TextView rightText;
	private OnLeftClickListener onLeftClickListener;
	private OnRightClickListener onRightClickListener;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(getResources().getColor(R.color.default_title_bg));
		// Converted to pixels once, so the image's four sides and the right text's left and right
		// share the same padding.
		int padding = AndroidUtil.dpToPx(12, context);

		leftImage = new ImageView(context);
		leftImage.setImageResource(R.drawable.back);
		leftImage.setPadding(padding, padding, padding, padding);
		// MATCH_PARENT height makes the tappable image as tall as the bar.
		LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		addView(leftImage, leftParams);

		titleText = new TextView(context);
		titleText.setTextSize(18);
		titleText.setTextColor(getResources().getColor(R.color.default_black));
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleText, titleParams);

		rightText = new TextView(context);
		rightText.setTextSize(15);
		rightText.setTextColor(getResources().getColor(R.color.default_black));
		rightText.setGravity(Gravity.CENTER);
		rightText.setPadding(padding, 0, padding, 0);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		addView(rightText, rightParams);

		// Read only after rightText exists, because setRightText touches it. recycle returns the
		// TypedArray to the system, and the array must not be used afterwards.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		titleText.setText(array.getString(R.styleable.TitleBar_titleText));
		setRightText(array.getString(R.styleable.TitleBar_rightText));
		array.recycle();

		leftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A set listener replaces the default. Without one, the bar finishes its Activity,
				// and it does nothing when its context is not an Activity, such as a wrapped
				// context.
				if (onLeftClickListener != null) {
					onLeftClickListener.onLeftClick();
				} else if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRightClickListener != null) {
					onRightClickListener.onRightClick();
				}
			}
		});
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setLeftImage(int resId) {
		leftImage.setImageResource(resId);
	}

	public void hideLeft() {
		leftImage.setVisibility(GONE);
	}

	public String getRightText() {
		return rightText.getText().toString();
	}

	public void setRightText(String text) {
		rightText.setText(text);
		// Null or empty text hides the view, so a bar with no rightText attribute shows no right
		// side.
		rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	/**
	 * Shows the view even when its text is empty, unlike setRightText.
	 */
	public void showRight() {
		rightText.setVisibility(VISIBLE);
	}

	public void hideRight() {
		rightText.setVisibility(GONE);
	}

	/**
	 * Passing null restores the finish-Activity default on the next click.
	 */
	public void setOnLeftClickListener(OnLeftClickListener listener) {
		onLeftClickListener = listener;
	}

	public void setOnRightClickListener(OnRightClickListener listener) {
		onRightClickListener = listener;
	}
}
