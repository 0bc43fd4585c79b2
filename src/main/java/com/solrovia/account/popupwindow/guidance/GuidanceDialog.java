/*
 * Shows a one-button guidance popup and reports every dismissal to PopupHelper under slot 3, the
 * same slot GuidanceManager enables or disables after its request. Before the dialog appears, it
 * fires a bottom tab change event.
 */
package com.solrovia.account.popupwindow.guidance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.solrovia.account.R;
import com.solrovia.account.popupwindow.PopupDialog;
import com.solrovia.account.popupwindow.PopupHelper;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;

public class GuidanceDialog extends Dialog implements PopupDialog {

    Context context;

    public GuidanceDialog(@NonNull Context context) {
        super(context, R.style.GiftDialog);
        this.context = context;

        setContentView(R.layout.gift_guidance_dialog);

        findViewById(R.id.gift_guidance_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuidanceDialog.this.dismiss();
            }
        });
    }

    @Override
    public void display() {
        // The context must be an Activity or this cast throws. A finishing Activity gets neither
        // the tab event nor the dialog.
        if (!((Activity) context).isFinishing()) {
            Intent intent = new Intent();
            // The event carries tab place 1, so listeners switch tabs before the dialog is shown.
            intent.putExtra("bottomTabPlace", 1);
            EventBus.fireEvent(AppEvent.BOTTOM_TAB_CHANGE, intent);
            this.show();
        }
    }

    @Override
    public void dismiss() {
        // The button's click ends here too, so PopupHelper is told of the dismissal after the
        // window closes.
        super.dismiss();

        PopupHelper.onPopupDismissed(3);
    }
}
