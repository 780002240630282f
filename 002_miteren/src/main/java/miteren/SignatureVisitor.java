/*
 * Base visitor for type signatures: every method either does nothing or returns this, so a
 * subclass overrides only the events it handles and nested visits reach the same object.
 */
package miteren;

public abstract class SignatureVisitor {

	/**
	 * Set once in the constructor, after the range check.
	 */
	private int api;

	public SignatureVisitor(final int api) {
		// Any api value outside these four is rejected.
		if(api != 393216 && api != 327680
				&& api != 262144 && api != 17235968) {
			throw new IllegalArgumentException();
		}
		this.api = api;
	}

	public SignatureVisitor visitInterfaceBound() {
		return this;
	}

	public void visitBaseType(final char descriptor) {

	}

	public void visitClassType(final String name) {

	}

	public SignatureVisitor visitClassBound() {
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

	public SignatureVisitor visitSuperclass() {
		return this;
	}

	public SignatureVisitor visitExceptionType() {
		return this;
	}

	public void visitInnerClassType(final String name) {

	}

	public void visitEnd() {

	}

	public SignatureVisitor visitInterface() {
		return this;
	}

	public void visitFormalTypeParameter(final String name) {

	}

	public SignatureVisitor visitReturnType() {
		return this;
	}

	/**
	 * Overloads visitTypeArgument(char); SignatureWriter writes '*' for this form.
	 */
	public void visitTypeArgument() {

	}

	public SignatureVisitor visitParameterType() {
		return this;
	}

}
