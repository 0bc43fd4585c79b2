/*
 * Backs the settings menu: eight rows whose titles come from titleIds and whose positions are the
 * public constants APP_SETTING through ABOUT. getView fills each row from stored preferences, the
 * cache size on disk, and the BranchManager version check that the constructor starts. Each view
 * holder also listens for word-size changes, so the row showing the word size can update its value
 * between binds.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventListener;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;

import com.solrovia.mobo.sdk.data.SystemConst;
import com.solrovia.commonlib.utils.FileUtils;
import com.solrovia.my.branch.BranchManager;

import java.io.File;

/**
 * 设置menu适配器
 */
public class SettingMenuAdapter extends BaseAdapter {
	private Context context;
	private int[] titles;
	/**
	 * Row positions. Each must equal the index of its title in titleIds; for example, CACHE is 4
	 * and titleIds[4] is setting_cache.
	 */
	public static final int APP_SETTING = 0;
	public static final int WORD_SIZE_SELECT = 1;
	public static final int BAIDU_TTS = 2;
	public static final int NO_PIC_MODE = 3;
	public static final int CACHE = 4;
	public static final int FIVE_STAR = 5;
	public static final int CHECK_UPDATE = 6;
	public static final int ABOUT = 7;
	/**
	 * Values stored under "show_picture_mode". With nothing stored, the row reads as
	 * PIC_MODE_INTELLIGENT.
	 */
	public static final int PIC_MODE_LARGE = 1;
	public static final int PIC_MODE_INTELLIGENT = 2;
	public static final int PIC_MODE_NONE = 3;
	private BranchManager settingsHelper;
	private int[] titleIds = { R.string.app_setting,
			R.string.word_size_select, R.string.setting_baidutts,
			R.string.setting_no_pic_mode,
			R.string.setting_cache, R.string.five_star,
			R.string.check_update, R.string.about_title

	};

	/**
	 * 构造方法
	 */
	public SettingMenuAdapter(Context context, BranchManager settingsHelper) {
		this.context = context;
		useDefaultTitles();
		this.settingsHelper = settingsHelper;
		// Runs the version check with false as its second argument. The check-update row later
		// reads hasNewVersion and getNewVersionName from the same helper.
		this.settingsHelper.checkVersion(context, false);
		// A true "IS_AUTO_NIGHTMODE" flag is switched off each time the adapter is built; a false
		// one is left alone.
		if (PreferenceUtil.getBoolean(context, "IS_AUTO_NIGHTMODE",
				false)) {
			PreferenceUtil.putBoolean(context, "IS_AUTO_NIGHTMODE",
					false);
		}

	}

	private void useDefaultTitles() {
		titles = titleIds;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself; getTitleId gives the string id for a position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class SettingViewHolder implements EventListener{
		TextView description;
		TextView value;
		TextView newUpTag;
		ImageView icon;
		RelativeLayout divider;
		
		public SettingViewHolder(){
			// Each holder registers for WORD_SIZE_CHANGE as soon as it is created.
			EventBus.register(AppEvent.WORD_SIZE_CHANGE, this);
		}

		@Override
		public void onEvent(AppEvent event, Intent paramIntent) {
			// Holders move between rows, so the title text is compared to the word-size string to
			// act only in the holder currently showing that row.
			if (event == AppEvent.WORD_SIZE_CHANGE
					&& description != null
					&& description
							.getText()
							.toString()
							.equals(AppContext.context
									.getString(R.string.word_size_select))) {
				// Stored 0 to 3 map to small, middle, large and super large. A missing value (-1)
				// or any other number shows middle.
				if (PreferenceUtil.getInt(AppContext.context,
						"WORD_SIZE_SELECT", -1) == 0) {
					value.setText(context
							.getString(R.string.small));
				} else if (PreferenceUtil.getInt(AppContext.context,
						"WORD_SIZE_SELECT", -1) == 1) {
					value.setText(context
							.getString(R.string.middle));
				} else if (PreferenceUtil.getInt(AppContext.context,
						"WORD_SIZE_SELECT", -1) == 2) {
					value.setText(context
							.getString(R.string.large));
				} else if (PreferenceUtil.getInt(AppContext.context,
						"WORD_SIZE_SELECT", -1) == 3) {
					value.setText(context
							.getString(R.string.super_large));
				} else {
					value.setText(context
							.getString(R.string.middle));
				}
			}
		}
		
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.menu_more_listitem,
					null);
			holder = new SettingViewHolder();
			EventBus.tieToView(convertView, holder);
			holder.description = (TextView) convertView
					.findViewById(R.id.menu_more_des);
			holder.newUpTag = (TextView) convertView
					.findViewById(R.id.menu_new_up);
			holder.value = (TextView) convertView
					.findViewById(R.id.menu_more_cur_ver);
			holder.icon = (ImageView) convertView.findViewById(R.id.more_icon);
			holder.divider = (RelativeLayout) convertView
					.findViewById(R.id.divide);
			convertView.setTag(holder);
		} else {
			holder = (SettingViewHolder) convertView.getTag();
		}
		// The value and icon are cleared first because a recycled row may still hold another row's.
		holder.value.setText("");
		holder.icon.setVisibility(View.GONE);
		// The icon image is chosen for every row here: the TTS row picks open or closed from
		// "SETTING_BAIDUTTS". Only rows 1, 3, 4 and 6 set it visible below.
		boolean baiduTTs = PreferenceUtil.getBoolean(AppContext.context,
				"SETTING_BAIDUTTS", false);
		
