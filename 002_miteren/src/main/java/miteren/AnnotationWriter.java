/*
 * Serializes annotation element values into a shared byte buffer in class-file element_value form,
 * storing names and constants as constant pool indexes. Each visit method counts one element and,
 * if the writer is named, writes the element's name index first. visitAnnotation and visitArray
 * write a tag and a zero count, then return a nested writer over the same buffer that treats those
 * last two bytes as its count slot. visitEnd writes the counted total into that slot, so it must
 * run once all of a writer's elements have been written.
 */
package miteren;

final class AnnotationWriter extends AnnotationVisitor
{
    /**
     * The next annotation writer.
     */
    public AnnotationWriter child;
    
    /**
     * The constant pool to put the names in.
     */
    public final ConstantPool constantPool;
    
    /**
     * Whether names should be written for annotation elements.
     */
    private boolean named;
    
    /**
     * The buffer in which the serialized annotation values are stored.
     */
    public final ByteArrayBuffer bytes;
    
    /**
     * The index of the two bytes which contains the number of values in {@link #bytes}.
     */
    private int lengthOffset;
    
    /**
     * The number of annotation elements visited so far.
     */
    private int visitCount;
    
    /**
     * Previous annotation writer.
     */
    public final AnnotationWriter parent;
    
    public AnnotationWriter(ConstantPool constantPool, boolean named, ByteArrayBuffer bytes, AnnotationWriter parent)
    {
        super(393216);
        this.constantPool = constantPool;
        this.named = named;
        this.bytes = bytes;
        // The caller writes the count placeholder last, so the count sits in the final two bytes
        // of the buffer when this writer is built. An empty buffer means there is no placeholder,
        // and visitEnd then writes nothing. For example, if visitArray leaves the buffer 10 bytes
        // long, the nested writer's lengthOffset is 8.
        this.lengthOffset = bytes.length == 0 ? -1 : bytes.length-2;
        this.parent = parent;
        // Links the new writer as the parent's child. The nested writers created below pass null
        // and are not linked.
        if (parent != null)
            parent.child = this;
    }
    
    public AnnotationWriter(ConstantPool constantPool, ByteArrayBuffer bytes, AnnotationWriter parent)
    {
        this(constantPool, true, bytes, parent);
    }
    
