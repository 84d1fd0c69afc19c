package jp.co.welrenix.core.platform;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.welrenix.battlecats.DrawableResources;
import jp.co.welrenix.battlecats.ResourceIdLookup;
import jp.co.welrenix.battlecats.SoundIds;
import jp.co.welrenix.core.engine.AppConfig;
import jp.co.welrenix.core.engine.FetchStatus;
import jp.co.welrenix.core.engine.Screen;
import jp.co.welrenix.core.engine.StringIdLookup;
import jp.co.welrenix.core.engine.Task;
import stub.gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest
{
	GameServer server;

	@Before
	public void setUp() throws Exception
	{
		Screen.setInstance(new Screen());
		Screen.getInstance().setContext(RuntimeEnvironment.getApplication());
		StringIdLookup.setInstance(new ResourceIdLookup());
		AppConfig.setInstance(new AppConfig() {});
		AppConfig.getInstance().locale = "en";
		new ResourceLoader();
		server = new GameServer();
		System.setProperty(ResourceLoader.SERVER_PROPERTY, server.getUrl());
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	@Test
	public void lookUpGivesLocalizedStringOrAssetNameElseTheName()
	{
		assertEquals("en", ResourceLoader.getString("lang"));
		assertEquals("img001_en.png", ResourceLoader.load("img001.png"));
		assertEquals("img001_en.imgcut", ResourceLoader.localize("img001.imgcut"));
		assertEquals("img003.png", ResourceLoader.load("img003.png"));

		StringIdLookup lookup = new ResourceIdLookup();
		assertEquals(SoundIds.snd005, lookup.findIndex("snd005"));
		assertEquals(DrawableResources.button_iphone4, lookup.findId("button_iphone4"));
		assertEquals(0, lookup.findCount("no_such_name"));
	}

	@Test
	public void requestResultIsOneOnSuccess() throws Exception
	{
		server.put("/battlecats/review.php", "ok".getBytes());

		FetchStatus review = new FetchStatus();
		ResourceLoader.getRenderer().startRequest("review", review);
		assertEquals(1, await(review));
		assertEquals("lang=en", server.getLastQuery());
	}

	/** Runs the queued tasks, then waits for the download's result. */
	static int await(FetchStatus status) throws InterruptedException
	{
		Vector pending = Screen.getInstance().getPending();
		while (!pending.isEmpty())
		{
			((Task)pending.remove(0)).run();
		}
		for (int i = 0; i < 200 && status.getResult() == 0; i++)
		{
			Thread.sleep(50);
		}
		return status.getResult();
	}
}
