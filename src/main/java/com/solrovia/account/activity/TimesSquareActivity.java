/*
 * Loads this month's sign-in state when it opens, and signs the user in when the button is tapped.
 * Both answers come back as a SignRequestor and go through show. show writes the month's
 * signed-day count and turns the button off once today is signed. A successful sign-in also fires
 * SIGN_SUCCESS on the EventBus and sets RESULT_OK for the caller.
 */
package com.solrovia.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.SignRequestor;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.TitleBarUtils;
import com.solrovia.mobo.sdk.util.MessageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The sign-in calendar: this month's signed days and today's sign-in. */
public class TimesSquareActivity extends BaseActivity implements View.OnClickListener {
    private TextView stateText;
    private TextView signButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.times_square_activity);
        TitleBarUtils.setTitle(this, getString(R.string.sign_details_title));
        stateText = (TextView) findViewById(R.id.sign_state);
        signButton = (TextView) findViewById(R.id.sign_button);
        signButton.setOnClickListener(this);
        // Packs the current year and month into one integer, year times 100 plus month. Locale.US
        // keeps the digits ASCII so that parseInt can read them.
        int month = Integer.parseInt(new SimpleDateFormat("yyyyMM", Locale.US).format(new Date()));
        new SignRequestor(this, month).execute(new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor requestor, String message) {
                show((SignRequestor) requestor);
            }

            // A failed load leaves the state text and the button as the layout defines them.
            @Override
            public void onFailure(Requestor requestor, int code, String message) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        AccountService.getInstance().requestSignIn(this, new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor requestor, String message) {
                show((SignRequestor) requestor);
                // The extra "signin" = true goes with the event to any listeners.
                EventBus.fireEvent(AppEvent.SIGN_SUCCESS, new Intent().putExtra("signin", true));
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(Requestor requestor, int code, String message) {
                // Only a non-empty server message is shown; otherwise a failure is silent.
                if (message != null && message.length() > 0) {
                    MessageUtils.showToast(TimesSquareActivity.this, message);
                }
            }
        });
    }

    private void show(SignRequestor sign) {
        // Only the value 1 counts as signed today; any other value leaves the button enabled.
        boolean signed = sign.getToday() == 1;
        stateText.setText(getString(R.string.sign_month_days, sign.getDays()));
        signButton.setText(signed ? R.string.sign_checked_in : R.string.sign_now);
        signButton.setEnabled(!signed);
    }
}
