/*
 * Instruction node of type 15 holding an int index and a label: write passes both to visitValue
 * with the label resolved, and remap returns a new node whose label goes through the given map.
 */
package miteren;

import java.util.Map;

public final class ValueInstruction extends Instruction {
    
    private int index;
    private LabelInstruction value;
    
    @Override
    public final int getType() {
        return 15;
    }

    public ValueInstruction(final int index, final LabelInstruction value) {
        super(-1);
        this.index = index;
        this.value = value;
    }

    @Override
    public final void write(MethodVisitor visitor) {
        visitor.visitValue(this.index, AsmUtil.resolve(value));
    }

    @Override
    public final Instruction remap(final Map index) {
        return new ValueInstruction(this.index, AsmUtil.remap(this.value, index));
    }
}
