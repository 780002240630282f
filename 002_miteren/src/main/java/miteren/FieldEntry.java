/*
 * Collects one field's class-file data. The name, descriptor, optional signature and constant
 * value become indexes in the owner's ConstantPool. Attributes and annotations are kept as singly
 * linked lists, with the most recently visited item at the head.
 */
package miteren;

final class FieldEntry extends FieldVisitor {
	public final int access;
	public final int nameIndex;
	public final int descriptorIndex;
	public int signatureIndex;
	public int constantIndex;
	public final ConstantPool owner;
	public FieldEntry next;
	public Attribute attributes;
	public AnnotationWriter visibleAnnotations;
	public AnnotationWriter invisibleAnnotations;
	public AnnotationWriter visibleTypeAnnotations;
	public AnnotationWriter invisibleTypeAnnotations;

	@Override
	final public void visitEnd() {}

	public FieldEntry(ConstantPool owner, int access, String name, String desc, String signature, Object value) {
		this.owner = owner;
		this.access = access;
		nameIndex = AsmUtil.newUtf8(owner, name);
		descriptorIndex = AsmUtil.newUtf8(owner, desc);
		// Both indexes stay 0 when signature or value is null.
		if (signature != null) signatureIndex = AsmUtil.newUtf8(owner, signature);
		if (value != null) constantIndex = AsmUtil.newConstant(owner, value).index;
	}

	@Override
	final public void visitAttribute(Attribute attribute) {
		// Prepends, so the list holds attributes in reverse visiting order.
		attribute.next = attributes;
		attributes = attribute;
	}

	@Override
	final public AnnotationVisitor visitTypeAnnotation(int reference, EncodedPath path, String desc, boolean visible) {
		ByteArrayBuffer buf = new ByteArrayBuffer();
		AsmUtil.writeTypeRef(reference, buf);
		AsmUtil.writeTypePath(path, buf);
		// Writes the descriptor's UTF-8 index followed by an element-value-pair count of 0.
		AsmUtil.putShort(AsmUtil.putShort(buf, AsmUtil.newUtf8(owner, desc)), 0);
		// The new writer links to the previous head and then replaces it.
		if (visible) return visibleTypeAnnotations = new AnnotationWriter(owner, buf, visibleTypeAnnotations);
		return invisibleTypeAnnotations = new AnnotationWriter(owner, buf, invisibleTypeAnnotations);
	}

	@Override
	final public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
		ByteArrayBuffer buf = new ByteArrayBuffer();
		AsmUtil.putShort(AsmUtil.putShort(buf, AsmUtil.newUtf8(owner, desc)), 0);
		if (visible) return visibleAnnotations = new AnnotationWriter(owner, buf, visibleAnnotations);
		return invisibleAnnotations = new AnnotationWriter(owner, buf, invisibleAnnotations);
	}
}
