/*
 * Describes a type as a sort plus the slice chars[begin, end) of a string. Each constant slices
 * one letter from the same nine-letter string.
 */
package miteren;

public final class PrimitiveType {
	public final int sort;
	public final String chars;
	public final int begin;
	public final int end;

	public PrimitiveType(int sort, String chars, int begin, int end) {
		this.sort = sort;
		this.chars = chars;
		this.begin = begin;
		this.end = end;
	}

	@Override
	final public String toString() {
		return AsmUtil.toDescriptor(this);
	}

	// sort 12 is compared and hashed as sort 10
	@Override
	final public boolean equals(Object that) {
		if (this == that) return true;
		if (!(that instanceof PrimitiveType)) return false;
		PrimitiveType t = (PrimitiveType)that;
		if ((sort != 12 ? sort : 10) != (t.sort != 12 ? t.sort : 10)) return false;
		int i = begin;
		int j = end;
		int k = t.begin;
		int l = t.end;
		// Slices of different length are unequal; otherwise they are compared char by char.
		if (j - i != l - k) return false;
		while (i < j) {
			if (chars.charAt(i) != t.chars.charAt(k)) return false;
			i++;
			k++;
		}
		return true;
	}

	@Override
	final public int hashCode() {
		int hc = (sort != 12 ? sort : 10) * 13;
		// Only sorts 9 and above mix their characters in; INT, for example, hashes to 5 * 13 = 65
		// from its sort alone.
		if (sort >= 9) for (int i = begin, e = end; i < e; i++) hc = (hc + chars.charAt(i)) * 17;
		return hc;
	}

	/**
	 * VOID through DOUBLE take sorts 0 to 8, each with a one-letter slice at the index equal to
	 * its sort.
	 */
	public static final PrimitiveType VOID = new PrimitiveType(0, "VZCBSIFJD", 0, 1);
	public static final PrimitiveType BOOLEAN = new PrimitiveType(1, "VZCBSIFJD", 1, 2);
	public static final PrimitiveType CHAR = new PrimitiveType(2, "VZCBSIFJD", 2, 3);
	public static final PrimitiveType BYTE = new PrimitiveType(3, "VZCBSIFJD", 3, 4);
	public static final PrimitiveType SHORT = new PrimitiveType(4, "VZCBSIFJD", 4, 5);
	public static final PrimitiveType INT = new PrimitiveType(5, "VZCBSIFJD", 5, 6);
	public static final PrimitiveType FLOAT = new PrimitiveType(6, "VZCBSIFJD", 6, 7);
	public static final PrimitiveType LONG = new PrimitiveType(7, "VZCBSIFJD", 7, 8);
	public static final PrimitiveType DOUBLE = new PrimitiveType(8, "VZCBSIFJD", 8, 9);
}
