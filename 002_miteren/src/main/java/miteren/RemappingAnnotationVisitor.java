package miteren;

/**
 * Visitor that remaps descriptors and values through a {@link Remapper}
 * before passing them on to the delegate.
 */
public final class RemappingAnnotationVisitor extends AnnotationVisitor
{
    /**
     * Applied to every descriptor and value before it reaches the delegate.
     */
    private Remapper mapper;
    
    /**
     * The api level is passed unchanged to the base visitor.
     */
    public RemappingAnnotationVisitor(int api, AnnotationVisitor delegate, Remapper mapper)
    {
        super(api, delegate);
        this.mapper = mapper;
    }
    
    @Override
    public final AnnotationVisitor visitAnnotation(String name, String simpleName)
    {
        // Only the nested annotation's descriptor is remapped. The element name passes through as given.
        AnnotationVisitor tv = super.visitAnnotation(name, AsmUtil.mapDesc(mapper, simpleName));
        
        // A null child means the delegate skips this part, so remapping stops too.
        if(tv == null) { return null; }
        else if(tv == delegate) { return this; }
        // Any other child gets its own remapping wrapper, so nested visits are remapped with the
        // same mapper.
        return new RemappingAnnotationVisitor(api, tv, mapper);
    }
    
    @Override
    public final void visitEnum(String name, String descriptor, String signature)
    {
        // The enum constant's name is forwarded without remapping.
        super.visitEnum(name, AsmUtil.mapDesc(mapper, descriptor), signature);
    }
    
    @Override
    public final void visit(String descriptor, Object value)
    {
        // The element name stays as given. Only the value passes through the mapper.
        super.visit(descriptor, AsmUtil.mapValue(mapper, value));
    }
    
    @Override
    public final AnnotationVisitor visitArray(String name)
    {
        // The element name is not remapped. Only the returned child visitor is wrapped.
        AnnotationVisitor tv = super.visitArray(name);
        
        if(tv == null) { return null; }
        else if(tv == delegate) { return this; }
        return new RemappingAnnotationVisitor(api, tv, mapper);
    }
}
