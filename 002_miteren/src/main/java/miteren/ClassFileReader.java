package miteren;

/**
 * Parser for class file data structures.
 *
 * <p>Processes class file data for inspection and manipulation.</p>
 */
public final class ClassFileReader
{
    /**
     * The raw class file data.
     */
    public final byte[] classBytes;

    /**
     * Offsets of the constant pool entries, indexed by constant pool index.
     */
    public final int[] constantOffsets;

    /**
     * Cached constant values.
     */
    public final Object[] constantValues;

    /**
     * Position after the constant pool section.
     */
    public final int headerOffset;

    /**
     * Offsets for entries in the BootstrapMethods attribute, or
     * {@code null} if no such attribute is present.
     */
    public final int[] bootstrapMethods;

    /**
     * Size of the largest UTF8 constant pool entry.
     */
    public final int maxStringLength;

    /**
     * Creates a reader for the given class file data.
     *
     * <p>Convenience constructor that calls the full constructor with
     * offset 0 and the version check.</p>
     *
     * @param bytes the raw class file data
     */
    public ClassFileReader(byte[] bytes)
    {
        this(bytes, 0);
    }

    /**
     * Creates a reader at a specific offset in the data array.
     *
     * <p>Convenience constructor that calls the full constructor with
     * the version check.</p>
     *
     * @param bytes  the raw data
     * @param offset starting offset in the data array
     */
    public ClassFileReader(byte[] bytes, int offset)
    {
        this(bytes, offset, true);
    }

    /**
     * Creates a reader for a class file with validation.
     *
     * <p>Initializes the constant pool by:</p>
     * <ol>
     *   <li>Reading the constant count</li>
     *   <li>Walking each constant entry</li>
     *   <li>Recording offsets for each entry</li>
     *   <li>Tracking the maximum string length</li>
     * </ol>
     *
     * <p>Also parses the BootstrapMethods attribute if present.</p>
     *
     * @param classBytes   the raw class file data
     * @param offset       starting offset in the data array
     * @param checkVersion if true, validates the class file version
     * @throws IllegalArgumentException if the version is unsupported
     */
    public ClassFileReader(byte[] classBytes, int offset, boolean checkVersion)
    {
        this.classBytes = classBytes;

        // Check class file version

        if(checkVersion)
        {
            // The major version sits at offset 6, after the 4-byte magic and the 2-byte minor
            // version.
            int majorVersion = AsmUtil.readShort(this, offset + 6);
            // Versions above 56 are rejected before any parsing.
            if(majorVersion > 56)
            {
                throw new IllegalArgumentException("Unsupported class file major version "+majorVersion);
            }
        }

        // Walk constant pool

        int constantCount = AsmUtil.readUnsignedShort(this, offset + 8);
        // Sized by constant_pool_count; slot 0 stays unused because the pool is indexed from 1.
        int[] offsets = new int[constantCount];
        constantOffsets = offsets;
        constantValues = new Object[constantCount];
        int maxLength = 0;
        int index = 1;
        // The first entry starts at offset 10: magic 4, minor 2, major 2 and count 2 bytes.
        offset += 10;
        while(index < constantCount)
        {
            // The stored offset skips the tag byte and points at the entry's data.
            offsets[index++] = offset + 1;
            int entrySize;
            byte tag = classBytes[offset];
            switch(tag)
            {
                case 1:
                    // UTF8: tag, length and the string bytes
                    int strLength = 3 + AsmUtil.readUnsignedShort(this, offset + 1);
                    // maxLength includes the 3-byte header, so a char buffer of this size always
                    // holds any decoded string.
                    if(strLength > maxLength)
                    {
                        maxLength = strLength;
                    }
                    entrySize = strLength;
                    break;
                // Tag plus four data bytes, for example an Integer or a field reference with two
                // 2-byte indexes.
                case 3:
                case 4:
                case 9:
                case 10:
                case 11:
                case 12:
                case 17:
                case 18:
                    entrySize = 5;
                    break;
                case 5:
                case 6:
                    // Long and double entries take two constant pool slots
                    entrySize = 9;
                    index++;
                    break;
                // Tag plus a single 2-byte index.
                case 7:
                case 8:
                case 16:
                case 19:
                case 20:
                    entrySize = 3;
                    break;
                // MethodHandle: tag, a 1-byte kind and a 2-byte reference index.
                case 15:
                    entrySize = 4;
                    break;
                // An unknown tag has no known size, so the rest of the pool cannot be walked.
                default:
                    throw new IllegalArgumentException();
            }
            offset += entrySize;
        }
        maxStringLength = maxLength;
        // Points at access_flags, the first field after the constant pool.
        headerOffset = offset;

        // Parse BootstrapMethods

        int attrOffset = AsmUtil.getFirstAttributeOffset(this);
        int[] methods = null;
        // The attribute count is the two bytes just before the first attribute.
        for(int attrCount = AsmUtil.readUnsignedShort(this, attrOffset - 2); attrCount > 0; attrCount--)
        {
            char[] buffer = new char[maxStringLength];
            String attrName = AsmUtil.readUtf8(this, attrOffset, buffer);
            int attrLength = AsmUtil.readInt(this, attrOffset + 2);
            // Skips the 2-byte name index and the 4-byte length.
            attrOffset += 6;

            if("BootstrapMethods".equals(attrName))
            {
                methods = new int[AsmUtil.readUnsignedShort(this, attrOffset)];
                int entryOffset = attrOffset + 2;
                int varIndex = 0;
                while(varIndex < methods.length)
                {
                    methods[varIndex] = entryOffset;
                    int paramCount = AsmUtil.readUnsignedShort(this, entryOffset + 2);
                    // An entry is a method reference, an argument count and 2 bytes per argument;
                    // 3 arguments make 4 + 6 = 10 bytes.
                    entryOffset += (paramCount << 1) + 4;
                    varIndex++;
                }
            }
            // Every attribute, matching or not, is skipped by its declared length.
            attrOffset += attrLength;
        }
        // Stays null when no BootstrapMethods attribute is present.
        bootstrapMethods = methods;
    }
}
