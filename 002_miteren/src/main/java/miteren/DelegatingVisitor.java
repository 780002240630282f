package miteren;

/**
 * A basic visitor class that passes every visit on to the delegate visitor,
 * if one is set.
 */
public abstract class DelegatingVisitor
{
    
    /**
     * Uses the first of the two accepted api values and no delegate.
     */
    public DelegatingVisitor() { this(393216, null); }
    
    public DelegatingVisitor(int api, DelegatingVisitor delegate)
    {
        // Only these two api values are accepted. Any other value throws.
        if(api != 393216 && api != 17235968) { throw new IllegalArgumentException(); }
        this.api = api;
        this.delegate = delegate;
    }
    
    public void visitSource(String source)
    {
        // With no delegate, every visit is a no-op.
        if(this.delegate != null) { this.delegate.visitSource(source); }
    }
    
    public void visitOwner(String owner, int version, String... signature)
    {
        if(this.delegate != null) { this.delegate.visitOwner(owner, version, signature); }
    }
    
    public void visitTags(String name, String... signature)
    {
        if(this.delegate != null) { this.delegate.visitTags(name, signature); }
    }
    
    public void visitIndex(String name, int access, String obj)
    {
        if(this.delegate != null) { this.delegate.visitIndex(name, access, obj); }
    }
    
    public void visitEnd()
    {
        if(this.delegate != null) { this.delegate.visitEnd(); }
    }
    
    public void visitSignatureArgs(String source, int index, String... param)
    {
        // The varargs array is forwarded as-is, not copied.
        if(this.delegate != null) { this.delegate.visitSignatureArgs(source, index, param); }
    }
    
    public void visitType(String owner)
    {
        if(this.delegate != null) { this.delegate.visitType(owner); }
    }
    
    public void visitInnerName(String owner)
    {
        if(this.delegate != null) { this.delegate.visitInnerName(owner); }
    }
    
    /** The registered API */
    private int api;
    
    /** The delegated child visitor */
    private DelegatingVisitor delegate;
}
