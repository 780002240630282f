/*
 * Instruction node holding only an opcode. Writing emits a plain visitInsn followed by its
 * annotations, and copying builds a new node with the same opcode and cloned annotations.
 */
package miteren;

import java.util.Map;

/**
 * Instruction that carries nothing but its opcode.
 */
public final class OpcodeInstruction extends Instruction {
    public OpcodeInstruction(final int opcode) {
        super(opcode);
    }

    @Override
    public final int getSize() {
        return 0;
    }

    @Override
    public final void write(final MethodVisitor mv) {
        mv.visitInsn(this.opcode);
        AsmUtil.acceptAnnotations(this, mv);
    }

    @Override
    public final Instruction copy(final Map labels) {
        // The label map goes unused because this instruction refers to no labels.
        return AsmUtil.cloneAnnotations(new OpcodeInstruction(this.opcode), this);
    }
}
