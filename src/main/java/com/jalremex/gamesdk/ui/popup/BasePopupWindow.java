/*
 * Base class for the SDK popups. It sets up a focusable popup that closes on outside touches. From
 * the constructor it runs the subclass hooks initView, initListener and initData in that order. It
 * routes every click registered through setOnClick to processClick, and it looks views up by
 * resource name.
 */
package com.jalremex.gamesdk.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalremex.gamesdk.util.ResourceUtil;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {
    protected int mDirection;
    protected View mContentView;
    protected Context mContext;
    protected int width;


    /**
     * Leaves width at 0, which init turns into WRAP_CONTENT.
     */
    public BasePopupWindow(Context context, int direction) {
        super(context);
        this.mDirection = direction;
        this.mContext = context;
        init();
    }

    /**
     * Fields are set before init because the hooks read mDirection and mContext. The hooks run
     * before the subclass's own field initializers, so a subclass field given an initializer would
     * be reset after initView assigned it.
     */
    public BasePopupWindow(Context context, int direction, int width) {
        super(context);
        this.mDirection = direction;
        this.mContext = context;
        this.width = width;
        init();
    }

    private void init() {
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        setWidth(width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        initListener();
        initData();
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void processClick(View v);

    public void setContentView(String layoutResId) {
        mContentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layoutResId), null);
        super.setContentView(mContentView);
    }

    /**
     * Only valid after setContentView(String) has inflated a layout; before that, mContentView is
     * null.
     */
    public View getView(String resId) {
        return mContentView.findViewById(ResourceUtil.getId(mContext, resId));
    }

    public int getViewId(String resId) {
        return ResourceUtil.getId(mContext, resId);
    }

    public <E extends View> void setOnClick(E view) {
        view.setOnClickListener(this);
    }
}
