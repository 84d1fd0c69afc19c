package jp.co.welrenix.core.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.welrenix.core.platform.ResourceLoader;
import jp.co.welrenix.core.system.DataListener;
import stub.gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameManagerTest
{
	@Test
	public void eventDataIsHandedToTheListenerOnlyWhenServed() throws Exception
	{
		GameServer server = new GameServer();
		new ResourceLoader();
		System.setProperty(ResourceLoader.SERVER_PROPERTY, server.getUrl());

		final List<byte[]> received = new ArrayList<byte[]>();
		// A fresh manager: a game started by an earlier test leaves its parameters in the shared one.
		GameManager.instance = new GameManager();
		GameManager manager = GameManager.getInstance();
		manager.setListener(new DataListener()
		{
			@Override
			public void onDataReceived(byte[] data)
			{
				received.add(data);
			}
		});
		manager.setParameter("bgm1");
		manager.setParameter("l=ja");
		manager.setParameters("l=en");

		manager.reset();
		manager.request.join();
		assertTrue(received.isEmpty());

		byte[] events = { 1, 0, 0, 0, (byte)0xC8, 0x7F };
		server.put("/battlecats/event.php", events);
		manager.refresh();
		manager.request.join();
		server.stop();
		assertEquals(1, received.size());
		assertArrayEquals(events, received.get(0));
		assertEquals("bgm1&l=en", server.getLastQuery());
	}
}
