/*
 * Node of a doubly linked instruction list that carries its opcode, its predecessor and successor
 * lists and a position index. Subclasses give the node's type, copy it with a label map and emit
 * it to a MethodVisitor.
 */
package miteren;

import java.util.List;
import java.util.Map;

public abstract class Instruction {
    public int opcode;
    public Instruction previous;
    public Instruction next;
    public List predecessors;
    public List successors;
    public int index;

    public abstract int getType();

    public Instruction(final int opcode) {
        this.opcode = opcode;
        // -1 means no position has been assigned yet.
        this.index = -1;
    }

    public abstract Instruction transform(final Map labels);

    public abstract void accept(final MethodVisitor visitor);
}
