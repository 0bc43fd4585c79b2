/*
 * Wraps Android's CountDownTimer around one TextView. While the countdown runs, each tick makes
 * the view unclickable and hands the remaining milliseconds to an optional CountDownListener. On
 * finish the view becomes clickable again, and then the listener's onFinish2 runs.
 */
package com.solrovia.account.business;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

public class CountDownTimer2 extends CountDownTimer{
	private TextView view;
	private String text = "";
	private String hint = "";
	private String defaultText = "";
	private CountDownListener listener;
	
	public CountDownTimer2(long millisInFuture, long countDownInterval, TextView view) {
		super(millisInFuture, countDownInterval);
		this.view = view;
	}

	
	/**
	 * May be called at any time; with a null listener, ticks and finish only toggle clickability.
	 */
	public void setListener(CountDownListener listener) {
		this.listener = listener;
	}


	public  CountDownTimer2(String hint , long millisInFuture, long countDownInterval, TextView view){
		super(millisInFuture, countDownInterval);
		this.view = view;
		this.hint = hint;
	}

	public CountDownTimer2(long millisInFuture, long countDownInterval,TextView view, CountDownListener listener) {
		this(millisInFuture, countDownInterval, view);
		this.view = view;
		this.listener = listener;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		view.setClickable(false);
		if(listener!=null){
			listener.onTick2(view, millisUntilFinished);
		}
	}

	@Override
	public void onFinish() {
		view.setClickable(true);
		if(listener!=null){
			listener.onFinish2(view);
		}
	}
	
	public interface CountDownListener{
		void onTick2(TextView view, long millisUntilFinished);
		void onFinish2(TextView view);
	}
	
	public void setText(String s){
		this.text = s;
		showText(text);
	}
	
	/**
	 * Null or empty strings leave the view's current text untouched, so setText("") stores the
	 * empty value but shows nothing new.
	 */
	public void showText(String s){
		if(!TextUtils.isEmpty(s)){
			view.setText(s);
		}
	}
}
