/*
 * Data for one video row: VideoLayout reads the title and cover, and VideoController reads the
 * stream URL and the positions.
 */
package com.solrovia.video;

/** What one video row plays: title, cover, stream and its place in the list. */
public class VideoParams {
	private String title;
	private String coverUrl;
	private String videoUrl;
	/**
	 * Row index in the list, compared with the visible range in onListScroll; -1 until set.
	 */
	private int itemPosition = -1;
	/**
	 * The value VideoController.getPlayPosition returns; -1 until set.
	 */
	private int position = -1;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getItemPosition() {
		return itemPosition;
	}

	public void setItemPosition(int itemPosition) {
		this.itemPosition = itemPosition;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
