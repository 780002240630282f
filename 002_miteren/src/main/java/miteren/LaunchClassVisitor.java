/*
 * Visits classes and rewrites each field or method descriptor naming LaunchClassLoader to
 * Helpers.loaderDescriptor(), setting launchClassLoaderFound when it does. Under Forge it also
 * records a visible GameRegistry$ObjectHolder annotation and diverts static final fields into the
 * shared fieldNode via fieldVisitor. Methods pass through one reused MethodVisitorWrapper attached
 * to the downstream visitor. consumeLaunchFlag returns and clears the flag, then releases lock, so
 * it must follow a lock taken elsewhere by the same thread.
 */
package miteren;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import miteren.launch.TransformPhase;

final class LaunchClassVisitor extends AbstractClassVisitor implements LaunchHook
{
    
    @Override
    public final AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
    {
        
        if(Helpers.isForgeEnvironment() && visible && descriptor.equals("Lnet/minecraftforge/fml/common/registry/GameRegistry$ObjectHolder;"))
        {
            this.objectHolderFound = true;
        }
        
        return super.visitAnnotation(descriptor, visible);
    }
    
    @Override
    public final FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value)
    {
        
        // The descriptor is rewritten before the Forge check, so fields forwarded outside Forge
        // carry the replaced descriptor too.
        if(descriptor.equals("Lnet/minecraft/launchwrapper/LaunchClassLoader;"))
        {
            descriptor = Helpers.loaderDescriptor();
            this.launchClassLoaderFound = true;
        }
        
        // 0x18: static and final
        if(!Helpers.isForgeEnvironment() || (access & 0x18) != 24)
        { return super.visitField(access, name, descriptor, signature, value); }
        
        // One FieldNode is reused for every diverted field, so each overwrites the previous
        // values; fieldVisitor, not the super visitor, receives the rest of that field's events.
        this.fieldNode.access = access;
        this.fieldNode.name = name;
        this.fieldNode.desc = descriptor;
        this.fieldNode.signature = signature;
        this.fieldNode.value = value;
        
        return this.fieldVisitor;
    }
    
    @Override
    public final ClassVisitor wrapClassVisitor(String name, ClassVisitor wrapper)
    {
        return Helpers.wrapVisitor(this, wrapper);
    }
    
    @Override
    public final boolean shouldSkip(String name, TransformPhase phase, boolean patchedName)
    {
        if(patchedName && (phase == TransformPhase.INITIALIZE_CLIENT || phase == TransformPhase.INITIALIZE_SERVER)) { return true; }
        return false;
    }
    
    @Override
    public final MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
    {
        if(desc.contains("Lnet/minecraft/launchwrapper/LaunchClassLoader;"))
        {
            // replace rewrites every occurrence, so a descriptor that both takes and returns
            // LaunchClassLoader changes in both places.
            desc = desc.replace("Lnet/minecraft/launchwrapper/LaunchClassLoader;", Helpers.loaderDescriptor());
            this.launchClassLoaderFound = true;
        }
        
        // The same wrapper is reattached per method, so it only forwards to the most recently
        // visited method's downstream visitor.
        Helpers.attach(this.methodWrapper, super.visitMethod(access, name, desc, signature, exceptions));
        return this.methodWrapper;
    }
    
    @Override
    public final boolean consumeLaunchFlag()
    {
        boolean launchFlag = this.launchClassLoaderFound;
        this.launchClassLoaderFound = false;
        // ReentrantLock.unlock throws IllegalMonitorStateException if the current thread does not
        // hold the lock.
        this.lock.unlock();
        return launchFlag;
    }
    
    public LaunchClassVisitor()
    {
        this.fieldNode = new FieldNode(0, "", "", null, null);
        this.fieldVisitor = new FieldNodeAdapter(this, this.fieldNode);
        this.lock = new ReentrantLock();
        this.objectHolderFound = false;
    }
    
    @Override
    public final void reset()
    {
        // launchClassLoaderFound survives reset; only consumeLaunchFlag clears it.
        super.reset();
        this.currentClass = null;
        this.objectHolderFound = false;
    }
    
    private MethodVisitorWrapper methodWrapper = new MethodVisitorWrapper(this);
    private FieldVisitor fieldVisitor;
    public final FieldNode fieldNode;
    public final Lock lock;
    public boolean launchClassLoaderFound;
    public boolean objectHolderFound;
    
}
