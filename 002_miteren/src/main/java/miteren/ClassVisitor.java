package miteren;

/**
 * Visitor for a class: each visit is passed on to the delegate, if one is set. The events come in
 * the order of the class file: visit, source, module, nest host, outer class, annotations,
 * attributes, nest members, inner classes, fields, methods, end.
 */
public abstract class ClassVisitor
{
	public final int api;

	public final ClassVisitor delegate;

	public ClassVisitor()
	{
		this(393216, null);
	}

	public ClassVisitor(int api, ClassVisitor delegate)
	{
		this.api = api;
		this.delegate = delegate;
	}

	public void visit(int version, int access, String name, String signature, String superName, String[] interfaces)
	{
		if(delegate != null) delegate.visit(version, access, name, signature, superName, interfaces);
	}

	public void visitSource(String source, String debug)
	{
		if(delegate != null) delegate.visitSource(source, debug);
	}

	public ModuleVisitor visitModule(String name, int access, String version)
	{
		return delegate == null ? null : delegate.visitModule(name, access, version);
	}

	public void visitNestHost(String nestHost)
	{
		if(delegate != null) delegate.visitNestHost(nestHost);
	}

	public void visitOuterClass(String owner, String name, String descriptor)
	{
		if(delegate != null) delegate.visitOuterClass(owner, name, descriptor);
	}

	public AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
	{
		return delegate == null ? null : delegate.visitAnnotation(descriptor, visible);
	}

	public AnnotationVisitor visitTypeAnnotation(int typeRef, EncodedPath typePath, String descriptor, boolean visible)
	{
		return delegate == null ? null : delegate.visitTypeAnnotation(typeRef, typePath, descriptor, visible);
	}

	public void visitAttribute(Attribute attribute)
	{
		if(delegate != null) delegate.visitAttribute(attribute);
	}

	public void visitNestMember(String nestMember)
	{
		if(delegate != null) delegate.visitNestMember(nestMember);
	}

	public void visitInnerClass(String name, String outerName, String innerName, int access)
	{
		if(delegate != null) delegate.visitInnerClass(name, outerName, innerName, access);
	}

	public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value)
	{
		return delegate == null ? null : delegate.visitField(access, name, descriptor, signature, value);
	}

	public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions)
	{
		return delegate == null ? null : delegate.visitMethod(access, name, descriptor, signature, exceptions);
	}

	public void visitEnd()
	{
		if(delegate != null) delegate.visitEnd();
	}
}
