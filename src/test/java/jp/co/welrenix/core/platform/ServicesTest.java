package jp.co.welrenix.core.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.welrenix.core.account.AccountManager;
import jp.co.welrenix.core.engine.Screen;
import jp.co.welrenix.core.review.ReviewManager;
import stub.leaderboard.LeaderboardService;
import stub.review.ReviewPage;
import stub.signin.SignInService;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest
{
	final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp()
	{
		Screen.setInstance(new Screen());
		Screen.getInstance().setContext(RuntimeEnvironment.getApplication());
		new ResourceLoader();
		GameCenterManager.getInstance().setListener(new NetworkCallback()
		{
			@Override
			public void onRequestStart(String url, int statusCode, int statusNow)
			{
				heard.add("start " + statusNow);
			}

			@Override
			public void onRequestFinish(String url, int statusCode, int statusNow)
			{
				heard.add("finish " + statusNow);
			}
		});
	}

	@Test
	public void leaderboardRefusesWhileSignedOut()
	{
		GameCenterManager games = GameCenterManager.getInstance();
		games.setup("game");
		LeaderboardService.getInstance().signIn(null);
		games.start();
		assertFalse(games.isAuthenticated());
		games.submitScore("battlecats_score", 1200);
		games.showLeaderboard("battlecats_score");
		assertEquals(Arrays.asList("start 0"), heard);
		assertTrue(LeaderboardService.getInstance().getScores().isEmpty());
		assertTrue(LeaderboardService.getInstance().getShown().isEmpty());

		LeaderboardService.getInstance().signIn("player1");
		games.start();
		assertEquals("player1", games.getPlayerId());
		games.submitScore("battlecats_score", 1200);
		games.showLeaderboard("battlecats_score");
		assertEquals(Arrays.asList("start 0", "start 1", "finish 1"), heard);
		assertEquals(Arrays.asList("battlecats_score:1200"), LeaderboardService.getInstance().getScores());
		assertEquals(Arrays.asList("battlecats_score"), LeaderboardService.getInstance().getShown());
	}

	@Test
	public void accountRefusesWhileSignedOut()
	{
		AccountManager account = AccountManager.getInstance();
		SignInService.getInstance().signIn(null);
		assertFalse(account.isLoggedIn());
		account.post("hello", null, null);
		account.login("token");
		assertTrue(SignInService.getInstance().getPosts().isEmpty());
		assertTrue(SignInService.getInstance().getLinks().isEmpty());

		SignInService.getInstance().signIn("someone");
		assertTrue(account.isLinked());
		account.post("hello", null, null);
		account.login("token");
		assertEquals(Arrays.asList("hello"), SignInService.getInstance().getPosts());
		assertEquals(Arrays.asList("token"), SignInService.getInstance().getLinks());
	}

	@Test
	public void reviewIsRequestedThenShownOnce()
	{
		ReviewManager review = ReviewManager.getInstance();
		assertFalse(review.isReady());
		review.requestReview();
		assertTrue(review.isPending());
		review.showReview();
		assertTrue(review.isFinished());
		assertFalse(review.isReady());
		assertEquals(Arrays.asList("jp.co.welrenix.battlecats"), ReviewPage.getInstance().getOpened());
	}
}
