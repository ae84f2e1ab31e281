/*
 * Bottom popup that lets the user pick one of five tool types for a given guid and submit that
 * choice to the server. The constructor inflates the layout, dims the host window to 60% alpha,
 * looks up each tool's views and wires the click handlers; setNum then fills in counts, disables
 * exhausted tools and preselects a default. The chosen tool lives in chose (1 to 5, or 0 when none
 * is available); setNum and the row clicks write it, and the confirm button sends it as a string.
 * dismiss restores the window alpha.
 */
package com.t139.rrz.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.ToastUtil;
import com.t139.mz.R;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;

public class ActivePopupWindow extends PopupWindow {

    /**
     * Host activity whose window alpha is dimmed on construction and restored on dismiss.
     */
    private Activity activity;

    /**
     * Inflated root; its touch listener closes the popup on taps released above pop_layout.
     */
    private View mMenuView;

    //0.09
    private TextView pointonineTv;
    /**
     * Each tool has the same four views: a label showing name and count, a marker shown when
     * selected, a marker shown when its count is zero, and the clickable row.
     */
    private ImageView pointonineChosen;
    private ImageView pointonineInshort;
    private RelativeLayout pointonineRL;
    //0.1

    private TextView pointoneTv;
    private ImageView pointoneChosen;
    private ImageView pointoneInshort;
    private RelativeLayout pointoneRL;
    //收徒*2
    private TextView doublestuTv;
    private ImageView doublestuChosen;
    private ImageView doublestuInshort;
    private RelativeLayout doublestuRL;
    //5元提现
    private TextView fivewithdrawTv;
    private ImageView fivewithdrawChosen;
    private ImageView fivewithdrawInshort;
    private RelativeLayout fivewithdrawRL;

    //快速激活
    private TextView fastactiveTv;
    private ImageView fastactiveChosen;
    private ImageView fastactiveInshort;
    private RelativeLayout fastactiveRL;

    /**
     * Sent with every confirm request alongside the selection.
     */
    private  String guid;
    //选中

    private  int chose;

    /**
     * Must be called after construction, since it uses the views found there. A row whose count is
     * zero gets its shortage marker shown and stops accepting clicks; no row is ever re-enabled
     * here. chose starts at 1 and only advances while each earlier tool was also zero, so it ends
     * at the first tool with a nonzero count. For counts (0,0,3,1,0) it goes 1, 2, 3 and stays 3
     * because doublestu is nonzero, so the doublestu marker is shown. If all five are zero, chose
     * ends at 0.
     */
    public void setNum(int pointonine,int pointone,int doublestu,int fivewithdraw,int fastactive){
        pointonineTv.setText("0.09单价\nx"+pointonine);
        pointoneTv.setText("0.1单价\nx"+pointone);
        doublestuTv.setText("收徒翻倍\nx"+doublestu);
        fivewithdrawTv.setText("5元提现\nx"+fivewithdraw);
        fastactiveTv.setText("快速激活\nx"+fastactive);
        chose  = 1;
        if(pointonine == 0){
            pointonineChosen.setVisibility(View.GONE);
            pointonineInshort.setVisibility(View.VISIBLE);
            pointonineRL.setClickable(false);
            chose = 2;
        }
        if(pointone == 0){
            pointoneChosen.setVisibility(View.GONE);
            pointoneInshort.setVisibility(View.VISIBLE);
            pointoneRL.setClickable(false);
            if(chose == 2) chose = 3;
        }
        if(doublestu == 0){
            doublestuChosen.setVisibility(View.GONE);
            doublestuInshort.setVisibility(View.VISIBLE);
            doublestuRL.setClickable(false);
            if(chose == 3) chose = 4;
        }
        if(fivewithdraw == 0){
            fivewithdrawChosen.setVisibility(View.GONE);
            fivewithdrawInshort.setVisibility(View.VISIBLE);
            fivewithdrawRL.setClickable(false);
            if(chose  == 4) chose = 5;
        }
        if(fastactive == 0){
            fastactiveChosen.setVisibility(View.GONE);
            fastactiveInshort.setVisibility(View.VISIBLE);
            fastactiveRL.setClickable(false);
            // Only reached from 5, meaning every earlier count was zero too, so 0 marks that
            // nothing can be chosen.
            if(chose == 5) chose =0;
        }
        // Only the preselected marker is made visible here; with chose 0 no case matches and no
        // marker is shown.
        switch (chose){
            case 1:
                pointonineChosen.setVisibility(View.VISIBLE);
                break;
            case 2:
                pointoneChosen.setVisibility(View.VISIBLE);
                break;
            case 3:
                doublestuChosen.setVisibility(View.VISIBLE);
                break;
            case 4:
                fivewithdrawChosen.setVisibility(View.VISIBLE);
                break;
            case 5:
                fastactiveChosen.setVisibility(View.VISIBLE);
                break;
            default:break;
        }
    }

