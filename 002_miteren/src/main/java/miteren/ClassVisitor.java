package miteren;

/**
 * Visitor for an annotation's element values: each visit is passed on to the delegate, if one is
 * set. Nested annotations and arrays get visitors of their own.
 */
public abstract class ClassVisitor
{
	public final int api;

	public final ClassVisitor delegate;

	public ClassVisitor(int api)
	{
		this(api, null);
	}

	public ClassVisitor(int api, ClassVisitor delegate)
	{
		this.api = api;
		this.delegate = delegate;
	}

	public void visit(String name, Object value)
	{
		if(delegate != null) delegate.visit(name, value);
	}

	public void visitEnum(String name, String descriptor, String value)
	{
		if(delegate != null) delegate.visitEnum(name, descriptor, value);
	}

	public ClassVisitor visitAnnotation(String name, String descriptor)
	{
		return delegate == null ? null : delegate.visitAnnotation(name, descriptor);
	}

	public ClassVisitor visitArray(String name)
	{
		return delegate == null ? null : delegate.visitArray(name);
	}

	public void visitEnd()
	{
		if(delegate != null) delegate.visitEnd();
	}
}
