package com.lidroid.xutils.ex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.msg.IMsgHandler;

public abstract class BaseFragment extends Fragment implements IMsgHandler {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragments keep their lists and adapters in fields, so a pager that re-creates the
        // view gets the same view back; registration is redone and stays single.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            ViewUtils.inject(this, rootView);
            initView();
            bindAction();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        AppModule.instace().RegisterMsg(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Handlers touch the views, so messages stop with the view.
        AppModule.instace().UnRegisterMsg(this);
    }

    @Override
    public boolean handleMessage(Context context, int msgCode, Object message) {
        return false;
    }

    public abstract int getLayoutId();

    public void initView(){}

    public void bindAction(){}

    /** Looks the id up in this fragment's layout. */
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
