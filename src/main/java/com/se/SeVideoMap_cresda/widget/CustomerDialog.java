/*
 * A Dialog built through a nested Builder: its setters record the title, message, button texts and
 * three click listeners in a private Params object, and create(layout) inflates the given layout,
 * fills it and sets it as the content view. Each optional part is shown only when its data is
 * present: the title and message when non-empty, and the confirm button, cancel button and
 * top-right area only when their listener is set. The layout passed to create must contain views
 * tv_title, tv_message, bt_confirm, bt_cancel and cancel of the matching types, since each is used
 * without a null check.
 */
package com.se.SeVideoMap_cresda.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.se.SeVideoMap_cresda.R;

public class CustomerDialog extends Dialog {

    protected CustomerDialog(Context context) {
        super(context);
    }

    protected CustomerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected CustomerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static class Builder {

        private Params params;

        /**
         * Each Builder gets its own Params, so two builders never share settings.
         */
        public Builder(Context context) {
            params = new Params();
            this.params.context = context;

        }

        public Builder setTitle(String txt) {
            this.params.title = txt;
            return this;
        }

        public Builder setMessage(String txt) {
            this.params.message = txt;
            return this;
        }

        public Builder setConfirmText(String txt) {
            this.params.confirmText = txt;
            return this;
        }

        public Builder setCancelText(String txt) {
            this.params.cancelText = txt;
            return this;
        }

        public Builder setOnCancelClickListener(View.OnClickListener listener) {
            this.params.onCancelClickListener = listener;
            return this;
        }

        public Builder setOnConfirmClickListener(View.OnClickListener listener) {
            this.params.onConfirmClickListener = listener;
            return this;
        }

        public Builder setRightTopCancelClickListener(View.OnClickListener listener) {
            this.params.onRightTopCancelClickListener = listener;
            return this;
        }

        /**
         * Every call builds a new dialog from the current params, so one builder can produce
         * several dialogs.
         */
        public CustomerDialog create(int layout) {
            CustomerDialog customerDialog = new CustomerDialog(params.context, R.style.Dialog);
            // Inflated without a parent, so the layout_ attributes on the layout's root view are
            // not applied.
            View view = LayoutInflater.from(params.context).inflate(layout, null);

            TextView titleTV = view.findViewById(R.id.tv_title);
            // TextUtils.isEmpty treats both null and "" as empty, so either hides the title.
            if (!TextUtils.isEmpty(params.title)) {
                titleTV.setText(params.title);
                titleTV.setVisibility(View.VISIBLE);
            } else {
                titleTV.setVisibility(View.GONE);
            }
            // 消息
            TextView messageTV = view.findViewById(R.id.tv_message);
            if (!TextUtils.isEmpty(params.message)) {
                messageTV.setText(params.message);
                messageTV.setVisibility(View.VISIBLE);
            } else {
                messageTV.setVisibility(View.GONE);
            }
            //确定按钮
            Button confirmBT = view.findViewById(R.id.bt_confirm);
            if (params.onConfirmClickListener != null) {
                confirmBT.setVisibility(View.VISIBLE);
                // If no confirm text was set, setText(null) leaves the button label blank while it
                // stays visible.
                confirmBT.setText(params.confirmText);
                // The listener replaces any default behaviour; clicking does not dismiss the
                // dialog unless the listener does it.
                confirmBT.setOnClickListener(params.onConfirmClickListener);
            } else {
                confirmBT.setVisibility(View.GONE);
            }
            //取消按钮的显示和隐藏
            Button cancelBT = view.findViewById(R.id.bt_cancel);
            if (params.onCancelClickListener != null) {
                cancelBT.setVisibility(View.VISIBLE);
                cancelBT.setText(params.cancelText);
                cancelBT.setOnClickListener(params.onCancelClickListener);
            } else {
                cancelBT.setVisibility(View.GONE);
            }
            // 右上角的按钮
            LinearLayout cancelLinear = view.findViewById(R.id.cancel);
            if (params.onRightTopCancelClickListener != null) {
                cancelLinear.setVisibility(View.VISIBLE);
                // The whole top-right area is the click target, not only an inner icon.
                cancelLinear.setOnClickListener(params.onRightTopCancelClickListener);
            } else {
                cancelLinear.setVisibility(View.GONE);
            }

            // 将view设置成 customerDialog的contentView
            customerDialog.setContentView(view);
            return customerDialog;
        }


    }


    /**
     * Fields are public inside a private class so the Builder can write them directly while
     * outside code cannot reach them.
     */
    private static class Params {
        public Context context;
        public String message2;
        public String message;
        public String title;
        public String confirmText;
        public String cancelText;
        public View.OnClickListener onCancelClickListener;
        public View.OnClickListener onConfirmClickListener;
        public View.OnClickListener onRightTopCancelClickListener;
    }
}
