package miteren;

final class SideOnlyVisitor extends AnnotationVisitor
{
    private ClassDescriptor targetClass;
    
    @Override
    public final void visitEnum (final String component, final String methodName, final String paramTypes)
    {
        // A class marked for the other side fails to load, naming the class, its side and the
        // current side.
        if (!paramTypes.equals (SideTransformer.sideName))
        {
            throw new RuntimeException (String.format ("Trying to load class %s with @SideOnly(Side.%s) on the wrong side (%s)", new Object[] { this.targetClass.name, paramTypes, SideTransformer.sideName }));
        }
        super.visitEnum (component, methodName, paramTypes);
    }
    
    public SideOnlyVisitor (final ClassDescriptor descriptor, final AnnotationVisitor delegate)
    {
        // Uses API level 393216 and passes events on to the given delegate.
        super (393216, delegate);
        this.targetClass = descriptor;
    }
}
