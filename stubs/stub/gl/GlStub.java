package stub.gl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES context (a renderer is not rebuilt here).
 * Every GL call is accepted and draws nothing; glGenTextures hands out fresh names so that
 * textures count as loaded. Used by the start example and the tests in place of the GL thread.
 */
public class GlStub
{
	public static GL10 create()
	{
		final int[] next = { 1 };
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				if(method.getDeclaringClass() == Object.class)
				{
					return method.getName().equals("equals") ? proxy == args[0]
						: method.getName().equals("hashCode") ? (Object)System.identityHashCode(proxy) : "GlStub";
				}
				if(method.getName().equals("glGenTextures"))
				{
					int[] names = (int[])args[1];
					for(int i = 0; i < (Integer)args[0]; i++)
					{
						names[(Integer)args[2] + i] = next[0]++;
					}
				}
				Class<?> type = method.getReturnType();
				if(type == boolean.class)
				{
					return false;
				}
				if(type == int.class)
				{
					return 0;
				}
				// glGetString gives null here, while a real GL10 context returns its vendor or
				// version text.
				return null;
			});
	}
}
