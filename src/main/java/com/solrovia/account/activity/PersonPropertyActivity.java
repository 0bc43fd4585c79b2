/*
 * Shows the user's property list: PropertyAdapter loads the data into the list and drives the
 * loading view. onActivityResult records whether the payment screen reported success, and
 * onResume, which the platform runs right after it, then clears the adapter and loads again.
 */
package com.solrovia.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solrovia.account.R;
import com.solrovia.account.adapter.PropertyAdapter;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.ui.NewPullDownListView;
import com.solrovia.commonlib.utils.StatusBarUtils;

public class PersonPropertyActivity extends BaseActivity {

    private PropertyAdapter adapter;

    private ListView listView;
    private RelativeLayout listBg;
    private NewPullDownListView pullDownListView;
    private RelativeLayout loadingView;
    private Context context;
    private LinearLayout container;


    private boolean needRefresh = false;
    private RelativeLayout propertyTool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_property);
        context = this;
        StatusBarUtils.setLightMode(this, Boolean.valueOf(true));
        initViews();
        setupAdapter();
    }

    /**
     * The views must exist before this runs, so onCreate calls initViews first; the adapter is
     * attached to the list before loadData, so loaded rows have somewhere to appear.
     */
    private void setupAdapter() {
        adapter = new PropertyAdapter(context, listView, propertyTool);
        adapter.setLoadingView(loadingView);
        adapter.setContainer(container);
        adapter.setLoadingState(loadingView, 0);
        listView.setAdapter(adapter);
        adapter.loadData();

        listView.requestFocus();
    }


    private void initViews() {
        propertyTool = (RelativeLayout) findViewById(R.id.property_tool);
        loadingView = (RelativeLayout) findViewById(R.id.loadingview);
        container = (LinearLayout) findViewById(R.id.container);

        listBg = (RelativeLayout) findViewById(R.id.list_bg);
        pullDownListView = (NewPullDownListView) findViewById(R.id.pulllistview);
        pullDownListView.setParentView(listBg);
        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(null);
        // Pull-to-refresh is off, so reloading only happens in onResume,
        // which follows the payment screen's result.
        pullDownListView.setTurnOffPullDown(true);
        pullDownListView.listView = listView;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and a result with no intent leaves needRefresh as it
        // was.
        switch (requestCode) {
            case 1://支付界面返回

                if (data != null) {

                    // Reads the payment screen's success extra; a missing extra counts as false.
                    needRefresh = data.getBooleanExtra(PayActivity.PAY_SUCCESS_EXTRA, false);

                }

                break;
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so only the first resume after a successful
        // payment refreshes. The adapter is emptied before loadData so old rows are not kept
        // alongside the reloaded ones.
        if (needRefresh && adapter != null) {
            needRefresh = false;
            adapter.setLoadingState(loadingView, 0);
            adapter.clear();
            adapter.loadData();
            adapter.notifyDataSetChanged();

        }

    }

}
