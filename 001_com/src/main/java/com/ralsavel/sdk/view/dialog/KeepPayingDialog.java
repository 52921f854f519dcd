/*
 * Builds a three-button prompt through create(), which inflates the layout and wires the buttons.
 * Close only dismisses. Cancel and keep-paying each dismiss first and then call their listener if
 * one is set. Listeners are looked up at click time, so they can be attached after create().
 */
package com.ralsavel.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsavel.sdk.util.ResourceUtils;

public class KeepPayingDialog extends Dialog {

    private CancelListener cancelListener;
    private KeepPayingListener keepPayingListener;

    /**
     * Only applies the style; the content view is attached in create(), so a dialog built directly
     * here has no content.
     */
    public KeepPayingDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "sdk_update_nick_dialog"));
    }

    public CancelListener getCancelListener() {
        return cancelListener;
    }

    public KeepPayingListener getKeepPayingListener() {
        return keepPayingListener;
    }

    /**
     * Returns this so it can be chained, e.g. create(ctx).setCancelListener(l).show().
     */
    public KeepPayingDialog setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public static KeepPayingDialog create(final Context context) {
        final KeepPayingDialog dialog = new KeepPayingDialog(context);

        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"sdk_keep_paying_prompt"), null);
        View vClose = view.findViewById(ResourceUtils.getId(context,"btn_close"));
        View vCancel = view.findViewById(ResourceUtils.getId(context,"btn_cancel"));
        View vKeepPaying = view.findViewById(ResourceUtils.getId(context,"btn_keep_paying"));
        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(dialog.getCancelListener() != null) {
                    dialog.getCancelListener().onCancel();
                }
            }
        });
        vKeepPaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(dialog.getKeepPayingListener() != null) {
                    dialog.getKeepPayingListener().onKeepPaying();
                }
            }
        });
        dialog.setContentView(view);
        // A touch outside dismisses the dialog like close does, without calling either listener.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    public interface KeepPayingListener {
        public void onKeepPaying();
    }

    public interface CancelListener {
        public void onCancel();
    }

}
