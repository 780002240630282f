/*
 * Instruction node holding one constant value. accept passes the value to visitConstant and then
 * calls AsmUtil.visitSpecial, and transform builds a new node with the same value through
 * AsmUtil.copyInto.
 */
package miteren;

import java.util.Map;

public final class ConstantNode extends Instruction
{
    public Object value;
    
    @Override
    public final Instruction transform(final Map map) {
        return AsmUtil.copyInto(new ConstantNode(this.value), this);
    }
    
    @Override
    public final int getType() {
        return 9;
    }
    
    @Override
    public final void accept(final MethodVisitor methodVisitor) {
        methodVisitor.visitConstant(this.value);
        AsmUtil.visitSpecial(this, methodVisitor);
    }
    
    public ConstantNode(final Object value) {
        super(18);
        this.value = value;
    }
}
