package miteren;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.TypePath;
import org.objectweb.asm.signature.SignatureReader;

/**
 * Static helpers of the bytecode copy: class file bytes, the constant pool, types and descriptors,
 * name remapping, and the open-addressed map. Reading hands on to the real library's ClassReader,
 * whose events are passed to the copy's visitors; writing is the copy's own (toByteArray).
 */
public final class AsmUtil
{
	private AsmUtil()
	{
	}

	// ==================================================================================================================
	//
	// Logging and names
	//
	// ==================================================================================================================

	/**
	 * Where the core's log goes; until one is installed, nowhere.
	 */
	public static volatile LogSink logSink;

	/**
	 * The name mapper that the core's name lookups use.
	 */
	public static volatile NameMapper nameMapper;

	public static void installLogger(LogSink sink)
	{
		logSink = sink;
	}

	public static void installConfig(NameMapper mapper)
	{
		nameMapper = mapper;
	}

	private static void log(LogLevel level, LogSource source, String message, Throwable throwable)
	{
		LogSink sink = logSink;
		if(sink != null && sink.isEnabled(level)) sink.log(System.currentTimeMillis(), level, source, message, throwable);
	}

	public static void logInfo(LogSource source, String message)
	{
		log(LogLevel.INFO, source, message, null);
	}

	public static void logWarn(LogSource source, String message)
	{
		log(LogLevel.WARN, source, message, null);
	}

	public static void logError(LogSource source, String message, Throwable throwable)
	{
		log(LogLevel.ERROR, source, message, throwable);
	}

	// ==================================================================================================================
	//
	// Bytes
	//
	// ==================================================================================================================

	private static ByteArrayBuffer ensure(ByteArrayBuffer buf, int size)
	{
		if(buf.length + size > buf.data.length)
		{
			byte[] data = new byte[Math.max(buf.data.length * 2, buf.length + size)];
			System.arraycopy(buf.data, 0, data, 0, buf.length);
			buf.data = data;
		}
		return buf;
	}

	public static ByteArrayBuffer putByte(ByteArrayBuffer buf, int value)
	{
		ensure(buf, 1).data[buf.length++] = (byte) value;
		return buf;
	}

	public static ByteArrayBuffer putShort(ByteArrayBuffer buf, int value)
	{
		ensure(buf, 2);
		buf.data[buf.length++] = (byte) (value >>> 8);
		buf.data[buf.length++] = (byte) value;
		return buf;
	}

	public static ByteArrayBuffer putByteShort(ByteArrayBuffer buf, int b, int s)
	{
		return putShort(putByte(buf, b), s);
	}

	public static ByteArrayBuffer putInt(ByteArrayBuffer buf, int value)
	{
		return putShort(putShort(buf, value >>> 16), value);
	}

	public static ByteArrayBuffer putBytes(ByteArrayBuffer buf, byte[] bytes, int offset, int length)
	{
		ensure(buf, length);
		System.arraycopy(bytes, offset, buf.data, buf.length, length);
		buf.length += length;
		return buf;
	}

	/**
	 * Appends the chars of value from offset on in modified UTF-8, at most maxLength bytes.
	 */
	public static ByteArrayBuffer encodeString(ByteArrayBuffer buf, String value, int offset, int maxLength)
	{
		int start = buf.length;
		for(int i = offset; i < value.length(); ++i)
		{
			char c = value.charAt(i);
			if(c >= 1 && c <= 0x7F) putByte(buf, c);
			else if(c <= 0x7FF) putByte(putByte(buf, 0xC0 | c >> 6 & 0x1F), 0x80 | c & 0x3F);
			else putByte(putByte(putByte(buf, 0xE0 | c >> 12 & 0xF), 0x80 | c >> 6 & 0x3F), 0x80 | c & 0x3F);
			if(buf.length - start > maxLength) throw new IllegalArgumentException("UTF8 string too large");
		}
		return buf;
	}

	// ==================================================================================================================
	//
	// Reading
	//
	// ==================================================================================================================

	public static int readUnsignedShort(ClassFileReader reader, int offset)
	{
		byte[] b = reader.classBytes;
		return (b[offset] & 0xFF) << 8 | b[offset + 1] & 0xFF;
	}

	public static short readShort(ClassFileReader reader, int offset)
	{
		return (short) readUnsignedShort(reader, offset);
	}

	public static int readInt(ClassFileReader reader, int offset)
	{
		return readUnsignedShort(reader, offset) << 16 | readUnsignedShort(reader, offset + 2);
	}

	/**
	 * Reads the UTF8 constant whose pool index is stored at offset; buffer holds its chars.
	 */
	public static String readUtf8(ClassFileReader reader, int offset, char[] buffer)
	{
		int index = readUnsignedShort(reader, offset);
		if(index == 0) return null;
		if(reader.constantValues[index] != null) return (String) reader.constantValues[index];
		byte[] b = reader.classBytes;
		int at = reader.constantOffsets[index];
		int end = at + 2 + readUnsignedShort(reader, at);
		int length = 0;
		for(at += 2; at < end; )
		{
			int c = b[at++];
			if((c & 0x80) == 0) buffer[length++] = (char) (c & 0x7F);
			else if((c & 0xE0) == 0xC0) buffer[length++] = (char) (((c & 0x1F) << 6) + (b[at++] & 0x3F));
			else buffer[length++] = (char) (((c & 0xF) << 12) + ((b[at++] & 0x3F) << 6) + (b[at++] & 0x3F));
		}
		String value = new String(buffer, 0, length);
		reader.constantValues[index] = value;
		return value;
	}

	/**
	 * The offset of the class's first attribute, after its fields and methods.
	 */
	public static int getFirstAttributeOffset(ClassFileReader reader)
	{
		int offset = reader.headerOffset + 8 + readUnsignedShort(reader, reader.headerOffset + 6) * 2;
		for(int members = 0; members < 2; ++members)
		{
			int count = readUnsignedShort(reader, offset);
			offset += 2;
			while(count-- > 0)
			{
				int attributes = readUnsignedShort(reader, offset + 6);
				offset += 8;
				while(attributes-- > 0) offset += 6 + readInt(reader, offset + 2);
			}
		}
		return offset + 2;
	}

	// ==================================================================================================================
	//
	// Constant pool
	//
	// ==================================================================================================================

