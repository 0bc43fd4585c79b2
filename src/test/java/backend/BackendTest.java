package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.solrovia.account.business.AccountUploader;
import com.solrovia.account.business.BindEmailRequest;
import com.solrovia.account.business.CodeRequest;
import com.solrovia.account.business.DateInfoRequestor;
import com.solrovia.account.business.DeviceRequest;
import com.solrovia.account.business.MonthInfoRequestor;
import com.solrovia.account.business.NickRequestor;
import com.solrovia.account.business.PasswordRequestor;
import com.solrovia.account.business.RebateRequest;
import com.solrovia.account.business.RedDiggRequestor;
import com.solrovia.account.business.RegisterRequest;
import com.solrovia.account.business.SexRequestor;
import com.solrovia.account.business.ShareRequest;
import com.solrovia.account.business.SignRequestor;
import com.solrovia.account.business.TaskListRequestor;
import com.solrovia.account.business.TaskRequestor;
import com.solrovia.account.business.UserInfoRequest;
import com.solrovia.account.business.VerifyMobileRequest;
import com.solrovia.account.business.WeixinBindRequest;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.popupwindow.guidance.GuidanceRequest;
import com.solrovia.account.popupwindow.reward.InvitationRequest;
import com.solrovia.cardsmodule.request.CardInfoRequest;
import com.solrovia.cardsmodule.request.PlaceCardRequest;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.VersionConfigBean;
import com.solrovia.discover.remote.AccountInfoRequest;
import com.solrovia.discover.remote.AdConfigRequest;
import com.solrovia.discover.remote.FeedRequest;
import com.solrovia.discover.request.CommentRequestor;
import com.solrovia.discover.request.DiscoverDataRequest;
import com.solrovia.discover.request.VersionRequest;
import com.solrovia.discover.videoplaypage.PlayPageRequest;
import com.solrovia.mobo.ads.model.AdRequest;
import com.solrovia.mobonews.splash.ServerRequest;
import com.solrovia.resmodule.ApiUrls;

