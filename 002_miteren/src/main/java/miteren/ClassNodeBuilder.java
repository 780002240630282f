/*
 * Gathers a class's annotations, type annotations and attributes into lists created on first use,
 * until visitEnd marks the builder ended; calls that arrive after that go to the MemberVisitor
 * handling instead. A visible annotation with SideTransformer.sideOnlyDescriptor is not stored but
 * routed to one shared ModuleView, which is registered through StringRemapper.trackView. visitEnd
 * registers the builder with StringRemapper.trackClass, and both release and forwardAnnotation
 * unregister it.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

final class ClassNodeBuilder extends MemberVisitor implements Emitter
{
	public String signature;
	
	public String owner;
	public String sourceName;
	
	public int access;
	
	/**
	 * Null until the first annotation of that visibility arrives, so a null list means none were
	 * recorded.
	 */
	public List visibleValues;
	public List invisibleValues;
	
	public List visibleAnnotations;
	public List invisibleAnnotations;
	
	public List attributes;
	
	public Object data;
	
	public final ClassDescriptor parent;
	
	public ClassNodeBuilder(ClassDescriptor node)
	{
		this.parent = node;
	}
	
	public boolean ended;
	private ModuleView moduleView;
	
	/**
	 * Undoes the trackClass from visitEnd and then clears delegate, so any later forwardAnnotation
	 * call returns null.
	 */
	@Override
	public final void release()
	{
		StringRemapper.untrackClass(this);
		super.release();
		this.delegate = null;
	}
	
	@Override
	public final AnnotationHandler visitAnnotation(String descriptor, boolean visible)
	{
		// Special case for module views
		if(visible && descriptor.equals(SideTransformer.sideOnlyDescriptor))
		{
			// With assertions enabled for SideTransformer, a side-only annotation after visitEnd
			// is an error.
			if(!assertionsDisabled && ended)
			{
				throw new AssertionError();
			}
			
			// Created once and reused for every matching annotation.
			if(moduleView == null)
			{
				moduleView = new ModuleView(this);
			}
			
			StringRemapper.trackView(moduleView, descriptor, visible);
			
			return moduleView;
		}
		else if(!ended)
		{
			AnnotationBuilder annotation = new AnnotationBuilder(descriptor);
			
			if(visible)
			{
				if(visibleValues == null)
				{
					visibleValues = new ArrayList();
				}
				
				visibleValues.add(annotation);
			}
			else
			{
				if(invisibleValues == null)
				{
					invisibleValues = new ArrayList();
				}
				
				invisibleValues.add(annotation);
			}
			
			return annotation;
		}
		
		return super.visitAnnotation(descriptor, visible);
	}

	@Override
	public final void visitAttribute(Attribute field)
	{
		if(!ended)
		{
			if(attributes == null)
			{
				attributes = new ArrayList();
			}
			
			attributes.add(field);
		}
		else
		{
			super.visitAttribute(field);
		}
	}
	
	@Override
	public final void visitEnd()
	{
		ended = true;
		StringRemapper.trackClass(this);
	}

	@Override
	public final AnnotationHandler forwardAnnotation(String parent, boolean isInterface)
	{
		// Stops tracking this builder before passing the annotation on; returns null when no
		// delegate is set.
		StringRemapper.untrackClass(this);
		return this.delegate != null ? this.delegate.visitAnnotation(parent, isInterface) : null;
	}
	
	@Override
	public final AnnotationHandler visitTypeAnnotation(int typeRef, EncodedPath path, String asmString, boolean visible)
	{
		if(!ended)
		{
			// Type annotations are stored as FieldInfo built with a last argument of 0.
			FieldInfo annotation = new FieldInfo(typeRef, path, asmString, (byte) 0);
			if(visible)
			{
				if(visibleAnnotations == null)
				{
					visibleAnnotations = new ArrayList();
				}
				
				visibleAnnotations.add(annotation);
			}
			else
			{
				if(invisibleAnnotations == null)
				{
					invisibleAnnotations = new ArrayList();
				}
				
				invisibleAnnotations.add(annotation);
			}
			
			return annotation;
		}
		
		return super.visitTypeAnnotation(typeRef, path, asmString, visible);
	}
	
	/**
	 * Reads the assertion status of SideTransformer, not of this class.
	 */
	private static boolean assertionsDisabled = !SideTransformer.class.desiredAssertionStatus();
}
