package backend;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.solrovia.account.business.BindEmailRequest;
import com.solrovia.account.business.CodeRequest;
import com.solrovia.account.business.DateInfoRequestor;
import com.solrovia.account.business.DeviceRequest;
import com.solrovia.account.business.MonthInfoRequestor;
import com.solrovia.account.business.NickRequestor;
import com.solrovia.account.business.PasswordRequestor;
import com.solrovia.account.business.RebateRequest;
import com.solrovia.account.business.RegisterRequest;
import com.solrovia.account.business.RedDiggRequestor;
import com.solrovia.account.business.SexRequestor;
import com.solrovia.account.business.ShareRequest;
import com.solrovia.account.business.SignRequestor;
import com.solrovia.account.business.TaskListRequestor;
import com.solrovia.account.business.TaskRequestor;
import com.solrovia.account.business.VerifyMobileRequest;
import com.solrovia.account.business.WeixinBindRequest;
import com.solrovia.account.popupwindow.guidance.GuidanceRequest;
import com.solrovia.account.popupwindow.reward.InvitationRequest;
import com.solrovia.cardsmodule.request.CardInfoRequest;
import com.solrovia.cardsmodule.request.PlaceCardRequest;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.discover.remote.AccountInfoRequest;
import com.solrovia.discover.remote.AdConfigRequest;
import com.solrovia.discover.videoplaypage.PlayPageRequest;
import com.solrovia.mobo.ads.model.AdRequest;
import com.solrovia.mobonews.splash.ServerRequest;
import com.solrovia.resmodule.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every request class of the first commit, answered by the backend replacement from what it holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirstCommitRequestsTest {
	private Backend backend;
	private Context context;

	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		AppContext.init(context);
		backend = Backend.start(0);
		ApiUrls.setServer(backend.url());
		assertEquals("success", BackendTest.run(new RegisterRequest(context, "cy", "secret1", 0, "m1"))[0]);
	}

	@After
	public void stop() {
		backend.stop();
	}

	@Test
	public void everyFirstCommitRequestIsAnsweredFromWhatTheBackendHolds() throws Exception {
		assertEquals("success", BackendTest.run(new CodeRequest(context, "13800000000"))[0]);
		String code = backend.store.codes.get("13800000000");
		assertEquals(Backend.Fail.WRONG_CODE, BackendTest.run(new VerifyMobileRequest(context, "13800000000", "000000"))[1]);
		ShareRequest share = new ShareRequest(context, 1);
		SignRequestor sign = new SignRequestor(context);
		TaskListRequestor tasks = new TaskListRequestor(context);
		PlayPageRequest play = new PlayPageRequest(context, 3, 1009, 1103);
		ServerRequest splash = new ServerRequest(context);
		AdRequest ads = new AdRequest(context, 0, 0, 0, AdRequest.TYPE_BATCH);
		Requestor[] all = {share, sign, tasks, play, splash, ads, new VerifyMobileRequest(context, "13800000000", code),
				new RebateRequest(context, 0.05), new TaskRequestor(context, 1), new NickRequestor(context, "Cy"), new SexRequestor(context, 2),
				new PasswordRequestor(context, "secret1", "secret2"), new BindEmailRequest(context, "cy@example.org"),
				new WeixinBindRequest(context, "open1", "cy_wx"), new DateInfoRequestor(context, 20261216), new MonthInfoRequestor(context, 202612),
				new DeviceRequest(context, "dev1", "s1"), new RedDiggRequestor(context, null, "r", 10, "dev1"), new GuidanceRequest(context),
				new InvitationRequest(context), new AccountInfoRequest(context), new AdConfigRequest(context),
				new CardInfoRequest(context, "/card/info", 3), new PlaceCardRequest(context, "/card/place", 3)};
		for (Requestor r : all) {
			assertEquals(r.getClass().getSimpleName(), "success", BackendTest.run(r)[0]);
		}
		assertEquals(10, share.getReward());
		assertEquals(1, sign.getToday());
		assertEquals(1, sign.getDays());
		assertEquals(5, tasks.getTasks().size());
		assertEquals(1010, play.getPageData().newsPlusBeanList.get(0).id);
		assertEquals(1, splash.getResponse().getJSONArray("items").length());
		assertEquals(0, ads.getAdBean().mCacheAdBean.size());
		assertEquals(Backend.Fail.WRONG_PASSWORD, BackendTest.run(new PasswordRequestor(context, "secret1", "x"))[1]);
		assertEquals(Backend.Fail.NOT_ENOUGH, BackendTest.run(new RebateRequest(context, 1000))[1]);
	}
}
