/*
 * One process-wide java.util.Random instance shared by every caller of this field.
 */
package miteren;

import java.util.Random;

public final class SharedRandom
{
    public static final Random random = new Random();
}
