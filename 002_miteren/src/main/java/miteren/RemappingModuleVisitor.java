package miteren;

/**
 * Passes calls on with package and module names mapped by AsmUtil and type names mapped by the
 * Remapper.
 */
public final class RemappingModuleVisitor extends ModuleVisitor
{
    private Remapper mapper;

    public RemappingModuleVisitor(final int api, final ModuleVisitor delegate, final Remapper mapper) {
        super(api, delegate);
        this.mapper = mapper;
    }

    @Override
    public final void visitExport(final String packageName, final int access, final String... modules) {
        // A null module list stays null. Otherwise a new array is built and the caller's array is
        // left unchanged.
        String[] mappedModules = null;
        if (modules != null) {
            mappedModules = new String[modules.length];
            for (int i = 0; i < modules.length; ++i) {
                mappedModules[i] = AsmUtil.mapModuleName(modules[i]);
            }
        }
        super.visitExport(AsmUtil.mapPackageName(packageName), access, mappedModules);
    }

    @Override
    public final void visitRequire(final String module, final int access, final String version) {
        super.visitRequire(AsmUtil.mapModuleName(module), access, version);
    }

    @Override
    public final void visitOpen(final String packageName, final int access, final String... modules) {
        String[] mappedModules = null;
        if (modules != null) {
            mappedModules = new String[modules.length];
            for (int i = 0; i < modules.length; ++i) {
                mappedModules[i] = AsmUtil.mapModuleName(modules[i]);
            }
        }
        super.visitOpen(AsmUtil.mapPackageName(packageName), access, mappedModules);
    }

    @Override
    public final void visitMainClass(final String type) {
        super.visitMainClass(AsmUtil.mapType(this.mapper, type));
    }

    @Override
    public final void visitUse(final String type) {
        super.visitUse(AsmUtil.mapType(this.mapper, type));
    }

    @Override
    public final void visitProvide(final String service, final String... providers) {
        // Unlike the module lists, providers must not be null.
        final String[] mappedProviders = new String[providers.length];
        for (int i = 0; i < providers.length; ++i) {
            mappedProviders[i] = AsmUtil.mapType(this.mapper, providers[i]);
        }
        super.visitProvide(AsmUtil.mapType(this.mapper, service), mappedProviders);
    }

    @Override
    public final void visitPackage(final String packageName) {
        super.visitPackage(AsmUtil.mapPackageName(packageName));
    }
}
