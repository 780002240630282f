package miteren;

/**
 * Writes class metadata.
 */
final class ClassMemberWriter extends DelegatingVisitor
{
	public final int sizeHint;

	public final int flags;

	public final int maxDepth;

	public int methodCount;

	public final ConstantPool constantPool;

	public final ByteArrayBuffer indexEntries;

	public final ByteArrayBuffer classRefs;

	public int classCount;

	public int interfaceCount;

	public final ByteArrayBuffer signatureArgEntries;

	public int bootstrapCount;

	public final ByteArrayBuffer ownerEntries;

	public int count;

	public int superClassIndex;

	public final ByteArrayBuffer tagEntries;

	public int exceptionCount;

	public final ByteArrayBuffer typeEntries;

	public ClassMemberWriter(ConstantPool constantPool, int size, int maxDepth, int flags)
	{
		this.constantPool = constantPool;
		sizeHint = size;
		this.maxDepth=maxDepth;
		this.flags=flags;
		indexEntries = new ByteArrayBuffer();
		signatureArgEntries = new ByteArrayBuffer();
		ownerEntries = new ByteArrayBuffer();
		classRefs = new ByteArrayBuffer();
		tagEntries = new ByteArrayBuffer();
		typeEntries = new ByteArrayBuffer();
	}

	@Override
	public final void visitIndex(String type,int index,String signature)
	{
		// Each entry is three shorts: constant index, the given index and a signature index.
		ByteArrayBuffer buf = AsmUtil.putShort(indexEntries,AsmUtil.addModuleConstant(constantPool,type).access);
		buf = AsmUtil.putShort(buf,index);

		// A missing signature is written as index 0.
		int signatureIndex = signature == null ? 0 : AsmUtil.newUtf8(constantPool,signature);
		AsmUtil.putShort(buf,signatureIndex);

		count += 1;
	}

	/**
	 * Nothing to finish; every entry is written as it is visited.
	 */
	@Override
	public final void visitEnd()
	{

	}

	@Override
	public final void visitInnerName(String name)
	{
		// One class constant index per call; classCount counts the entries.
		AsmUtil.putShort(classRefs,AsmUtil.newClassItem(constantPool,name).access);
		classCount += 1;
	}

	@Override
	public final void visitTags(String owner, String... exceptions)
	{
		// Layout: owner class index, exception count, then one class index per exception.
		AsmUtil.putShort(tagEntries,AsmUtil.newClassItem(constantPool,owner).access);
		AsmUtil.putShort(tagEntries,exceptions.length);
		String[] arr = exceptions;
		int cnt = exceptions.length;
		for(int i = 0; i < cnt; ++i)
		{
			String exception = arr[i];
			AsmUtil.putShort(tagEntries,AsmUtil.newClassItem(constantPool,exception).access);
		}
		// Counts entries, not exceptions.
		exceptionCount+=1;
	}

	@Override
	public final void visitSignatureArgs(String type, int modifiers, String... arguments)
	{
		ByteArrayBuffer buf = AsmUtil.putShort(signatureArgEntries,AsmUtil.addPackageConstant(constantPool,type).access);
		AsmUtil.putShort(buf,modifiers);
		// A null array is written as a zero count, the same as an empty one.
		if (arguments == null)
		{
			AsmUtil.putShort(signatureArgEntries,0);
		}
		else {
			AsmUtil.putShort(signatureArgEntries,arguments.length);
			String[] arr = arguments;
			int cnt = arguments.length;
			for (int i = 0; i < cnt; i++)
			{
				String arg = arr[i];
				AsmUtil.putShort(signatureArgEntries,AsmUtil.addModuleConstant(constantPool,arg).access);
			}
		}
		methodCount++;
	}

	@Override
	public final void visitType(String type) {
		AsmUtil.putShort(typeEntries,AsmUtil.addPackageConstant(constantPool,type).access);
		interfaceCount += 1;
	}

	@Override
	public final void visitSource(String type)
	{
		// Only the index from the last call is kept.
		superClassIndex=AsmUtil.newClassItem(constantPool,type).access;
	}

	@Override
	public final void visitOwner(String name, int modifiers, String... types) {

		// Same layout as visitSignatureArgs, counted in bootstrapCount.
		ByteArrayBuffer buf = AsmUtil.putShort(ownerEntries,AsmUtil.addPackageConstant(constantPool,name).access);
		AsmUtil.putShort(buf, modifiers);
		if (types == null)
		{
			AsmUtil.putShort(ownerEntries, 0);
		}
		else
		{
			AsmUtil.putShort(ownerEntries, types.length);
			String[] arr = types;
			int cnt = types.length;
			for (int i = 0; i < cnt; i++)
			{
				String type = arr[i];
				AsmUtil.putShort(ownerEntries, AsmUtil.addModuleConstant(constantPool, type).access);
			}
		}
		bootstrapCount += 1;
	}
}
