/*
 * Shows two pages in a ViewPager, liked and comment fragments, under two separate text tabs. A tap
 * on a tab moves the pager to that page. Each tab's text carries an unread count that
 * updateUnreadCount sets. onCreate calls clearUnreadCount for both tabs, which sets each tab to
 * its plain title.
 */
package com.solrovia.account.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.solrovia.account.R;
import com.solrovia.account.fragment.CommentFragment;
import com.solrovia.account.fragment.LikedFragment;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.TitleBarUtils;

/** The message center: tab 1 the likes the user got, tab 2 the replies to the user's comments, each with its unread count. */
public class AccountMessageActivity extends BaseActivity implements View.OnClickListener {
    private TextView likedTab;
    private TextView commentTab;
    private ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_message_activity);
        TitleBarUtils.setTitle(this, getString(R.string.account_message));
        likedTab = (TextView) findViewById(R.id.msg_tab_liked);
        commentTab = (TextView) findViewById(R.id.msg_tab_comment);
        likedTab.setOnClickListener(this);
        commentTab.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.msg_pager);
        FragmentPagerItems items = new FragmentPagerItems(this);
        items.add(FragmentPagerItem.of(getString(R.string.message_liked), LikedFragment.class));
        items.add(FragmentPagerItem.of(getString(R.string.message_comment), CommentFragment.class));
        pager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), items));
        // Tab numbers are 1-based here, while pager pages are 0-based.
        clearUnreadCount(1);
        clearUnreadCount(2);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the liked tab selects page 1.
        pager.setCurrentItem(v == likedTab ? 0 : 1);
    }

    /** Shows a tab's unread count (tab 1 liked, 2 comments). */
    public void updateUnreadCount(int count, int tab) {
        // Any tab number other than 1 updates the comment tab.
        TextView view = tab == 1 ? likedTab : commentTab;
        String title = getString(tab == 1 ? R.string.message_liked : R.string.message_comment);
        // A count of zero or less shows the bare title. Example: count 3 on tab 1 shows the liked
        // title followed by " (3)".
        view.setText(count > 0 ? title + " (" + count + ")" : title);
    }

    public void clearUnreadCount(int tab) {
        updateUnreadCount(0, tab);
    }
}
