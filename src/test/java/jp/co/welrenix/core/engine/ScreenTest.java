/*
 * Checks how Screen fits a logical size into a device size and how WebController maps touches
 * back.
 */
package jp.co.welrenix.core.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScreenTest
{
	@Test
	public void viewportLetterboxesTheSpareAxisAndTouchesMapBack()
	{
		Screen screen = new Screen();
		Screen.setInstance(screen);

		// A 480x320 view scaled by 800/480 fills the width at 800x533, with the spare 67 rows
		// split to leave 33 on top.
		screen.setViewport(480, 320, 800, 600);
		assertEquals(800, screen.drawWidth);
		assertEquals(533, screen.drawHeight);
		assertEquals(0, screen.offsetX);
		assertEquals(33, screen.offsetY);

		// Touches map back with the offset removed and the scale undone: 500*480/800 = 300 and
		// (250-33)*480/800 = 130.
		assertEquals(300, WebController.toScreenX(500));
		assertEquals(130, WebController.toScreenY(250));
	}
}
