/*
 * Class visitor that passes every class element through a Remapper before handing it to the
 * delegate. Type names go through mapType, descriptors through mapDesc or mapMethodDesc, and
 * signatures through mapSignature. Field and method names are looked up with the original class
 * name that visit stores, so visit must come before visitField and visitMethod. Non-null field,
 * method, annotation and module visitors returned by the delegate are wrapped so their contents
 * are remapped too.
 */
package miteren;

public class RemappingClassVisitor extends ClassVisitor
{
    public final Remapper mapper;
    /**
     * Unmapped name of the class, set in visit; it stays null until visit runs.
     */
    private String className;

    @Override
    public final void visitNestHost(final String name) {
        super.visitNestHost(AsmUtil.mapType(this.mapper, name));
    }

    @Override
    public final void visitInnerClass(String name, String outerName, final String innerName, final int access) {
        name = AsmUtil.mapType(this.mapper, name);
        // outerName may be null, and then it is passed on as null; innerName is never remapped.
        if (outerName != null) {
            outerName = AsmUtil.mapType(this.mapper, outerName);
        }
        super.visitInnerClass(name, outerName, innerName, access);
    }

    @Override
    public final void visitOuterClass(final String owner, final String name, String desc) {
        final String mappedOwner = AsmUtil.mapType(this.mapper, owner);
        String mappedName;
        // A null method name is passed on as null.
        if (name == null) {
            mappedName = null;
        }
        else {
            // The method name is looked up with the original owner and descriptor, which is why
            // desc is mapped only afterwards.
            mappedName = this.mapper.mapMethodName(owner, name, desc);
        }
        if (desc != null) {
            desc = AsmUtil.mapMethodDesc(this.mapper, desc);
        }
        super.visitOuterClass(mappedOwner, mappedName, desc);
    }

    @Override
    public final FieldVisitor visitField(final int access, final String name, String desc, final String signature, final Object value) {
        // Keyed by the original class name, not the mapped one.
        final String mappedName = this.mapper.mapFieldName(this.className, name);
        desc = AsmUtil.mapDesc(this.mapper, desc);
        // Passes true for field signatures and false for class and method signatures.
        final String mappedSignature = AsmUtil.mapSignature(this.mapper, signature, true);
        FieldVisitor visitor;
        // The constant value is mapped too; a null delegate visitor means no wrapper is built.
        if ((visitor = super.visitField(access, mappedName, desc, mappedSignature, AsmUtil.mapValue(this.mapper, value))) == null) {
            return null;
        }
        visitor = AsmUtil.createFieldRemapper(this, visitor);
        return visitor;
    }

    @Override
    public final void visitAttribute(final Attribute attribute) {
        // Attributes pass through unchanged.
        super.visitAttribute(attribute);
    }

    @Override
    public final void visit(final int version, final int access, final String name, final String signature, final String superName, final String[] interfaces) {
        // Stored before mapping, because the member-name lookups need the original name.
        this.className = name;
        // A null interfaces array stays null.
        super.visit(version, access, AsmUtil.mapType(this.mapper, name), AsmUtil.mapSignature(this.mapper, signature, false), AsmUtil.mapType(this.mapper, superName), (interfaces == null) ? null : AsmUtil.mapTypes(this.mapper, interfaces));
    }

    /**
     * Public and not final, so a subclass can supply its own wrapper; visitMethod calls it for
     * every non-null delegate method visitor.
     */
    public MethodVisitor createMethodRemapper(final MethodVisitor visitor) {
        return new RemappingMethodAdapter(this.api, visitor, this.mapper);
    }

    @Override
    public final MethodVisitor visitMethod(final int access, final String name, final String desc, final String signature, final String[] exceptions) {
        // The mapped descriptor goes to the delegate, while mapMethodName still receives the
        // original desc.
        final String mappedDesc = AsmUtil.mapMethodDesc(this.mapper, desc);
        MethodVisitor visitor;
        if ((visitor = super.visitMethod(access, this.mapper.mapMethodName(this.className, name, desc), mappedDesc, AsmUtil.mapSignature(this.mapper, signature, false), (exceptions == null) ? null : AsmUtil.mapTypes(this.mapper, exceptions))) == null) {
            return null;
        }
        visitor = this.createMethodRemapper(visitor);
        return visitor;
    }

    @Override
    public final AnnotationVisitor visitTypeAnnotation(final int typeRef, final EncodedPath typePath, String desc, final boolean visible) {
        desc = AsmUtil.mapDesc(this.mapper, desc);
        AnnotationVisitor visitor;
        if ((visitor = super.visitTypeAnnotation(typeRef, typePath, desc, visible)) == null) {
            return null;
        }
        visitor = AsmUtil.createAnnotationRemapper(this, visitor);
        return visitor;
    }

    @Override
    public final AnnotationVisitor visitAnnotation(final String desc, final boolean visible) {
        final String mappedDesc = AsmUtil.mapDesc(this.mapper, desc);
        AnnotationVisitor visitor;
        if ((visitor = super.visitAnnotation(mappedDesc, visible)) == null) {
            return null;
        }
        visitor = AsmUtil.createAnnotationRemapper(this, visitor);
        return visitor;
    }

    @Override
    public final ModuleVisitor visitModule(final String name, final int access, final String version) {
        // The module name is mapped through AsmUtil.mapModuleName, which is not given the mapper.
        final String mappedName = AsmUtil.mapModuleName(name);
        ModuleVisitor visitor;
        if ((visitor = super.visitModule(mappedName, access, version)) == null) {
            return null;
        }
        visitor = AsmUtil.createModuleRemapper(this, visitor);
        return visitor;
    }

    @Override
    public final void visitNestMember(final String name) {
        super.visitNestMember(AsmUtil.mapType(this.mapper, name));
    }

    /**
     * The marker byte is ignored, and the API value is fixed at 393216.
     */
    private RemappingClassVisitor(final ClassVisitor delegate, final Remapper remapper, final byte marker) {
        super(393216, delegate);
        this.mapper = remapper;
    }

    public RemappingClassVisitor(final ClassVisitor delegate, final Remapper remapper) {
        this(delegate, remapper, (byte)0);
    }
}
