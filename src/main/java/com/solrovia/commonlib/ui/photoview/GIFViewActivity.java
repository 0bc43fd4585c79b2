/*
 * Builds a full-screen black GifImageView that closes the activity on tap, then loads the GIF
 * named by the "load_url" extra through PictureLoader with width 0. With width 0, the view takes
 * the GIF's intrinsic size in dp, capped to the screen.
 */
package com.solrovia.commonlib.ui.photoview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.ui.justifytext.PictureLoader;

import pl.droidsonroids.gif.GifImageView;

/** Plays the GIF of extra load_url full screen; a tap closes it. */
public class GIFViewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GifImageView gifView = new GifImageView(this);
		gifView.setBackgroundColor(Color.BLACK);
		gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		gifView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(gifView);
		String url = getIntent().getStringExtra("load_url");
		// Without the extra, the screen stays black.
		if (url != null) {
			new PictureLoader(this, gifView, url, 0).load();
		}
	}
}
