package miteren;

/**
 * The Remapper that looks names up in TransformerConfig's maps, through StringRemapper.
 */
public final class MappingSet extends Remapper
{
	public MappingSet(byte marker)
	{
	}

	@Override
	public String mapMethodName(String owner, String name, String descriptor)
	{
		return StringRemapper.mapMethod(owner, name, descriptor);
	}

	@Override
	public String mapFieldName(String owner, String name)
	{
		return StringRemapper.mapField(owner, name);
	}

	@Override
	public String mapClassName(String internalName)
	{
		return StringRemapper.mapClass(internalName);
	}
}
