package miteren;

/**
 * Visitor for a field: each visit is passed on to the delegate, if one is set.
 */
public abstract class FieldVisitor
{
	public final int api;

	public final FieldVisitor delegate;

	public FieldVisitor()
	{
		this(393216, null);
	}

	public FieldVisitor(int api, FieldVisitor delegate)
	{
		this.api = api;
		this.delegate = delegate;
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

	public void visitEnd()
	{
		if(delegate != null) delegate.visitEnd();
	}
}
