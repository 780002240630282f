/*
 * Records a class as it is visited. Names and types become constant-pool indices in symbolTable,
 * and inner classes and nest members are packed into byte buffers with running counts. Methods and
 * fields are appended to singly linked lists of writers, while annotations and attributes are
 * chained newest first. visitEnd does nothing, so everything gathered stays in the public fields;
 * visit must run before visitMethod for versionMode to reach the method writers.
 */
package miteren;

public final class ClassWriterAdapter extends ClassVisitor {
    public int                    version;
    /**
     * Shared with every annotation, method, field and module writer created here, so they all add
     * entries to one pool.
     */
    public final ConstantPool     symbolTable = new ConstantPool(this);
    public int                    access;
    public int                    nameIndex;
    public int                    signatureIndex;
    public int                    superIndex;
    public int                    interfaceCount;
    public int[]                  interfaceIndices;
    public Attribute              attributes;
    public int                    innerClassCount;
    public ByteArrayBuffer             innerClasses;
    public ModuleWriter        moduleWriter;
    public int                    nestHostIndex;
    public int                    sourceFileIndex;
    public int                    outerClassIndex;
    public int                    outerMethodIndex;
    public ByteArrayBuffer             debugExtension;
    public int                    nestMemberCount;
    public ByteArrayBuffer             nestMembers;
    public AnnotationWriter       visibleAnnotations;
    public AnnotationWriter       invisibleAnnotations;
    public AnnotationWriter       visibleTypeAnnotations;
    public AnnotationWriter       invisibleTypeAnnotations;
    /**
     * Head and tail of the method list; the tail lets each new method be appended without walking
     * the list, and the field list below works the same way.
     */
    public MethodWriter           firstMethod;
    public MethodWriter           lastMethod;
    public FieldEntry firstFieldWriter;
    public FieldEntry lastFieldWriter;
    /**
     * Starts at 0; visit only ever changes it from 1 to 2, and each MethodWriter receives the
     * value current when it is created.
     */
    public int versionMode = 0;

    @Override
    public final void visitOuterClass(String owner, String name, String descriptor) 
    {
        this.outerClassIndex = AsmUtil.newClassItem(this.symbolTable, owner).index;
        // The enclosing method is recorded only when both name and descriptor are given; otherwise
        // outerMethodIndex keeps its earlier value, 0 on a fresh adapter.
        if (name != null && descriptor != null) {
            this.outerMethodIndex = AsmUtil.newNameType(this.symbolTable, name, descriptor);
        }
    }

    @Override
    public final AnnotationVisitor visitAnnotation(String descriptor, boolean visible) 
    {
        ByteArrayBuffer annotation = new ByteArrayBuffer();
        // Starts the annotation with the descriptor's UTF8 index followed by a zero element-value
        // pair count.
        AsmUtil.putShort(AsmUtil.putShort(annotation, AsmUtil.newUtf8(this.symbolTable, descriptor)), 0);
        if (visible) {
            // The new writer takes the previous head, so the field always holds the most recently
            // visited annotation.
            return (this.visibleAnnotations = new AnnotationWriter(this.symbolTable, annotation, this.visibleAnnotations));
        } else {
            return (this.invisibleAnnotations = new AnnotationWriter(this.symbolTable, annotation, this.invisibleAnnotations));
        }
    }

    @Override
    public final void visit(int version, int access, String name, String signature, String superName, String[] interfaces) 
    {
        this.access = access;
        this.version = version;
        // Only the low 16 bits of version, the major version, go with the name entry.
        this.nameIndex = AsmUtil.newNameIndex(this.symbolTable, version & 0xFFFF, name);
        if (signature != null) {
            this.signatureIndex = AsmUtil.newUtf8(this.symbolTable, signature);
        }
        // A null super name is stored as index 0.
        this.superIndex = (superName == null) ? 0 : AsmUtil.newClassItem(this.symbolTable, superName).index;
        // With a null or empty interface array, interfaceCount stays 0 and interfaceIndices stays
        // null.
        if (interfaces != null && interfaces.length > 0) {
            this.interfaceCount = interfaces.length;
            this.interfaceIndices = new int[this.interfaceCount];
            for (int i = 0; i < this.interfaceCount; ++i) {
                this.interfaceIndices[i] = AsmUtil.newClassItem(this.symbolTable, interfaces[i]).index;
            }
        }
        int major = (version & 0xFFFF);
        // Example: version 52 has major 52, so a mode of 1 becomes 2, while version 50 leaves it
        // at 1; modes 0 and 2 never change here.
        if (major >= 51 && this.versionMode == 1) {
            this.versionMode = 2;
        }
    }

