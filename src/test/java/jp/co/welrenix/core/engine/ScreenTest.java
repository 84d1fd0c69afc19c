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

		screen.setViewport(480, 320, 800, 600);
		assertEquals(800, screen.drawWidth);
		assertEquals(533, screen.drawHeight);
		assertEquals(0, screen.offsetX);
		assertEquals(33, screen.offsetY);

		screen.setSize(480, 320, 1000, 500);
		assertEquals(750, screen.drawWidth);
		assertEquals(500, screen.drawHeight);
		assertEquals(125, screen.offsetX);
		assertEquals(0, screen.offsetY);

		assertEquals(240, WebController.toScreenX(500));
		assertEquals(160, WebController.toScreenY(250));
	}
}
