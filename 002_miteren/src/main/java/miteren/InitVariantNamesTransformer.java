/*
 * Rewrites every method of the class that matches the encoded member key into a static
 * initVariantNames(Map) method, then strips part of its body. The methodInfo argument is not used;
 * the scan covers all of context.methods.
 */
package miteren;

import java.util.List;
import java.util.ListIterator;

final class InitVariantNamesTransformer extends ResettableFlagBase {
    @Override
    public final boolean transformMethod(final ClassFileContext context, final MethodInfo methodInfo) {
        for (final MethodInfo method : (List<MethodInfo>) context.methods) {
            if (!AsmUtil.matchesMember(context.name, method.name, method.desc, "NY9lum0LbJ(.:BSX>5WV.UI;jLfv8/'I8Kmsn@t9")) {
                continue;
            }
            method.name = "initVariantNames";
            // 0x8 is the static access flag.
            method.access |= 0x8;
            method.desc = "(Ljava/util/Map;)V";
            method.signature = null;
            // Before the first GETSTATIC of this class only GETFIELDs are dropped;
            // from the label preceding it, everything up to the RETURN is dropped
            int phase = 0;
            final ListIterator iterator = AsmUtil.instructionIterator(method.instructions);
            while (iterator.hasNext()) {
                final Instruction instruction = (Instruction)iterator.next();
                if (phase == 0) {
                    // In phase 0, GETFIELD (180) falls through to removal, and every other opcode
                    // is kept.
                    if (AsmUtil.getOpcode(instruction) != 180) {
                        if (AsmUtil.getOpcode(instruction) == 178 && ((FieldReference)instruction).owner.equals(context.name)) {
                            // Steps back to the nearest instruction of type 8. The next call to
                            // next() returns it again, now in phase 1, so it is removed along with
                            // the GETSTATIC.
                            while (iterator.hasPrevious() && ((Instruction)iterator.previous()).getType() != 8) {}
                            phase = 1;
                        }
                        continue;
                    }
                }
                else if (AsmUtil.getOpcode(instruction) == 177) {
                    // The RETURN (177) and everything after it are kept.
                    break;
                }
                iterator.remove();
            }
        }
        // Marked dirty even when no method matched.
        this.dirty = true;
        return false;
    }

    public InitVariantNamesTransformer() {}
}
