/*
 * Method visitor that reroutes instance accesses to field_177238_c of type ImmutableTable and
 * reports each rewrite to the owning LockingClassWriter through AsmUtil.markModified. All other
 * field instructions pass through unchanged.
 */
package miteren;

final class PropertyTableRewriter extends MethodVisitor
{
    private static boolean assertionsDisabled;
    private LockingClassWriter delegate;

    static {
        // The assertion status is taken from LockingClassWriter, not from this class.
        PropertyTableRewriter.assertionsDisabled = !LockingClassWriter.class.desiredAssertionStatus();
    }

    public PropertyTableRewriter(final LockingClassWriter delegate) {
        super(393216);
        this.delegate = delegate;
    }

    @Override
    public final void visitFieldInsn(final int opcode, final String owner, final String name, final String desc) {
        AsmUtil.checkInitialized();
        if (name.equals("field_177238_c") && desc.equals("Lcom/google/common/collect/ImmutableTable;")) {
            // Writes to the table are discarded, reads go through getPropertyValueTable()
            if (opcode == 181) {
                // Opcode 181 is PUTFIELD, replaced here by a single POP (88).
                super.visitInsn(88);
            }
            else {
                // Any other opcode is treated as GETFIELD (180); with assertions enabled, a
                // different opcode raises AssertionError.
                if (!PropertyTableRewriter.assertionsDisabled && opcode != 180) {
                    throw new AssertionError();
                }
                // INVOKEVIRTUAL (182) on the same owner consumes the object reference and pushes a
                // value with the field's own descriptor.
                super.visitMethodInsn(182, owner, "getPropertyValueTable", "()".concat(desc), false);
            }
            AsmUtil.markModified(this.delegate);
            return;
        }
        super.visitFieldInsn(opcode, owner, name, desc);
    }

    @Override
    public final void visitEnd() {
        super.visitEnd();
        delegateVisitor = null;
    }
}