	private static ConstantPool.Entry entry(ConstantPool pool, int tag, String owner, String name, String value, long data)
	{
		String key = tag + "\u0000" + owner + "\u0000" + name + "\u0000" + value + "\u0000" + data;
		ConstantPool.Entry entry = pool.entries.get(key);
		if(entry == null)
		{
			entry = new ConstantPool.Entry(pool.constantCount, tag, owner, name, value, data);
			// Longs and doubles take two slots.
			pool.constantCount += tag == 5 || tag == 6 ? 2 : 1;
			pool.entries.put(key, entry);
		}
		return entry;
	}

	public static int newUtf8(ConstantPool pool, String value)
	{
		int count = pool.constantCount;
		ConstantPool.Entry entry = entry(pool, 1, null, null, value, 0);
		if(entry.index == count)
		{
			ByteArrayBuffer bytes = encodeString(new ByteArrayBuffer(), value, 0, 65535);
			putBytes(putShort(putByte(pool.constants, 1), bytes.length), bytes.data, 0, bytes.length);
		}
		return entry.index;
	}

	private static MemberInfo newReference(ConstantPool pool, int tag, String value)
	{
		int index = newUtf8(pool, value);
		int count = pool.constantCount;
		ConstantPool.Entry entry = entry(pool, tag, null, null, value, 0);
		if(entry.index == count) putShort(putByte(pool.constants, tag), index);
		return entry;
	}

	public static MemberInfo newClassItem(ConstantPool pool, String internalName)
	{
		return newReference(pool, 7, internalName);
	}

	public static MemberInfo addModuleConstant(ConstantPool pool, String moduleName)
	{
		return newReference(pool, 19, moduleName);
	}

	public static MemberInfo addPackageConstant(ConstantPool pool, String packageName)
	{
		return newReference(pool, 20, packageName);
	}

	private static MemberInfo newNumber(ConstantPool pool, int tag, long bits)
	{
		int count = pool.constantCount;
		ConstantPool.Entry entry = entry(pool, tag, null, null, null, bits);
		if(entry.index == count)
		{
			putByte(pool.constants, tag);
			if(tag == 5 || tag == 6) putInt(pool.constants, (int) (bits >>> 32));
			putInt(pool.constants, (int) bits);
		}
		return entry;
	}

	public static MemberInfo newInteger(ConstantPool pool, int value)
	{
		return newNumber(pool, 3, value);
	}

	public static MemberInfo newFloat(ConstantPool pool, float value)
	{
		return newNumber(pool, 4, Float.floatToRawIntBits(value));
	}

	public static MemberInfo newLong(ConstantPool pool, long value)
	{
		return newNumber(pool, 5, value);
	}

	public static MemberInfo newDouble(ConstantPool pool, double value)
	{
		return newNumber(pool, 6, Double.doubleToRawLongBits(value));
	}

	public static int newNameType(ConstantPool pool, String name, String descriptor)
	{
		int nameIndex = newUtf8(pool, name);
		int descriptorIndex = newUtf8(pool, descriptor);
		int count = pool.constantCount;
		ConstantPool.Entry entry = entry(pool, 12, null, name, descriptor, 0);
		if(entry.index == count) putShort(putShort(putByte(pool.constants, 12), nameIndex), descriptorIndex);
		return entry.index;
	}

	/**
	 * A field (tag 9), method (10) or interface method (11) reference.
	 */
	public static MemberInfo newMemberRef(ConstantPool pool, int tag, String owner, String name, String descriptor)
	{
		int classIndex = newClassItem(pool, owner).index;
		int nameType = newNameType(pool, name, descriptor);
		int count = pool.constantCount;
		ConstantPool.Entry entry = entry(pool, tag, owner, name, descriptor, 0);
		if(entry.index == count) putShort(putShort(putByte(pool.constants, tag), classIndex), nameType);
		return entry;
	}

	public static MemberInfo newMethodHandle(ConstantPool pool, Tag handle)
	{
		// Kinds 1 to 4 name a field; the others a method, of an interface or not.
		int reference = newMemberRef(pool, handle.tag <= 4 ? 9 : handle.isInterface ? 11 : 10, handle.owner, handle.name, handle.descriptor).index;
		int count = pool.constantCount;
		ConstantPool.Entry entry = entry(pool, 15, handle.owner, handle.name, handle.descriptor, handle.tag);
		if(entry.index == count) putShort(putByte(putByte(pool.constants, 15), handle.tag), reference);
		return entry;
	}

	public static MemberInfo newInvokeDynamic(ConstantPool pool, String name, String descriptor, Tag bootstrapMethod, Object... arguments)
	{
		// The bootstrap method and its arguments are interned first, as one BootstrapMethods entry.
		ByteArrayBuffer method = putShort(new ByteArrayBuffer(), newMethodHandle(pool, bootstrapMethod).index);
		putShort(method, arguments.length);
		for(Object argument : arguments) putShort(method, newConstant(pool, argument).index);
		StringBuilder key = new StringBuilder("BootstrapMethods");
		for(int i = 0; i < method.length; ++i) key.append((char) (method.data[i] & 0xFF));
		ConstantPool.Entry bootstrap = pool.entries.get(key.toString());
		if(bootstrap == null)
		{
			// Not a pool constant: its index is its place in the BootstrapMethods attribute.
			bootstrap = new ConstantPool.Entry(pool.bootstrapMethodCount++, 0, null, null, null, 0);
			pool.entries.put(key.toString(), bootstrap);
			putBytes(pool.bootstrapMethods, method.data, 0, method.length);
		}
		int nameType = newNameType(pool, name, descriptor);
		int count = pool.constantCount;
		ConstantPool.Entry entry = entry(pool, 18, null, name, descriptor, bootstrap.index);
		if(entry.index == count) putShort(putShort(putByte(pool.constants, 18), bootstrap.index), nameType);
		return entry;
	}

	/**
	 * Interns a constant value: a number, a string, a type (a class, or a method type) or a method
	 * handle. The entry's size is its tag.
	 */
	public static MemberInfo newConstant(ConstantPool pool, Object value)
	{
		if(value instanceof Integer) return newInteger(pool, (Integer) value);
		if(value instanceof Byte) return newInteger(pool, (Byte) value);
		if(value instanceof Character) return newInteger(pool, (Character) value);
		if(value instanceof Short) return newInteger(pool, (Short) value);
		if(value instanceof Boolean) return newInteger(pool, (Boolean) value ? 1 : 0);
		if(value instanceof Float) return newFloat(pool, (Float) value);
		if(value instanceof Long) return newLong(pool, (Long) value);
		if(value instanceof Double) return newDouble(pool, (Double) value);
		if(value instanceof String) return newReference(pool, 8, (String) value);
		if(value instanceof Tag) return newMethodHandle(pool, (Tag) value);
		if(value instanceof PrimitiveType)
		{
			PrimitiveType type = (PrimitiveType) value;
			if(type.sort == 11) return newReference(pool, 16, toDescriptor(type));
			return newClassItem(pool, type.sort == 10 || type.sort == 12 ? type.chars.substring(type.begin, type.end) : toDescriptor(type));
		}
		throw new IllegalArgumentException("value " + value);
	}

