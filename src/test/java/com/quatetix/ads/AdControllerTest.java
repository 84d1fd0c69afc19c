/*
 * Exercises the ad controller under Robolectric, with a delegate whose answer to b(String) can be
 * switched off, and checks what the stub ad network displays. Each test starts from a newly built
 * singleton that has the delegate set and prepare called. Every show goes through show, so work
 * posted to the main looper has run before any assertion.
 */
package com.quatetix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.adnetwork.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest
{
	/** Allows ads while allow is set; on close fetches the next one, as the game's delegate does. */
	static class Delegate implements f
	{
		/**
		 * Read by b(String); the first test sets it false so that a show is refused.
		 */
		boolean allow = true;
		final List<String> closed = new ArrayList<String>();

		public void a() {}
		public boolean a(String s) { return true; }
		public boolean b() { return true; }
		public boolean b(String s) { return allow; }
		public void c() {}
		public void c(String s) {}
		public void d() {}
		public void d(String s) {}
		public void e() {}
		/**
		 * Records each location passed to e and hands it to the controller's a; the second test
		 * sees menu cached again right after the close.
		 */
		public void e(String s) { closed.add(s); AdController.getInstance().a(s); }
		public void f() {}
		public void f(String s) {}
		public void g(String s) {}
		public boolean g() { return true; }
	}

	AdController ads;
	Delegate delegate;
	List<String> onScreen;

	@Before
	public void setUp()
	{
		// Clearing the static instance makes getInstance build a new controller, so no cache or
		// pause state carries over between tests.
		AdController.instance = null;
		ads = AdController.getInstance();
		delegate = new Delegate();
		ads.setDelegate(delegate);
		ads.prepare();
		onScreen = AdNetwork.getInstance().displayed;
		// The stub network's list outlives the controller, so it is emptied here.
		onScreen.clear();
	}

	@After
	public void tearDown()
	{
		ads.destroy();
	}

	void show(String location)
	{
		ads.showAd(location);
		// Runs the main looper's queued tasks, so a display that showAd posts is already in
		// onScreen when the test checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void refusedOrPausedAdStaysCachedUntilAllowed()
	{
		ads.fetchAd("menu");
		assertTrue(ads.hasCachedAd("menu"));
		delegate.allow = false;
		show("menu");
		ads.pause();
		delegate.allow = true;
		show("menu");
		assertTrue(onScreen.isEmpty());
		assertTrue(ads.hasCachedAd("menu"));
		ads.resume();
		show("menu");
		assertEquals(1, onScreen.size());
		assertFalse(ads.hasCachedAd("menu"));
		ads.fetchAd("menu");
		show("menu");
		assertEquals("one ad at a time", 1, onScreen.size());
	}

	@Test
	public void uncachedAdIsFetchedAndShownAndClosingCachesTheNext()
	{
		show("menu");
		assertEquals(1, onScreen.size());
		assertFalse(ads.hasCachedAd("menu"));
		ads.close();
		assertTrue(onScreen.isEmpty());
		assertEquals("[menu]", delegate.closed.toString());
		assertTrue(ads.hasCachedAd("menu"));
		ads.close();
		assertEquals(1, delegate.closed.size());
	}
}
