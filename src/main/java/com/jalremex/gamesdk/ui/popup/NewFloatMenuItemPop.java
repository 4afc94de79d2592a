/*
 * Shows the floating-menu panel, choosing a right-side or left-side layout from the direction, and
 * turns each tap into an action. The actions are password change, phone binding, real-name check,
 * account switch or contact. Every tap first dismisses the panel. The phone and real-name entries
 * query the server with the current user's uid and token. Depending on a response flag, they then
 * open either an info dialog with the stored details or a dialog to bind them.
 */
package com.jalremex.gamesdk.ui.popup;

import android.content.Context;
import android.view.View;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.ui.dialog.BindIdDialog;
import com.jalremex.gamesdk.ui.dialog.BindIdInfoDialog;
import com.jalremex.gamesdk.ui.dialog.BindPhoneDialog;
import com.jalremex.gamesdk.ui.dialog.BindPhoneInfoDialog;
import com.jalremex.gamesdk.ui.dialog.ChangePasswordDialog;
import com.jalremex.gamesdk.ui.dialog.ContactUsDialog;
import com.jalremex.gamesdk.ui.dialog.SwitchAccountDialog;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class NewFloatMenuItemPop extends BasePopupWindow {


    /**
     * The direction must be one of these two values. initView inflates a layout only for them, and
     * initListener looks its views up in that layout.
     */
    public static final int RIGHT = 101;
    public static final int LEFT = 102;


    public NewFloatMenuItemPop(Context context, int direction) {
        super(context, direction);
    }

    @Override
    protected void initView() {
        if (mDirection == RIGHT) {
            setContentView("popup_gg_float_right");
        } else if (mDirection == LEFT) {
            setContentView("popup_gg_float_left");
        }
    }


    @Override
    protected void initListener() {
        setOnClick(getView("iv_sf_close"));
        setOnClick(getView("tv_sf_edit_psw"));
        setOnClick(getView("tv_sf_bind_phone"));
        setOnClick(getView("tv_sf_real_name"));
        setOnClick(getView("tv_sf_change"));
        setOnClick(getView("tv_sf_service"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
        // Every button, close included, hides the panel before its dialog or request starts. Close
        // needs nothing further.
        dismiss();

        int viewId = v.getId();
        if (viewId == getViewId("iv_sf_close")) {
        } else if (viewId == getViewId("tv_sf_edit_psw")) {
            ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(mContext);
            changePasswordDialog.show();

        } else if (viewId == getViewId("tv_sf_bind_phone")) {
            verifyBindPhone();

        } else if (viewId == getViewId("tv_sf_real_name")) {
            verifyBindId();

        } else if (viewId == getViewId("tv_sf_change")) {
            SwitchAccountDialog switchAccountDialog = new SwitchAccountDialog(mContext);
            switchAccountDialog.show();

        } else if (viewId == getViewId("tv_sf_service")) {
            ContactUsDialog contactUsDialog = new ContactUsDialog(mContext);
            contactUsDialog.show();
        }
    }

    //检测是否绑定了身份证
    private void verifyBindId() {
        // Unlike the registration requests, these requests carry no sign, only the logged-in
        // user's id and SDK token. The user object must therefore be set before the menu is used.
        Map<String, String> map = new HashMap<>();
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.VERIFY_BIND_ID, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // optInt gives 0 for a missing key, so a response without real_auth counts as not
                // verified. A value of 1 also records the verified state on the shared user object
                // before the name and id are shown.
                if (bean.jsonObj.optInt("real_auth") == 1) {
                    JalreMexSDK.getInstance().userBean.auth = true;
                    BindIdInfoDialog bindIdInfoDialog = new BindIdInfoDialog(mContext, bean.jsonObj.optString("name"), bean.jsonObj.optString("id"));
                    bindIdInfoDialog.show();
                } else {
                    BindIdDialog bindIdDialog = new BindIdDialog(mContext);
                    bindIdDialog.show();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A server rejection shows the server's message. A network error shows a generic
                // retry message.
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.show("请求失败，请重试");
            }
        });
    }

    //检测是否绑定了手机
    private void verifyBindPhone() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.IS_BIND_PHONE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // Follows the same rule as the identity check: is_bind of 1 shows the bound phone,
                // while 0 or a missing key opens the binding dialog.
                if (bean.jsonObj.optInt("is_bind") == 1) {
                    BindPhoneInfoDialog bindPhoneInfoDialog = new BindPhoneInfoDialog(mContext, bean.jsonObj.optString("phone"));
                    bindPhoneInfoDialog.show();
                } else {
                    BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(mContext);
                    bindPhoneDialog.show();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.show("请求失败，请重试");
            }
        });
    }

}
