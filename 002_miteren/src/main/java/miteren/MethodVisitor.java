package miteren;

/**
 * Visitor for a method: each visit is passed on to the delegate, if one is set. Parameters and
 * annotations come first, then the code (visitCode to visitMaxs), then visitEnd.
 */
public abstract class MethodVisitor
{
	public final int api;

	public MethodVisitor delegate;

	public MethodVisitor()
	{
		this(393216, null);
	}

	public MethodVisitor(int api)
	{
		this(api, null);
	}

	public MethodVisitor(int api, MethodVisitor delegate)
	{
		this.api = api;
		this.delegate = delegate;
	}

	public void visitParameter(String name, int access)
	{
		if(delegate != null) delegate.visitParameter(name, access);
	}

	public AnnotationVisitor visitAnnotationDefault()
	{
		return delegate == null ? null : delegate.visitAnnotationDefault();
	}

	public AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
	{
		return delegate == null ? null : delegate.visitAnnotation(descriptor, visible);
	}

	public AnnotationVisitor visitTypeAnnotation(int typeRef, EncodedPath typePath, String descriptor, boolean visible)
	{
		return delegate == null ? null : delegate.visitTypeAnnotation(typeRef, typePath, descriptor, visible);
	}

	public void visitAnnotableParameterCount(int parameterCount, boolean visible)
	{
		if(delegate != null) delegate.visitAnnotableParameterCount(parameterCount, visible);
	}

	public AnnotationVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible)
	{
		return delegate == null ? null : delegate.visitParameterAnnotation(parameter, descriptor, visible);
	}

	public void visitAttribute(Attribute attribute)
	{
		if(delegate != null) delegate.visitAttribute(attribute);
	}

	public void visitCode()
	{
		if(delegate != null) delegate.visitCode();
	}

	public void visitFrame(int type, int numLocal, Object[] local, int numStack, Object[] stack)
	{
		if(delegate != null) delegate.visitFrame(type, numLocal, local, numStack, stack);
	}

	public void visitInsn(int opcode)
	{
		if(delegate != null) delegate.visitInsn(opcode);
	}

	public void visitIntInsn(int opcode, int operand)
	{
		if(delegate != null) delegate.visitIntInsn(opcode, operand);
	}

	public void visitVarInsn(int opcode, int var)
	{
		if(delegate != null) delegate.visitVarInsn(opcode, var);
	}

	public void visitTypeInsn(int opcode, String type)
	{
		if(delegate != null) delegate.visitTypeInsn(opcode, type);
	}

	public void visitFieldInsn(int opcode, String owner, String name, String descriptor)
	{
		if(delegate != null) delegate.visitFieldInsn(opcode, owner, name, descriptor);
	}

	public void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface)
	{
		if(delegate != null) delegate.visitMethodInsn(opcode, owner, name, descriptor, isInterface);
	}

	public void visitInvokeDynamicInsn(String name, String descriptor, Tag bootstrapMethod, Object... bootstrapArguments)
	{
		if(delegate != null) delegate.visitInvokeDynamicInsn(name, descriptor, bootstrapMethod, bootstrapArguments);
	}

	public void visitJumpInsn(int opcode, CodeLabel label)
	{
		if(delegate != null) delegate.visitJumpInsn(opcode, label);
	}

	public void visitLabel(CodeLabel label)
	{
		if(delegate != null) delegate.visitLabel(label);
	}

	public void visitLdcInsn(Object value)
	{
		if(delegate != null) delegate.visitLdcInsn(value);
	}

	public void visitIincInsn(int var, int increment)
	{
		if(delegate != null) delegate.visitIincInsn(var, increment);
	}

	public void visitTableSwitchInsn(int min, int max, CodeLabel dflt, CodeLabel... labels)
	{
		if(delegate != null) delegate.visitTableSwitchInsn(min, max, dflt, labels);
	}

	public void visitLookupSwitchInsn(CodeLabel dflt, int[] keys, CodeLabel[] labels)
	{
		if(delegate != null) delegate.visitLookupSwitchInsn(dflt, keys, labels);
	}

	public void visitMultiANewArrayInsn(String descriptor, int numDimensions)
	{
		if(delegate != null) delegate.visitMultiANewArrayInsn(descriptor, numDimensions);
	}

	public AnnotationVisitor visitInsnAnnotation(int typeRef, EncodedPath typePath, String descriptor, boolean visible)
	{
		return delegate == null ? null : delegate.visitInsnAnnotation(typeRef, typePath, descriptor, visible);
	}

	public void visitTryCatchBlock(CodeLabel start, CodeLabel end, CodeLabel handler, String type)
	{
		if(delegate != null) delegate.visitTryCatchBlock(start, end, handler, type);
	}

	public AnnotationVisitor visitTryCatchAnnotation(int typeRef, EncodedPath typePath, String descriptor, boolean visible)
	{
		return delegate == null ? null : delegate.visitTryCatchAnnotation(typeRef, typePath, descriptor, visible);
	}

	public void visitLocalVariable(String name, String descriptor, String signature, CodeLabel start, CodeLabel end, int index)
	{
		if(delegate != null) delegate.visitLocalVariable(name, descriptor, signature, start, end, index);
	}

	public AnnotationVisitor visitLocalVariableAnnotation(int typeRef, EncodedPath typePath, CodeLabel[] start, CodeLabel[] end, int[] index, String descriptor, boolean visible)
	{
		return delegate == null ? null : delegate.visitLocalVariableAnnotation(typeRef, typePath, start, end, index, descriptor, visible);
	}

	public void visitLineNumber(int line, CodeLabel start)
	{
		if(delegate != null) delegate.visitLineNumber(line, start);
	}

	public void visitMaxs(int maxStack, int maxLocals)
	{
		if(delegate != null) delegate.visitMaxs(maxStack, maxLocals);
	}

	public void visitEnd()
	{
		if(delegate != null) delegate.visitEnd();
	}
}
