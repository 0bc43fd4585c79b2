/*
 * Builds a reminder dialog with one message line and a Go button. Callers pick the text with
 * showNotGeneratedTip or showAfterReceivingTip, then chain setGoClickListener and
 * setDismissListener before calling show(). The close icon and the Go button both end in
 * dismiss(), which calls the dismiss listener after the dialog closes.
 */
package com.solrovia.account.gift;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.popupwindow.DialogDismissListener;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.stats.StatisticsReporter;

/**
 * 抢红包提醒弹窗
 */
public class GiftTipDialog extends Dialog {
    Context context;
    TextView tipText;
    Button goButton;
    private DialogDismissListener dismissListener;

    /**
     * Layout and views are bound in the constructor, so the chained setters may run before show().
     */
    public GiftTipDialog(@NonNull Context context) {
        super(context, R.style.GiftDialog);
        this.context = context;
        setContentView(R.layout.gift_dialog);
        goButton = (Button) findViewById(R.id.gift_go);
        tipText = (TextView) findViewById(R.id.gift_tip1);
        findViewById(R.id.gift_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 没有红包的提示
     */
    public GiftTipDialog showNotGeneratedTip() {
        tipText.setText(context.getResources().getString(R.string.gift_dialog_not_generated));
        goButton.setText(context.getResources().getString(R.string.gift_dialog_go));
        return this;
    }

    /**
     * 领取后提示
     */
    public GiftTipDialog showAfterReceivingTip() {
        tipText.setText(context.getResources().getString(R.string.gift_dialog_after_receiving));
        goButton.setText(context.getResources().getString(R.string.gift_dialog_immediately_to));
        return this;
    }

    /**
     * The listener must be non-null. On click it runs first, then event 200232 is reported to both
     * analytics reporters, and then the dialog is dismissed.
     */
    public GiftTipDialog setGoClickListener(final View.OnClickListener listener) {
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                AnalyticsEventReporter.onEvent(GiftTipDialog.this.context, "200232");
                StatisticsReporter.onSimpleEvent(GiftTipDialog.this.context, 200232,
                        AnalyticsConstants.channelCode);
                dismiss();
            }
        });
        return this;
    }

    public GiftTipDialog setDismissListener(DialogDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        // super.dismiss runs before the callback, so the listener sees the dialog already closed;
        // each call to dismiss invokes the listener again.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
