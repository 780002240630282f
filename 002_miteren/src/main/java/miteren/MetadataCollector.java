package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects visited class metadata. Each list stays null until its first entry, so readers must
 * check for null.
 */
public class MetadataCollector extends DelegatingVisitor
{
    public List fieldsOrAnnotations;
    public List annotations;
    public List attributes;
    public String superName;
    public int access;
    public String signature;
    public List fields;
    public List interfaces;
    public List methods;
    public String name;
    
    @Override
    public final void visitType(final String s) {
        if (this.interfaces == null) {
            this.interfaces = new ArrayList(5);
        }
        // Keeps visit order and keeps duplicates.
        this.interfaces.add(s);
    }
    
    public MetadataCollector(final String name, final int access, final String signature) {
        // Only the exact class may be constructed, and subclasses throw here.
        if (this.getClass() != MetadataCollector.class) {
            throw new IllegalStateException();
        }
        this.name = name;
        this.access = access;
        this.signature = signature;
    }
    
    @Override
    public final void visitEnd() {
    }
    
    @Override
    public final void visitIndex(final String s, final int n, final String s2) {
        if (this.fields == null) {
            this.fields = new ArrayList(5);
        }
        this.fields.add(new FieldEntry(s, n, s2));
    }
    
    @Override
    public final void addMethod(final String s, final int n, final String... array) {
        if (this.methods == null) {
            this.methods = new ArrayList(5);
        }
        this.methods.add(new MethodEntry(s, n, AsmUtil.copyArray(array)));
    }
    
    @Override
    public final void visitInnerName(final String s) {
        if (this.attributes == null) {
            this.attributes = new ArrayList(5);
        }
        this.attributes.add(s);
    }
    
    @Override
    public final void addAnnotation(final String s, final String... array) {
        if (this.annotations == null) {
            this.annotations = new ArrayList(5);
        }
        this.annotations.add(new AnnotationEntry(s, AsmUtil.copyArray(array)));
    }
    
    @Override
    public final void visitSource(final String superName) {
        // The value passed in is stored as superName, and a later call overwrites it.
        this.superName = superName;
    }
    
    @Override
    public final void addInnerMethod(final String s, final int n, final String... array) {
        if (this.fieldsOrAnnotations == null) {
            this.fieldsOrAnnotations = new ArrayList(5);
        }
        this.fieldsOrAnnotations.add(new InnerMethodEntry(s, n, AsmUtil.copyArray(array)));
    }
}
