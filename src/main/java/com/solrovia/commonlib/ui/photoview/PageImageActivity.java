/*
 * Shows image URLs in a full-screen ViewPager with a "position/total" counter at the bottom.
 * onCreate reads the URL list, a parallel type list and the starting URL from the intent. The
 * adapter builds one view per page: entries typed "gif" load through PictureLoader, all others
 * through the image loader, and tapping any page closes the activity.
 */
package com.solrovia.commonlib.ui.photoview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.ui.justifytext.PictureLoader;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/** Full-screen pager over an article's images (IMG_LIST, IMG_TYPE_LIST), opened at IMG_URL; a tap closes it. */
public class PageImageActivity extends BaseActivity {
	private ArrayList<String> urls;
	private ArrayList<String> types;
	private TextView indexView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String current = getIntent().getStringExtra("IMG_URL");
		urls = getIntent().getStringArrayListExtra("IMG_LIST");
		types = getIntent().getStringArrayListExtra("IMG_TYPE_LIST");
		// Without a list, the pager falls back to the starting URL alone.
		if (urls == null || urls.isEmpty()) {
			urls = new ArrayList<String>();
			if (current != null) {
				urls.add(current);
			}
		}
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mViewPager = new ViewPager(this);
		root.addView(mViewPager);
		indexView = new TextView(this);
		indexView.setTextColor(Color.WHITE);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		indexView.setPadding(pad, pad, pad, pad);
		root.addView(indexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// indexOf gives -1 when the starting URL is missing or not in the list, so the pager opens
		// at the first page; a URL listed twice opens at its first place.
		int start = Math.max(0, urls.indexOf(current));
		mViewPager.setCurrentItem(start, false);
		// Set directly because the listener reports only page changes, and opening at page 0 is no
		// change.
		showIndex(start);
	}

	private void showIndex(int position) {
		// Positions are zero-based, so page 0 of 5 shows "1/5".
		indexView.setText((position + 1) + "/" + urls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String url = urls.get(position);
			ImageView view;
			// The type list is optional and may be shorter than the URL list; a page without a
			// "gif" type is shown as a still image.
			if (types != null && position < types.size() && "gif".equals(types.get(position))) {
				GifImageView gifView = new GifImageView(PageImageActivity.this);
				new PictureLoader(PageImageActivity.this, gifView, url, 0).load();
				view = gifView;
			} else {
				view = new ImageView(PageImageActivity.this);
				ImageLoader.getInstance().displayImage(url, view);
			}
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The view itself is the page key, so isViewFromObject compares by identity and
			// destroyItem removes the object as a view.
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
