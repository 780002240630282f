package miteren;

/**
 * Visitor base class whose methods do nothing, so subclasses override only what they need.
 */
public abstract class SignatureVisitor {

	private int access;

	public SignatureVisitor(final int access) {
		// Any access value outside these four is rejected.
		if(access != 393216 && access != 327680
				&& access != 262144 && access != 17235968) {
			throw new IllegalArgumentException();
		}
		this.access = access;
	}

	/**
	 * Nested visits return this, so one visitor receives the whole signature.
	 */
	public SignatureVisitor visitInterfaceBound() {
		return this;
	}

	public void visitBaseType(final char descriptor) {

	}

	public void visitClassType(final String name) {

	}

	public SignatureVisitor visitReturnType() {
		return this;
	}

	public SignatureVisitor visitArrayType() {
		return this;
	}

	public SignatureVisitor visitTypeArgument(final char wildcard) {
		return this;
	}

	public void visitTypeVariable(final String name) {

	}

	public SignatureVisitor visitExceptionType() {
		return this;
	}

	public SignatureVisitor visitSuperclass() {
		return this;
	}

	public void visitInnerClassType(final String name) {

	}

	public void visitEnd() {

	}

	public SignatureVisitor visitParameterType() {
		return this;
	}

	public void visitFormalTypeParameter(final String name) {

	}

	public SignatureVisitor visitTypeParameters() {
		return this;
	}

	public void visitWildcard() {

	}

	public SignatureVisitor visitTypeArgumentsStart() {
		return this;
	}

}
