package miteren;

/**
 * Writes a module's attributes: what it requires, exports, opens, uses and provides, its packages
 * and its main class.
 */
final class ModuleWriter extends ModuleVisitor
{
	public final int nameIndex;

	public final int versionIndex;

	public final int access;

	public int exportsCount;

	public final ConstantPool constantPool;

	public final ByteArrayBuffer requires;

	public final ByteArrayBuffer uses;

	public int usesCount;

	public int packageCount;

	public final ByteArrayBuffer exports;

	public int opensCount;

	public final ByteArrayBuffer opens;

	public int requiresCount;

	public int mainClassIndex;

	public final ByteArrayBuffer provides;

	public int providesCount;

	public final ByteArrayBuffer packages;

	public ModuleWriter(ConstantPool constantPool, int nameIndex, int access, int versionIndex)
	{
		this.constantPool = constantPool;
		this.nameIndex = nameIndex;
		this.access=access;
		this.versionIndex=versionIndex;
		requires = new ByteArrayBuffer();
		exports = new ByteArrayBuffer();
		opens = new ByteArrayBuffer();
		uses = new ByteArrayBuffer();
		provides = new ByteArrayBuffer();
		packages = new ByteArrayBuffer();
	}

	@Override
	public final void visitRequire(String module,int access,String version)
	{
		// Each entry is three shorts: the module's constant index, its flags and a version index.
		ByteArrayBuffer buf = AsmUtil.putShort(requires,AsmUtil.addModuleConstant(constantPool,module).index);
		buf = AsmUtil.putShort(buf,access);

		// A missing version is written as index 0.
		int requiredVersionIndex = version == null ? 0 : AsmUtil.newUtf8(constantPool,version);
		AsmUtil.putShort(buf,requiredVersionIndex);

		requiresCount += 1;
	}

	/**
	 * Nothing to finish; every entry is written as it is visited.
	 */
	@Override
	public final void visitEnd()
	{

	}

	@Override
	public final void visitUse(String service)
	{
		// One class constant index per call; usesCount counts the entries.
		AsmUtil.putShort(uses,AsmUtil.newClassItem(constantPool,service).index);
		usesCount += 1;
	}

	@Override
	public final void visitProvide(String service, String... providers)
	{
		// Layout: service class index, provider count, then one class index per provider.
		AsmUtil.putShort(provides,AsmUtil.newClassItem(constantPool,service).index);
		AsmUtil.putShort(provides,providers.length);
		for(String provider : providers)
		{
			AsmUtil.putShort(provides,AsmUtil.newClassItem(constantPool,provider).index);
		}
		// Counts entries, not providers.
		providesCount+=1;
	}

	@Override
	public final void visitExport(String packageName, int access, String... modules)
	{
		ByteArrayBuffer buf = AsmUtil.putShort(exports,AsmUtil.addPackageConstant(constantPool,packageName).index);
		AsmUtil.putShort(buf,access);
		// A null array is written as a zero count, the same as an empty one.
		if (modules == null)
		{
			AsmUtil.putShort(exports,0);
		}
		else {
			AsmUtil.putShort(exports,modules.length);
			for (String module : modules)
			{
				AsmUtil.putShort(exports,AsmUtil.addModuleConstant(constantPool,module).index);
			}
		}
		exportsCount++;
	}

	@Override
	public final void visitPackage(String packageName) {
		AsmUtil.putShort(packages,AsmUtil.addPackageConstant(constantPool,packageName).index);
		packageCount += 1;
	}

	@Override
	public final void visitMainClass(String mainClass)
	{
		// Only the index from the last call is kept.
		mainClassIndex=AsmUtil.newClassItem(constantPool,mainClass).index;
	}

	@Override
	public final void visitOpen(String packageName, int access, String... modules) {

		// Same layout as visitExport, counted in opensCount.
		ByteArrayBuffer buf = AsmUtil.putShort(opens,AsmUtil.addPackageConstant(constantPool,packageName).index);
		AsmUtil.putShort(buf, access);
		if (modules == null)
		{
			AsmUtil.putShort(opens, 0);
		}
		else
		{
			AsmUtil.putShort(opens, modules.length);
			for (String module : modules)
			{
				AsmUtil.putShort(opens, AsmUtil.addModuleConstant(constantPool, module).index);
			}
		}
		opensCount += 1;
	}
}
