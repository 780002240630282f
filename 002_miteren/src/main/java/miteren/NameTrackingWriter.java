/*
 * Signature visitor that forwards every event to delegate while mapping class names through
 * mapper. It keeps names as a stack of the unmapped names of the class types currently open, so
 * inner-class segments can be mapped as part of their full outer$inner name. Methods that start a
 * nested part return this, so type arguments, bounds and array elements also pass through the
 * mapping.
 */
package miteren;

import java.util.ArrayList;

public final class NameTrackingWriter extends SignatureVisitor
{
    private SignatureVisitor delegate;
    private ArrayList names;
    private Remapper mapper;
    
    @Override
    public final void visitTypeVariable(final String s) {
        this.delegate.visitTypeVariable(s);
    }
    
    public NameTrackingWriter(final SignatureVisitor signatureVisitor, final Remapper remapper) {
        this(signatureVisitor, remapper, (byte)0);
    }
    
    @Override
    public final SignatureVisitor visitReturnType() {
        this.delegate.visitReturnType();
        return this;
    }
    
    @Override
    public final SignatureVisitor visitTypeArgument(final char c) {
        this.delegate.visitTypeArgument(c);
        return this;
    }
    
    @Override
    public final void visitFormalTypeParameter(final String s) {
        this.delegate.visitFormalTypeParameter(s);
    }
    
    @Override
    public final SignatureVisitor visitParameterType() {
        this.delegate.visitParameterType();
        return this;
    }
    
    @Override
    public final void visitBaseType(final char c) {
        this.delegate.visitBaseType(c);
    }
    
    @Override
    public final SignatureVisitor visitClassBound() {
        this.delegate.visitClassBound();
        return this;
    }
    
    @Override
    public final void visitClassType(final String s) {
        // The raw name is pushed before mapping, and visitEnd pops it when this class type closes.
        this.names.add(s);
        this.delegate.visitClassType(AsmUtil.mapClass(this.mapper, s));
    }
    
    @Override
    public final SignatureVisitor visitSuperclass() {
        this.delegate.visitSuperclass();
        return this;
    }
    
    @Override
    public final void visitInnerClassType(final String s) {
        // Replaces the top entry with outer$inner so that a further inner segment builds on the
        // full raw name.
        final Object value = this.names.remove(this.names.size() - 1);
        final String s2 = (String)value + '$' + s;
        this.names.add(s2);
        final String string = AsmUtil.mapClass(this.mapper, (String)value) + '$';
        final String mapClass = AsmUtil.mapClass(this.mapper, s2);
        // If the mapped full name starts with the mapped outer name plus '$', the rest after it is
        // sent. Otherwise the part after the last '$' is sent. With outer a mapped to Foo, a$b
        // mapped to Foo$Bar sends Bar, while a$b mapped to Baz$Qux sends Qux.
        final int n = mapClass.startsWith(string) ? string.length() : (mapClass.lastIndexOf('$') + 1);
        this.delegate.visitInnerClassType(mapClass.substring(n));
    }
    
    @Override
    public final void visitEnd() {
        this.delegate.visitEnd();
        // Every class type ends with visitEnd, so each pop matches one push from visitClassType.
        this.names.remove(this.names.size() - 1);
    }
    
    @Override
    public final SignatureVisitor visitArrayType() {
        this.delegate.visitArrayType();
        return this;
    }
    
    @Override
    public final SignatureVisitor visitExceptionType() {
        this.delegate.visitExceptionType();
        return this;
    }
    
    @Override
    public final SignatureVisitor visitInterface() {
        this.delegate.visitInterface();
        return this;
    }
    
    @Override
    public final SignatureVisitor visitInterfaceBound() {
        this.delegate.visitInterfaceBound();
        return this;
    }
    
    private NameTrackingWriter(final SignatureVisitor delegate, final Remapper mapper, final byte b) {
        super(393216);
        this.names = new ArrayList();
        this.delegate = delegate;
        this.mapper = mapper;
    }
    
    @Override
    public final void visitTypeArgument() {
        this.delegate.visitTypeArgument();
    }
}
