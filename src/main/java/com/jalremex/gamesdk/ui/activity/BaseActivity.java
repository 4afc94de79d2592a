/*
 * Base for the SDK's activities: onCreate reads the shared GameParams from the JalreMexSDK
 * singleton, then calls initView, initListener and initData in that order, so subclasses must set
 * their layout and find their views in initView before the later steps use them. Layouts and view
 * ids are looked up by resource name through ResourceUtil. The activity itself is the click
 * listener and routes every click from a view passed to setOnClick into processClick.
 */
package com.jalremex.gamesdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.bean.GameParams;
import com.jalremex.gamesdk.util.ResourceUtil;

/**
 * @description activity的 基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    public GameParams gameParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

          // Read before init, so that subclass init steps such as PayActivity's initData can
          // already use it.
          gameParams = JalreMexSDK.getInstance().gameParams;

        init();
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }


    /*************************
     ****    init method  ****
     *************************/

    private void init() {
        initView();
        initListener();
        initData();
    }

    public void setContentView(String layoutResId) {
        int layoutId = ResourceUtil.getLayoutId(this, layoutResId);
        super.setContentView(layoutId);
    }

    /**
     * Returns a plain View, so callers cast it to the type they need.
     */
    public  View getView(String resId) {
        return super.findViewById(ResourceUtil.getId(this, resId));
    }

    /**
     * 获取view的id
     */
    public int getViewId(String resId) {
        return ResourceUtil.getId(this, resId);
    }

    public <E extends View> void setOnClick(E view) {
        view.setOnClickListener(this);
    }


    /*************************
     ****  abstract method  ***
     *************************/

    /**
     * 视图初始化
     */
    protected abstract void initView();

    /**
     * 监听初始化
     */
    protected abstract void initListener();

    /**
     * 数据初始化
     */
    protected abstract void initData();

    /**
     * 视图点击事件处理
     */
    protected abstract void processClick(View view);
}
