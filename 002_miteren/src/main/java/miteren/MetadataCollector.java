/*
 * Records what a module visitor reports into public fields. name, access and version come from the
 * constructor, along with the main class and one list each for packages, requires, exports, opens,
 * uses and provides, filled in visit order. Callers read the fields after visiting, since visitEnd
 * does nothing.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a visited module. Each list stays null until its first entry, so readers must
 * check for null.
 */
public class MetadataCollector extends ModuleVisitor
{
    public List opens;
    public List provides;
    public List uses;
    public String mainClass;
    public int access;
    public String version;
    public List requires;
    public List packages;
    public List exports;
    public String name;
    
    @Override
    public final void visitPackage(final String packageName) {
        if (this.packages == null) {
            // Lists start with capacity 5 and grow as needed, and duplicates are kept as separate
            // entries.
            this.packages = new ArrayList(5);
        }
        this.packages.add(packageName);
    }
    
    public MetadataCollector(final String name, final int access, final String version) {
        // Construction fails with IllegalStateException for any subclass, since getClass must be
        // exactly MetadataCollector.
        if (this.getClass() != MetadataCollector.class) {
            throw new IllegalStateException();
        }
        this.name = name;
        this.access = access;
        this.version = version;
    }
    
    @Override
    public final void visitEnd() {
    }
    
    @Override
    public final void visitRequire(final String module, final int access, final String version) {
        if (this.requires == null) {
            this.requires = new ArrayList(5);
        }
        // Each require is stored as a RequireEntry of module, access and version.
        this.requires.add(new RequireEntry(module, access, version));
    }
    
    @Override
    public final void visitExport(final String packageName, final int access, final String... modules) {
        if (this.exports == null) {
            this.exports = new ArrayList(5);
        }
        // The modules varargs goes through AsmUtil.copyArray and is stored with the package and
        // access in an ExportEntry.
        this.exports.add(new ExportEntry(packageName, access, AsmUtil.copyArray(modules)));
    }
    
    @Override
    public final void visitUse(final String service) {
        if (this.uses == null) {
            this.uses = new ArrayList(5);
        }
        this.uses.add(service);
    }
    
    @Override
    public final void visitProvide(final String service, final String... providers) {
        if (this.provides == null) {
            this.provides = new ArrayList(5);
        }
        // providers goes through AsmUtil.copyArray and is stored with the service in a
        // ProvideEntry.
        this.provides.add(new ProvideEntry(service, AsmUtil.copyArray(providers)));
    }
    
    @Override
    public final void visitMainClass(final String mainClass) {
        // The value passed in is stored as mainClass, and a later call overwrites it.
        this.mainClass = mainClass;
    }
    
    @Override
    public final void visitOpen(final String packageName, final int access, final String... modules) {
        if (this.opens == null) {
            this.opens = new ArrayList(5);
        }
        this.opens.add(new OpenEntry(packageName, access, AsmUtil.copyArray(modules)));
    }
}
