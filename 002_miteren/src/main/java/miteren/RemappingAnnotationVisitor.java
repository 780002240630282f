package miteren;

/**
 * Passes calls on with package and module names mapped by AsmUtil and type names mapped by the
 * Remapper.
 */
public final class RemappingAnnotationVisitor extends DelegatingVisitor
{
    private Remapper mapper;

    public RemappingAnnotationVisitor(final int api, final DelegatingVisitor delegatingVisitor, final Remapper mapper) {
        super(api, delegatingVisitor);
        this.mapper = mapper;
    }

    @Override
    public final void visitSignatureArgs(final String packageName, final int access, final String... modules) {
        // A null module list stays null. Otherwise a new array is built and the caller's array is
        // left unchanged.
        String[] mappedModules = null;
        if (modules != null) {
            mappedModules = new String[modules.length];
            for (int i = 0; i < modules.length; ++i) {
                mappedModules[i] = AsmUtil.mapModuleName(modules[i]);
            }
        }
        super.visitSignatureArgs(AsmUtil.mapPackageName(packageName), access, mappedModules);
    }

    @Override
    public final void visitIndex(final String module, final int access, final String version) {
        super.visitIndex(AsmUtil.mapModuleName(module), access, version);
    }

    @Override
    public final void visitOwner(final String packageName, final int access, final String... modules) {
        String[] mappedModules = null;
        if (modules != null) {
            mappedModules = new String[modules.length];
            for (int i = 0; i < modules.length; ++i) {
                mappedModules[i] = AsmUtil.mapModuleName(modules[i]);
            }
        }
        super.visitOwner(AsmUtil.mapPackageName(packageName), access, mappedModules);
    }

    @Override
    public final void visitSource(final String type) {
        super.visitSource(AsmUtil.mapType(this.mapper, type));
    }

    @Override
    public final void visitInnerName(final String type) {
        super.visitInnerName(AsmUtil.mapType(this.mapper, type));
    }

    @Override
    public final void visitTags(final String service, final String... providers) {
        // Unlike the module lists, providers must not be null.
        final String[] mappedProviders = new String[providers.length];
        for (int i = 0; i < providers.length; ++i) {
            mappedProviders[i] = AsmUtil.mapType(this.mapper, providers[i]);
        }
        super.visitTags(AsmUtil.mapType(this.mapper, service), mappedProviders);
    }

    @Override
    public final void visitType(final String packageName) {
        super.visitType(AsmUtil.mapPackageName(packageName));
    }
}
