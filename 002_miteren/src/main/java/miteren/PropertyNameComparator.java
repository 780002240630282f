/*
 * Orders block properties by comparing the strings each returns from func_177701_a; arguments that
 * are not IProperty throw ClassCastException.
 */
package miteren;

import java.util.Comparator;

import net.minecraft.block.properties.IProperty;

final class PropertyNameComparator implements Comparator {
	@Override
	final public int compare(Object a, Object b) {
		IProperty propA = (IProperty)a;
		IProperty propB = (IProperty)b;
		return propA.func_177701_a().compareTo(propB.func_177701_a());
	}

	public PropertyNameComparator() {}
}