    /**
     * Sets the alpha of the whole host window, not just the popup: 0.6 dims it while the popup is
     * open and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * The host window is dimmed here at construction, before the popup is shown.
     */
    public ActivePopupWindow(Activity context, String guid) {
        super(context);
        this.activity =context;
        this.guid = guid;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.active_stu_dialog, null);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so key input, including back, goes to the popup rather than the activity
        // beneath.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // pop_layout's top is measured in mMenuView's coordinates, the same space as
                // event.getY(), so any release above the panel counts as a tap on the dimmed area.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true so that the root consumes every touch that reaches it.
                return true;
            }
        });
        backgroundAlpha(0.6f);

        pointonineTv = (TextView)mMenuView.findViewById(R.id.pointonine_num);
        pointoneTv = (TextView)mMenuView.findViewById(R.id.pointonegift_num);
        doublestuTv = (TextView)mMenuView.findViewById(R.id.doublestu_num);
        fivewithdrawTv = (TextView)mMenuView.findViewById(R.id.fivewithdraw_num);
        fastactiveTv = (TextView)mMenuView.findViewById(R.id.fastactivegift_num);

        pointonineChosen = (ImageView)mMenuView.findViewById(R.id.pointoninegift_choosing);
        pointoneChosen = (ImageView)mMenuView.findViewById(R.id.pointonegift_choosing);
        doublestuChosen = (ImageView)mMenuView.findViewById(R.id.doublestugift_choosing);
        fivewithdrawChosen = (ImageView)mMenuView.findViewById(R.id.fivewithdrawgift_choosing);
        fastactiveChosen = (ImageView)mMenuView.findViewById(R.id.fastactivegift_choosing);

        pointonineInshort = (ImageView)mMenuView.findViewById(R.id.pointoninegift_inshort);
        pointoneInshort = (ImageView)mMenuView.findViewById(R.id.pointonegift_inshort);
        doublestuInshort = (ImageView)mMenuView.findViewById(R.id.doublestugift_inshort);
        fivewithdrawInshort = (ImageView)mMenuView.findViewById(R.id.fivewithdrawgift_inshort);
        fastactiveInshort = (ImageView)mMenuView.findViewById(R.id.fastactivegift_inshort);

        pointonineRL = (RelativeLayout)mMenuView.findViewById(R.id.pointoninegift);
        pointoneRL = (RelativeLayout)mMenuView.findViewById(R.id.pointonegift);
        doublestuRL = (RelativeLayout)mMenuView.findViewById(R.id.doublestdgift);
        fivewithdrawRL = (RelativeLayout)mMenuView.findViewById(R.id.fivewithdrawgift);
        fastactiveRL = (RelativeLayout)mMenuView.findViewById(R.id.fastactivegift);

        pointonineRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row click sets chose to its own number, 1 to 5, and shows only its own
                // marker, so exactly one marker is visible after any click.
                chose = 1;
                pointonineChosen.setVisibility(View.VISIBLE);
                pointoneChosen.setVisibility(View.GONE);
                doublestuChosen.setVisibility(View.GONE);
                fivewithdrawChosen.setVisibility(View.GONE);
                fastactiveChosen.setVisibility(View.GONE);
            }
        });

        pointoneRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chose = 2;
                pointonineChosen.setVisibility(View.GONE);
                pointoneChosen.setVisibility(View.VISIBLE);
                doublestuChosen.setVisibility(View.GONE);
                fivewithdrawChosen.setVisibility(View.GONE);
                fastactiveChosen.setVisibility(View.GONE);
            }
        });

        doublestuRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chose = 3;
                pointonineChosen.setVisibility(View.GONE);
                pointoneChosen.setVisibility(View.GONE);
                doublestuChosen.setVisibility(View.VISIBLE);
                fivewithdrawChosen.setVisibility(View.GONE);
                fastactiveChosen.setVisibility(View.GONE);
            }
        });

        fivewithdrawRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chose = 4;
                pointonineChosen.setVisibility(View.GONE);
                pointoneChosen.setVisibility(View.GONE);
                doublestuChosen.setVisibility(View.GONE);
                fivewithdrawChosen.setVisibility(View.VISIBLE);
                fastactiveChosen.setVisibility(View.GONE);
            }
        });

        fastactiveRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chose = 5;
                pointonineChosen.setVisibility(View.GONE);
                pointoneChosen.setVisibility(View.GONE);
                doublestuChosen.setVisibility(View.GONE);
                fivewithdrawChosen.setVisibility(View.GONE);
                fastactiveChosen.setVisibility(View.VISIBLE);
            }
        });


        mMenuView.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh callback is built on each press. The anonymous CommonMyRequestCallBack
                // uses the no-argument constructor and overrides doSuccess, so the base
                // error-screen handling is not used.
                BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<>();
                callBack.init(new CommonMyRequestCallBack<BaseResponse>() {
                    @Override
                    public void doSuccess(BaseResponse t) {
                        if(t == null){
                            ToastUtil.showShort(activity ,"服务器出错");
                        }else if(t.getStatus().equals("ok")){
                            ToastUtil.showShort(activity ,t.getMsg());
                            dismiss();
                        }else{
                            ToastUtil.showShort(activity ,t.getMsg());
                        }
                    }

                    @Override
                    public void doFail() {
                        ToastUtil.showShort(activity ,"通信出错，请稍后重试");
                    }
                }, activity,  BaseResponse.class);

                // chose is sent as its decimal string, so "0" is sent when setNum found every
                // count empty and no row was clicked.
                HttpHepler.getInstance().giveToolsActive(callBack, guid, ""+chose);
            }
        });
        mMenuView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
    @Override
    public  void dismiss(){
        // The outside tap, the cancel button and a successful submit all close through this
        // override, so each of them restores full window alpha.
        super.dismiss();
        backgroundAlpha(1f);
    }
}
