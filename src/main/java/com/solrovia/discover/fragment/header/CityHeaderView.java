/*
 * Builds a padded, clickable TextView header that names a city and opens SwitchCityActivity when
 * tapped. refresh fills in the text from the stored preference or the located city, and
 * applyNightMode sets the colours. The constructor calls applyNightMode once, so the colours are
 * in place before any refresh, while the text stays empty until refresh is called.
 */
package com.solrovia.discover.fragment.header;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.utils.CityInfo;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.SwitchCityActivity;

/** The header of the city channel: the chosen (or located) city; a tap opens the city list. */
public class CityHeaderView {
	private final Context context;
	private final TextView headerView;

	public CityHeaderView(Context context) {
		this.context = context;
		headerView = new TextView(context);
		// Ten density-independent pixels turned into pixels, e.g. a density of 3.0 gives 30 px of
		// padding on each side.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		headerView.setPadding(pad, pad, pad, pad);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CityHeaderView.this.context.startActivity(new Intent(CityHeaderView.this.context, SwitchCityActivity.class));
			}
		});
		applyNightMode();
	}

	public View getHeaderView() {
		return headerView;
	}

	public void refresh() {
		// The saved HISTORY_CITY wins and the located city is the fallback; if both are empty, the
		// format string gets an empty string rather than null.
		String city = PreferenceUtil.getString(context, "HISTORY_CITY");
		if (TextUtils.isEmpty(city)) {
			city = CityInfo.locationCity;
		}
		headerView.setText(context.getString(R.string.city_header_text, TextUtils.isEmpty(city) ? "" : city));
	}

	public void applyNightMode() {
		boolean night = DarkModeUtil.isNightMode();
		headerView.setBackgroundColor(context.getResources().getColor(night ? R.color.common_night_screen : R.color.common_backgroud_color));
		headerView.setTextColor(context.getResources().getColor(night ? R.color.common_title_night : R.color.common_text_new_color));
	}
}
