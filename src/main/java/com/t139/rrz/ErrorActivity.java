/*
 * Shows an error screen and replaces normal back-key behaviour with double-press exit. A back
 * press after a gap of more than 2000 ms only shows a toast, while one within that window finishes
 * the activity and ends the process.
 */
package com.t139.rrz;

import android.view.KeyEvent;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.t139.mz.R;

public class ErrorActivity extends BaseActivity{
	
	private long exitTime = 0;

	@Override
	public int getLayoutId() {
		return R.layout.error_activity;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// super is skipped for the back key, so the default handling does not close the screen
			// on the first press.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
	    }

	}
	
	public void exit() {
		// exitTime starts at 0, so the first press always shows the toast; e.g. presses at t and
		// t+1500 ms exit, while a second press at t+2500 ms shows the toast again and resets the
		// time.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtil.showShort(this,"再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}


}
