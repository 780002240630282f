/*
 * Turns annotation-visitor callbacks into plain Java values. A writer built with a type string
 * records name-value pairs in one flat list, so values alternates name and value. A writer built
 * around an existing list only appends values, which is how array elements land in their parent's
 * list. Nested arrays and annotations get a child writer, and that writer's output sits inside
 * this writer's list.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

public class AnnotationValueWriter extends AnnotationVisitor {
	public String name;
	public List values;

	public AnnotationValueWriter(String type) {
		this(393216, type);
		// Only the exact class may use this constructor; a subclass instance throws after it has
		// been built.
		if (getClass() != AnnotationValueWriter.class) throw new IllegalStateException();
	}

	public AnnotationValueWriter(List values) {
		super(393216);
		this.values = values;
	}

	// always passes API level 393216 (ASM 6); the api argument is not used
	public AnnotationValueWriter(int api, String s) {
		super(393216);
		name = s;
	}

	@Override
	final public void visit(String name, Object value) {
		// The list is created lazily; capacity 2 fits a single name and value, and capacity 1 fits
		// a bare value.
		if (values == null) values = new ArrayList(this.name != null ? 2 : 1);
		if (this.name != null) values.add(name);

		if (value instanceof byte[]) value = AsmUtil.boxArray((byte[])value);
		else if (value instanceof boolean[]) value = AsmUtil.boxArray((boolean[])value);
		else if (value instanceof short[]) value = AsmUtil.boxArray((short[])value);
		else if (value instanceof char[]) value = AsmUtil.boxArray((char[])value);
		else if (value instanceof int[]) value = AsmUtil.boxArray((int[])value);
		else if (value instanceof long[]) value = AsmUtil.boxArray((long[])value);
		else if (value instanceof float[]) value = AsmUtil.boxArray((float[])value);
		else if (value instanceof double[]) value = AsmUtil.boxArray((double[])value);
		values.add(value);
	}

	@Override
	final public AnnotationVisitor visitArray(String name) {
		if (values == null) values = new ArrayList(this.name != null ? 2 : 1);
		if (this.name != null) values.add(name);
		ArrayList arr = new ArrayList();
		values.add(arr);
		return new AnnotationValueWriter(arr);
	}

	@Override
	final public AnnotationVisitor visitAnnotation(String name, String desc) {
		if (values == null) values = new ArrayList(this.name != null ? 2 : 1);
		if (this.name != null) values.add(name);
		AnnotationValueWriter value = new AnnotationValueWriter(desc);
		values.add(value);
		return value;
	}

	@Override
	final public void visitEnum(String name, String desc, String value) {
		if (values == null) values = new ArrayList(this.name != null ? 2 : 1);
		if (this.name != null) values.add(name);
		// Enum constants are stored as a two-element array of descriptor and constant name.
		values.add(new String[] { desc, value });
	}

	@Override
	final public void visitEnd() {}
}