    @Override
    public final void visit(String name, Object value)
    {
        // Each call counts as one element, even a whole primitive array, which becomes a single
        // '[' element.
        ++visitCount;
        
        // Writers for array elements are built unnamed, because values inside an array carry no
        // name index.
        if (named)
            AsmUtil.putShort(bytes, AsmUtil.newUtf8(constantPool, name));
        
        // visit the annotation element value
        if (value instanceof String)
            AsmUtil.putByteShort(bytes, 's', AsmUtil.newUtf8(constantPool, (String)value));
        else if (value instanceof Byte)
            AsmUtil.putByteShort(bytes, 'B', AsmUtil.newInteger(constantPool, ((Byte)value).byteValue()).index);
        else if (value instanceof Boolean)
            AsmUtil.putByteShort(bytes, 'Z', AsmUtil.newInteger(constantPool, (Boolean)value ? 1 : 0).index);
        else if (value instanceof Character)
            AsmUtil.putByteShort(bytes, 'C', AsmUtil.newInteger(constantPool, ((Character)value).charValue()).index);
        else if (value instanceof Short)
            AsmUtil.putByteShort(bytes, 'S', AsmUtil.newInteger(constantPool, ((Short)value).shortValue()).index);
        else if (value instanceof PrimitiveType)
            AsmUtil.putByteShort(bytes, 'c', AsmUtil.newUtf8(constantPool, AsmUtil.toDescriptor((PrimitiveType)value)));
        else if (value instanceof byte[])
        {
            // A primitive array is written as a '[' tag with its length, then one tagged constant
            // per element. Byte, boolean, char and short elements all go in as integer constants
            // under their own tag, with booleans stored as 1 or 0.
            byte[] values = (byte[])value;
            AsmUtil.putByteShort(bytes, '[', values.length);
            for (byte v : values)
                AsmUtil.putByteShort(bytes, 'B', AsmUtil.newInteger(constantPool, v).index);
        }
        else if (value instanceof boolean[])
        {
            boolean[] values = (boolean[])value;
            AsmUtil.putByteShort(bytes, '[', values.length);
            for (boolean v : values)
                AsmUtil.putByteShort(bytes, 'Z', AsmUtil.newInteger(constantPool, v ? 1 : 0).index);
        }
        else if (value instanceof short[])
        {
            short[] values = (short[])value;
            AsmUtil.putByteShort(bytes, '[', values.length);
            for (short v : values)
                AsmUtil.putByteShort(bytes, 'S', AsmUtil.newInteger(constantPool, v).index);
        }
        else if (value instanceof char[])
        {
            char[] values = (char[])value;
            AsmUtil.putByteShort(bytes, '[', values.length);
            for (char v : values)
                AsmUtil.putByteShort(bytes, 'C', AsmUtil.newInteger(constantPool, v).index);
        }
        else if (value instanceof int[])
        {
            int[] values = (int[])value;
            AsmUtil.putByteShort(bytes, '[', values.length);
            for (int v : values)
                AsmUtil.putByteShort(bytes, 'I', AsmUtil.newInteger(constantPool, v).index);
        }
        else if (value instanceof long[])
        {
            long[] values = (long[])value;
            AsmUtil.putByteShort(bytes, '[', values.length);
            for (long v : values)
                AsmUtil.putByteShort(bytes, 'J', AsmUtil.newLong(constantPool, v).index);
        }
        else if (value instanceof float[])
        {
            float[] values = (float[])value;
            AsmUtil.putByteShort(bytes, '[', values.length);
            for (float v : values)
                AsmUtil.putByteShort(bytes, 'F', AsmUtil.newFloat(constantPool, v).index);
        }
        else if (value instanceof double[])
        {
            double[] values = (double[])value;
            AsmUtil.putByteShort(bytes, '[', values.length);
            for (double v : values)
                AsmUtil.putByteShort(bytes, 'D', AsmUtil.newDouble(constantPool, v).index);
        }
        else
        {
            // Any other value goes through newConstant, and the returned tag picks the element tag
            // character by its position in the string. For example, tag 3 selects 'I' and tag 1
            // selects 's'.
            MemberInfo member = AsmUtil.newConstant(constantPool, value);
            AsmUtil.putByteShort(bytes, ".s.IFJDCS".charAt(member.tag), member.index);
        }
    }
    
    @Override
    public final void visitEnum(String name, String type, String value)
    {
        ++visitCount;
        
        if (named)
            AsmUtil.putShort(bytes, AsmUtil.newUtf8(constantPool, name));
        
        // An enum value is tag 'e' followed by the type name index and then the constant name
        // index.
        AsmUtil.putShort(AsmUtil.putByteShort(bytes, 'e', AsmUtil.newUtf8(constantPool, type)), AsmUtil.newUtf8(constantPool, value));
    }
    
    @Override
    public final AnnotationVisitor visitAnnotation(String name, String type)
    {
        ++visitCount;
        
        if (named)
            AsmUtil.putShort(bytes, AsmUtil.newUtf8(constantPool, name));
        
        // The zero pair count is the last thing written, so the returned writer takes it as its
        // count slot. That writer's elements must all be written before the next element is
        // visited here, since both writers append to the same buffer.
        AsmUtil.putShort(AsmUtil.putByteShort(bytes, '@', AsmUtil.newUtf8(constantPool, type)), 0);
        return new AnnotationWriter(constantPool, bytes, null);
    }
    
    @Override
    public final AnnotationVisitor visitArray(String name)
    {
        ++visitCount;
        
        if (named)
            AsmUtil.putShort(bytes, AsmUtil.newUtf8(constantPool, name));
        
        AsmUtil.putByteShort(bytes, '[', 0); // just reserve the space (size is filled in later)
        // Elements written through the returned writer directly follow the reserved count and
        // carry no names.
        return new AnnotationWriter(constantPool, false, bytes, null);
    }
    
    @Override
    public final void visitEnd()
    {
        // Stores visitCount big-endian in the two reserved bytes; for example, 300 elements give
        // 0x01, 0x2C. Counts above 65535 keep only their low 16 bits.
        if (lengthOffset != -1)
        {
            // update size of data buffer
            byte[] data = bytes.data;
            data[lengthOffset] = (byte)(visitCount >>> 8);
            data[lengthOffset+1] = (byte)visitCount;
        }
    }
}
