/*
 * Throws when an annotation's enum value differs from SideTransformer.sideName, naming the class,
 * the value and the current side; a matching value passes on to the delegate through
 * super.visitEnum.
 */
package miteren;

final class SideOnlyVisitor extends AnnotationVisitor
{
    private ClassDescriptor targetClass;
    
    @Override
    public final void visitEnum (final String name, final String descriptor, final String value)
    {
        if (!value.equals (SideTransformer.sideName))
        {
            throw new RuntimeException (String.format ("Trying to load class %s with @SideOnly(Side.%s) on the wrong side (%s)", new Object[] { this.targetClass.name, value, SideTransformer.sideName }));
        }
        super.visitEnum (name, descriptor, value);
    }
    
    public SideOnlyVisitor (final ClassDescriptor descriptor, final AnnotationVisitor delegate)
    {
        super (393216, delegate);
        this.targetClass = descriptor;
    }
}
