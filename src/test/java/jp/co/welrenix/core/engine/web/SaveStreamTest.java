/*
 * Round-trips a few values through both save streams. Each side opens a name, starts the memory
 * buffer with the same string, and the reader checks the digest before reading in the order of the
 * writes.
 */
package jp.co.welrenix.core.engine.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.welrenix.core.engine.Screen;

@RunWith(RobolectricTestRunner.class)
public class SaveStreamTest
{
	Context context;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		Screen.setInstance(new Screen());
		Screen.getInstance().setContext(context);
	}

	@Test
	public void prefsStreamRoundTripsUnderItsDigest()
	{
		SaveDataStream out = new SaveDataStream();
		// The prefs stream opens a slot name instead of a file.
		out.openWrite("slot");
		// Reader and writer must pass the same string here for the digest to match.
		out.startMemoryBuffer("ja");
		out.writeInt(-7);
		out.writeBoolean(true);
		out.writeString("neko");
		// An empty string is written to show that it round-trips as empty and not as null.
		out.writeString("");
		out.close();

		SaveDataStream in = new SaveDataStream();
		assertTrue(in.openRead("slot"));
		in.startMemoryBuffer("ja");
		// The digest is checked before any read, right after the buffer starts.
		assertTrue(in.verifyChecksum());
		assertEquals(-7, in.readInt());
		assertTrue(in.readBoolean());
		assertEquals("neko", in.readString());
		assertEquals("", in.readString());
		in.close();
	}

	@Test
	public void fileStreamRoundTripsUnderItsDigest()
	{
		FileSaveStream out = new FileSaveStream();
		// The file stream reports whether opening succeeded, unlike openWrite on the prefs stream.
		assertTrue(out.openWrite("save.dat"));
		out.startMemoryBuffer("en");
		out.writeInt(42);
		out.writeString("cat");
		out.close();

		FileSaveStream in = new FileSaveStream();
		assertTrue(in.openRead("save.dat"));
		in.startMemoryBuffer("en");
		assertTrue(in.verifyChecksum());
		assertEquals(42, in.readInt());
		assertEquals("cat", in.readString());
		in.close();

		// A file that was never written cannot be opened for reading.
		assertFalse(new FileSaveStream().openRead("none.dat"));
	}
}