	/**
	 * Sets the class's major version and interns its name; returns the name's class index.
	 */
	public static int newNameIndex(ConstantPool pool, int majorVersion, String className)
	{
		pool.majorVersion = majorVersion;
		pool.className = className;
		return newClassItem(pool, className).index;
	}

	// ==================================================================================================================
	//
	// Type references and paths
	//
	// ==================================================================================================================

	/**
	 * Writes the target of a type annotation: its target type and the info that this type has.
	 */
	public static void writeTypeRef(int typeRef, ByteArrayBuffer buf)
	{
		switch(typeRef >>> 24)
		{
			case 0x00:
			case 0x01:
			case 0x16:
				putShort(buf, typeRef >>> 16);
				break;
			case 0x13:
			case 0x14:
			case 0x15:
				putByte(buf, typeRef >>> 24);
				break;
			case 0x47:
			case 0x48:
			case 0x49:
			case 0x4A:
			case 0x4B:
				putInt(buf, typeRef);
				break;
			default:
				putByteShort(buf, typeRef >>> 24, (typeRef & 0xFFFF00) >> 8);
				break;
		}
	}

	/**
	 * Writes a type path: its length, then a kind and an argument per step. A null path is empty.
	 */
	public static void writeTypePath(EncodedPath path, ByteArrayBuffer buf)
	{
		if(path == null) putByte(buf, 0);
		else putBytes(buf, path.data, path.offset, path.data[path.offset] * 2 + 1);
	}

	public static int pathLength(EncodedPath path)
	{
		return path.data[path.offset];
	}

	public static int stepKind(EncodedPath path, int step)
	{
		return path.data[path.offset + 2 * step + 1];
	}

	public static int stepArgument(EncodedPath path, int step)
	{
		return path.data[path.offset + 2 * step + 2];
	}

	// ==================================================================================================================
	//
	// Types and descriptors
	//
	// ==================================================================================================================

	public static String toDescriptor(PrimitiveType type)
	{
		String chars = type.chars.substring(type.begin, type.end);
		// Objects (10) and internal names (12) hold the name alone.
		return type.sort == 10 || type.sort == 12 ? 'L' + chars + ';' : chars;
	}

	/**
	 * The number of parameters in a method descriptor.
	 */
	public static int argumentCount(String descriptor)
	{
		int count = 0;
		for(int i = 1; descriptor.charAt(i) != ')'; ++count) i = typeEnd(descriptor, i);
		return count;
	}

	/**
	 * The size of the parameters in a method descriptor, in slots: longs and doubles take two.
	 */
	public static int argumentsSize(String descriptor)
	{
		int size = 0;
		for(int i = 1; descriptor.charAt(i) != ')'; )
		{
			char c = descriptor.charAt(i);
			size += c == 'J' || c == 'D' ? 2 : 1;
			i = typeEnd(descriptor, i);
		}
		return size;
	}

	private static int typeEnd(String descriptor, int start)
	{
		int i = start;
		while(descriptor.charAt(i) == '[') ++i;
		return descriptor.charAt(i) == 'L' ? descriptor.indexOf(';', i) + 1 : i + 1;
	}

	private static PrimitiveType toType(Type type)
	{
		String descriptor = type.getDescriptor();
		if(type.getSort() == Type.OBJECT) return new PrimitiveType(10, descriptor, 1, descriptor.length() - 1);
		return new PrimitiveType(type.getSort(), descriptor, 0, descriptor.length());
	}

	// ==================================================================================================================
	//
	// Remapping
	//
	// ==================================================================================================================

	/**
	 * Maps an internal name, or an array descriptor, through the remapper.
	 */
	public static String mapType(Remapper mapper, String type)
	{
		if(type == null) return null;
		return type.charAt(0) == '[' ? mapDesc(mapper, type) : mapper.mapClassName(type);
	}

	public static String[] mapTypes(Remapper mapper, String[] types)
	{
		String[] mapped = new String[types.length];
		for(int i = 0; i < types.length; ++i) mapped[i] = mapType(mapper, types[i]);
		return mapped;
	}

	public static String mapDesc(Remapper mapper, String descriptor)
	{
		int dims = 0;
		while(descriptor.charAt(dims) == '[') ++dims;
		if(descriptor.charAt(dims) != 'L') return descriptor;
		return descriptor.substring(0, dims) + 'L' + mapper.mapClassName(descriptor.substring(dims + 1, descriptor.length() - 1)) + ';';
	}

	public static String mapMethodDesc(Remapper mapper, String descriptor)
	{
		StringBuilder mapped = new StringBuilder("(");
		int i = 1;
		while(descriptor.charAt(i) != ')')
		{
			int end = typeEnd(descriptor, i);
			mapped.append(mapDesc(mapper, descriptor.substring(i, end)));
			i = end;
		}
		return mapped.append(')').append(descriptor.charAt(i + 1) == 'V' ? "V" : mapDesc(mapper, descriptor.substring(i + 1))).toString();
	}

	/**
	 * Maps the class names in a generic signature: a type signature for fields and locals, else a
	 * class or method signature. The real library's SignatureReader parses it; the copy's
	 * SignatureWriter writes it back.
	 */
	public static String mapSignature(Remapper mapper, String signature, boolean typeSignature)
	{
		if(signature == null) return null;
		SignatureWriter writer = new SignatureWriter();
		SignatureMapper visitor = new SignatureMapper(mapper, writer);
		if(typeSignature) new SignatureReader(signature).acceptType(visitor);
		else new SignatureReader(signature).accept(visitor);
		return writer.toString();
	}

