/*
 * Plain mutable record of ten longs. The full constructor assigns its arguments out of name order:
 * the first three go to part6, part7 and part8, the rest to part0, part5, part2, part4, part9,
 * part1 and part3.
 */
package miteren;

final class LongTuple {
  public long part6;
  public long part7;
  public long part8;
  public long part0;
  public long part5;
  public long part2;
  public long part4;
  public long part9;
  public long part1;
  public long part3;

  public LongTuple(long x, long y, long z, long u, long v, long w, long a, long b, long c, long d) {
    super();
    this.part6 = x;
    this.part7 = y;
    this.part8 = z;
    this.part0 = u;
    this.part5 = v;
    this.part2 = w;
    this.part4 = a;
    this.part9 = b;
    this.part1 = c;
    this.part3 = d;
  }

  public LongTuple() {
    super();
  }
}
