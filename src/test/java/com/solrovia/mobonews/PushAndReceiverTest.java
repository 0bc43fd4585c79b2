/*
 * Feeds push payloads through Umeng's PushAgent message handler, or broadcasts
 * PushMessageReceiver.ACTION_PUSH directly, then inspects Robolectric's shadows for posted
 * notifications, started activities and sent broadcasts. The notification tests check that the
 * same article is shown once and that different articles are shown apart. The receiver tests stage
 * the ActivityManager task list to decide whether MainActivity is on top: without it a tap goes to
 * a browser chooser, with it the article or web page opens in the app.
 */
package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.mobonews.push.PushHelper;
import com.solrovia.mobonews.push.PushMessageReceiver;
import com.solrovia.mobonews.push.model.PushMessage;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PushAndReceiverTest {
	/**
	 * The Robolectric application, fetched again for each test in setUp.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Wraps the payload under "custom" in a UMessage, the shape dealWithCustomMessage reads, then
	 * idles the main looper so posted work finishes before the assertions.
	 */
	private void push(String json) throws Exception {
		PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, new UMessage(new JSONObject().put("custom", json)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPushShowsOneNotificationPerArticleThatBroadcastsTheMessageToTheApp() throws Exception {
		// org.json's JSONObject accepts unquoted keys and single-quoted strings, so the payloads
		// are written in that compact form.
		String json = "{articleid:'1001',type:1,opentype:1,title:'Riverside park opens',text:'Twelve hectares',detailurl:'http://news/1001'}";
		push(json);
		// The identical second push must not add a second notification for article 1001.
		push(json);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals(PushHelper.CHANNEL_ID, n.getChannelId());
		assertEquals("Riverside park opens", n.extras.getString(Notification.EXTRA_TITLE));
		// The notification's tap is a broadcast limited to this package and carries the serialized
		// PushMessage under "newspush", the same intent the receiver tests send by hand.
		ShadowPendingIntent tap = shadowOf(n.contentIntent);
		assertTrue(tap.isBroadcast());
		Intent intent = tap.getSavedIntent();
		assertEquals(app.getPackageName(), intent.getPackage());
		assertEquals("1001", ((PushMessage) intent.getSerializableExtra("newspush")).articleId);
	}

	@Test
	public void twoPushesForDifferentArticlesInTheSameSecondShowTwoNotificationsEachOpeningItsOwnArticle() throws Exception {
		push("{articleid:'1001',type:1,opentype:1,title:'Riverside park opens',detailurl:'http://news/1001'}");
		// Pushed back to back, so both fall within the same second and only the article ids tell
		// them apart.
		push("{articleid:'1002',type:1,opentype:1,title:'Tram line extended',detailurl:'http://news/1002'}");

		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(2, shown.size());
		// A set of "title -> articleid" pairs ignores the order of the notifications and still
		// proves that each one opens its own article.
		Set<String> taps = new HashSet<>();
		for (Notification n : shown) {
			taps.add(n.extras.getString(Notification.EXTRA_TITLE) + " -> "
					+ ((PushMessage) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("newspush")).articleId);
		}
		assertEquals(new HashSet<>(Arrays.asList("Riverside park opens -> 1001", "Tram line extended -> 1002")), taps);
	}

	@Test
	public void aGiftReminderWithoutAnArticleShowsItsTitle() throws Exception {
		// Type 7 with no articleid still posts a notification titled from the payload.
		push("{type:7,title:'Your gift is ready',text:'Open it in the app'}");

		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals("Your gift is ready", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void tappingAPushOutsideTheMainScreenClearsTheBadgeAndOpensTheLinkInABrowser() throws Exception {
		PushMessage message = new PushMessage();
		message.initDataFromJson(new JSONObject("{articleid:'1002',type:1,opentype:1,detailurl:'http://news/1002'}"));
		// Sends the tap broadcast directly, with no staged task list, so MainActivity is not
		// reported on top.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_PUSH).setPackage(app.getPackageName()).putExtra("newspush", message));
		shadowOf(Looper.getMainLooper()).idle();

		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an intent whose data is the message's detailurl.
		assertEquals(Uri.parse("http://news/1002"), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
		Intent badge = null;
		// Keeps the last badge update among all broadcasts; the -1 default in the check below
		// tells a missing extra apart from a zero count.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
				badge = sent;
			}
		}
		assertEquals(0, badge.getIntExtra("badge_count", -1));
	}

	@Test
	public void tappingAPushWhileTheMainScreenIsOnTopOpensTheArticle() throws Exception {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		// A single running task whose top activity is MainActivity puts the main screen on top for
		// the receiver.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		PushMessage message = new PushMessage();
		message.initDataFromJson(new JSONObject("{articleid:'1003',type:1,opentype:1,detailurl:'http://news/1003'}"));
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_PUSH).setPackage(app.getPackageName()).putExtra("newspush", message));
		shadowOf(Looper.getMainLooper()).idle();

		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(NewsDetailPlusActivity.class.getName(), open.getComponent().getClassName());
		// The article opens in the app with its id passed as the "articleid" extra.
		assertEquals("1003", open.getStringExtra("articleid"));
	}

	@Test
	public void tappingAPushOfAWebPageWhileTheMainScreenIsOnTopOpensThePageUnderTheMessageAsTitle() throws Exception {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		push("{articleid:'1004',type:3,opentype:1,title:'Summer fair',text:'Tickets on sale',detailurl:'http://news/fair',message:'Summer fair tickets'}");
		// Sends the notification's own PendingIntent, as a tap does, so the payload goes through
		// the broadcast path.
		shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();

		// Robolectric only records the started intent, so the activity is built from it here to
		// read its title.
		ActivityController<SimpleWebViewActivity> page = Robolectric.buildActivity(SimpleWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		// The title comes from the payload's message field, not from its title field.
		assertEquals("Summer fair tickets", ((TextView) page.get().findViewById(R.id.titleTV)).getText().toString());
		page.close();
	}
}
