/*
 * Rewrites call sites in one method body using a small state machine held in n. In states 0 and 2
 * it looks for an INVOKEVIRTUAL (182) matching the given key and checks what precedes it. It then
 * inserts a static call that takes a WorldServer and returns an Iterator. States 1 and 3 remove
 * ALOAD, GETFIELD and INVOKEVIRTUAL instructions until an ASTORE (58) advances the state.
 */
package miteren;

import java.util.ListIterator;

final class CallSiteRewriter extends ResettableFlagBase
{
    @Override
    public final boolean transform(final ClassFileContext classFileContext, final MethodInfo methodInfo) {
        int n = 0;
        final ListIterator iterator = AsmUtil.iterate(methodInfo.instructions);
        while (iterator.hasNext()) {
            final Instruction instruction = (Instruction)iterator.next();
            if (n != 0 && n != 2) {
                if (n != 1) {
                    if (n != 3) {
                        continue;
                    }
                }
                final int opcode;
                switch (opcode = AsmUtil.opcodeOf(instruction)) {
                    case 58: {
                        // An ASTORE in state 1 moves to state 2 to look for a second call. In
                        // state 3 it sets dirty and the loop ends. Any other opcode that is not
                        // removed also ends the loop.
                        if (n++ != 3) {
                            continue;
                        }
                        this.dirty = true;
                        break;
                    }
                    default: {
                        if (opcode == 25 || opcode == 180 || opcode == 182) {
                            iterator.remove();
                            continue;
                        }
                        break;
                    }
                }
            }
            else {
                if (AsmUtil.opcodeOf(instruction) != 182 || !AsmUtil.matchesCall((MethodInsn)instruction, ",Ql0VF0722H)dqvZj'sd<W?C0g?TEvcpSW/CSWm4")) {
                    continue;
                }
                // The first previous returns the call just read, so the second reads the
                // instruction before it, which must be a GETFIELD. In state 2 a third step back
                // must find an ALOAD. Any mismatch ends the whole scan.
                iterator.previous();
                if (AsmUtil.opcodeOf((Instruction)iterator.previous()) != 180 || (n == 2 && AsmUtil.opcodeOf((Instruction)iterator.previous()) != 25)) {
                    break;
                }
                // add inserts before the element next would return: the GETFIELD in state 0, or
                // the ALOAD in state 2. That element is read next and removed in the following
                // state.
                iterator.add(AsmUtil.newInvokeStatic(ClassConstants.I, "(Lnet/minecraft/world/WorldServer;)Ljava/util/Iterator;"));
                ++n;
                continue;
            }
            break;
        }
        return false;
    }
}