    @Override
    public final void visitInnerClass(String name, String outerName, String innerName, int access) 
    {
        if (this.innerClasses == null) {
            this.innerClasses = new ByteArrayBuffer();
        }
        MemberInfo classInfo;
        // info is 0 for a class not yet listed and is then set to its 1-based position in the
        // table, so visiting the same inner class again adds nothing.
        if ((classInfo = AsmUtil.newClassItem(this.symbolTable, name)).info == 0) {
            ++this.innerClassCount;
            AsmUtil.putShort(this.innerClasses, classInfo.index);
            AsmUtil.putShort(this.innerClasses, (outerName == null) ? 0 : AsmUtil.newClassItem(this.symbolTable, outerName).index);
            AsmUtil.putShort(this.innerClasses, (innerName == null) ? 0 : AsmUtil.newUtf8(this.symbolTable, innerName));
            AsmUtil.putShort(this.innerClasses, access);
            classInfo.info = this.innerClassCount;
        }
    }

    @Override
    public final void visitSource(String file, String debug) 
    {
        if (file != null) {
            this.sourceFileIndex = AsmUtil.newUtf8(this.symbolTable, file);
        }
        if (debug != null) {
            // Encoded with no length limit into its own buffer, unlike the file name, which goes
            // into the constant pool.
            this.debugExtension = AsmUtil.encodeString(new ByteArrayBuffer(), debug, 0, Integer.MAX_VALUE);
        }
    }

    @Override
    public final MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) 
    {
         // The writer captures versionMode now, so a later change does not affect methods already
         // visited.
         MethodWriter methodWriter = new MethodWriter(this.symbolTable, access, name, descriptor, signature, exceptions, this.versionMode);
        if (this.firstMethod == null) {
            this.firstMethod = methodWriter;
        }
        else {
            // Appending through the tail keeps methods in visit order.
            this.lastMethod.next = methodWriter;
        }
        return this.lastMethod = methodWriter;
    }
    
    @Override
    public final FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) 
    {
        FieldEntry fieldWriter = new FieldEntry(this.symbolTable, access, name, descriptor, signature, value);
        if (this.firstFieldWriter == null) {
            this.firstFieldWriter = fieldWriter;
        }
        else {
            this.lastFieldWriter.next = fieldWriter;
        }
        return this.lastFieldWriter = fieldWriter;
    }

    @Override
    public final void visitEnd() 
    {
    }

    public ClassWriterAdapter() {
        this((byte) 0);
    }

    private ClassWriterAdapter(byte ignored) {
    }

    @Override
    public final ModuleVisitor visitModule(String name, int flags, String version) 
    {
        // Only one module is kept; a second call replaces the stored writer.
        return this.moduleWriter = new ModuleWriter(this.symbolTable, AsmUtil.addModuleConstant(this.symbolTable, name).index, flags, (version == null) ? 0 : AsmUtil.newUtf8(this.symbolTable, version));
    }

    @Override
    public final AnnotationVisitor visitTypeAnnotation(int typeRef, EncodedPath typePath, String descriptor, boolean visible) 
    {
        ByteArrayBuffer typeAnnotation = new ByteArrayBuffer();
        // Type annotations start with the target reference and type path, then carry the same
        // descriptor index and zero pair count as plain annotations.
        AsmUtil.writeTypeRef(typeRef, typeAnnotation);
        AsmUtil.writeTypePath(typePath, typeAnnotation);
        AsmUtil.putShort(AsmUtil.putShort(typeAnnotation, AsmUtil.newUtf8(this.symbolTable, descriptor)), 0);
        if (visible) {
            return (this.visibleTypeAnnotations = new AnnotationWriter(this.symbolTable, typeAnnotation, this.visibleTypeAnnotations));
        } else {
            return (this.invisibleTypeAnnotations = new AnnotationWriter(this.symbolTable, typeAnnotation, this.invisibleTypeAnnotations));
        }
    }

    @Override
    public final void visitNestMember(String nestMember) 
    {
        if (this.nestMembers == null) {
            this.nestMembers = new ByteArrayBuffer();
        }
        // nestMemberCount tracks how many shorts nestMembers holds.
        ++this.nestMemberCount;
        // Members are not deduplicated, so visiting the same member twice lists it twice.
        AsmUtil.putShort(this.nestMembers, AsmUtil.newClassItem(this.symbolTable, nestMember).index);
    }

    @Override
    public final void visitNestHost(String nestHost) 
    {
        this.nestHostIndex = AsmUtil.newClassItem(this.symbolTable, nestHost).index;
    }
    
    @Override
    public final void visitAttribute(Attribute att) 
    {
        // Prepending reverses the order: the last attribute visited comes first in the chain.
        att.next = this.attributes;
        this.attributes = att;
    }

}
