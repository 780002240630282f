/*
 * Sends every annotation event to two visitors: the CheckingVisitor delegate first, then the
 * wrapped AnnotationVisitor through super. For nested arrays and annotations it asks both sides
 * for their child visitors and pairs them in a new CombinedVisitor. The same two-way forwarding
 * therefore holds at every depth of the annotation.
 */
package miteren;

public final class CombinedVisitor extends AnnotationVisitor
{
    private CheckingVisitor delegate;
    
    @Override
    public final void visitEnd() {
        this.delegate.visitEnd();
        super.visitEnd();
    }
    
    @Override
    public final AnnotationVisitor visitArray(final String name) {
        final CheckingVisitor nested = this.delegate.visitArray(name);
        return new CombinedVisitor(super.visitArray(name), nested);
    }
    
    public CombinedVisitor(final AnnotationVisitor visitor, final CheckingVisitor delegate) {
        super(17235968, visitor);
        this.delegate = delegate;
    }
    
    @Override
    public final void visit(final String name, final Object value) {
        this.delegate.visit(name, value);
        super.visit(name, value);
    }
    
    @Override
    public final void visitEnum(final String name, final String descriptor, final String value) {
        this.delegate.visitEnum(name, descriptor, value);
        super.visitEnum(name, descriptor, value);
    }
    
    @Override
    public final AnnotationVisitor visitAnnotation(final String name, final String descriptor) {
        final CheckingVisitor nested = this.delegate.visitAnnotation(name, descriptor);
        return new CombinedVisitor(super.visitAnnotation(name, descriptor), nested);
    }
}
