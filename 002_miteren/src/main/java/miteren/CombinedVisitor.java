package miteren;

/**
 * Sends each event to the checking delegate first, then to the wrapped visitor.
 */
public final class CombinedVisitor extends AnnotationVisitor
{
    private CheckingVisitor delegate;
    
    @Override
    public final void visitEnd() {
        this.delegate.visitEnd();
        super.visitEnd();
    }
    
    /**
     * A nested visitor pairs both children, keeping the checker and the wrapped visitor at the
     * same depth.
     */
    @Override
    public final AnnotationVisitor visitType(final String s) {
        final CheckingVisitor nested = this.delegate.visitType(s);
        return new CombinedVisitor(super.visitType(s), nested);
    }
    
    public CombinedVisitor(final AnnotationVisitor classVisitor, final CheckingVisitor delegate) {
        super(17235968, classVisitor);
        this.delegate = delegate;
    }
    
    @Override
    public final void visitValue(final String s, final Object o) {
        this.delegate.visitValue(s, o);
        super.visitValue(s, o);
    }
    
    @Override
    public final void visitLocalVariable(final String s, final String s2, final String s3) {
        this.delegate.visitLocalVariable(s, s2, s3);
        super.visitLocalVariable(s, s2, s3);
    }
    
    @Override
    public final AnnotationVisitor visitMethod(final String s, final String s2) {
        final CheckingVisitor nested = this.delegate.visitMethod(s, s2);
        return new CombinedVisitor(super.visitMethod(s, s2), nested);
    }
}
