package miteren;

/**
 * Visitor that remaps descriptors and values through a {@link Remapper}
 * before passing them on to the delegate.
 */
public final class RemappingVisitor extends ClassVisitor
{
    /**
     * Applied to every descriptor and value before it reaches the delegate.
     */
    private Remapper mapper;
    
    /**
     * The api level is passed unchanged to the base visitor.
     */
    public RemappingVisitor(int api, ClassVisitor delegate, Remapper mapper)
    {
        super(api, delegate);
        this.mapper = mapper;
    }
    
    @Override
    public final ClassVisitor visitInnerClass(String name, String simpleName)
    {
        // Only the simple name is remapped. The inner class name passes through as given.
        ClassVisitor tv = super.visitInnerClass(name, Helpers.mapDesc(mapper, simpleName));
        
        // A null child means the delegate skips this part, so remapping stops too.
        if(tv == null) { return null; }
        else if(tv == delegate) { return this; }
        // Any other child gets its own remapping wrapper, so nested visits are remapped with the
        // same mapper.
        return new RemappingVisitor(api, tv, mapper);
    }
    
    @Override
    public final void visitMemberOwner(String name, String descriptor, String signature)
    {
        // The signature is forwarded without remapping.
        super.visitMemberOwner(name, Helpers.mapDesc(mapper, descriptor), signature);
    }
    
    @Override
    public final void visitValue(String descriptor, Object value)
    {
        // The descriptor stays as given. Only the value passes through the mapper.
        super.visitValue(descriptor, Helpers.mapValue(mapper, value));
    }
    
    @Override
    public final ClassVisitor visitAnnotationType(String name)
    {
        // The annotation name is not remapped. Only the returned child visitor is wrapped.
        ClassVisitor tv = super.visitAnnotationType(name);
        
        if(tv == null) { return null; }
        else if(tv == delegate) { return this; }
        return new RemappingVisitor(api, tv, mapper);
    }
}
