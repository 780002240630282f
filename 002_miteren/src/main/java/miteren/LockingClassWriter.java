/*
 * Class visitor hook that routes each visited method through a single PropertyTableRewriter.
 * filter accepts every class in the PRIMARY phase and, in SECONDARY, only
 * ExtendedStateImplementation. consumeDirty returns and clears the dirty flag, drops the delegate
 * and unlocks lock. The calling thread must therefore hold lock, or ReentrantLock throws
 * IllegalMonitorStateException.
 */
package miteren;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import miteren.launch.TransformPhase;

public class LockingClassWriter extends AbstractClassVisitor implements LaunchHook
{
    public final Lock lock;
    public boolean dirty;
    private PropertyTableRewriter rewriter;
    
    @Override
    public final boolean filter(final String name, final TransformPhase phase, final boolean transform) {
        return phase == TransformPhase.PRIMARY || (phase == TransformPhase.SECONDARY && name.equals("net.minecraftforge.common.property.ExtendedBlockState$ExtendedStateImplementation"));
    }
    
    @Override
    public final boolean consumeDirty() {
        final boolean dirty = this.dirty;
        this.dirty = false;
        this.delegate = null;
        this.lock.unlock();
        return dirty;
    }
    
    @Override
    public final MethodVisitor visitMethod(final int access, final String name, final String descriptor, final String signature, final String[] exceptions) {
        // The same rewriter is reattached to each method's downstream visitor, so methods must be
        // visited one after another.
        AsmUtil.attach(this.rewriter, super.visitMethod(access, name, descriptor, signature, exceptions));
        return this.rewriter;
    }
    
    public LockingClassWriter() {
        this.lock = new ReentrantLock();
        this.rewriter = new PropertyTableRewriter(this);
    }
    
    @Override
    public final ClassVisitor wrapVisitor(final String name, final ClassVisitor visitor) {
        return AsmUtil.attach(this, visitor);
    }
}
