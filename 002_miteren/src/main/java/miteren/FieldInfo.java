/*
 * Holds a field's access flags, type and name on top of NamedNode, passing a fixed api value to
 * the parent.
 */
package miteren;

public class FieldInfo extends NamedNode {

	public int access;
	public EncodedPath type;

	public FieldInfo(final int access, final EncodedPath type, final String name) {
		super(393216, name);
		this.access = access;
		this.type = type;
	}

	public FieldInfo(final int access, final EncodedPath type, final String name, final byte marker) {
		this(access, type, name);
        // This constructor refuses to build subclasses.
        if (getClass() != FieldInfo.class) {
            throw new IllegalStateException();
        }
	}

}
