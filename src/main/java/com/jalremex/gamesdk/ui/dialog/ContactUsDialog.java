/*
 * Shows the support QQ number taken from the SDK singleton and, when the contact button is
 * pressed, opens a QQ chat with it through an ACTION_VIEW intent.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.util.ToastUtils;

public class ContactUsDialog extends BaseDialog {

    private TextView qqTv;
    private String kfQq;

    public ContactUsDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_contact_us");
        qqTv = getView("tv_scu_qq");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_scu_close"));
        setOnClick(getView("btn_scu_contact"));
    }

    @Override
    protected void initData() {
        try {
            kfQq = JalreMexSDK.getInstance().kfQq;
            // If kfQq is null, concat throws and the catch leaves the label's layout text. kfQq
            // stays null, so the contact button then shows the failure toast.
            qqTv.setText("客服QQ\t\t".concat(kfQq));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_scu_close")) {
            dismiss();
        } else if (viewId == getViewId("btn_scu_contact")) {
            // Empty and null are both treated as a missing number.
            if (TextUtils.isEmpty(kfQq)) {
                ToastUtils.show("获取QQ号失败");
            } else {
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + kfQq + "&version=1&src_type=web&web_src=oicqzone.com";
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // If no app handles the mqqwpa scheme, startActivity throws; the exception is
                    // caught and the user is told to open QQ manually.
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("该设备不支持跳转到QQ，请手动打开");
                }
            }
        }
    }
}
