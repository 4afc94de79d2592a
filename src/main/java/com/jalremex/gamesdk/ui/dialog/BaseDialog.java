/*
 * Base for the SDK's dialogs. Each uses the DialogStyle theme, found by name, and onCreate runs
 * initView, initListener and initData in that order before sizing the window. The width is 85% of
 * the screen height in landscape or of the screen width otherwise. The height comes from the
 * height field, where 0 means WRAP_CONTENT. The dialog is the click listener for views passed to
 * setOnClick and routes their clicks to processClick.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalremex.gamesdk.ApiCallback;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.bean.GameParams;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.ScreenUtils;

/**
 * @description dialog的基类
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected ApiCallback callback;

    protected Context context;

    protected  int height;

    /**
     * Read when the dialog is constructed, so JalreMexSDK must already hold gameParams by then.
     */
    protected GameParams gameParams = JalreMexSDK.getInstance().gameParams;

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"DialogStyle"));
        this.context = context;
    }

    /**
     * height is in pixels; 0 keeps the height wrapped to the content.
     */
    public BaseDialog(Context context, int height) {
        super(context, ResourceUtil.getStyleId(context,"DialogStyle"));
        this.context = context;
        this.height = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init runs first, so a subclass's layout is already set when the window attributes are
        // applied.
        init();

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            // For example, a portrait width of 1080 px gives 918 px, and a landscape height of
            // 1080 px gives the same 918.
            params.width = (int) (ScreenUtils.isLandscape() ? ScreenUtils.getScreenHeight() * 0.85 : ScreenUtils.getScreenWidth() * 0.85);
            params.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

            // Taps outside the window never close any of these dialogs; back-key cancel stays as
            // each subclass leaves it.
            setCanceledOnTouchOutside(false);
        }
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
        int layoutId = ResourceUtil.getLayoutId(getContext(), layoutResId);
        super.setContentView(layoutId);
    }

    /**
     * T is inferred from the assignment, so subclasses need no cast. A view of another type throws
     * ClassCastException at that assignment.
     */
    public <T extends View> T getView(String resId) {
        return super.findViewById(ResourceUtil.getId(getContext(), resId));
    }


    /**
     * 获取view的id
     */
    public int getViewId(String resId) {
        return ResourceUtil.getId(getContext(), resId);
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
