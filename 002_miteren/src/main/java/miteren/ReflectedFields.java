/*
 * Resolves two Chunk fields by name through Util.findField once at class initialization and
 * creates the shared BpThreadLocal, publishing all three as constants.
 */
package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.Chunk;

class ReflectedFields
{
	public static final ThreadLocal THREAD_STATE;
	public static final Field LIGHT_DATA;
	static final boolean assertionsOff;
	public static final Field CHUNK_FLAGS;

	static
	{
		boolean disabled;
		// assertionsOff ends up true exactly when assertions are not enabled for this class.
		if (!ReflectedFields.class.desiredAssertionStatus())
		{
			disabled = true;
		} else
		{
			disabled = false;
		}

		assertionsOff = disabled;
		Class chunkClass = Chunk.class;
		Util.ensureLoaded();
		CHUNK_FLAGS = Util.findField(chunkClass, "field_82912_p");
		Class chunkClass2 = Chunk.class;
		Util.ensureLoaded();
		LIGHT_DATA = Util.findField(chunkClass2, "field_76638_b");
		THREAD_STATE = new BpThreadLocal();
	}
}
