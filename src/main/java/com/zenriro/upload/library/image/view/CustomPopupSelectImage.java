/*
 * A full-screen popup with cancel, pick-photo and take-photo buttons. Building it shows it at
 * once, below the anchor view. Either photo button sends a map to the supplied CustomCallBcak and
 * then closes the popup. The static show method stores the newest popup, and the hide method
 * dismisses and clears it. The dismiss listener also clears that stored reference when the stored
 * popup closes some other way.
 */
package com.zenriro.upload.library.image.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenriro.base.library.utility.BaseUtility;
import com.zenriro.upload.library.R;
import com.zenriro.upload.library.image.utils.CustomCallBcak;
import com.lidroid.xutils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class CustomPopupSelectImage extends PopupWindow {

    /**
     * Only the newest popup from showProgressDialog is stored; a later call replaces this
     * reference without dismissing the earlier popup.
     */
    private static CustomPopupSelectImage customProgressDialog;
    private Context context;
    private int state;

    private Holder holder = null;

    class Holder {
        private TextView btn_cancel;
        private TextView btn_pick_photo;
        private TextView btn_take_photo;

    }

    public CustomPopupSelectImage(Context context, final CustomCallBcak selectCallBcak, View mAnchor, int state) {
        super(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.select_pic_layout, null);
        this.context = context;
        this.state = state;

        holder = new Holder();
        ViewUtils.inject(holder, contentView);
        // The fields are bound by id from the inflated layout, so the listeners below attach to
        // the views in contentView.
        holder.btn_cancel = (TextView) BaseUtility.bingView(contentView, R.id.btn_cancel);
        holder.btn_pick_photo = (TextView) BaseUtility.bingView(contentView, R.id.btn_pick_photo);
        holder.btn_take_photo = (TextView) BaseUtility.bingView(contentView, R.id.btn_take_photo);

        holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        holder.btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Callers tell the buttons apart by "type": 1 for btn_pick_photo and 2 for
                // btn_take_photo. The callback runs before dismiss, so the popup is still showing
                // while the caller handles it.
                map.put("type", 1);
                selectCallBcak.customCallBack(map);
                dismiss();
            }
        });

        holder.btn_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type", 2);
                selectCallBcak.customCallBack(map);
                dismiss();
            }
        });


        // Both sizes are MATCH_PARENT, so the popup covers the window instead of wrapping its
        // layout.
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new BitmapDrawable());

        this.setContentView(contentView);
        // However the popup closes, the stored reference no longer keeps it.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The identity check keeps a closing older popup from clearing the reference to a
                // newer one.
                if (customProgressDialog == CustomPopupSelectImage.this) {
                    customProgressDialog = null;
                }
            }
        });

        // Offsets of 0,0 put the popup directly under mAnchor, so creating an instance is enough
        // to display it.
        this.showAsDropDown(mAnchor, 0, 0);
    }

    // The popup shows no message text; kept for call compatibility
    public CustomPopupSelectImage setMessage(String strMessage) {
        return this;
    }

    public static void showProgressDialog(Context context, final CustomCallBcak selectCallBcak, View mAnchor, int state) {
        customProgressDialog = new CustomPopupSelectImage(context, selectCallBcak, mAnchor, state);
    }

    public static void hideProgressDialog() {
        if (null != customProgressDialog) {
            customProgressDialog.dismiss();
            // Nulling the field here overlaps with the dismiss listener, which clears it for any
            // other way of closing the popup.
            customProgressDialog = null;
        }
    }
}
