package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes one method of a class being written: its code as it is visited, the other parts as pool
 * indexes and byte buffers. AsmUtil.toByteArray puts it together. Frames and maximums are written
 * as they are visited; nothing is computed.
 */
final class MethodWriter extends MethodVisitor
{
	public final ConstantPool symbolTable;
	public final int access;
	public final int nameIndex;
	public final String descriptor;
	public final int descriptorIndex;
	public int signatureIndex;
	public int[] exceptionIndices;
	public final int versionMode;
	public MethodWriter next;

	public AnnotationWriter visibleAnnotations;
	public AnnotationWriter invisibleAnnotations;
	public AnnotationWriter visibleTypeAnnotations;
	public AnnotationWriter invisibleTypeAnnotations;
	public int visibleParameterCount;
	public int invisibleParameterCount;
	public AnnotationWriter[] visibleParameterAnnotations;
	public AnnotationWriter[] invisibleParameterAnnotations;
	public ByteArrayBuffer annotationDefault;
	public ByteArrayBuffer parameters;
	public int parameterCount;
	public Attribute attributes;

	public final ByteArrayBuffer code = new ByteArrayBuffer();
	public int maxStack;
	public int maxLocals;
	public int lastInsnOffset;
	public final List<Object[]> jumps = new ArrayList<>();
	public final List<Object[]> handlers = new ArrayList<>();
	public ByteArrayBuffer lineNumbers;
	public int lineNumberCount;
	public ByteArrayBuffer localVariables;
	public int localVariableCount;
	public ByteArrayBuffer localVariableTypes;
	public int localVariableTypeCount;
	public ByteArrayBuffer stackMap;
	public int frameCount;
	public int previousFrameOffset = -1;
	public AnnotationWriter visibleCodeAnnotations;
	public AnnotationWriter invisibleCodeAnnotations;

	public MethodWriter(ConstantPool symbolTable, int access, String name, String descriptor, String signature, String[] exceptions, int versionMode)
	{
		this.symbolTable = symbolTable;
		this.access = access;
		this.nameIndex = AsmUtil.newUtf8(symbolTable, name);
		this.descriptor = descriptor;
		this.descriptorIndex = AsmUtil.newUtf8(symbolTable, descriptor);
		if(signature != null) signatureIndex = AsmUtil.newUtf8(symbolTable, signature);
		if(exceptions != null && exceptions.length > 0)
		{
			exceptionIndices = new int[exceptions.length];
			for(int i = 0; i < exceptions.length; ++i) exceptionIndices[i] = AsmUtil.newClassItem(symbolTable, exceptions[i]).index;
		}
		this.versionMode = versionMode;
	}

	/**
	 * An annotation's start: its descriptor and a count of 0, which its writer fills in.
	 */
	private ByteArrayBuffer annotation(String descriptor)
	{
		return AsmUtil.putShort(AsmUtil.putShort(new ByteArrayBuffer(), AsmUtil.newUtf8(symbolTable, descriptor)), 0);
	}

	private ByteArrayBuffer typeAnnotation(int typeRef, EncodedPath typePath, String descriptor)
	{
		ByteArrayBuffer buf = new ByteArrayBuffer();
		AsmUtil.writeTypeRef(typeRef, buf);
		AsmUtil.writeTypePath(typePath, buf);
		return AsmUtil.putShort(AsmUtil.putShort(buf, AsmUtil.newUtf8(symbolTable, descriptor)), 0);
	}

	@Override
	public final void visitParameter(String name, int access)
	{
		if(parameters == null) parameters = new ByteArrayBuffer();
		++parameterCount;
		AsmUtil.putShort(AsmUtil.putShort(parameters, name == null ? 0 : AsmUtil.newUtf8(symbolTable, name)), access);
	}

	@Override
	public final AnnotationVisitor visitAnnotationDefault()
	{
		annotationDefault = new ByteArrayBuffer();
		return new AnnotationWriter(symbolTable, false, annotationDefault, null);
	}

	@Override
	public final AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
	{
		ByteArrayBuffer buf = annotation(descriptor);
		if(visible) return visibleAnnotations = new AnnotationWriter(symbolTable, buf, visibleAnnotations);
		return invisibleAnnotations = new AnnotationWriter(symbolTable, buf, invisibleAnnotations);
	}

	@Override
	public final AnnotationVisitor visitTypeAnnotation(int typeRef, EncodedPath typePath, String descriptor, boolean visible)
	{
		ByteArrayBuffer buf = typeAnnotation(typeRef, typePath, descriptor);
		if(visible) return visibleTypeAnnotations = new AnnotationWriter(symbolTable, buf, visibleTypeAnnotations);
		return invisibleTypeAnnotations = new AnnotationWriter(symbolTable, buf, invisibleTypeAnnotations);
	}

