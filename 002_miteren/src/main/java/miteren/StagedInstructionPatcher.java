package miteren;

import java.util.ListIterator;

/**
 * Matches a staged instruction pattern in a method, deleting instructions along the way. The last
 * stage rewrites a static call and re-runs analysis.
 */
final class InstructionPatcher extends ResettableFlagBase
{
    public InstructionPatcher()
    {
    }
    
    @Override
    public final boolean apply(ClassFileContext context, MethodInfo method)
    {
        // count tracks how far the instruction pattern has been matched so far
        int count = 0;
        ListIterator insns = Helpers.iterate(method.instructions);
        while (insns.hasNext())
        {
            Instruction insn;
            switch (count)
            {
                case 0:
                    insn = (Instruction)insns.next();
                    // Stage 0: opcode 180 is GETFIELD. previous() throws NoSuchElementException if
                    // the matching access is the method's first instruction.
                    if (Helpers.opcode(insn) == 180 && Helpers.matchesField((FieldReference)insn, "78WuVWPY^B-!ZR=V2%SpWD)V&li0OJ>/-b;8l4d,", null))
                    {
                        // remove the field access and the instruction before it
                        insns.remove();
                        insns.previous();
                        insns.remove();
                        count++;
                    }
                    break;
                case 1:
                    // Stage 1 deletes every instruction up to and including the first matching
                    // INVOKEVIRTUAL (182).
                    insn = (Instruction)insns.next();
                    insns.remove();
                    if (Helpers.opcode(insn) == 182 && Helpers.matchesMethod((MethodInsn)insn, "bYh/,pDK?sl!-%hO3u$p##0j2^F:a$-JJ*QniXN5"))
                        count++;
                    break;
                case 2:
                    // Stage 2 deletes every instruction up to and including the next GOTO.
                    insn = (Instruction)insns.next();
                    insns.remove();
                    if (Helpers.opcode(insn) == 167) // GOTO
                        count++;
                    break;
                case 3:
                    insn = (Instruction)insns.next();
                    // Stage 3: a type-14 instruction is deleted and advances the stage. A type-4
                    // one advances the stage but is kept, and anything else is passed over.
                    if (insn.getType() == 14)
                    {
                        insns.remove();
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
        // This is also reached when the pattern never completes. Instructions deleted in earlier
        // stages stay deleted.
        return true;
    }
}
