/*
 * Adds or replaces one method in a class. transform searches classFileContext.methods for a method
 * whose name equals owner and whose descriptor equals desc. It creates the method when absent, or
 * wipes its body, try-catch blocks and signature when present. It then sets maxStack and, if a
 * signature string was given, appends the instructions AsmUtil.parseSignature builds from it. done
 * stays set after the first run until reset clears it, and transform returns false.
 */
package miteren;

import java.util.List;

final class MethodInjector implements MethodTransform
{
    private String signature;
    private String owner;
    private int access;
    private String desc;
    private boolean done;
    private boolean synthetic;
    
    @Override
    public final void reset() {
        this.done = false;
    }
    
    @Override
    public final String toString() {
        return "am " + this.owner + " " + this.desc;
    }
    
    public MethodInjector(final String owner, final String desc, final String signature) {
        this.owner = owner;
        this.desc = desc;
        this.access = 1;
        this.signature = signature;
        this.synthetic = false;
    }
    
    @Override
    public final boolean isDone() {
        return this.done;
    }
    
    @Override
    public final boolean transform(final ClassFileContext classFileContext, final MethodInfo methodInfo) {
        MethodInfo methodInfo2 = null;
        for (final MethodInfo methodInfo3 : (List<MethodInfo>)classFileContext.methods) {
            if (methodInfo3.name.equals(this.owner) && methodInfo3.desc.equals(this.desc)) {
                methodInfo2 = methodInfo3;
                break;
            }
        }
        int access = this.access;
        if (this.signature == null) {
            // With no signature there is no body to append, so the method is marked abstract
            // (0x400).
            access |= 0x400;
        }
        if (methodInfo2 == null) {
            final MethodInfo created = new MethodInfo(access, this.owner, this.desc, null, null);
            methodInfo2 = created;
            classFileContext.methods.add(created);
        }
        else {
            methodInfo2.access = access;
            AsmUtil.clearInstructions(methodInfo2.instructions);
            methodInfo2.tryCatch.clear();
            methodInfo2.signature = null;
        }
        int i = 0;
        for (final PrimitiveType primitiveType : AsmUtil.argumentTypes(this.desc)) {
            i += AsmUtil.sizeOf(primitiveType);
        }
        // A non-static method (no 0x8) adds one slot for this, so arguments summing to 3 give
        // maxStack 4.
        if ((access & 0x8) == 0x0) {
            ++i;
        }
        methodInfo2.maxStack = i;
        if (this.signature != null) {
            AsmUtil.appendAll(methodInfo2.instructions, AsmUtil.parseSignature(classFileContext, methodInfo2, this.signature, AsmUtil.DEFAULT_ROUTE, false, true, false));
        }
        this.done = true;
        return false;
    }
}
