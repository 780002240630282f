package miteren;

/**
 * Maps the names and descriptors in a method's code, annotations and frames through the Remapper
 * before passing them on.
 */
public class RemappingMethodAdapter extends MethodVisitor
{
	public final Remapper mapper;

	public RemappingMethodAdapter(int api, MethodVisitor delegate, Remapper mapper)
	{
		super(api, delegate);
		this.mapper = mapper;
	}

	private AnnotationVisitor remap(AnnotationVisitor visitor)
	{
		return visitor == null ? null : new RemappingAnnotationVisitor(api, visitor, mapper);
	}

	private Object[] remapFrame(int count, Object[] types)
	{
		if(types == null) return null;
		Object[] mapped = types.clone();
		for(int i = 0; i < count; ++i)
		{
			if(mapped[i] instanceof String) mapped[i] = AsmUtil.mapType(mapper, (String) mapped[i]);
		}
		return mapped;
	}

	@Override
	public AnnotationVisitor visitAnnotationDefault()
	{
		return remap(super.visitAnnotationDefault());
	}

	@Override
	public AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
	{
		return remap(super.visitAnnotation(AsmUtil.mapDesc(mapper, descriptor), visible));
	}

	@Override
	public AnnotationVisitor visitTypeAnnotation(int typeRef, EncodedPath typePath, String descriptor, boolean visible)
	{
		return remap(super.visitTypeAnnotation(typeRef, typePath, AsmUtil.mapDesc(mapper, descriptor), visible));
	}

	@Override
	public AnnotationVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible)
	{
		return remap(super.visitParameterAnnotation(parameter, AsmUtil.mapDesc(mapper, descriptor), visible));
	}

	@Override
	public void visitFrame(int type, int numLocal, Object[] local, int numStack, Object[] stack)
	{
		super.visitFrame(type, numLocal, remapFrame(numLocal, local), numStack, remapFrame(numStack, stack));
	}

	@Override
	public void visitFieldInsn(int opcode, String owner, String name, String descriptor)
	{
		// Member names are looked up with the unmapped owner.
		super.visitFieldInsn(opcode, AsmUtil.mapType(mapper, owner), mapper.mapFieldName(owner, name), AsmUtil.mapDesc(mapper, descriptor));
	}

	@Override
	public void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface)
	{
		super.visitMethodInsn(opcode, AsmUtil.mapType(mapper, owner), mapper.mapMethodName(owner, name, descriptor), AsmUtil.mapMethodDesc(mapper, descriptor), isInterface);
	}

	@Override
	public void visitInvokeDynamicInsn(String name, String descriptor, Tag bootstrapMethod, Object... bootstrapArguments)
	{
		Object[] arguments = new Object[bootstrapArguments.length];
		for(int i = 0; i < arguments.length; ++i) arguments[i] = AsmUtil.mapValue(mapper, bootstrapArguments[i]);
		super.visitInvokeDynamicInsn(name, AsmUtil.mapMethodDesc(mapper, descriptor), (Tag) AsmUtil.mapValue(mapper, bootstrapMethod), arguments);
	}

	@Override
	public void visitTypeInsn(int opcode, String type)
	{
		super.visitTypeInsn(opcode, AsmUtil.mapType(mapper, type));
	}

	@Override
	public void visitLdcInsn(Object value)
	{
		super.visitLdcInsn(AsmUtil.mapValue(mapper, value));
	}

	@Override
	public void visitMultiANewArrayInsn(String descriptor, int numDimensions)
	{
		super.visitMultiANewArrayInsn(AsmUtil.mapDesc(mapper, descriptor), numDimensions);
	}

	@Override
	public AnnotationVisitor visitInsnAnnotation(int typeRef, EncodedPath typePath, String descriptor, boolean visible)
	{
		return remap(super.visitInsnAnnotation(typeRef, typePath, AsmUtil.mapDesc(mapper, descriptor), visible));
	}

	@Override
	public void visitTryCatchBlock(CodeLabel start, CodeLabel end, CodeLabel handler, String type)
	{
		super.visitTryCatchBlock(start, end, handler, type == null ? null : AsmUtil.mapType(mapper, type));
	}

	@Override
	public AnnotationVisitor visitTryCatchAnnotation(int typeRef, EncodedPath typePath, String descriptor, boolean visible)
	{
		return remap(super.visitTryCatchAnnotation(typeRef, typePath, AsmUtil.mapDesc(mapper, descriptor), visible));
	}

	@Override
	public void visitLocalVariable(String name, String descriptor, String signature, CodeLabel start, CodeLabel end, int index)
	{
		super.visitLocalVariable(name, AsmUtil.mapDesc(mapper, descriptor), AsmUtil.mapSignature(mapper, signature, true), start, end, index);
	}

	@Override
	public AnnotationVisitor visitLocalVariableAnnotation(int typeRef, EncodedPath typePath, CodeLabel[] start, CodeLabel[] end, int[] index, String descriptor, boolean visible)
	{
		return remap(super.visitLocalVariableAnnotation(typeRef, typePath, start, end, index, AsmUtil.mapDesc(mapper, descriptor), visible));
	}
}
