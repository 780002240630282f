/*
 * Base remapper whose method, field and class mappings each return the given name unchanged, so a
 * subclass that overrides none of them maps every name to itself.
 */
package miteren;

public abstract class Remapper
{
    public String mapMethodName (final String owner, final String name, final String descriptor)
    {
        return name;
    }
    
    public String mapFieldName (final String owner, final String name)
    {
        return name;
    }
    
    public String mapClassName (final String internalName)
    {
        return internalName;
    }
}
