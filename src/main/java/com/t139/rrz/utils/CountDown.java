package com.t139.rrz.utils;

import android.os.CountDownTimer;

/** Countdown that reports each tick and the end on the thread that started it (the main thread). */
public class CountDown {

	public interface CountDownListenner {
		void onCountDownFinish();

		void onCounting(long millisUntilFinished);
	}

	private final long millisInFuture;
	private final long countDownInterval;
	private CountDownListenner countDownListenner;
	private CountDownTimer timer;

	public CountDown(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public void setCountDownListenner(CountDownListenner countDownListenner) {
		this.countDownListenner = countDownListenner;
	}

	/** Starts the countdown, restarting it if it is running. */
	public void start() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (countDownListenner != null) {
					countDownListenner.onCounting(millisUntilFinished);
				}
			}

			@Override
			public void onFinish() {
				timer = null;
				if (countDownListenner != null) {
					countDownListenner.onCountDownFinish();
				}
			}
		};
		timer.start();
	}
}
