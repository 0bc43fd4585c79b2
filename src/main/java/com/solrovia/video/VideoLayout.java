/*
 * A FrameLayout showing a video row's cover, title and play button, which also hosts the player
 * when VideoController asks. The play button calls back into whichever controller set itself
 * through setController. showPlayer adds the player and hides the cover and button, and prepare()
 * removes the player and shows them again.
 */
package com.solrovia.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** A video row: cover, title and play button until the controller puts its player in. */
public class VideoLayout extends FrameLayout {
	private final ImageView cover;
	private final TextView title;
	private final ImageView playButton;
	private VideoParams params;
	private VideoController controller;

	public VideoLayout(Context context) {
		this(context, null);
	}

	public VideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Children are added in the order cover, title, play button, so the title and the button
		// draw over the cover.
		cover = new ImageView(context);
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cover.setBackgroundColor(0xff202020);
		addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		title = new TextView(context);
		title.setTextColor(0xffffffff);
		title.setPadding(16, 8, 16, 8);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		playButton = new ImageView(context);
		playButton.setImageResource(android.R.drawable.ic_media_play);
		playButton.setContentDescription("Play");
		addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a controller, a tap does nothing.
				if (controller != null) {
					controller.startPlay(VideoLayout.this);
				}
			}
		});
	}

	public void setVideoParams(VideoParams params) {
		this.params = params;
		// params must not be null; the cover is loaded only when a cover URL is given.
		title.setText(params.getTitle());
		if (!TextUtils.isEmpty(params.getCoverUrl())) {
			Glide.with(getContext().getApplicationContext()).load(params.getCoverUrl()).into(cover);
		}
	}

	public VideoParams getVideoParams() {
		return params;
	}

	public void prepare() {
		// Every child except the three built here is removed; walking backwards keeps the indices
		// of children not yet visited valid.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child != cover && child != title && child != playButton) {
				removeViewAt(i);
			}
		}
		cover.setVisibility(VISIBLE);
		title.setVisibility(VISIBLE);
		playButton.setVisibility(VISIBLE);
	}

	void setController(VideoController controller) {
		this.controller = controller;
	}

	void showPlayer(View player) {
		// A view can have only one parent, so the player is first taken out of its old layout or
		// out of the content view.
		if (player.getParent() != null) {
			((ViewGroup) player.getParent()).removeView(player);
		}
		addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		// The title stays visible over the player.
		cover.setVisibility(GONE);
		playButton.setVisibility(GONE);
	}
}
