/*
 * Changes the access flags of one field in a class. transform finds the first field whose mapped
 * simple name equals memberName, applies each requested AccessFlag to it in array order, and
 * increments changeCount. The count carries over from one call to the next until reset clears it,
 * and isDone passes it with 1 to AsmUtil.atLeast. transform returns false on every path.
 */
package miteren;

import java.util.List;

final class AccessModifierChange implements MethodTransform
{
    private AccessFlag[] modifiers;
    private int changeCount;
    private String memberName;
    
    @Override
    public final void reset() {
        this.changeCount = 0;
    }
    
    @Override
    public final String toString() {
        return "chf " + AsmUtil.displayName(this.memberName) + " " + this.changeCount;
    }
    
    public AccessModifierChange(final String memberName, final AccessFlag... modifiers) {
        this.memberName = memberName;
        this.modifiers = modifiers;
    }
    
    @Override
    public final boolean transform(final ClassFileContext classFileContext, final MethodInfo methodInfo) {
        for (final FieldNode fieldNode : (List<FieldNode>)classFileContext.fields) {
            if (!this.memberName.equals(AsmUtil.simpleName(AsmUtil.mapFieldName(classFileContext.pool, fieldNode.name, fieldNode.desc)))) {
                continue;
            }
            // Flags are applied in order, so a later visibility wins, because masking with
            // 0xFFFFFFF8 clears the low bits 0x1, 0x2 and 0x4 before one is set. For a private
            // final field (0x12) given Public then UnFinal: 0x12 & 0xFFFFFFF8 = 0x10, then | 0x1 =
            // 0x11, then & 0xFFFFFFEF = 0x01.
            for (final AccessFlag accessFlag : this.modifiers) {
                switch (accessFlag) {
                    case Public: {
                        fieldNode.access = (fieldNode.access & 0xFFFFFFF8 | 0x1);
                        break;
                    }
                    case Protected: {
                        fieldNode.access = (fieldNode.access & 0xFFFFFFF8 | 0x4);
                        break;
                    }
                    case Default: {
                        fieldNode.access &= 0xFFFFFFF8;
                        break;
                    }
                    case Private: {
                        fieldNode.access = (fieldNode.access & 0xFFFFFFF8 | 0x2);
                        break;
                    }
                    case Final: {
                        fieldNode.access |= 0x10;
                        break;
                    }
                    case UnFinal: {
                        fieldNode.access &= 0xFFFFFFEF;
                        break;
                    }
                }
            }
            // The break ends the scan, so a second field with the same simple name is left
            // unchanged and counted once at most per call.
            ++this.changeCount;
            break;
        }
        final boolean b = false;
        return b;
    }
    
    @Override
    public final boolean isDone() {
        return AsmUtil.atLeast(this.changeCount, 1);
    }
}