	@Override
	public final void visitAnnotableParameterCount(int parameterCount, boolean visible)
	{
		if(visible) visibleParameterCount = parameterCount;
		else invisibleParameterCount = parameterCount;
	}

	@Override
	public final AnnotationVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible)
	{
		ByteArrayBuffer buf = annotation(descriptor);
		// One chain per parameter, sized by the descriptor's parameter count.
		int count = AsmUtil.argumentCount(this.descriptor);
		if(visible)
		{
			if(visibleParameterAnnotations == null) visibleParameterAnnotations = new AnnotationWriter[count];
			return visibleParameterAnnotations[parameter] = new AnnotationWriter(symbolTable, buf, visibleParameterAnnotations[parameter]);
		}
		if(invisibleParameterAnnotations == null) invisibleParameterAnnotations = new AnnotationWriter[count];
		return invisibleParameterAnnotations[parameter] = new AnnotationWriter(symbolTable, buf, invisibleParameterAnnotations[parameter]);
	}

	@Override
	public final void visitAttribute(Attribute attribute)
	{
		attribute.next = attributes;
		attributes = attribute;
	}

	@Override
	public final void visitCode()
	{
	}

	@Override
	public final void visitFrame(int type, int numLocal, Object[] local, int numStack, Object[] stack)
	{
		if(stackMap == null) stackMap = new ByteArrayBuffer();
		int offset = code.length;
		int delta = previousFrameOffset < 0 ? offset : offset - previousFrameOffset - 1;
		previousFrameOffset = offset;
		++frameCount;
		switch(type)
		{
			case -1:
			case 0:
				// A full frame: every local and stack entry is written out.
				AsmUtil.putShort(AsmUtil.putByte(stackMap, 255), delta);
				AsmUtil.putShort(stackMap, numLocal);
				for(int i = 0; i < numLocal; ++i) putFrameType(local[i]);
				AsmUtil.putShort(stackMap, numStack);
				for(int i = 0; i < numStack; ++i) putFrameType(stack[i]);
				break;
			case 1:
				AsmUtil.putShort(AsmUtil.putByte(stackMap, 251 + numLocal), delta);
				for(int i = 0; i < numLocal; ++i) putFrameType(local[i]);
				break;
			case 2:
				AsmUtil.putShort(AsmUtil.putByte(stackMap, 251 - numLocal), delta);
				break;
			case 3:
				if(delta < 64) AsmUtil.putByte(stackMap, delta);
				else AsmUtil.putShort(AsmUtil.putByte(stackMap, 251), delta);
				break;
			default:
				if(delta < 64) AsmUtil.putByte(stackMap, 64 + delta);
				else AsmUtil.putShort(AsmUtil.putByte(stackMap, 247), delta);
				putFrameType(stack[0]);
				break;
		}
	}

	private void putFrameType(Object type)
	{
		if(type instanceof Integer) AsmUtil.putByte(stackMap, (Integer) type);
		else if(type instanceof String) AsmUtil.putShort(AsmUtil.putByte(stackMap, 7), AsmUtil.newClassItem(symbolTable, (String) type).index);
		else AsmUtil.putShort(AsmUtil.putByte(stackMap, 8), ((CodeLabel) type).offset);
	}

	@Override
	public final void visitInsn(int opcode)
	{
		lastInsnOffset = code.length;
		AsmUtil.putByte(code, opcode);
	}

	@Override
	public final void visitIntInsn(int opcode, int operand)
	{
		lastInsnOffset = code.length;
		// sipush takes two bytes; bipush and newarray one.
		if(opcode == 17) AsmUtil.putShort(AsmUtil.putByte(code, opcode), operand);
		else AsmUtil.putByte(AsmUtil.putByte(code, opcode), operand);
	}

	@Override
	public final void visitVarInsn(int opcode, int var)
	{
		lastInsnOffset = code.length;
		if(var < 4 && opcode != 169)
		{
			// The short forms: iload_0 (26) to aload_3, istore_0 (59) to astore_3.
			AsmUtil.putByte(code, opcode < 54 ? 26 + ((opcode - 21) << 2) + var : 59 + ((opcode - 54) << 2) + var);
		}
		else if(var >= 256)
		{
			AsmUtil.putShort(AsmUtil.putByte(AsmUtil.putByte(code, 196), opcode), var);
		}
		else
		{
			AsmUtil.putByte(AsmUtil.putByte(code, opcode), var);
		}
	}

	@Override
	public final void visitTypeInsn(int opcode, String type)
	{
		lastInsnOffset = code.length;
		AsmUtil.putShort(AsmUtil.putByte(code, opcode), AsmUtil.newClassItem(symbolTable, type).index);
	}

	@Override
	public final void visitFieldInsn(int opcode, String owner, String name, String descriptor)
	{
		lastInsnOffset = code.length;
		AsmUtil.putShort(AsmUtil.putByte(code, opcode), AsmUtil.newMemberRef(symbolTable, 9, owner, name, descriptor).index);
	}

	@Override
	public final void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface)
	{
		lastInsnOffset = code.length;
		int index = AsmUtil.newMemberRef(symbolTable, isInterface ? 11 : 10, owner, name, descriptor).index;
		AsmUtil.putShort(AsmUtil.putByte(code, opcode), index);
		if(opcode == 185)
		{
			// invokeinterface also stores the size of its arguments, the receiver included.
			AsmUtil.putByte(AsmUtil.putByte(code, AsmUtil.argumentsSize(descriptor) + 1), 0);
		}
	}

	@Override
	public final void visitInvokeDynamicInsn(String name, String descriptor, Tag bootstrapMethod, Object... bootstrapArguments)
	{
		lastInsnOffset = code.length;
		int index = AsmUtil.newInvokeDynamic(symbolTable, name, descriptor, bootstrapMethod, bootstrapArguments).index;
		AsmUtil.putShort(AsmUtil.putShort(AsmUtil.putByte(code, 186), index), 0);
	}

	private void putOffset(CodeLabel label, int source, boolean wide)
	{
		jumps.add(new Object[] {label, source, code.length, wide});
		if(wide) AsmUtil.putInt(code, 0);
		else AsmUtil.putShort(code, 0);
	}

	@Override
	public final void visitJumpInsn(int opcode, CodeLabel label)
	{
		lastInsnOffset = code.length;
		AsmUtil.putByte(code, opcode);
		// goto_w and jsr_w take four bytes.
		putOffset(label, lastInsnOffset, opcode >= 200);
	}

	@Override
	public final void visitLabel(CodeLabel label)
	{
		label.offset = code.length;
	}

	@Override
	public final void visitLdcInsn(Object value)
	{
		lastInsnOffset = code.length;
		MemberInfo constant = AsmUtil.newConstant(symbolTable, value);
		// Longs and doubles (tags 5 and 6) use ldc2_w; the others ldc, or ldc_w past index 255.
		if(constant.tag == 5 || constant.tag == 6) AsmUtil.putShort(AsmUtil.putByte(code, 20), constant.index);
		else if(constant.index >= 256) AsmUtil.putShort(AsmUtil.putByte(code, 19), constant.index);
		else AsmUtil.putByte(AsmUtil.putByte(code, 18), constant.index);
	}

	@Override
	public final void visitIincInsn(int var, int increment)
	{
		lastInsnOffset = code.length;
		if(var > 255 || increment > 127 || increment < -128)
		{
			AsmUtil.putShort(AsmUtil.putShort(AsmUtil.putByte(AsmUtil.putByte(code, 196), 132), var), increment);
		}
		else
		{
			AsmUtil.putByte(AsmUtil.putByte(AsmUtil.putByte(code, 132), var), increment);
		}
	}

	private void padSwitch()
	{
		while(code.length % 4 != 0) AsmUtil.putByte(code, 0);
	}

	@Override
	public final void visitTableSwitchInsn(int min, int max, CodeLabel dflt, CodeLabel... labels)
	{
		lastInsnOffset = code.length;
		AsmUtil.putByte(code, 170);
		padSwitch();
		putOffset(dflt, lastInsnOffset, true);
		AsmUtil.putInt(AsmUtil.putInt(code, min), max);
		for(CodeLabel label : labels) putOffset(label, lastInsnOffset, true);
	}

	@Override
	public final void visitLookupSwitchInsn(CodeLabel dflt, int[] keys, CodeLabel[] labels)
	{
		lastInsnOffset = code.length;
		AsmUtil.putByte(code, 171);
		padSwitch();
		putOffset(dflt, lastInsnOffset, true);
		AsmUtil.putInt(code, labels.length);
		for(int i = 0; i < labels.length; ++i)
		{
			AsmUtil.putInt(code, keys[i]);
			putOffset(labels[i], lastInsnOffset, true);
		}
	}

	@Override
	public final void visitMultiANewArrayInsn(String descriptor, int numDimensions)
	{
		lastInsnOffset = code.length;
		AsmUtil.putByte(AsmUtil.putShort(AsmUtil.putByte(code, 197), AsmUtil.newClassItem(symbolTable, descriptor).index), numDimensions);
	}

	@Override
	public final AnnotationVisitor visitInsnAnnotation(int typeRef, EncodedPath typePath, String descriptor, boolean visible)
	{
		// The reference gets the offset of the instruction that was visited last.
		ByteArrayBuffer buf = typeAnnotation((typeRef & 0xFF0000FF) | (lastInsnOffset << 8), typePath, descriptor);
		return codeAnnotation(buf, visible);
	}

	private AnnotationVisitor codeAnnotation(ByteArrayBuffer buf, boolean visible)
	{
		if(visible) return visibleCodeAnnotations = new AnnotationWriter(symbolTable, buf, visibleCodeAnnotations);
		return invisibleCodeAnnotations = new AnnotationWriter(symbolTable, buf, invisibleCodeAnnotations);
	}

	@Override
	public final void visitTryCatchBlock(CodeLabel start, CodeLabel end, CodeLabel handler, String type)
	{
		handlers.add(new Object[] {start, end, handler, type == null ? 0 : AsmUtil.newClassItem(symbolTable, type).index});
	}

	@Override
	public final AnnotationVisitor visitTryCatchAnnotation(int typeRef, EncodedPath typePath, String descriptor, boolean visible)
	{
		ByteArrayBuffer buf = typeAnnotation(typeRef, typePath, descriptor);
		return codeAnnotation(buf, visible);
	}

	@Override
	public final void visitLocalVariable(String name, String descriptor, String signature, CodeLabel start, CodeLabel end, int index)
	{
		if(signature != null)
		{
			if(localVariableTypes == null) localVariableTypes = new ByteArrayBuffer();
			++localVariableTypeCount;
			putLocal(localVariableTypes, name, signature, start, end, index);
		}
		if(localVariables == null) localVariables = new ByteArrayBuffer();
		++localVariableCount;
		putLocal(localVariables, name, descriptor, start, end, index);
	}

	private void putLocal(ByteArrayBuffer buf, String name, String descriptor, CodeLabel start, CodeLabel end, int index)
	{
		AsmUtil.putShort(AsmUtil.putShort(buf, start.offset), end.offset - start.offset);
		AsmUtil.putShort(AsmUtil.putShort(AsmUtil.putShort(buf, AsmUtil.newUtf8(symbolTable, name)), AsmUtil.newUtf8(symbolTable, descriptor)), index);
	}

	@Override
	public final AnnotationVisitor visitLocalVariableAnnotation(int typeRef, EncodedPath typePath, CodeLabel[] start, CodeLabel[] end, int[] index, String descriptor, boolean visible)
	{
		// The target is the local's ranges: start, length and slot for each.
		ByteArrayBuffer buf = AsmUtil.putShort(AsmUtil.putByte(new ByteArrayBuffer(), typeRef >>> 24), start.length);
		for(int i = 0; i < start.length; ++i)
		{
			AsmUtil.putShort(AsmUtil.putShort(AsmUtil.putShort(buf, start[i].offset), end[i].offset - start[i].offset), index[i]);
		}
		AsmUtil.writeTypePath(typePath, buf);
		AsmUtil.putShort(AsmUtil.putShort(buf, AsmUtil.newUtf8(symbolTable, descriptor)), 0);
		return codeAnnotation(buf, visible);
	}

	@Override
	public final void visitLineNumber(int line, CodeLabel start)
	{
		if(lineNumbers == null) lineNumbers = new ByteArrayBuffer();
		++lineNumberCount;
		AsmUtil.putShort(AsmUtil.putShort(lineNumbers, start.offset), line);
	}

	@Override
	public final void visitMaxs(int maxStack, int maxLocals)
	{
		this.maxStack = maxStack;
		this.maxLocals = maxLocals;
		// Every label is placed by now, so the jump offsets are filled in.
		for(Object[] jump : jumps)
		{
			int value = ((CodeLabel) jump[0]).offset - (Integer) jump[1];
			int at = (Integer) jump[2];
			if((Boolean) jump[3])
			{
				code.data[at++] = (byte) (value >>> 24);
				code.data[at++] = (byte) (value >>> 16);
			}
			else if(value != (short) value)
			{
				throw new IllegalStateException("jump offset too large: " + value);
			}
			code.data[at++] = (byte) (value >>> 8);
			code.data[at] = (byte) value;
		}
	}

	@Override
	public final void visitEnd()
	{
	}
}
