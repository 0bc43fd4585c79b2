/*
 * Shows the wallet as four label and value rows: magic beans, withdrawable beans, points and
 * today's income. The rows come from AccountService.requestWallet. When loading ends, with success
 * or failure, the loading view set by setLoadingView is hidden and the container set by
 * setContainer is shown. The recharge button in the tool bar opens PayActivity for a result.
 */
package com.solrovia.account.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.activity.PayActivity;
import com.solrovia.account.bean.WalletInfo;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.WalletRequestor;
import com.solrovia.commonlib.requestor.Requestor;

import java.util.ArrayList;

/** The user's property: magic beans, withdrawable beans, points and today's income, with a recharge button in the tool bar. */
public class PropertyAdapter extends TwoTextAdapter<String[]> {
	private View loadingView;
	private LinearLayout container;

	public PropertyAdapter(final Context context, ListView listView, RelativeLayout tool) {
		super(context, new ArrayList<String[]>(), R.layout.income_item, R.id.tv_name, R.id.tv_value);
		// The context is cast to Activity, so this adapter has to be built with an Activity.
		tool.findViewById(R.id.property_recharge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PayActivity.class);
				// Request code 1 is what the activity's onActivityResult receives when the pay
				// screen returns.
				intent.putExtra("from", PayActivity.FROM_SOURCE_FIVE);
				((Activity) context).startActivityForResult(intent, 1);
			}
		});
	}

	public void setLoadingView(RelativeLayout loadingView) {
		this.loadingView = loadingView;
	}

	public void setContainer(LinearLayout container) {
		this.container = container;
	}

	/** State 0 shows the loading view over the list; any other state shows the list. */
	public void setLoadingState(View view, int state) {
		view.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
		if (container != null) {
			// With no container set, only the given view changes.
			container.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
		}
	}

	public void loadData() {
		AccountService.getInstance().requestWallet(context, new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				WalletInfo info = ((WalletRequestor) requestor).getWalletInfo();
				// Old rows are dropped first, so a null wallet leaves the list empty.
				items.clear();
				if (info != null) {
					items.add(new String[]{context.getString(R.string.my_magic_bean), info.getBalance()});
					items.add(new String[]{context.getString(R.string.property_withdrawable), info.getWithdrawable()});
					items.add(new String[]{context.getString(R.string.property_integral), info.getIntegral()});
					items.add(new String[]{context.getString(R.string.property_today_income), info.getTodayIncome()});
				}
				notifyDataSetChanged();
				// Runs after the rows change, so the list becomes visible already filled.
				loaded();
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				// A failure also ends the loading state and shows whatever rows are already there.
				loaded();
			}
		});
	}

	private void loaded() {
		// With no loading view set, finishing a load changes no visibility.
		if (loadingView != null) {
			setLoadingState(loadingView, 1);
		}
	}

	public void clear() {
		// Empties the rows without notifying the list view.
		items.clear();
	}

	@Override
	protected void bind(String[] row, TextView first, TextView second) {
		first.setText(row[0]);
		second.setText(row[1]);
	}
}
