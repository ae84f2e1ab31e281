/*
 * Shows nxws_layout and, after the base init, gives its main LinearLayout and this activity to an
 * NxwsHandler and calls doAction.
 */
package com.t139.rrz;

import android.widget.LinearLayout;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.mz.R;
import com.t139.rrz.utils.NxwsHandler;

public class NxwsActivity extends BaseActivity{
	
	@ViewInject(R.id.main_lly)
	private LinearLayout mainlly;

	@Override
	public int getLayoutId() {
		return R.layout.nxws_layout;
	}

	@Override
	public void init() {
		super.init();
		
		NxwsHandler nxwsHandler = new NxwsHandler(mainlly,this);
		nxwsHandler.doAction();
		
	}
}
