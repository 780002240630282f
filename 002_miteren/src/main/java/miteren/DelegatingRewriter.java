package miteren;

/**
 * Delegates method body to a single method call.
 */
final class DelegatingRewriter extends ResettableFlagBase
{
  public DelegatingRewriter()
  {
  }

  @Override
  public final boolean transform(ClassFileContext state, MethodInfo parentMethod)
  {
    // When no matching method is found, the body is left unchanged.
    MethodInfo delegateMethod = AsmUtil.findMethodNode(state, null, "FL$%V.fdk#Efr*R1oLWUY%KnL<a,6CJQZmw//$]E");
    if (delegateMethod != null)
    {
      InsnList insns = parentMethod.instructions;
      // The old body is replaced by: load this and the first argument, INVOKEVIRTUAL (182), then
      // IRETURN (172).
      AsmUtil.insnListClear(insns);

      AsmUtil.insnListAdd(insns, new VarInsn(25, 0));
      AsmUtil.insnListAdd(insns, new VarInsn(25, 1));
      AsmUtil.insnListAdd(insns, new MethodInsn(182, state.name, delegateMethod.name, delegateMethod.desc, false));
      AsmUtil.insnListAdd(insns, new OpcodeInstruction(172));
      // Two stack slots hold this and the single argument.
      parentMethod.maxStack = 2;

      // Old local variable ranges refer to the removed body.
      parentMethod.localVariables.clear();
      dirty = true;
    }
    // The change is reported through dirty, not the return value.
    return false;
  }
}
