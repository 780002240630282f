/*
 * An instruction node that carries an opcode and a string. A copy ignores the label map, and
 * visiting passes the string to visitString, then reports the visit through Util.
 */
package miteren;

import java.util.Map;

public final class StringTag extends Instruction {

    public String label;

    public StringTag(int opcode, String label) {
        super(opcode);
        this.label = label;
    }

    @Override
    public final Instruction transform(Map labels) {
        return Util.copyInstruction(new StringTag(this.opcode, this.label), this);
    }

    @Override
    public final void accept(MethodVisitor mv) {

        mv.visitString(this.opcode, this.label);
        Util.notifyVisited(this, mv);
    }

    @Override
    public final int getType() {
        return 3;
    }

}
