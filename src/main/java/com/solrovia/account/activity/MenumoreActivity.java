/*
 * A settings list whose rows come from SettingMenuAdapter. A tap runs the action for that row
 * position, and then the whole list is refreshed so rows that read preferences show the new value.
 * The activity listens for upgrade events while it exists and refreshes the list on each one. It
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.solrovia.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrovia.account.R;
import com.solrovia.account.adapter.SettingMenuAdapter;
import com.solrovia.commonlib.activity.WordSizeSettingActivity;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.TitleBarUtils;
import com.solrovia.my.branch.BranchManager;

import java.io.File;

/** The settings screen: word size, reading aloud, picture mode, cache, rating, update check and about. */
public class MenumoreActivity extends BaseActivity implements EventListener {
    private SettingMenuAdapter adapter;
    /**
     * The same BranchManager is handed to the adapter and used for the update check.
     */
    private final BranchManager branchManager = new BranchManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_list_activity);
        TitleBarUtils.setTitle(this, getString(R.string.app_setting));
        ListView list = (ListView) findViewById(R.id.list);
        adapter = new SettingMenuAdapter(this, branchManager);
        list.setAdapter(adapter);
        // the update row shows the newest version once the version check answers
        EventBus.register(AppEvent.EVENT_TYPE_UPGRADE, this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemChosen(position);
            }
        });
    }

    private void onItemChosen(int position) {
        if (position == SettingMenuAdapter.WORD_SIZE_SELECT) {
            startActivity(new Intent(this, WordSizeSettingActivity.class));
        } else if (position == SettingMenuAdapter.BAIDU_TTS) {
            // Flips the stored flag; with the default false, the first tap turns it on.
            PreferenceUtil.putBoolean(this, "SETTING_BAIDUTTS", !PreferenceUtil.getBoolean(this, "SETTING_BAIDUTTS", false));
        } else if (position == SettingMenuAdapter.NO_PIC_MODE) {
            int mode = PreferenceUtil.getInt(this, "show_picture_mode", SettingMenuAdapter.PIC_MODE_INTELLIGENT);
            // Cycles the mode through 1, 2 and 3: mode % 3 + 1 turns 1 into 2, 2 into 3 and 3 into
            // 1.
            PreferenceUtil.putInt(this, "show_picture_mode", mode % 3 + 1);
        } else if (position == SettingMenuAdapter.CACHE) {
            // Deletes everything inside the cache directory but keeps the directory itself.
            clear(getCacheDir());
        } else if (position == SettingMenuAdapter.FIVE_STAR) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (position == SettingMenuAdapter.CHECK_UPDATE) {
            branchManager.checkVersion(this, true);
        }
        // Runs after every choice, including positions that match no action.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEvent(AppEvent event, Intent data) {
        // Refreshes on any upgrade event; the event data is not read.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(AppEvent.EVENT_TYPE_UPGRADE, this);
    }

    private static void clear(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a readable directory, and the loop
        // condition stops at once in that case.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                // Subdirectories are emptied first so that the delete on the next line can remove
                // them.
                clear(files[i]);
            }
            files[i].delete();
        }
    }
}
