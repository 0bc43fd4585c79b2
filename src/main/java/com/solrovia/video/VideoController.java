/*
 * Plays one video at a time for one activity by creating a fresh VideoView and placing it inside a
 * VideoLayout. startPlay or attachLayout begins playback, and stopPlay ends it and restores the
 * layout's cover. The activity must forward back presses, configuration changes, pause and resume
 * for full screen and resuming to work. In list mode, onListScroll moves a row scrolled off screen
 * into a floating layout and continues from the same time.
 */
package com.solrovia.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays one video at a time for its activity, inside a VideoLayout, on Android's VideoView. */
public class VideoController {
	public static final int MODE_LIST = 1;
	public static final int MODE_PLAY_PAGE = 3;

	private final Activity activity;
	private VideoView videoView;
	/**
	 * The layout now showing videoView; null while nothing plays.
	 */
	private VideoLayout current;
	private int playMode = MODE_LIST;
	private boolean autoPlay;
	/**
	 * True while videoView sits in the activity's content view instead of in current.
	 */
	private boolean fullScreen;
	/**
	 * Milliseconds to seek to on resume; 0 means there is nothing to resume.
	 */
	private int resumeAt;
	String account;
	int articleType, articleId, type, placeId;

	VideoController(Activity activity) {
		this.activity = activity;
	}

	public void attachLayout(VideoLayout layout) {
		layout.setController(this);
		// Only the first layout attached on a play page starts by itself; once one plays, current
		// is non-null and later layouts just get the controller.
		if (autoPlay && current == null && playMode == MODE_PLAY_PAGE) {
			startPlay(layout);
		}
	}

	public void initVideoLayout(VideoLayout layout) {
		// Resets a recycled row to its cover unless it is the row now playing.
		if (layout != current) {
			layout.prepare();
		}
	}

	public void setPlayMode(int mode) {
		playMode = mode;
	}

	public void setReportInfo(String account, int articleType, int articleId, int type, int placeId) {
		this.account = account;
		this.articleType = articleType;
		this.articleId = articleId;
		this.type = type;
		this.placeId = placeId;
	}

	public void setAutoPlayEnabled(boolean enabled) {
		autoPlay = enabled;
	}

	public int getPlayPosition() {
		// -1 while nothing plays; otherwise the position stored in the params, not the video's
		// playback time.
		if (current == null || current.getVideoParams() == null) {
			return -1;
		}
		return current.getVideoParams().getPosition();
	}

	public void startPlay(View playerView) {
		if (!(playerView instanceof VideoLayout)) {
			return;
		}
		VideoLayout layout = (VideoLayout) playerView;
		VideoParams params = layout.getVideoParams();
		// Views that are not VideoLayouts, and rows without a video URL, are ignored.
		if (params == null || TextUtils.isEmpty(params.getVideoUrl())) {
			return;
		}
		play(layout, 0);
	}

	private void play(VideoLayout layout, int from) {
		// Stopping first keeps a single player: the previous row gets its cover back and its view
		// is dropped.
		stopPlay();
		layout.setController(this);
		current = layout;
		videoView = new VideoView(activity);
		videoView.setMediaController(new MediaController(activity));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so VideoView does not go on to its
				// own error handling after the row is reset.
				stopPlay();
				return true;
			}
		});
		layout.showPlayer(videoView);
		videoView.setVideoURI(Uri.parse(layout.getVideoParams().getVideoUrl()));
		// Seeks before start, so playback that was moved resumes where it was.
		if (from > 0) {
			videoView.seekTo(from);
		}
		videoView.start();
	}

	public void onListScroll(VideoLayout floatLayout, int listHash, int firstVisible, int lastVisible) {
		if (current == null || floatLayout == null || current == floatLayout || playMode != MODE_LIST) {
			return;
		}
		int position = current.getVideoParams().getItemPosition();
		// Outside the visible range, e.g. item 3 playing while rows 5 to 9 show, playback moves to
		// the float layout from the current time, and that layout shares the same params object.
		if (position < firstVisible || position > lastVisible) {
			int at = videoView.getCurrentPosition();
			floatLayout.setVideoParams(current.getVideoParams());
			floatLayout.setVisibility(View.VISIBLE);
			play(floatLayout, at);
		}
	}

	public void stopPlay() {
		if (videoView != null) {
			videoView.stopPlayback();
			// In full screen the view sits in the content view, which prepare() on current would
			// not clear, so it is removed here.
			if (fullScreen) {
				ViewGroup parent = (ViewGroup) videoView.getParent();
				if (parent != null) {
					parent.removeView(videoView);
				}
				fullScreen = false;
			}
			videoView = null;
		}
		if (current != null) {
			current.prepare();
			current = null;
		}
		resumeAt = 0;
	}

	public boolean onBackPressed() {
		if (fullScreen) {
			// Consumes the back press; the orientation change then puts the player back through
			// onConfigurationChanged when the activity forwards it.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		}
		return false;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (videoView == null) {
			return;
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Landscape lifts the player into the content view at full size; portrait puts it back
		// into current.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !fullScreen) {
			fullScreen = true;
			((ViewGroup) videoView.getParent()).removeView(videoView);
			content.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && fullScreen) {
			fullScreen = false;
			current.showPlayer(videoView);
		}
	}

	public void onResume() {
		if (videoView != null && resumeAt > 0) {
			videoView.seekTo(resumeAt);
			videoView.start();
			resumeAt = 0;
		}
	}

	public void onPause() {
		if (videoView != null && videoView.isPlaying()) {
			// At least 1, so a pause at 0 ms still counts as something to resume.
			resumeAt = Math.max(1, videoView.getCurrentPosition());
			videoView.pause();
		}
	}

	public void release() {
		stopPlay();
		VideoManager.getInstance().remove(this);
	}

	Activity getActivity() {
		return activity;
	}
}
