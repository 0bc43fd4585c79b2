/*
 * Sets the exchange mall title and hands the list view to an ExchangeMallAdapter, which is not
 * kept in a field.
 */
package com.solrovia.account.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.solrovia.account.R;
import com.solrovia.account.adapter.ExchangeMallAdapter;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.TitleBarUtils;

/** The exchange mall: where points are exchanged for money or hot items. */
public class ExchangeMallActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_list_activity);
        TitleBarUtils.setTitle(this, getString(R.string.exchange_mall));
        // The adapter object is not stored; only the list view passed to it keeps a link to it.
        new ExchangeMallAdapter(this, (ListView) findViewById(R.id.list));
    }
}
