/*
 * Reads NewsBean titles and summaries aloud through the platform TextToSpeech engine as a lazily
 * created singleton. setPlayList copies a list and finds the row being read. startReading marks
 * one row, fires the reading and play-state events, scrolls the attached ListView and speaks that
 * row. When an utterance finishes, the next row starts, until the index passes the end and stop()
 * runs. The engine is created on the first speak call and starts the current row itself once it
 * reports ready; init failures and speech errors stop reading.
 */
package com.solrovia.discover.baidutts;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ListView;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.discover.bean.ArticleBean;
import com.solrovia.discover.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

/** Reads the titles of a news list aloud, one after the other, through Android's TextToSpeech. */
public class BaiduTtsManager {
	public enum Source { DISCOVER, HOMEPAGE }

	public enum Scene { DISCOVER, READER }

	/**
	 * Static; startReading sets it and stop clears it. NewsAdapter checks it to turn a tap into
	 * reading.
	 */
	public static boolean isTtsMode;
	private static BaiduTtsManager instance;

	private final List<NewsBean> playList = new ArrayList<>();
	private final ReadingInfo readingInfo = new ReadingInfo();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Source source = Source.DISCOVER;
	private Scene scene = Scene.DISCOVER;
	private ListView listView;
	private TextToSpeech tts;
	private boolean ttsReady;
	/**
	 * Index in playList of the row being read; -1 when setPlayList found none.
	 */
	private int readingIndex = -1;

	public static synchronized BaiduTtsManager getInstance() {
		if (instance == null) {
			instance = new BaiduTtsManager();
		}
		return instance;
	}

	public void setSource(Source source) {
		this.source = source;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/** The list being read from; the article being read keeps its place when it is still in it. */
	public void setPlayList(List<NewsBean> list) {
		playList.clear();
		if (list != null) {
			playList.addAll(list);
		}
		readingIndex = -1;
		for (int i = 0; i < playList.size(); i++) {
			NewsBean bean = playList.get(i);
			// Every bean is recomputed, so only a bean whose id matches the one being read keeps
			// the mark; readingIndex ends at the last match.
			bean.isReading = readingInfo.status == 1 && bean.id == readingInfo.readingNewsId;
			if (bean.isReading) {
				readingIndex = i;
			}
		}
	}

	/** Queues an article to be read next, starting reading when nothing is read now. */
	public void addArticle(ArticleBean article) {
		NewsBean bean = new NewsBean();
		bean.id = article.articleId;
		bean.index = article.index;
		bean.title = article.articleTitle;
		bean.summary = article.articleSummary;
		bean.detailurl = article.detailUrl;
		// Inserted right after the current row: e.g. readingIndex 3 puts it at 4, and readingIndex
		// -1 puts it first.
		playList.add(readingIndex + 1, bean);
		// While reading, the new item waits its turn: onDone then starts readingIndex + 1, which
		// is this item.
		if (readingInfo.status != 1) {
			startReading(readingIndex + 1);
		}
	}

	public void startReading(int position) {
		// An index outside the list ends reading; this is how reading stops after the last row.
		if (position < 0 || position >= playList.size()) {
			stop();
			return;
		}
		isTtsMode = true;
		readingIndex = position;
		NewsBean bean = playList.get(position);
		for (NewsBean item : playList) {
			item.isReading = item == bean;
		}
		readingInfo.status = 1;
		readingInfo.readingNewsId = bean.id;
		EventBus.fireEvent(AppEvent.BAIDUTTS_READING_NEW_INFO, new Intent().putExtra("newid", bean.id));
		EventBus.fireEvent(AppEvent.BAIDUTTS_PLAY_STATE, new Intent().putExtra("state", 1));
		if (listView != null) {
			// Headers are added because ListView positions count them.
			listView.setSelection(position + listView.getHeaderViewsCount());
			listView.invalidateViews();
		}
		// The bean's id is the utterance id, so onDone can tell whether the finished utterance is
		// still the current row.
		speak(textOf(bean), String.valueOf(bean.id));
	}

	public void stop() {
		if (tts != null) {
			tts.stop();
		}
		// Events and the redraw happen only when something was being read, so repeated stop calls
		// fire nothing.
		boolean wasReading = readingInfo.status == 1;
		isTtsMode = false;
		readingInfo.status = 0;
		for (NewsBean item : playList) {
			item.isReading = false;
		}
		if (wasReading) {
			EventBus.fireEvent(AppEvent.BAIDUTTS_READING_MODE, new Intent().putExtra("ttsmode", false));
			EventBus.fireEvent(AppEvent.BAIDUTTS_PLAY_STATE, new Intent().putExtra("state", 0));
			if (listView != null) {
				listView.invalidateViews();
			}
		}
	}

	public ReadingInfo getReadingInfo() {
		return readingInfo;
	}

	private String textOf(NewsBean bean) {
		// HTML markup is removed; a summary is appended after ". ".
		String text = TextUtils.isEmpty(bean.title) ? "" : Html.fromHtml(bean.title).toString();
		if (!TextUtils.isEmpty(bean.summary)) {
			text += ". " + Html.fromHtml(bean.summary);
		}
		return text;
	}

	private void speak(final String text, final String utteranceId) {
		// The first call only creates the engine and returns without speaking. onInit then
		// restarts the current row (readingIndex, or 0 for -1), which comes back here with the
		// engine set.
		if (tts == null) {
			tts = new TextToSpeech(AppContext.context, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					ttsReady = status == TextToSpeech.SUCCESS;
					if (!ttsReady) {
						// Shutting the engine down and nulling it means a later speak call builds
						// a fresh engine; the work is posted to the main-looper handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (tts != null) {
									tts.shutdown();
									tts = null;
								}
								stop();
							}
						});
					} else if (readingInfo.status == 1) {
						startReading(Math.max(readingIndex, 0));
					}
				}
			});
			tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onStart(String id) {
				}

				@Override
				public void onDone(final String id) {
					// Posted to the main-looper handler so the list and event work runs on the
					// main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The id check keeps a finished utterance that a newer startReading
							// already replaced from skipping a row ahead.
							if (readingInfo.status == 1 && String.valueOf(readingInfo.readingNewsId).equals(id)) {
								startReading(readingIndex + 1);
							}
						}
					});
				}

				@Override
				public void onError(String id) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							stop();
						}
					});
				}
			});
			return;
		}
		// Before the engine is ready nothing is spoken; onInit starts the row instead. QUEUE_FLUSH
		// drops whatever was still being spoken.
		if (ttsReady) {
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
		}
	}

	/** What is being read: status 1 while reading, else 0. */
	public static class ReadingInfo {
		/**
		 * Written only inside the manager; others read it through the getters.
		 */
		int status;
		int readingNewsId;

		public int getStatus() {
			return status;
		}

		public int getReadingNewsId() {
			return readingNewsId;
		}
	}
}
