/*
 * Rewrites a method's instructions in place, targeting the first invokeinterface whose owner,
 * after Helpers.mapClassName, equals methodName and for which Helpers.findMethod finds a matching
 * method in targetOwner. That call becomes an invokevirtual on the transformed class, with aload 0
 * inserted before the receiver's push. The change is reported only through changeCount and
 * isChanged, because transform returns false on every path; reset clears the flag.
 */
package miteren;

import java.util.ListIterator;

/**
 * Turns the first interface call whose mapped owner matches into a virtual
 * call to a method of the transformed class that takes the former receiver
 * as its first argument.
 */
class MethodCallRewriter implements MethodTransform
{
    
    @Override
    public final boolean transform(ClassFileContext context, MethodInfo methodInfo)
    {
        final MethodInfo methodContext = methodInfo;
        ListIterator<Instruction> iterator = Helpers.instructionIterator(methodContext.instructions);
        
        while(iterator.hasNext())
        {
            Instruction ins = iterator.next();
            
            // 185: invokeinterface
            if(Helpers.opcode(ins) != 185) { continue; }
            MethodInsn methodInstruction = (MethodInsn) ins;
            
            if(!Helpers.mapClassName(methodInstruction.owner).equals(this.methodName)) { continue; }
            
            // Adds the owner as a leading parameter: owner a/B with desc (I)V gives (La/B;I)V.
            final String descriptor = "(L" + methodInstruction.owner + ";" + methodInstruction.desc.substring(1);
            MethodInfo subMethod = Helpers.findMethod(context, descriptor, this.targetOwner);
            
            if(subMethod == null) { continue; }
            
            // Walks back from the call: each earlier instruction adds what it pops and subtracts
            // what it pushes. For (I)V the call pops 2, an iload before it leaves 1, and the
            // receiver's aload leaves 0, with the cursor just before that aload. This assumes
            // straight-line code between the two.
            int popCount = Helpers.stackEffect(methodInstruction).consumed;
            iterator.previous();
            
            // walk back to the point before the receiver was pushed
            while(popCount > 0)
            {
                StackEffect effect = Helpers.stackEffect(iterator.previous());
                popCount += effect.consumed;
                popCount -= effect.produced;
            }
            
            assert(popCount == 0);
            
            // 25: aload, 182: invokevirtual
            iterator.add(new VarInsn(25, 0));
            Helpers.setOpcode(methodInstruction, 182);
            methodInstruction.isInterface = false;
            methodInstruction.owner = context.name;
            methodInstruction.name = subMethod.name;
            methodInstruction.desc = subMethod.desc;
            
            methodInfo.changeCount++;
            this.changed = true;
            break;
        }
        
        return false;
    }
    
    @Override
    public final void reset()
    {
        this.changed = false;
    }
    
    @Override
    public final boolean isChanged()
    {
        return this.changed;
    }
    
    private String methodName;
    
    private String targetOwner;
    
    /** Changed flag */
    private boolean changed;
    
    public MethodCallRewriter(String methodName, String targetOwner)
    {
        this.methodName = methodName;
        this.targetOwner = targetOwner;
    }
    
}
