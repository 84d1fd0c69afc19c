/*
 * Loads a drawable through Texture against a GL proxy that records texture names, with Robolectric
 * standing in for Android resources. The setup installs a Screen with a context and that GL, plus
 * a StringIdLookup that resolves drawables by resource name. The tests then check the size, the
 * frames cut from the imgcut, the registration of the texture as an update task, and what release
 * hands back to GL.
 */
package jp.co.welrenix.core.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextureTest
{
	/** GL names handed out and deleted by the recording GL below. */
	List<Integer> created = new ArrayList<Integer>();
	List<Integer> deleted = new ArrayList<Integer>();

	@Before
	public void setUp()
	{
		final Context context = RuntimeEnvironment.getApplication();
		Screen.setInstance(new Screen());
		Screen.getInstance().setContext(context);
		// The proxy answers every GL call with null and records only the generation and deletion
		// of texture names.
		Screen.getInstance().setGL((GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) ->
		{
			if (method.getName().equals("glGenTextures"))
			{
				((int[])args[1])[0] = created.size() + 1;
				created.add(created.size() + 1);
			}
			else if (method.getName().equals("glDeleteTextures"))
			{
				deleted.add(((int[])args[1])[0]);
			}
			return null;
		}));
		StringIdLookup.setInstance(new StringIdLookup()
		{
			@Override
			public int findDrawableId(String name)
			{
				return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			}

			@Override
			public int findSoundId(String name)
			{
				return 0;
			}

			@Override
			public int findStringId(String name)
			{
				return 0;
			}
		});
	}

	@Test
	public void drawableIsCutByItsImgcutAndReleased()
	{
		Texture texture = new Texture();
		texture.load("button_iphone4.png", "000_p.imgcut");

		assertTrue(texture.isLoaded());
		// The texture is padded beyond the image, so its width lies between the image width and
		// twice that.
		assertTrue(texture.width > 0 && texture.textureWidth >= texture.width && texture.textureWidth < texture.width * 2);
		// x & (x - 1) is zero only when x is zero or a power of two.
		assertEquals(0, texture.textureHeight & (texture.textureHeight - 1));
		assertTrue(texture.getFrame(0).right > 0);
		assertEquals(1, texture.id);
		// Loading registers the texture with UpdateTaskManager, and the test below shows that
		// release removes it again.
		assertTrue(UpdateTaskManager.getInstance().getTasks().contains(texture));

		texture.release();
		assertFalse(texture.isLoaded());
		// Release deletes the same name, 1, that generation handed out.
		assertEquals(1, (int)deleted.get(0));
		assertFalse(UpdateTaskManager.getInstance().getTasks().contains(texture));
	}

	@Test
	public void missingImageLeavesTheTextureUnloaded()
	{
		Texture texture = new Texture();
		texture.load("no_such_image.png", "no_such_image.imgcut");

		assertFalse(texture.isLoaded());
		// A missing image never reaches glGenTextures.
		assertTrue(created.isEmpty());
	}
}
