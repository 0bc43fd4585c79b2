/*
 * Marks the system messages read as it opens, then loads them from RedDiggRequestor into a plain
 * two-line list. The title goes on the first line and the content on the second. The messages list
 * is shared between the adapter and the request callback: a success appends the received entries
 * and refreshes the list, and a failure leaves it empty.
 */
package com.solrovia.account.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.adapter.TwoTextAdapter;
import com.solrovia.account.business.RedDiggRequestor;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.TitleBarUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The system messages sent to the account; opening it marks them read. */
public class SystemMessageActivity extends BaseActivity {
    private final List<JSONObject> messages = new ArrayList<JSONObject>();
    private BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_list_activity);
        TitleBarUtils.setTitle(this, getString(R.string.my_sysmsg));
        // Resets the stored read value to 0 before any request is made, so it is reset even if
        // loading fails.
        PreferenceUtil.putInt(this, "system_message_read", 0);
        // The anonymous adapter reads from the same messages list that the callback fills.
        adapter = new TwoTextAdapter<JSONObject>(this, messages, android.R.layout.simple_list_item_2, android.R.id.text1, android.R.id.text2) {
            @Override
            protected void bind(JSONObject message, TextView first, TextView second) {
                first.setText(message.optString("title"));
                second.setText(message.optString("content"));
            }
        };
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        new RedDiggRequestor(this, "0", "", 20, AnalyticsConstants.machineCode).execute(new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor requestor, String message) {
                JSONObject root = ((RedDiggRequestor) requestor).getResult();
                // Each level is null-checked, so a response without data or list adds nothing
                // instead of throwing.
                JSONObject data = root == null ? null : root.optJSONObject("data");
                JSONArray array = data == null ? null : data.optJSONArray("list");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // optJSONObject gives null for an entry that is not an object, and that null
                    // is added as it is.
                    messages.add(array.optJSONObject(i));
                }
                // Refreshes even when nothing was added.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Requestor requestor, int code, String message) {
            }
        });
    }
}
