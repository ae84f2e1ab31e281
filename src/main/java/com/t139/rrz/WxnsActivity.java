/*
 * Inflates its layout and hands the main LinearLayout and this activity to WxnsHandler, whose
 * doAction does all the screen's work.
 */
package com.t139.rrz;

import android.widget.LinearLayout;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.mz.R;
import com.t139.rrz.utils.WxnsHandler;

public class WxnsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.nxws_layout;
    }

    @ViewInject(R.id.main_lly)
    private LinearLayout mainlly;

    @Override
    public void init() {
        super.init();
        WxnsHandler handler = new WxnsHandler(mainlly ,this);
        handler.doAction();
    }

}
