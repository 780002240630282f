/*
 * Renames field references in one method body. Each type-4 instruction is tested against three
 * keys with AsmUtil.fieldMatches and the class's pool, and the first key that matches sets the
 * name paired with it. Instructions matching no key are left as they are. After the scan, dirty is
 * set and false is returned.
 */
package miteren;

import java.util.Iterator;

final class FieldRenamer extends ResettableFlagBase
{
    @Override
    public final boolean transform(final ClassFileContext classFileContext, final MethodInfo methodInfo) {
        final Iterator iterator = AsmUtil.iterate(methodInfo.instructions);
        while (iterator.hasNext()) {
            final Instruction instruction = (Instruction)iterator.next();
            if (instruction.getType() != 4) {
                continue;
            }
            final FieldReference fieldReference = (FieldReference)instruction;
            if (AsmUtil.fieldMatches(classFileContext.pool, fieldReference.name, fieldReference.descriptor, "N0@()LpFvk[fM`N>cI=ja.P;1Y.YRAa(qLJe+9*a", null)) {
                fieldReference.name = "field_177997_b";
            }
            else if (AsmUtil.fieldMatches(classFileContext.pool, fieldReference.name, fieldReference.descriptor, "bKCKZKE<N6Y^%=SIjs`9F?P57eOEW&/+L@'Ho56W", null)) {
                fieldReference.name = "field_177998_c";
            }
            else {
                if (!AsmUtil.fieldMatches(classFileContext.pool, fieldReference.name, fieldReference.descriptor, "Zc@`F/.JN98E6T<#SgAaa8,wufaW[9:t-%WeGu>h", null)) {
                    continue;
                }
                fieldReference.name = "field_177996_d";
            }
        }
        this.dirty = true;
        return false;
    }
}
