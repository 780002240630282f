package miteren;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import miteren.launch.Launcher;
import miteren.launch.TransformPhase;
import net.minecraft.launchwrapper.IClassNameTransformer;
import net.minecraft.launchwrapper.IClassTransformer;

/**
 * Name mapper and class transformer that remaps class, field and method names.
 */
public final class TransformerConfig implements
	NameMapper,
	LaunchHook,
	IClassNameTransformer,
	IClassTransformer
{
	// ==================================================================================================================
	//
	// Configuration Fields
	//
	// ==================================================================================================================

	/**
	 * Whether the reverse name maps are created.
	 */
	public static final boolean remapping = !Launcher.isWorldPresent();

	/**
	 * Declared before INSTANCE, so these maps exist when it is created.
	 */
	public static final Map classNames = new OpenAddressMap();

	public static final Map fieldNames = new OpenAddressMap();

	public static final Map reverseClassNames = remapping ? new OpenAddressMap() : null;

	public static final Map reverseMap =
			remapping ? new OpenAddressMap() : null;

	public static final ConcurrentMap transformCache = new ConcurrentHashMap();

	/**
	 * Mapping context passed to every remapping visitor.
	 */
	public static final MappingSet emptyContext = new MappingSet((byte) 0);

	/**
	 * Empty string array.
	 */
	public static final String[] emptyStrings = new String[0];

	/**
	 * Shared instance.
	 */
	public static final TransformerConfig INSTANCE = new TransformerConfig();

	// ==================================================================================================================
	//
	// NameMapper Implementation
	//
	// ==================================================================================================================

	@Override
	public final String mapClassName(String className)
	{
		return StringRemapper.mapClass(className);
	}

	@Override
	public final String unmapClassName(String name)
	{
		// Lookups use slash-separated internal names; dotted names are converted before and after.
		String internalName = name.replace('.', '/');
		String unmapped = StringRemapper.unmapClass(internalName);
		// The same instance comes back when the name is not mapped
		return unmapped == internalName ? name : unmapped.replace('/', '.');
	}

	@Override
	public final String remapClassName(String name)
	{
		String internalName = name.replace('.', '/');
		String mapped = StringRemapper.mapClass(internalName);
		// When the name is not mapped, the caller's own string is returned unchanged.
		return mapped == internalName ? name : mapped.replace('/', '.');
	}

	@Override
	public final String mapMethodName(String declaringClass, String methodName, String descriptor)
	{
		return StringRemapper.mapMethod(declaringClass,methodName,descriptor);
	}

	@Override
	public final String mapFieldName(String owner, String fieldName)
	{
		return StringRemapper.mapField(owner,fieldName);
	}

	// ==================================================================================================================
	//
	// LaunchHook Implementation
	//
	// ==================================================================================================================

	@Override
	public final boolean filter(String name, TransformPhase phase, boolean transform)
	{
		// Transforms only when the registry agrees and the caller's flag is set.
		if(!(TransformerRegistry.shouldTransform(name, phase) && transform))
		{
	    return false;
		}
	  return true;
	}

	@Override
	public final ClassVisitor wrapVisitor(String name, ClassVisitor writer)
	{
		// Each call gets a new remapper, but all share emptyContext.
		return new StringRemapper(writer,emptyContext);
	}

	// ==================================================================================================================
	//
	// IClassTransformer Implementation
	//
	// ==================================================================================================================

	@Override
	public final byte[] transform(String name, String transformedName, byte[] basicClass)
	{
	  // Missing class bytes pass through as null.
	  if(basicClass == null)
	  {
	    return null;
	  }

	  // Throws IllegalArgumentException for major versions above 56 or an unknown constant tag.
	  ClassFileReader reader = new ClassFileReader(basicClass);

	  ClassWriterAdapter writer = new ClassWriterAdapter();

	  AsmUtil.acceptClass(reader, wrapVisitor(transformedName, writer), 0);

	  return AsmUtil.toByteArray(writer);
	}
}
