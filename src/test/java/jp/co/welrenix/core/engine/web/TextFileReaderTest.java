/*
 * Writes a small file to app storage and reads it back with TextFileReader. It checks that CSV
 * lines keep trailing empty fields, that a line can be split on a given regex, and that the fields
 * of the last line stay after the end.
 */
package jp.co.welrenix.core.engine.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.welrenix.core.engine.Screen;

@RunWith(RobolectricTestRunner.class)
public class TextFileReaderTest
{
	@Test
	public void csvLinesKeepEmptyFieldsAndTheLastLineAtTheEnd() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Screen.setInstance(new Screen());
		Screen.getInstance().setContext(context);

		OutputStream out = context.openFileOutput("t.csv", Context.MODE_PRIVATE);
		// The first line has two trailing empty fields, and the second line uses * as its
		// separator.
		out.write("a,,\nb*2*\n".getBytes("utf-8"));
		out.close();

		TextFileReader reader = new TextFileReader();
		assertTrue(reader.openFile("t.csv"));
		assertEquals(3, reader.readCsvLine().length);
		assertEquals("", reader.getField(2));
		// The argument is a regex, so the * is escaped: "b*2*" splits into b and 2.
		reader.readSplitLine("\\*");
		assertEquals(2, reader.parseIntField(1));
		// At the end of the file readCsvLine returns null, but getField still reads the last line
		// read.
		assertNull(reader.readCsvLine());
		assertEquals("b", reader.getField(0));
		reader.close();

		assertFalse(reader.openFile("missing.csv"));
	}
}
