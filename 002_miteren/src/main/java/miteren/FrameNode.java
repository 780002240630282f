/*
 * Stack-map frame instruction in which frameType decides which of locals and stack are kept. The
 * five-argument constructor builds them from counts and arrays through AsmUtil, and accept sends
 * them back to MethodVisitor.visitFrame in the same per-type shape. Types -1 and 0 carry both
 * lists, 1 carries locals, 2 carries only a local count, 3 carries nothing and 4 carries one stack
 * value. Any other type throws IllegalArgumentException in both places.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FrameNode extends Instruction
{
    /**
     * locals and stack stay null for types that do not use them, and the no-argument constructor
     * leaves both null.
     */
    public List locals;
    private List stack;
    public int frameType;
    
    /**
     * Used by transform as a blank node whose frameType and lists are filled in afterwards.
     */
    public FrameNode() {
        super(-1);
    }
    
    /**
     * Builds new lists, replacing each LabelInstruction entry by its value in map. A missing key stores
     * null, and other entries are shared, not copied.
     */
    @Override
    public final Instruction transform(final Map map) {
        final FrameNode frameNode = new FrameNode();
        frameNode.frameType = this.frameType;
        if (this.locals != null) {
            frameNode.locals = new ArrayList();
            for (int size = this.locals.size(), i = 0; i < size; ++i) {
                Object transform;
                if ((transform = this.locals.get(i)) instanceof LabelInstruction) {
                    transform = map.get(transform);
                }
                frameNode.locals.add(transform);
            }
        }
        if (this.stack != null) {
            frameNode.stack = new ArrayList();
            for (int size2 = this.stack.size(), j = 0; j < size2; ++j) {
                Object transform2;
                if ((transform2 = this.stack.get(j)) instanceof LabelInstruction) {
                    transform2 = map.get(transform2);
                }
                frameNode.stack.add(transform2);
            }
        }
        return frameNode;
    }
    
    @Override
    public final int getType() {
        return 14;
    }
    
    public FrameNode(final int frameType, final int localCount, final Object[] localValues, final int stackCount, final Object[] stackValues) {
        super(-1);
        this.frameType = frameType;
        switch (this.frameType) {
            case 1: {
                this.locals = AsmUtil.toList(localCount, localValues);
                break;
            }
            case -1:
            case 0: {
                this.locals = AsmUtil.toList(localCount, localValues);
                this.stack = AsmUtil.toList(stackCount, stackValues);
                break;
            }
            case 2: {
                // For type 2 the list is built from localCount alone, since accept sends only its
                // size and no values.
                this.locals = AsmUtil.newList(localCount);
                break;
            }
            case 3: {
                break;
            }
            case 4: {
                // Type 4 keeps exactly one stack value, whatever stackCount says.
                this.stack = AsmUtil.toList(1, stackValues);
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
    
    @Override
    public final void accept(final MethodVisitor methodVisitor) {
        switch (this.frameType) {
            case -1:
            case 0: {
                // Types -1 and 0 need both lists non-null here, since both sizes are read.
                methodVisitor.visitFrame(this.frameType, this.locals.size(), AsmUtil.toArray(this.locals), this.stack.size(), AsmUtil.toArray(this.stack));
                break;
            }
            case 1: {
                methodVisitor.visitFrame(this.frameType, this.locals.size(), AsmUtil.toArray(this.locals), 0, null);
                break;
            }
            case 2: {
                methodVisitor.visitFrame(this.frameType, this.locals.size(), null, 0, null);
                break;
            }
            case 3: {
                methodVisitor.visitFrame(this.frameType, 0, null, 0, null);
                break;
            }
            case 4: {
                methodVisitor.visitFrame(this.frameType, 0, null, 1, AsmUtil.toArray(this.stack));
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
}