		if(position == BAIDU_TTS){
			
			if(baiduTTs){
				
				holder.icon.setImageResource(R.drawable.wifi_open);
				
			}else{
				
				holder.icon.setImageResource(R.drawable.wifi_close);
				
			}
			
		}else{
			
			holder.icon.setImageResource(R.drawable.account_subscript);
			
		}

		if (position == NO_PIC_MODE) {
			// A stored 1 shows large and 2 shows intelligent; any other value, including 3, shows
			// none.
			int isPicMode = PreferenceUtil.getInt(context,
					"show_picture_mode", SettingMenuAdapter.PIC_MODE_INTELLIGENT);
			if (isPicMode == SettingMenuAdapter.PIC_MODE_LARGE) {

				holder.value.setText(context
						.getString(R.string.picturemode_large));

			} else if (isPicMode == SettingMenuAdapter.PIC_MODE_INTELLIGENT) {

				holder.value.setText(context
						.getString(R.string.picturemode_intelligent));

			} else {

				holder.value.setText(context
						.getString(R.string.picturemode_none));

			}
			holder.value.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.VISIBLE);
		}

		if (position == WORD_SIZE_SELECT) {

			if (PreferenceUtil.getInt(AppContext.context, "WORD_SIZE_SELECT",
					-1) == 0) {
				holder.value.setText(context.getString(R.string.small));
			} else if (PreferenceUtil.getInt(AppContext.context,
					"WORD_SIZE_SELECT", -1) == 1) {
				holder.value.setText(context.getString(R.string.middle));
			} else if (PreferenceUtil.getInt(AppContext.context,
					"WORD_SIZE_SELECT", -1) == 2) {
				holder.value.setText(context.getString(R.string.large));
			} else if (PreferenceUtil.getInt(AppContext.context,
					"WORD_SIZE_SELECT", -1) == 3) {
				holder.value.setText(context.getString(R.string.super_large));
			} else {
				holder.value.setText(context.getString(R.string.middle));
			}

			holder.icon.setVisibility(View.VISIBLE);
			holder.value.setVisibility(View.VISIBLE);
		}

		if (position == CACHE) {
			// Zero bytes shows the setting_cache_size string instead of a formatted size. Each
			// call to getCacheSize walks the directories again.
			if (getCacheSize() > 0) {
				holder.value.setText(Formatter.formatFileSize(context,
						getCacheSize()));
			} else {
				holder.value.setText(context.getString(R.string.setting_cache_size));
			}
			holder.value.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.VISIBLE);

		}

		// Only the cache row shows its divider. Every other row hides it, since its view may have
		// come from the cache row.
		if (position == CACHE) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		// With a newer version, the tag reads about_new on the badge shape (in the night text
		// colour in night mode) and the value shows the new version's name. Otherwise the tag
		// reads current_version and the value shows the installed version name.
		if (position == CHECK_UPDATE) {
			holder.newUpTag.setVisibility(View.VISIBLE);
			if (settingsHelper.hasNewVersion(context)) {
				holder.newUpTag
						.setBackgroundResource(R.drawable.menu_newup_shape);
				if (DarkModeUtil.isNightMode()) {
					holder.newUpTag.setTextColor(context.getResources()
							.getColor(R.color.common_textcolor_night));
				} else {
					holder.newUpTag.setTextColor(Color.WHITE);
				}
				holder.newUpTag.setText(context.getString(R.string.about_new));
				holder.value.setText(settingsHelper.getNewVersionName());
				holder.value.setVisibility(View.VISIBLE);
			} else {
				holder.newUpTag.setPadding(10, 0, 0, 0);
				holder.newUpTag.setText(context
						.getString(R.string.current_version));
				holder.value.setText(ContextUtils.getVersionName(context));
				holder.value.setVisibility(View.VISIBLE);
			}
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the tag but keeps its space in the layout.
			holder.newUpTag.setVisibility(View.INVISIBLE);
		}

		holder.description.setPadding(20, 0, 0, 0);
		// Titles are set last, for every row, from the array by position.
		holder.description.setText(titles[position]);

		return convertView;
	}

	public int getTitleId(int pos) {
		return titles[pos];
	}

	/**
	 * 获取缓存数据大小
	 */
	public long getCacheSize() {
		// Adds up the sizes of three SystemConst directories and the app cache directory, and a
		// path that does not exist adds nothing. For example, 3000 bytes in PIC_DIR and 2000 in
		// the cache directory, with the others missing, gives 5000.
		File file;
		long cacheSize;
		cacheSize = 0L;
		String[] arrayOfString = new String[] { SystemConst.PIC_DIR,
				SystemConst.DISCONNECT_TAB_DIR,
				SystemConst.DISCONNECT_DETAIL_DIR,
				String.valueOf(context.getCacheDir()) };
		int j = arrayOfString.length;
		// The loop has no condition of its own and returns the running total once i reaches the
		// array length of 4.
		for (int i = 0;; i++) {
			if (i >= j) {
				return cacheSize;
			}
			String str = arrayOfString[i];
			file = new File(str);
			if (file.exists()) {
				cacheSize += FileUtils.getSize(file);
			}
		}
	}
}
