package miteren;

/**
 * Visitor for a module: each visit is passed on to the delegate visitor,
 * if one is set.
 */
public abstract class ModuleVisitor
{
    
    /**
     * Uses the first of the two accepted api values and no delegate.
     */
    public ModuleVisitor() { this(393216, null); }
    
    public ModuleVisitor(int api, ModuleVisitor delegate)
    {
        // Only these two api values are accepted. Any other value throws.
        if(api != 393216 && api != 17235968) { throw new IllegalArgumentException(); }
        this.api = api;
        this.delegate = delegate;
    }
    
    public void visitMainClass(String mainClass)
    {
        // With no delegate, every visit is a no-op.
        if(this.delegate != null) { this.delegate.visitMainClass(mainClass); }
    }
    
    public void visitOpen(String packageName, int access, String... modules)
    {
        if(this.delegate != null) { this.delegate.visitOpen(packageName, access, modules); }
    }
    
    public void visitProvide(String service, String... providers)
    {
        if(this.delegate != null) { this.delegate.visitProvide(service, providers); }
    }
    
    public void visitRequire(String module, int access, String version)
    {
        if(this.delegate != null) { this.delegate.visitRequire(module, access, version); }
    }
    
    public void visitEnd()
    {
        if(this.delegate != null) { this.delegate.visitEnd(); }
    }
    
    public void visitExport(String packageName, int access, String... modules)
    {
        // The varargs array is forwarded as-is, not copied.
        if(this.delegate != null) { this.delegate.visitExport(packageName, access, modules); }
    }
    
    public void visitPackage(String packageName)
    {
        if(this.delegate != null) { this.delegate.visitPackage(packageName); }
    }
    
    public void visitUse(String service)
    {
        if(this.delegate != null) { this.delegate.visitUse(service); }
    }
    
    /** The registered API */
    private int api;
    
    /** The delegated child visitor */
    private ModuleVisitor delegate;
}
