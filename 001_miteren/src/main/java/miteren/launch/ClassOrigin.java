/*
 * Fixed set of class-origin tags, each with a short label returned by toString. The constructor is
 * private, so the six constants below are the only instances, and origins can be compared by
 * identity, as ForgePackageRewriter does with ==.
 */
package miteren.launch;

public final class ClassOrigin {
    private ClassOrigin(String label) {
        this.label = label;
    }

    public static final ClassOrigin miteren = new ClassOrigin("fc");
    public static final ClassOrigin forge = new ClassOrigin("forge");
    public static final ClassOrigin library = new ClassOrigin("library");
    public static final ClassOrigin minecraft = new ClassOrigin("mc");
    public static final ClassOrigin missing = new ClassOrigin("missing");
    public static final ClassOrigin misc = new ClassOrigin("misc");

    /**
     * A short string representation of the origin.
     */
    @Override public final String toString() {
        return label;
    }
    private String label;
}
