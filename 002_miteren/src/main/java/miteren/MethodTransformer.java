/*
 * Injects or replaces code in a method at its head or at its exits, as one MethodTransform. The
 * constructor fixes where (kind), what to call (name, opcode, isStatic) and whether the step may
 * be skipped; transform builds the block with AsmUtil.createBlock, edits method.instructions in
 * place, counts the call and always returns false. isComplete holds when skippable or once
 * countReached(callCount, 1) does, and reset zeroes the count for another pass.
 */
package miteren;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;

final class MethodTransformer implements MethodTransform {
    
    private int kind;
    private int opcode;
    private String name;
    private boolean skippable; 
    private boolean isStatic;
    private boolean active;
    private int callCount;
    
    @Override
    public final String toString() {
        // Reads "h", kind - 1 and the call count; with kind 1 after one call this is "h 0 1".
        return new StringBuilder()
                .append("h ")
                .append(this.kind - 1)
                .append(" ")
                .append(this.callCount)
                .toString();
    }
    
    public MethodTransformer(final int kind, final String name, final int opcode, final boolean isStatic,
            final boolean skippable) {
        // Only a HEAD replacement may omit a name, so TAIL and non-replacing HEAD transforms
        // always have a block to insert.
        if (name == null && (kind != InjectionPoint.HEAD || opcode != AsmUtil.REPLACE)) {
            throw new IllegalArgumentException();
        }
        this.kind = kind;
        this.name = name;
        this.opcode = opcode;
        this.isStatic = isStatic;
        this.active = true;
        this.skippable = skippable;
    }

    @Override
    public final void reset() {
        this.callCount = 0;
    }

    @Override
    public final boolean isComplete() {
        return (this.skippable || AsmUtil.countReached(this.callCount, 1));
    }

    @Override
    public final boolean transform(final ClassFileContext context, final MethodInfo method) {
        // mb stays null only in the nameless HEAD replace case, which never uses it.
        BasicBlock mb = (this.name != null) ? AsmUtil.createBlock(context, method, this.name, this.opcode, this.isStatic,
                this.active, this.kind == InjectionPoint.TAIL) : null;
        if (this.kind == InjectionPoint.HEAD) {
            Instruction ctor = null;
            if (method.name.equals("<init>")) {
                // tracks which stack entries hold "this" to find the super/this constructor call
                final Queue flags = Collections.asLifoQueue(new ArrayDeque());
                ListIterator k = AsmUtil.listIterator(method.instructions);
                while (k.hasNext()) {
                    final Instruction insn = (Instruction) k.next();
                    // Stack simulation: aload of slot 0 (opcode 25) pushes a marker for this, and
                    // dup (89) of a this-marker pushes another, while other steps pop and push
                    // plain markers per their stack effect.
                    if (AsmUtil.opcodeOf(insn) == 25 && ((VarInsn) insn).index == 0) {
                        flags.add(Boolean.TRUE);
                    } else if (AsmUtil.opcodeOf(insn) == 89 && (boolean) flags.element()) {
                        flags.add(Boolean.TRUE);
                    } else if (AsmUtil.opcodeOf(insn) == 183 && ((MethodInsn) insn).name.equals("<init>")) {
                        final StackEffect effect = AsmUtil.effectOf(insn);
                        for (int i = 1; i < effect.pops; ++i) {
                            flags.remove();
                        }
                        if ((boolean) flags.remove()) {
                            ctor = insn;
                        }
                        for (int i = 0; i < effect.pushes; ++i) {
                            flags.add(Boolean.FALSE);
                        }
                    } else {
                        // The scan stops at the first terminal instruction or instruction of type
                        // 7, leaving ctor null if no matching call came before it.
                        if (AsmUtil.isTerminal(AsmUtil.opcodeOf(insn)) || insn.getType() == 7) {
                            break;
                        }
                        final StackEffect effect = AsmUtil.effectOf(insn);
                        for (int i = 0; i < effect.pops; ++i) {
                            flags.remove();
                        }
                        for (int i = 0; i < effect.pushes; ++i) {
                            flags.add(Boolean.FALSE);
                        }
                    }
                }
            }
            // In a constructor everything after the super/this call is cut, keeping the call
            // itself; elsewhere the whole body and all its try-catch blocks go.
            if (this.opcode == AsmUtil.REPLACE) {
                if (ctor != null) {
                    final List usedLabels = new ArrayList();
                    final Iterator tail = AsmUtil.listIteratorFrom(method.instructions,
                            AsmUtil.indexOfInstruction(method.instructions, ctor) + 1);
                    while (tail.hasNext()) {
                        final Instruction insn = (Instruction) tail.next();
                        // A label that is the last instruction is kept; other labels are removed
                        // but remembered, so try-catch blocks that start, end or handle at them
                        // are dropped below.
                        if (insn.getType() == 8) {
                            if (!tail.hasNext()) {
                                break;
                            }
                            usedLabels.add((LabelInstruction) insn);
                        }
                        tail.remove();
                    }
                    if (!usedLabels.isEmpty()) {
                        for (final Iterator n = method.tryCatchBlocks.iterator(); n.hasNext();) {
                            final TryCatchBlock block = (TryCatchBlock) n.next();
                            if (usedLabels.contains(block.start) || usedLabels.contains(block.end)
                                    || usedLabels.contains(block.handler)) {
                                n.remove();
                            }
                        }
                    }
                } else {
                    AsmUtil.clearInstructions(method.instructions);
                    method.tryCatchBlocks.clear();
                }
                method.localVars = null;
                method.signature = null;
                method.maxLocalsHint = null;
                if (this.name != null) {
                    AsmUtil.insertBefore(method.instructions, mb);
                } else {
                    // With no name no call is inserted; a label derived from the method's access
                    // flags goes first instead.
                    AsmUtil.insertFirst(method.instructions,AsmUtil.insertLabel(AsmUtil.labelOf(method.access)));
                }
            } else if (ctor == null) {
                AsmUtil.addInstruction(method.instructions, mb);
            } else {
                // In a constructor the block goes right after the super/this call, since the JVM
                // forbids using this before it.
                AsmUtil.addInstructionAfter(method.instructions, ctor, mb);
            }
        } else {
            // TAIL: each terminal instruction found has wrapBlock(mb) put in through replaceWith,
            // and with REPLACE the iterator also removes its current element.
            for (ListIterator l = AsmUtil.listIterator(method.instructions); l.hasNext();) {
                final Instruction terminal = (Instruction) l.next();
                if (AsmUtil.isTerminal(AsmUtil.opcodeOf(terminal))) {
                    AsmUtil.replaceWith(method.instructions,terminal,AsmUtil.wrapBlock(mb));
                    if (this.opcode == AsmUtil.REPLACE) {
                        l.remove();
                    }
                }
            }
        }
        ++this.callCount;
        return false;
    }
}