	/**
	 * Maps a constant: types and method handles through the remapper, other values as they are.
	 */
	public static Object mapValue(Remapper mapper, Object value)
	{
		if(value instanceof PrimitiveType)
		{
			PrimitiveType type = (PrimitiveType) value;
			if(type.sort == 10) return new PrimitiveType(10, "L" + mapper.mapClassName(type.chars.substring(type.begin, type.end)) + ";", 1, type.end - type.begin + 1);
			if(type.sort != 9 && type.sort != 11) return value;
			String descriptor = type.sort == 9 ? mapDesc(mapper, toDescriptor(type)) : mapMethodDesc(mapper, toDescriptor(type));
			return new PrimitiveType(type.sort, descriptor, 0, descriptor.length());
		}
		if(value instanceof Tag)
		{
			Tag handle = (Tag) value;
			boolean field = handle.tag <= 4;
			return new Tag(handle.tag, mapType(mapper, handle.owner),
					field ? mapper.mapFieldName(handle.owner, handle.name) : mapper.mapMethodName(handle.owner, handle.name, handle.descriptor),
					field ? mapDesc(mapper, handle.descriptor) : mapMethodDesc(mapper, handle.descriptor), handle.isInterface);
		}
		return value;
	}

	/**
	 * Module and package names are not remapped.
	 */
	public static String mapModuleName(String name)
	{
		return name;
	}

	public static String mapPackageName(String name)
	{
		return name;
	}

	public static FieldVisitor createFieldRemapper(RemappingClassVisitor owner, FieldVisitor visitor)
	{
		return new FieldRemapper(owner, visitor);
	}

	public static AnnotationVisitor createAnnotationRemapper(RemappingClassVisitor owner, AnnotationVisitor visitor)
	{
		return new RemappingAnnotationVisitor(owner.api, visitor, owner.mapper);
	}

	public static ModuleVisitor createModuleRemapper(RemappingClassVisitor owner, ModuleVisitor visitor)
	{
		return new RemappingModuleVisitor(owner.api, visitor, owner.mapper);
	}

	/**
	 * Maps the descriptors of a field's annotations.
	 */
	static final class FieldRemapper extends FieldVisitor
	{
		private final RemappingClassVisitor owner;

		FieldRemapper(RemappingClassVisitor owner, FieldVisitor delegate)
		{
			super(owner.api, delegate);
			this.owner = owner;
		}

		@Override
		public AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
		{
			AnnotationVisitor visitor = super.visitAnnotation(mapDesc(owner.mapper, descriptor), visible);
			return visitor == null ? null : createAnnotationRemapper(owner, visitor);
		}

		@Override
		public AnnotationVisitor visitTypeAnnotation(int typeRef, EncodedPath typePath, String descriptor, boolean visible)
		{
			AnnotationVisitor visitor = super.visitTypeAnnotation(typeRef, typePath, mapDesc(owner.mapper, descriptor), visible);
			return visitor == null ? null : createAnnotationRemapper(owner, visitor);
		}
	}

	/**
	 * Receives a parsed signature, maps its class names and passes it to the copy's
	 * SignatureWriter.
	 */
	static final class SignatureMapper extends org.objectweb.asm.signature.SignatureVisitor
	{
		private final Remapper mapper;
		private final SignatureWriter writer;
		private final java.util.ArrayDeque<String> classNames = new java.util.ArrayDeque<>();

		SignatureMapper(Remapper mapper, SignatureWriter writer)
		{
			super(Opcodes.ASM9);
			this.mapper = mapper;
			this.writer = writer;
		}

		@Override public void visitFormalTypeParameter(String name) { writer.visitFormalTypeParameter(name); }
		@Override public SignatureMapper visitClassBound() { writer.visitClassBound(); return this; }
		@Override public SignatureMapper visitInterfaceBound() { writer.visitInterfaceBound(); return this; }
		@Override public SignatureMapper visitSuperclass() { writer.visitSuperclass(); return this; }
		@Override public SignatureMapper visitInterface() { writer.visitInterface(); return this; }
		@Override public SignatureMapper visitParameterType() { writer.visitParameterType(); return this; }
		@Override public SignatureMapper visitReturnType() { writer.visitReturnType(); return this; }
		@Override public SignatureMapper visitExceptionType() { writer.visitExceptionType(); return this; }
		@Override public void visitBaseType(char descriptor) { writer.visitBaseType(descriptor); }
		@Override public void visitTypeVariable(String name) { writer.visitTypeVariable(name); }
		@Override public SignatureMapper visitArrayType() { writer.visitArrayType(); return this; }
		@Override public void visitTypeArgument() { writer.visitTypeArgument(); }
		@Override public SignatureMapper visitTypeArgument(char wildcard) { writer.visitTypeArgument(wildcard); return this; }

		@Override
		public void visitClassType(String name)
		{
			classNames.push(name);
			writer.visitClassType(mapper.mapClassName(name));
		}

		@Override
		public void visitInnerClassType(String name)
		{
			// The inner name is what is left of the mapped full name after the mapped outer name.
			String outer = classNames.pop();
			String className = outer + '$' + name;
			classNames.push(className);
			String mappedOuter = mapper.mapClassName(outer) + '$';
			String mapped = mapper.mapClassName(className);
			writer.visitInnerClassType(mapped.startsWith(mappedOuter) ? mapped.substring(mappedOuter.length()) : mapped.substring(mapped.lastIndexOf('$') + 1));
		}

		@Override
		public void visitEnd()
		{
			classNames.pop();
			writer.visitEnd();
		}
	}

	/**
	 * Closes the formal type parameters, if a list is open.
	 */
	public static void endFormals(SignatureWriter writer)
	{
		if(writer.inFormals)
		{
			writer.inFormals = false;
			writer.buffer.append('>');
		}
	}

	/**
	 * Closes the type arguments of the innermost class type, if it has any, and leaves its level.
	 */
	public static void endArguments(SignatureWriter writer)
	{
		if((writer.state & 1) != 0) writer.buffer.append('>');
		writer.state >>>= 1;
	}

	// ==================================================================================================================
	//
	// Open-addressed map
	//
	// ==================================================================================================================

	/**
	 * Spreads a key's hash over the table's low bits.
	 */
	public static int hash(Object key)
	{
		int h = key.hashCode() * 0x9E3779B9;
		return h ^ h >>> 16;
	}

	public static int findIndex(OpenAddressMap map, Object key)
	{
		return findSlot(map, key, hash(key));
	}

	/**
	 * The key's slot, or the empty slot where it would go: probing goes on slot by slot.
	 */
	public static int findSlot(OpenAddressMap map, Object key, int hash)
	{
		Object[] keys = map.keys;
		int mask = keys.length - 1;
		int pos = hash & mask;
		while(keys[pos] != null && !keys[pos].equals(key)) pos = pos + 1 & mask;
		return pos;
	}

