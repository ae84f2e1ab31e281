/*
 * Shows one redeemable item named by the "id" intent extra and lets the user redeem it. init
 * fetches the item details, which fill the image, rich-text content, points cost and date and are
 * kept in codeResponseBean; the redeem button posts the redemption and shows the server's message.
 * Both requests use the uid from MainApplication.userinfo and are sent only when it is set.
 */
package com.t139.rrz;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.ChangeCodeResponseBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.utils.GlideImgManager;
import com.t139.rrz.utils.ImageTextUtil;

public class DhDetailActivity extends BaseActivity {
    @ViewInject(R.id.img)
    private ImageView imageView;
    @ViewInject(R.id.content_tv)
    private TextView contentTv;
    @ViewInject(R.id.date_tv)
    private TextView dateTv;
    @ViewInject(R.id.code_tv)
    private TextView codeTv;

    /**
     * Item id from the launching intent, sent unchanged with both the detail and the redemption
     * request.
     */
    private String id;

    /**
     * Null until the detail request succeeds; the redemption callback reads the points value from
     * it.
     */
    private ChangeCodeResponseBean codeResponseBean;

    @Override
    public void init() {
        super.init();
        id = getIntent().getStringExtra("id");
        getData();
    }

    @OnClick(R.id.change_tv)
    public void change(View view) {
        doChange();
    }

    private void doChange() {
        BaseRequestCallBack<BaseResponse> requestCallBack = new BaseRequestCallBack<>();
        requestCallBack.init(new CommonMyRequestCallBack<BaseResponse>(this) {
            @Override
            public void doSuccess(BaseResponse baseResponse) {
                super.doSuccess(baseResponse);
                if (baseResponse != null) {
                    ToastUtil.showShort(DhDetailActivity.this, baseResponse.getMsg());
                    // The server message is shown whatever the status. Only status "ok" broadcasts
                    // event 1101, and only once getData has set codeResponseBean.
                    if (TextUtils.equals("ok", baseResponse.getStatus()) && codeResponseBean != null) {
                        // integral_value must be a plain integer string. Otherwise this line
                        // throws.
                        AppModule.instace().broadcast(DhDetailActivity.this, 1101, Integer.parseInt
                                (codeResponseBean.getDuihlist()
                                .getIntegral_value()));
                    }
                } else {
                    // A null response gets a generic error toast instead of a server message.
                    ToastUtil.showShort(DhDetailActivity.this, "其它错误");
                }
            }

            @Override
            public void doFail() {

            }
        }, this, BaseResponse.class);
        // With no logged-in user nothing is sent and no message is shown.
        if (MainApplication.userinfo != null) {
            String uid = MainApplication.userinfo.getUid();
            HttpHepler.getInstance().doDh(uid, id, requestCallBack);
        }
    }

    private void getData() {
        BaseRequestCallBack<ChangeCodeResponseBean> requestCallBack = new BaseRequestCallBack<>();
        requestCallBack.init(new CommonMyRequestCallBack<ChangeCodeResponseBean>(this) {
            @Override
            public void doSuccess(ChangeCodeResponseBean changeCodeResponseBean) {
                super.doSuccess(changeCodeResponseBean);
                // Stored before the views are filled so the redemption callback can read the
                // points value from it.
                codeResponseBean = changeCodeResponseBean;


                // The content goes through ImageTextUtil instead of being set as plain text.
                ImageTextUtil.setImageText(contentTv, changeCodeResponseBean.getDuihlist().getContent());
                GlideImgManager.glideLoader(DhDetailActivity.this, changeCodeResponseBean.getDuihlist()
                        .getImg_url(), R.drawable.ic_loading_failure, R.drawable
                        .ic_image_loading_small, imageView);
                // The points value is shown as received with a fixed suffix, so "200" becomes
                // "200积分兑换".
                codeTv.setText(changeCodeResponseBean.getDuihlist().getIntegral_value()
                        + "积分兑换");
                dateTv.setText("时间：" + changeCodeResponseBean.getDuihlist().getAdd_time());
            }

            @Override
            public void doFail() {

            }
        }, this, ChangeCodeResponseBean.class);
        // As in doChange, the request is skipped when no user is logged in, leaving the views
        // unfilled.
        if (MainApplication.userinfo != null) {
            String uid = MainApplication.userinfo.getUid();
            HttpHepler.getInstance().getDhdetail(uid, id, requestCallBack);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dhdetail;
    }
}
