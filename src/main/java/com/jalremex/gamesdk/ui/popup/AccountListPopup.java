/*
 * Lists the accounts saved in shared preferences as rows in a scrolling vertical layout. The
 * stored value is Base64 text of a JSON array of account objects. Each row shows an entry's
 * username, and a tap passes that object to the listener. The row's close icon asks for
 * confirmation, then removes the entry and writes the shortened array back. Rows are built once,
 * while the base class constructor runs.
 */
package com.jalremex.gamesdk.ui.popup;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.SPUtils;
import com.jalremex.gamesdk.util.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountListPopup extends BasePopupWindow {

    /**
     * Holds the rows. It is the only child of the scroll view, which is the popup's content.
     */
    private LinearLayout ll;
    private ScrollView scroll;
    /**
     * Row clicks read this field at click time, so it can be set at any point after construction
     * and before a tap.
     */
    private OnClickItemListener onClickItemListener;

    public AccountListPopup(Context context, int direction, int width) {
        super(context, direction, width);
    }

    @Override
    protected void initView() {
        // This popup inflates no layout resource. setContentView(scroll) resolves to PopupWindow's
        // View overload, so mContentView stays unset and getView cannot be used here.
        scroll = new ScrollView(mContext);
        ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(ll);
        setContentView(scroll);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        String accountInfo = SPUtils.getInstance().getString("accountInfo");
        // A missing or empty value leaves the popup with no rows.
        if (TextUtils.isEmpty(accountInfo)) {
            return;
        }
        JSONArray array;
        try {
            // If decoding or parsing fails, the catch below ends the loop, and any rows already
            // added stay in the list.
            array = new JSONArray(new String(EncodeUtils.base64Decode(accountInfo)));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);
                View inflate = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "popup_gg_item_account_list"), null);
                // Each row wraps its content width and is 48 dp tall.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(48f));
                inflate.setLayoutParams(lp);
                TextView username = inflate.findViewById(ResourceUtil.getId(mContext, "tv_sial_username"));
                ImageView icon = inflate.findViewById(ResourceUtil.getId(mContext, "iv_sial_close"));
                username.setText(obj.optString("username"));
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (onClickItemListener != null) {
                            onClickItemListener.onClickItem(obj);
                        }
                    }
                });
                // The index is copied to a final local so that the delete handler can remove this
                // row's entry from the captured array.
                final int finalI = i;
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                        alertDialog.setTitle("删除历史账号？");
                        alertDialog.setMessage("是否真的要删除当前历史账号？");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
                            // JSONArray.remove exists only from API 19, which this annotation
                            // declares for the handler.
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The popup closes before the entry is removed, so the on-screen
                                // rows, whose indexes no longer match, are not reused. The next
                                // popup rebuilds its rows from the saved value.
                                dismiss();
                                array.remove(finalI);
                                SPUtils.getInstance().put("accountInfo",
                                        EncodeUtils.base64Encode2String(array.toString().getBytes()));

                            }
                        });
                        alertDialog.show();
                    }
                });
                ll.addView(inflate);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void processClick(View v) {

    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        void onClickItem(JSONObject account);
    }
}
