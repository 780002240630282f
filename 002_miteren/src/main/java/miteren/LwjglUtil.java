/*
 * Static pass-throughs to LWJGLUtil's privileged boolean lookup and platform query.
 */
package miteren;

@Internal
public class LwjglUtil
{

	public static boolean getPrivilegedBoolean(String s)
	{
		return org.lwjgl.LWJGLUtil.getPrivilegedBoolean(s);
	}

	public static int getPlatform()
	{
		return org.lwjgl.LWJGLUtil.getPlatform();
	}
}