	public static void rehash(OpenAddressMap map)
	{
		Object[] keys = map.keys;
		Object[] values = map.values;
		map.keys = new Object[keys.length * 2];
		map.values = new Object[keys.length * 2];
		for(int i = 0; i < keys.length; ++i)
		{
			if(keys[i] == null) continue;
			int pos = findIndex(map, keys[i]);
			map.keys[pos] = keys[i];
			map.values[pos] = values[i];
		}
	}

	/**
	 * Empties a slot and returns its value. Later keys of the same probe run move back into the
	 * gap, so that each stays reachable from its home slot.
	 */
	public static Object removeAt(OpenAddressMap map, int pos)
	{
		Object[] keys = map.keys;
		Object[] values = map.values;
		if(keys[pos] == null) return null;
		Object old = values[pos];
		keys[pos] = null;
		values[pos] = null;
		--map.size;
		int mask = keys.length - 1;
		int gap = pos;
		for(int j = gap + 1 & mask; keys[j] != null; j = j + 1 & mask)
		{
			int home = hash(keys[j]) & mask;
			// A key whose home lies cyclically in (gap, j] stays where it is.
			boolean stays = gap <= j ? gap < home && home <= j : gap < home || home <= j;
			if(stays) continue;
			keys[gap] = keys[j];
			values[gap] = values[j];
			keys[j] = null;
			values[j] = null;
			gap = j;
		}
		return old;
	}

	/**
	 * The smallest power of two that is at least n.
	 */
	public static int tableSize(int n)
	{
		return n <= 1 ? 1 : Integer.highestOneBit(n - 1) << 1;
	}

	/**
	 * a divided by b, rounded up.
	 */
	public static int computeCapacity(int a, int b)
	{
		return (a + b - 1) / b;
	}

	public static int size(OpenAddressMap map)
	{
		return map.size;
	}

	public static java.util.Iterator keyIterator(MapKeySet set)
	{
		return new MapKeyIterator(set.map, (byte) 0);
	}

	public static Object[] slots(OpenAddressMap map)
	{
		return map.keys;
	}

	public static Object[] valueArray(OpenAddressMap map)
	{
		return map.values;
	}

	public static Object freeMarker()
	{
		return OpenAddressMap.NULL_SENTINEL;
	}

	/**
	 * Finds the next occupied slot after the last one returned.
	 */
	public static void seekNext(MapSlotIterator iterator)
	{
		Object[] keys = iterator.map.keys;
		int i = iterator.lastIndex + 1;
		while(i < keys.length && keys[i] == null) ++i;
		iterator.nextIndex = i;
	}

	/**
	 * Moves to the next occupied slot, which becomes the current one.
	 */
	public static void advance(MapSlotIterator iterator)
	{
		if(!iterator.hasNext()) throw new NoSuchElementException();
		iterator.lastIndex = iterator.nextIndex;
		iterator.nextIndex = -1;
	}

	public static int currentIndex(MapSlotIterator iterator)
	{
		return iterator.lastIndex;
	}

	public static Object nextKey(MapKeyIterator iterator)
	{
		advance(iterator);
		return iterator.map.keys[iterator.lastIndex];
	}

	// ==================================================================================================================
	//
	// Reading a class: the real library's reader drives the copy's visitors
	//
	// ==================================================================================================================

	/**
	 * Visits the class that the reader holds. The flags are the real ClassReader's (0 visits
	 * everything, frames compressed as they are stored).
	 */
	public static void acceptClass(ClassFileReader reader, ClassVisitor visitor, int flags)
	{
		new ClassReader(reader.classBytes).accept(new ClassEvents(visitor), flags);
	}

	private static EncodedPath toPath(TypePath path)
	{
		if(path == null) return null;
		byte[] data = new byte[path.getLength() * 2 + 1];
		data[0] = (byte) path.getLength();
		for(int i = 0; i < path.getLength(); ++i)
		{
			data[2 * i + 1] = (byte) path.getStep(i);
			data[2 * i + 2] = (byte) path.getStepArgument(i);
		}
		return new EncodedPath(data, 0);
	}

	private static Object toValue(Object value)
	{
		if(value instanceof Type) return toType((Type) value);
		if(value instanceof Handle)
		{
			Handle handle = (Handle) value;
			return new Tag(handle.getTag(), handle.getOwner(), handle.getName(), handle.getDesc(), handle.isInterface());
		}
		return value;
	}

	private static org.objectweb.asm.AnnotationVisitor annotationEvents(AnnotationVisitor visitor)
	{
		return visitor == null ? null : new AnnotationEvents(visitor);
	}

	static final class ClassEvents extends org.objectweb.asm.ClassVisitor
	{
		private final ClassVisitor visitor;

		ClassEvents(ClassVisitor visitor)
		{
			super(Opcodes.ASM9);
			this.visitor = visitor;
		}

		@Override
		public void visit(int version, int access, String name, String signature, String superName, String[] interfaces)
		{
			visitor.visit(version, access, name, signature, superName, interfaces);
		}

		@Override
		public void visitSource(String source, String debug)
		{
			visitor.visitSource(source, debug);
		}

		@Override
		public org.objectweb.asm.ModuleVisitor visitModule(String name, int access, String version)
		{
			ModuleVisitor module = visitor.visitModule(name, access, version);
			return module == null ? null : new ModuleEvents(module);
		}

		@Override
		public void visitNestHost(String nestHost)
		{
			visitor.visitNestHost(nestHost);
		}

		@Override
		public void visitOuterClass(String owner, String name, String descriptor)
		{
			visitor.visitOuterClass(owner, name, descriptor);
		}

		@Override
		public org.objectweb.asm.AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
		{
			return annotationEvents(visitor.visitAnnotation(descriptor, visible));
		}

		@Override
		public org.objectweb.asm.AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible)
		{
			return annotationEvents(visitor.visitTypeAnnotation(typeRef, toPath(typePath), descriptor, visible));
		}

		@Override
		public void visitAttribute(org.objectweb.asm.Attribute attribute)
		{
			// Attributes that the reader does not know carry no content that it hands on; they are
			// left out, as the class file format allows.
		}

		@Override
		public void visitNestMember(String nestMember)
		{
			visitor.visitNestMember(nestMember);
		}

		@Override
		public void visitInnerClass(String name, String outerName, String innerName, int access)
		{
			visitor.visitInnerClass(name, outerName, innerName, access);
		}

