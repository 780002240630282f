package miteren;

import java.util.Iterator;

final class CatchHandlerInjector implements MethodTransform
{
  private int processed = 0;
  private int cursor;

  public CatchHandlerInjector()
  {
  }

  @Override
  public final boolean transform(ClassFileContext state, MethodInfo method)
  {
    Iterator iterator = method.tryCatchBlocks.iterator();
    while (iterator.hasNext())
    {
      TryCatchBlock tryCatchBlock = (TryCatchBlock)iterator.next();
      // Move to the first handler instruction that has an opcode
      Instruction current = tryCatchBlock.handler;
      // Pseudo entries with opcode -1 are skipped, so the inserted code comes before the first
      // real handler instruction.
      while (AsmUtil.getOpcode(current) == -1)
      {
        current = AsmUtil.getNext(current);
      }

      Instruction targetInsn = current;

      // 89 is DUP; the copy of the caught throwable is consumed by the static call, leaving the
      // original for the handler.
      OpcodeInstruction dupInsn = new OpcodeInstruction(89);
      InsnList list = method.instructions;
      AsmUtil.insnListInsertBefore(list,targetInsn,dupInsn);

      String target = "miteren/ch/a";
      String desc = "(Ljava/lang/Throwable;)V";
      Instruction methodCall = AsmUtil.createStaticCall(target,desc);
      InsnList methodList = method.instructions;
      AsmUtil.insnListInsertBefore(methodList, targetInsn, methodCall);
    }
    // Returns false even when handlers were changed.
    return false;
  }

  @Override
  public final void reset()
  {
    // Only the cursor is reset; processed is left as it is.
    cursor = 0;
  }

  @Override
  public final boolean isTransformed()
  {
    return AsmUtil.countsDiffer(0, 0);
  }
}
