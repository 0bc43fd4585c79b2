/*
 * Sets the title and hands the list view to an AccountActionAdapter, which is not kept in a field.
 */
package com.solrovia.account.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.solrovia.account.R;
import com.solrovia.account.adapter.AccountActionAdapter;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.TitleBarUtils;

/** The activities list of the account. */
public class ActionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_list_activity);
        TitleBarUtils.setTitle(this, getString(R.string.account_action));
        new AccountActionAdapter(this, (ListView) findViewById(R.id.list), null);
    }
}
