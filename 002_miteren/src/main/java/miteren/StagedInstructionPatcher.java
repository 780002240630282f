package miteren;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Matches a staged instruction pattern in a method, marking instructions for deletion along the
 * way. The last stage deletes them, rewrites a static call and re-runs analysis.
 */
final class StagedInstructionPatcher extends ResettableFlagBase
{
    public StagedInstructionPatcher()
    {
    }
    
    @Override
    public final boolean apply(ClassFileContext context, MethodInfo method)
    {
        // count tracks how far the instruction pattern has been matched so far
        int count = 0;
        // the instructions the stages delete, once the whole pattern has matched
        List deleted = new ArrayList();
        ListIterator insns = Helpers.iterate(method.instructions);
        while (insns.hasNext())
        {
            Instruction insn;
            switch (count)
            {
                case 0:
                    insn = (Instruction)insns.next();
                    // Stage 0: opcode 180 is GETFIELD. The second previous() throws
                    // NoSuchElementException if the matching access is the method's first instruction.
                    if (Helpers.opcode(insn) == 180 && Helpers.matchesField((FieldReference)insn, "78WuVWPY^B-!ZR=V2%SpWD)V&li0OJ>/-b;8l4d,", null))
                    {
                        // mark the field access and the instruction before it
                        deleted.add(insns.previous());
                        deleted.add(insns.previous());
                        insns.next();
                        insns.next();
                        count++;
                    }
                    break;
                case 1:
                    // Stage 1 marks every instruction up to and including the first matching
                    // INVOKEVIRTUAL (182).
                    insn = (Instruction)insns.next();
                    deleted.add(insn);
                    if (Helpers.opcode(insn) == 182 && Helpers.matchesMethod((MethodInsn)insn, "bYh/,pDK?sl!-%hO3u$p##0j2^F:a$-JJ*QniXN5"))
                        count++;
                    break;
                case 2:
                    // Stage 2 marks every instruction up to and including the next GOTO.
                    insn = (Instruction)insns.next();
                    deleted.add(insn);
                    if (Helpers.opcode(insn) == 167) // GOTO
                        count++;
                    break;
                case 3:
                    insn = (Instruction)insns.next();
                    // Stage 3: a type-14 instruction is marked and advances the stage. A type-4
                    // one advances the stage but is kept, and anything else is passed over.
                    if (insn.getType() == 14)
                    {
                        deleted.add(insn);
                        count++;
                    }
                    else if (insn.getType() == 4)
                        count++;
                    break;
                default:
                    insn = (Instruction)insns.next();
                    // replace the matching static call and the instruction after it, then redo the analysis
                    if (Helpers.opcode(insn) == 184 && Helpers.matchesMethod((MethodInsn)insn, "iM*H>)rVA-:GV:G%wgiV@UL=!]>C3F+HTBj72Qpd"))
                    {
                        insns.remove();
                        insns.next();
                        insns.set(Helpers.newCall(ClassConstants.replacementMethod, "()V"));
                        insns.next();
                        insns.set(new SimpleInstruction(9));
                        for (ListIterator all = Helpers.iterate(method.instructions); all.hasNext();)
                            if (deleted.contains(all.next()))
                                all.remove();
                        // Cached analysis describes the old code, so it is cleared before
                        // re-analysis.
                        method.analysisCache.clear();
                        method.analysisResult = null;
                        Helpers.applyAnalysis(method, Helpers.analyze(method, context.classData), true);
                        dirty = true;
                        return true;
                    }
                    break;
            }
        }
        // The pattern never completed, so the method is left as it was.
        return false;
    }
}