		@Override
		public org.objectweb.asm.FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value)
		{
			FieldVisitor field = visitor.visitField(access, name, descriptor, signature, value);
			return field == null ? null : new org.objectweb.asm.FieldVisitor(Opcodes.ASM9)
			{
				@Override
				public org.objectweb.asm.AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
				{
					return annotationEvents(field.visitAnnotation(descriptor, visible));
				}

				@Override
				public org.objectweb.asm.AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible)
				{
					return annotationEvents(field.visitTypeAnnotation(typeRef, toPath(typePath), descriptor, visible));
				}

				@Override
				public void visitEnd()
				{
					field.visitEnd();
				}
			};
		}

		@Override
		public org.objectweb.asm.MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions)
		{
			MethodVisitor method = visitor.visitMethod(access, name, descriptor, signature, exceptions);
			return method == null ? null : new MethodEvents(method);
		}

		@Override
		public void visitEnd()
		{
			visitor.visitEnd();
		}
	}

	static final class AnnotationEvents extends org.objectweb.asm.AnnotationVisitor
	{
		private final AnnotationVisitor visitor;

		AnnotationEvents(AnnotationVisitor visitor)
		{
			super(Opcodes.ASM9);
			this.visitor = visitor;
		}

		@Override
		public void visit(String name, Object value)
		{
			visitor.visit(name, toValue(value));
		}

		@Override
		public void visitEnum(String name, String descriptor, String value)
		{
			visitor.visitEnum(name, descriptor, value);
		}

		@Override
		public org.objectweb.asm.AnnotationVisitor visitAnnotation(String name, String descriptor)
		{
			return annotationEvents(visitor.visitAnnotation(name, descriptor));
		}

		@Override
		public org.objectweb.asm.AnnotationVisitor visitArray(String name)
		{
			return annotationEvents(visitor.visitArray(name));
		}

		@Override
		public void visitEnd()
		{
			visitor.visitEnd();
		}
	}

	static final class ModuleEvents extends org.objectweb.asm.ModuleVisitor
	{
		private final ModuleVisitor visitor;

		ModuleEvents(ModuleVisitor visitor)
		{
			super(Opcodes.ASM9);
			this.visitor = visitor;
		}

		@Override public void visitMainClass(String mainClass) { visitor.visitMainClass(mainClass); }
		@Override public void visitPackage(String packaze) { visitor.visitPackage(packaze); }
		@Override public void visitRequire(String module, int access, String version) { visitor.visitRequire(module, access, version); }
		@Override public void visitExport(String packaze, int access, String... modules) { visitor.visitExport(packaze, access, modules); }
		@Override public void visitOpen(String packaze, int access, String... modules) { visitor.visitOpen(packaze, access, modules); }
		@Override public void visitUse(String service) { visitor.visitUse(service); }
		@Override public void visitProvide(String service, String... providers) { visitor.visitProvide(service, providers); }
		@Override public void visitEnd() { visitor.visitEnd(); }
	}

	static final class MethodEvents extends org.objectweb.asm.MethodVisitor
	{
		private final MethodVisitor visitor;
		private final Map<Label, CodeLabel> labels = new IdentityHashMap<>();

		MethodEvents(MethodVisitor visitor)
		{
			super(Opcodes.ASM9);
			this.visitor = visitor;
		}

		private CodeLabel label(Label label)
		{
			return labels.computeIfAbsent(label, l -> new CodeLabel());
		}

		private CodeLabel[] labels(Label[] from)
		{
			CodeLabel[] to = new CodeLabel[from.length];
			for(int i = 0; i < from.length; ++i) to[i] = label(from[i]);
			return to;
		}

		private Object[] frameTypes(int count, Object[] types)
		{
			if(types == null) return null;
			Object[] to = new Object[count];
			for(int i = 0; i < count; ++i) to[i] = types[i] instanceof Label ? label((Label) types[i]) : types[i];
			return to;
		}

		@Override public void visitParameter(String name, int access) { visitor.visitParameter(name, access); }
		@Override public org.objectweb.asm.AnnotationVisitor visitAnnotationDefault() { return annotationEvents(visitor.visitAnnotationDefault()); }
		@Override public org.objectweb.asm.AnnotationVisitor visitAnnotation(String descriptor, boolean visible) { return annotationEvents(visitor.visitAnnotation(descriptor, visible)); }
		@Override public org.objectweb.asm.AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) { return annotationEvents(visitor.visitTypeAnnotation(typeRef, toPath(typePath), descriptor, visible)); }
		@Override public void visitAnnotableParameterCount(int parameterCount, boolean visible) { visitor.visitAnnotableParameterCount(parameterCount, visible); }
		@Override public org.objectweb.asm.AnnotationVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible) { return annotationEvents(visitor.visitParameterAnnotation(parameter, descriptor, visible)); }
		@Override public void visitCode() { visitor.visitCode(); }
		@Override public void visitFrame(int type, int numLocal, Object[] local, int numStack, Object[] stack) { visitor.visitFrame(type, numLocal, frameTypes(numLocal, local), numStack, frameTypes(numStack, stack)); }
		@Override public void visitInsn(int opcode) { visitor.visitInsn(opcode); }
		@Override public void visitIntInsn(int opcode, int operand) { visitor.visitIntInsn(opcode, operand); }
		@Override public void visitVarInsn(int opcode, int var) { visitor.visitVarInsn(opcode, var); }
		@Override public void visitTypeInsn(int opcode, String type) { visitor.visitTypeInsn(opcode, type); }
		@Override public void visitFieldInsn(int opcode, String owner, String name, String descriptor) { visitor.visitFieldInsn(opcode, owner, name, descriptor); }
		@Override public void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface) { visitor.visitMethodInsn(opcode, owner, name, descriptor, isInterface); }
		@Override public void visitJumpInsn(int opcode, Label label) { visitor.visitJumpInsn(opcode, label(label)); }
		@Override public void visitLabel(Label label) { visitor.visitLabel(label(label)); }
		@Override public void visitLdcInsn(Object value) { visitor.visitLdcInsn(toValue(value)); }
		@Override public void visitIincInsn(int var, int increment) { visitor.visitIincInsn(var, increment); }
		@Override public void visitTableSwitchInsn(int min, int max, Label dflt, Label... targets) { visitor.visitTableSwitchInsn(min, max, label(dflt), labels(targets)); }
		@Override public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] targets) { visitor.visitLookupSwitchInsn(label(dflt), keys, labels(targets)); }
		@Override public void visitMultiANewArrayInsn(String descriptor, int numDimensions) { visitor.visitMultiANewArrayInsn(descriptor, numDimensions); }
		@Override public org.objectweb.asm.AnnotationVisitor visitInsnAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) { return annotationEvents(visitor.visitInsnAnnotation(typeRef, toPath(typePath), descriptor, visible)); }
		@Override public void visitTryCatchBlock(Label start, Label end, Label handler, String type) { visitor.visitTryCatchBlock(label(start), label(end), label(handler), type); }
		@Override public org.objectweb.asm.AnnotationVisitor visitTryCatchAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) { return annotationEvents(visitor.visitTryCatchAnnotation(typeRef, toPath(typePath), descriptor, visible)); }
		@Override public void visitLocalVariable(String name, String descriptor, String signature, Label start, Label end, int index) { visitor.visitLocalVariable(name, descriptor, signature, label(start), label(end), index); }
		@Override public org.objectweb.asm.AnnotationVisitor visitLocalVariableAnnotation(int typeRef, TypePath typePath, Label[] start, Label[] end, int[] index, String descriptor, boolean visible) { return annotationEvents(visitor.visitLocalVariableAnnotation(typeRef, toPath(typePath), labels(start), labels(end), index, descriptor, visible)); }
		@Override public void visitLineNumber(int line, Label start) { visitor.visitLineNumber(line, label(start)); }
		@Override public void visitMaxs(int maxStack, int maxLocals) { visitor.visitMaxs(maxStack, maxLocals); }
		@Override public void visitEnd() { visitor.visitEnd(); }

		@Override
		public void visitInvokeDynamicInsn(String name, String descriptor, Handle bootstrapMethod, Object... bootstrapArguments)
		{
			Object[] arguments = new Object[bootstrapArguments.length];
			for(int i = 0; i < arguments.length; ++i) arguments[i] = toValue(bootstrapArguments[i]);
			visitor.visitInvokeDynamicInsn(name, descriptor, (Tag) toValue(bootstrapMethod), arguments);
		}
	}

	// ==================================================================================================================
	//
	// Writing a class
	//
	// ==================================================================================================================

	/**
	 * A member's or the class's attributes as they are collected: their count and bytes.
	 */
	private static final class Attributes
	{
		final ConstantPool pool;
		final ByteArrayBuffer bytes = new ByteArrayBuffer();
		int count;

		Attributes(ConstantPool pool)
		{
			this.pool = pool;
		}

		Attributes add(String name, ByteArrayBuffer content)
		{
			++count;
			putInt(putShort(bytes, newUtf8(pool, name)), content.length);
			putBytes(bytes, content.data, 0, content.length);
			return this;
		}

		Attributes addIndex(String name, int index)
		{
			return index == 0 ? this : add(name, putShort(new ByteArrayBuffer(), index));
		}

		Attributes addAnnotations(AnnotationWriter visible, AnnotationWriter invisible, boolean type)
		{
			if(visible != null) add(type ? "RuntimeVisibleTypeAnnotations" : "RuntimeVisibleAnnotations", annotations(visible, new ByteArrayBuffer()));
			if(invisible != null) add(type ? "RuntimeInvisibleTypeAnnotations" : "RuntimeInvisibleAnnotations", annotations(invisible, new ByteArrayBuffer()));
			return this;
		}

		Attributes addCommon(int access, int signatureIndex, Attribute custom)
		{
			addIndex("Signature", signatureIndex);
			// The reader turns a Deprecated attribute into this access flag.
			if((access & 0x20000) != 0) add("Deprecated", new ByteArrayBuffer());
			for(Attribute attribute = custom; attribute != null; attribute = attribute.next)
			{
				add(attribute.type, new ByteArrayBuffer(attribute.content));
			}
			return this;
		}

		ByteArrayBuffer writeTo(ByteArrayBuffer out)
		{
			return putBytes(putShort(out, count), bytes.data, 0, bytes.length);
		}
	}

	/**
	 * Writes an annotation chain, oldest first, after its count. The chain runs from the newest
	 * writer through parent.
	 */
	private static ByteArrayBuffer annotations(AnnotationWriter last, ByteArrayBuffer out)
	{
		int count = 0;
		AnnotationWriter first = last;
		for(AnnotationWriter writer = last; writer != null; writer = writer.parent, ++count) first = writer;
		putShort(out, count);
		for(AnnotationWriter writer = first; count-- > 0; writer = writer.child) putBytes(out, writer.bytes.data, 0, writer.bytes.length);
		return out;
	}

	private static ByteArrayBuffer parameterAnnotations(AnnotationWriter[] writers, int count)
	{
		ByteArrayBuffer out = putByte(new ByteArrayBuffer(), count == 0 ? writers.length : count);
		for(AnnotationWriter writer : writers)
		{
			if(writer == null) putShort(out, 0);
			else annotations(writer, out);
		}
		return out;
	}

	private static void writeField(FieldEntry field, ByteArrayBuffer out)
	{
		Attributes attributes = new Attributes(field.owner).addIndex("ConstantValue", field.constantIndex);
		attributes.addAnnotations(field.visibleAnnotations, field.invisibleAnnotations, false);
		attributes.addAnnotations(field.visibleTypeAnnotations, field.invisibleTypeAnnotations, true);
		attributes.addCommon(field.access, field.signatureIndex, field.attributes);
		putShort(putShort(putShort(out, field.access & 0xFFFF), field.nameIndex), field.descriptorIndex);
		attributes.writeTo(out);
	}

	private static void writeMethod(MethodWriter method, ByteArrayBuffer out)
	{
		ConstantPool pool = method.symbolTable;
		Attributes attributes = new Attributes(pool);
		if(method.code.length > 0)
		{
			ByteArrayBuffer code = putInt(putShort(putShort(new ByteArrayBuffer(), method.maxStack), method.maxLocals), method.code.length);
			putBytes(code, method.code.data, 0, method.code.length);
			putShort(code, method.handlers.size());
			for(Object[] handler : method.handlers)
			{
				putShort(putShort(putShort(code, ((CodeLabel) handler[0]).offset), ((CodeLabel) handler[1]).offset), ((CodeLabel) handler[2]).offset);
				putShort(code, (Integer) handler[3]);
			}
			Attributes codeAttributes = new Attributes(pool);
			if(method.lineNumbers != null) codeAttributes.add("LineNumberTable", putBytes(putShort(new ByteArrayBuffer(), method.lineNumberCount), method.lineNumbers.data, 0, method.lineNumbers.length));
			if(method.localVariables != null) codeAttributes.add("LocalVariableTable", putBytes(putShort(new ByteArrayBuffer(), method.localVariableCount), method.localVariables.data, 0, method.localVariables.length));
			if(method.localVariableTypes != null) codeAttributes.add("LocalVariableTypeTable", putBytes(putShort(new ByteArrayBuffer(), method.localVariableTypeCount), method.localVariableTypes.data, 0, method.localVariableTypes.length));
			if(method.stackMap != null) codeAttributes.add("StackMapTable", putBytes(putShort(new ByteArrayBuffer(), method.frameCount), method.stackMap.data, 0, method.stackMap.length));
			codeAttributes.addAnnotations(method.visibleCodeAnnotations, method.invisibleCodeAnnotations, true);
			attributes.add("Code", codeAttributes.writeTo(code));
		}
		if(method.exceptionIndices != null)
		{
			ByteArrayBuffer exceptions = putShort(new ByteArrayBuffer(), method.exceptionIndices.length);
			for(int index : method.exceptionIndices) putShort(exceptions, index);
			attributes.add("Exceptions", exceptions);
		}
		if(method.parameters != null) attributes.add("MethodParameters", putBytes(putByte(new ByteArrayBuffer(), method.parameterCount), method.parameters.data, 0, method.parameters.length));
		if(method.annotationDefault != null) attributes.add("AnnotationDefault", method.annotationDefault);
		attributes.addAnnotations(method.visibleAnnotations, method.invisibleAnnotations, false);
		attributes.addAnnotations(method.visibleTypeAnnotations, method.invisibleTypeAnnotations, true);
		if(method.visibleParameterAnnotations != null) attributes.add("RuntimeVisibleParameterAnnotations", parameterAnnotations(method.visibleParameterAnnotations, method.visibleParameterCount));
		if(method.invisibleParameterAnnotations != null) attributes.add("RuntimeInvisibleParameterAnnotations", parameterAnnotations(method.invisibleParameterAnnotations, method.invisibleParameterCount));
		attributes.addCommon(method.access, method.signatureIndex, method.attributes);
		putShort(putShort(putShort(out, method.access & 0xFFFF), method.nameIndex), method.descriptorIndex);
		attributes.writeTo(out);
	}

	/**
	 * Puts the class file together from what the writer collected.
	 */
	public static byte[] toByteArray(ClassWriterAdapter writer)
	{
		ConstantPool pool = writer.symbolTable;
		ByteArrayBuffer members = new ByteArrayBuffer();
		int fieldCount = 0;
		for(FieldEntry field = writer.firstFieldWriter; field != null; field = field.next, ++fieldCount) writeField(field, members);
		int methodCount = 0;
		ByteArrayBuffer methods = new ByteArrayBuffer();
		for(MethodWriter method = writer.firstMethod; method != null; method = method.next, ++methodCount) writeMethod(method, methods);
		putBytes(putShort(members, methodCount), methods.data, 0, methods.length);

		Attributes attributes = new Attributes(pool);
		attributes.addIndex("SourceFile", writer.sourceFileIndex);
		if(writer.debugExtension != null) attributes.add("SourceDebugExtension", writer.debugExtension);
		if(writer.innerClasses != null) attributes.add("InnerClasses", putBytes(putShort(new ByteArrayBuffer(), writer.innerClassCount), writer.innerClasses.data, 0, writer.innerClasses.length));
		if(writer.outerClassIndex != 0) attributes.add("EnclosingMethod", putShort(putShort(new ByteArrayBuffer(), writer.outerClassIndex), writer.outerMethodIndex));
		attributes.addAnnotations(writer.visibleAnnotations, writer.invisibleAnnotations, false);
		attributes.addAnnotations(writer.visibleTypeAnnotations, writer.invisibleTypeAnnotations, true);
		attributes.addIndex("NestHost", writer.nestHostIndex);
		if(writer.nestMembers != null) attributes.add("NestMembers", putBytes(putShort(new ByteArrayBuffer(), writer.nestMemberCount), writer.nestMembers.data, 0, writer.nestMembers.length));
		ModuleWriter module = writer.moduleWriter;
		if(module != null)
		{
			ByteArrayBuffer content = putShort(putShort(putShort(new ByteArrayBuffer(), module.nameIndex), module.access), module.versionIndex);
			putBytes(putShort(content, module.requiresCount), module.requires.data, 0, module.requires.length);
			putBytes(putShort(content, module.exportsCount), module.exports.data, 0, module.exports.length);
			putBytes(putShort(content, module.opensCount), module.opens.data, 0, module.opens.length);
			putBytes(putShort(content, module.usesCount), module.uses.data, 0, module.uses.length);
			putBytes(putShort(content, module.providesCount), module.provides.data, 0, module.provides.length);
			attributes.add("Module", content);
			if(module.packageCount > 0) attributes.add("ModulePackages", putBytes(putShort(new ByteArrayBuffer(), module.packageCount), module.packages.data, 0, module.packages.length));
			attributes.addIndex("ModuleMainClass", module.mainClassIndex);
		}
		attributes.addCommon(writer.access, writer.signatureIndex, writer.attributes);
		if(pool.bootstrapMethodCount > 0)
		{
			attributes.add("BootstrapMethods", putBytes(putShort(new ByteArrayBuffer(), pool.bootstrapMethodCount), pool.bootstrapMethods.data, 0, pool.bootstrapMethods.length));
		}

		// Every constant is interned by now, so the pool can be written ahead of the rest.
		ByteArrayBuffer out = putInt(new ByteArrayBuffer(), 0xCAFEBABE);
		putShort(putShort(out, writer.version >>> 16), writer.version & 0xFFFF);
		putBytes(putShort(out, pool.constantCount), pool.constants.data, 0, pool.constants.length);
		putShort(putShort(putShort(out, writer.access & 0xFFFF), writer.nameIndex), writer.superIndex);
		putShort(out, writer.interfaceCount);
		for(int i = 0; i < writer.interfaceCount; ++i) putShort(out, writer.interfaceIndices[i]);
		putShort(out, fieldCount);
		putBytes(out, members.data, 0, members.length);
		attributes.writeTo(out);
		byte[] bytes = new byte[out.length];
		System.arraycopy(out.data, 0, bytes, 0, out.length);
		return bytes;
	}
}
