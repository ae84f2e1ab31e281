/*
 * Offers a first withdrawal of a fixed amount, the first entry of txUserInfo's txmoney list, and
 * compares it with the balance from getShengyu. init fills the labels from MainApplication's
 * shared user data. The button checks the balance before tx(String) sends a request with flag 1
 * for the current uid.
 */
package com.t139.rrz;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.TxRequestBean;
import com.t139.rrz.beans.TxResponeBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.TitleBar;

public class FirtsTxActivity extends BaseActivity {	

	@Override
	public int getLayoutId() {
		return R.layout.first_tx;
	}
	@ViewInject(R.id.yue_tv)
	private TextView yueTv;
	@ViewInject(R.id.tx_btn)
	private Button txBtn;
	@ViewInject(R.id.tip_tv)
	private TextView tipTv;
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;
	
	private void setTitleBackGround(){
		if(titleBar!=null){
			titleBar.setBackgroundResource(MainApplication.typeColors[(MainApplication.loginType==0?1:MainApplication.loginType)-1]);
		}
	}
	
	@Override
	public void init() {
		super.init();
		setTitleBackGround();
		yueTv.setText(""+MainApplication.txUserInfo.getShengyu());
		// The txmoney entries are strings and are parsed as integers here; a first entry that is
		// not an integer throws NumberFormatException.
		tipTv.setText("首次提现金额为"+Integer.parseInt(MainApplication.txUserInfo.getTxmoney().get(0))+"元请点击以下按钮提现");
		txBtn.setText("点我提现（"+Integer.parseInt(MainApplication.txUserInfo.getTxmoney().get(0))+"元）");
	}@OnClick({R.id.tx_btn})
	public void tx(View view) {
		// A balance of 8 against a first amount of 10 only shows the toast; a balance of 10 or
		// more sends the request.
		if(MainApplication.txUserInfo.getShengyu()<Integer.parseInt(MainApplication.txUserInfo.getTxmoney().get(0))){
			ToastUtil.showShort(this, "您当前余额小于"+Integer.parseInt(MainApplication.txUserInfo.getTxmoney().get(0))+"元");
		}else{
		tx(MainApplication.txUserInfo.getTxmoney().get(0));		
		}
	}	
	private void tx(String txmoney){
		String uid = MainApplication.userinfo.getUid();
		int flag = 1;
		int txMoney = Integer.parseInt(txmoney);
		TxRequestBean txRequestBean = new TxRequestBean(uid, flag, txMoney);
		BaseRequestCallBack<TxResponeBean> callBack = new BaseRequestCallBack<TxResponeBean>();
		callBack.init(new CommonMyRequestCallBack<TxResponeBean>(this) {
			
			@Override
			public void doSuccess(TxResponeBean t) {
				super.doSuccess(t);
				if(t!=null){
					// An error value of 1 opens the withdrawal record and closes this screen; the
					// server message is shown as a toast in either case.
					if(t.getError()==1){
						startActivity(new Intent(FirtsTxActivity.this,TxRecordActivity.class));
						finish();
					}
					ToastUtil.showShort(FirtsTxActivity.this, t.getMsg());
				}
			}
			
			@Override
			public void doFail() {
				System.out.println("");
				
			}
		}, this, TxResponeBean.class);
		HttpHepler httpHepler = HttpHepler.getInstance();
		httpHepler.txRequest(txRequestBean, callBack);
	}
}