import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The backend replacement, reached through the app's own request classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendTest {
	private Backend backend;
	private Context context;

	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		AppContext.init(context);
		AccountManager.clearAccount();
		backend = Backend.start(0);
		ApiUrls.setServer(backend.url());
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** Runs the request; returns {"success"|"failure", code, message}. */
	static Object[] run(Requestor requestor) throws InterruptedException {
		return run(requestor::execute);
	}

	static Object[] run(Consumer<Requestor.RequestCallback> call) throws InterruptedException {
		final Object[] result = new Object[3];
		call.accept(new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor r, String message) {
				result[2] = message;
				result[0] = "success";
			}

			@Override
			public void onFailure(Requestor r, int code, String message) {
				result[1] = code;
				result[2] = message;
				result[0] = "failure";
			}
		});
		for (int i = 0; i < 1000 && result[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result;
	}

	private void register(String name) throws Exception {
		assertEquals("success", run(new RegisterRequest(context, name, "secret1", 0, "m1"))[0]);
	}

	@Test
	public void feedPagesOfAChannelFollowTheCursor() throws Exception {
		DiscoverDataRequest first = new DiscoverDataRequest(context, null, 1101, null, 3, "1", "key");
		assertEquals("success", run(first)[0]);
		assertEquals(3, first.getResult().mNewsBean.size());
		NewsBean top = first.getResult().mNewsBean.get(0);
		assertEquals(1002, top.id);
		assertEquals(3, top.imgs.length);
		assertTrue(top.imgs[0].startsWith(backend.url() + "/img/"));

		DiscoverDataRequest second = new DiscoverDataRequest(context, null, 1101, first.getResult().callback, 3, "1", "key");
		run(second);
		assertEquals(2, second.getResult().mNewsBean.size());
		assertEquals("", second.getResult().callback);

		FeedRequest launch = new FeedRequest(context, ApiUrls.getBaseUrl(), "dev", "key");
		assertEquals("success", run(launch)[0]);
		assertEquals(1, launch.getResult().getJSONObject("data").getJSONArray("list").length());
	}

	@Test
	public void registerThenLoginWithAWrongPasswordIsRefused() throws Exception {
		register("ann");
		String firstSession = AccountManager.getAccount().st;

		Object[] wrong = run(new UserInfoRequest(context, "ann", "nope", "m1", 1));
		assertEquals("failure", wrong[0]);
		assertEquals(Backend.Fail.WRONG_PASSWORD, wrong[1]);
		assertEquals("wrong password", wrong[2]);

		assertEquals("success", run(new UserInfoRequest(context, "ann", "secret1", "m1", 1))[0]);
		assertEquals("ann", AccountManager.getAccount().account);
		assertNotEquals(firstSession, AccountManager.getAccount().st);
		assertEquals(Backend.Fail.EXISTS, run(new RegisterRequest(context, "ann", "x", 0, "m1"))[1]);
	}

	private Object[] runComment(String articleId, String text) throws InterruptedException {
		return run(cb -> AccountUploader.uploadComment(context, articleId, 1101, 0, null, text, 0, cb));
	}

	@Test
	public void postedCommentComesBackInTheCommentList() throws Exception {
		assertEquals(Backend.Fail.NOT_LOGGED_IN, runComment("1001", "anonymous")[1]);
		register("bob");
		assertEquals("success", runComment("1001", "Nice park")[0]);
		assertEquals(Backend.Fail.NOT_FOUND, runComment("999", "no such article")[1]);

		CommentRequestor list = new CommentRequestor(context, "1001", 1101, 0, null, "key");
		assertEquals("success", run(list)[0]);
		JSONObject page = list.getResult();
		assertEquals(1, page.getInt("commentcount"));
		JSONArray comments = page.getJSONArray("comments");
		assertEquals("Nice park", comments.getJSONObject(0).getString("comment"));
		assertEquals("bob", comments.getJSONObject(0).getString("nickname"));
	}

	@Test
	public void everyFirstCommitRequestIsAnsweredAndTheAdPluginConfigIsAList() throws Exception {
		register("cy");
		assertEquals("success", run(new CodeRequest(context, "13800000000"))[0]);
		String code = backend.store.codes.get("13800000000");
		assertEquals(Backend.Fail.WRONG_CODE, run(new VerifyMobileRequest(context, "13800000000", "000000"))[1]);
		VersionRequest version = new VersionRequest(context);
		Requestor[] all = {version, new ShareRequest(context, 1), new SignRequestor(context), new TaskListRequestor(context),
				new PlayPageRequest(context, 3, 1009, 1103), new ServerRequest(context), new AdRequest(context, 0, 0, 0, AdRequest.TYPE_BATCH),
				new VerifyMobileRequest(context, "13800000000", code), new RebateRequest(context, 0.05), new TaskRequestor(context, 1),
				new NickRequestor(context, "Cy"), new SexRequestor(context, 2), new PasswordRequestor(context, "secret1", "secret2"),
				new BindEmailRequest(context, "cy@example.org"), new WeixinBindRequest(context, "open1", "cy_wx"),
				new DateInfoRequestor(context, 20261216), new MonthInfoRequestor(context, 202612), new DeviceRequest(context, "dev1", "s1"),
				new RedDiggRequestor(context, null, "r", 10, "dev1"), new GuidanceRequest(context), new InvitationRequest(context),
				new AccountInfoRequest(context), new AdConfigRequest(context), new CardInfoRequest(context, "/card/info", 3),
				new PlaceCardRequest(context, "/card/place", 3)};
		for (Requestor r : all) {
			assertEquals(r.getClass().getSimpleName(), "success", run(r)[0]);
		}
		VersionConfigBean.PluginConfig plugin = version.getConfig().getPluginConfig().get(0);
		assertEquals(backend.url() + "/files/adplugin.apk", plugin.getPluginUrl());
		assertEquals(Backend.Fail.NOT_ENOUGH, run(new RebateRequest(context, 1000))[1]);
	}
}
