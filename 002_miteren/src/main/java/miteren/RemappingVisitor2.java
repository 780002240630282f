/*
 * Passes annotation visits on to the next visitor after rewriting their descriptor with the
 * remapper's class map and owner name; other visits are left to U.
 */
package miteren;

final class RemappingVisitor2 extends U
{
	private DescRemapper remapper;

	public RemappingVisitor2(DescRemapper descRemapper, U next)
	{
		super(393216, next);
		remapper = descRemapper;
	}

	@Override
	final public AnnotationVisitor visitAnnotation(String desc, boolean visible)
	{
		desc = Util.remapDescriptor(remapper.classMap, desc, remapper.owner.name);
		return super.visitAnnotation(desc, visible);
	}
}
