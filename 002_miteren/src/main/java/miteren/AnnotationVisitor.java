package miteren;

/**
 * Visitor for an annotation's element values: each visit is passed on to the delegate, if one is
 * set. Nested annotations and arrays get visitors of their own.
 */
public abstract class AnnotationVisitor
{
	public final int api;

	public final AnnotationVisitor delegate;

	public AnnotationVisitor(int api)
	{
		this(api, null);
	}

	public AnnotationVisitor(int api, AnnotationVisitor delegate)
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

	public AnnotationVisitor visitAnnotation(String name, String descriptor)
	{
		return delegate == null ? null : delegate.visitAnnotation(name, descriptor);
	}

	public AnnotationVisitor visitArray(String name)
	{
		return delegate == null ? null : delegate.visitArray(name);
	}

	public void visitEnd()
	{
		if(delegate != null) delegate.visitEnd();
	}
}
