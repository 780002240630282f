/*
 * Checking wrapper around a member visitor: every call first runs AsmUtil.checkEnd on this
 * visitor, then validates its arguments, then delegates to the parent. Annotation visitors
 * returned by the parent are wrapped in AnnotationWrapper. visitedEnd is set only by visitEnd,
 * after its own check and before forwarding.
 */
package miteren;

/**
 * Visitor that validates annotations, type annotations, attributes and the end call before
 * passing them on to the delegate.
 */
public final class TypeAnnotationVisitor extends MemberVisitor {
    public boolean visitedEnd;

    public TypeAnnotationVisitor(final int api, final MemberVisitor mv) {
        super(api, mv);
    }

    @Override
    public final AnnotationHandler visitAnnotation(final String descriptor, final boolean visible) {
        AsmUtil.checkEnd(this);
        // The descriptor is validated through AsmUtil.checkDescriptor with the constant 49, the
        // same value used for type annotations.
        AsmUtil.checkDescriptor(49, descriptor);
        return new AnnotationWrapper(super.visitAnnotation(descriptor, visible));
    }

    @Override
    public final AnnotationHandler visitTypeAnnotation(int typeReference, EncodedPath typePath,
            final String descriptor, final boolean visible) {
        AsmUtil.checkEnd(this);
        // Check type reference
        final int sort = AsmUtil.getSort(new ValueBox(typeReference));
        // Only sort 19 is accepted; any other sort is rejected with its value in hex, e.g. sort 20
        // reports 0x14.
        if (sort != 19) {
            throw new IllegalArgumentException("Invalid type reference sort 0x"
                    + Integer.toHexString(sort));
        }
        AsmUtil.checkTypeReference(typeReference);
        // Check descriptor
        AsmUtil.checkDescriptor(49, descriptor);
        return new AnnotationWrapper(super.visitTypeAnnotation(typeReference, typePath,
                descriptor, visible));
    }

    @Override
    public final void visitAttribute(final Attribute custom) {
        AsmUtil.checkEnd(this);
        // A null attribute is rejected here instead of being passed to the delegate.
        if (custom == null) {
            throw new IllegalArgumentException("Invalid attribute (must not be null)");
        }
        super.visitAttribute(custom);
    }

    @Override
    public final void visitEnd() {
        AsmUtil.checkEnd(this);
        // Set after the check, so a second visitEnd reaches checkEnd with the flag already true.
        this.visitedEnd = true;
        super.visitEnd();
    }
}
