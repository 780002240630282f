/*
 * Keeps static lists of class transformers, name transformers and excluded name prefixes, and
 * applies them to classes being loaded. transform runs the bytes through every IClassTransformer
 * in registration order, skipping SYSTEM and PRELOADED phases and names with an excluded prefix.
 * remapClassName and unmapClassName chain the name transformers forward and backward. A
 * transformer that also implements IClassNameTransformer lands in both lists. The copy-on-write
 * lists let registration proceed while another thread iterates over a snapshot.
 */
package miteren;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import miteren.launch.TransformPhase;

import net.minecraft.launchwrapper.IClassNameTransformer;
import net.minecraft.launchwrapper.IClassTransformer;

/**
 * Class that handles transforming of class data.
 *
 * It manages a list of transformers and applies all of them at once.
 */
public final class TransformerRegistry implements miteren.launch.ClassLoaderTransformer {
    /* ------- Class transformers ------- */
    /**
     * The list of transformers
     */
    private static final List<IClassTransformer> transformers = new CopyOnWriteArrayList<>();

    public static void registerTransformer(IClassTransformer transformer)
    {
        transformers.add(transformer);
        if(transformer instanceof IClassNameTransformer)
        {
            nameTransformers.add((IClassNameTransformer) transformer);
        }
    }

    public static List<IClassTransformer> getTransformers()
    {
        // A read-only view of the live list, so later registrations show through it.
        return Collections.unmodifiableList(transformers);
    }

    public static void registerTransformerByName(String name)
    {
        try
        {
            // Needs a public no-argument constructor; reflective failures are rethrown unchecked,
            // and a class that is not an IClassTransformer fails with ClassCastException.
            registerTransformer((IClassTransformer) Class.forName(name).getConstructor().newInstance());
        }
        catch(ReflectiveOperationException op)
        {
            throw new RuntimeException(op);
        }
    }

    /* ------- Class name transformers ------- */
    /**
     * The list of class name transformers
     */
    private static final List<IClassNameTransformer> nameTransformers = new CopyOnWriteArrayList<>();

    public static boolean shouldTransform(String name,
            TransformPhase phase)
    {
        if(phase == TransformPhase.SYSTEM
                || phase == TransformPhase.PRELOADED) { return false; }

        if(isExcluded(name)) { return false; }

        return true;
    }

    /* ------- Exclusions ------- */
    /**
     * Class name prefixes that skip the transformer chain
     */
    private static final List<String> exclusions = new CopyOnWriteArrayList<>();

    public static void addExclusion(String prefix)
    {
        exclusions.add(prefix);
    }

    private static boolean isExcluded(String name)
    {
        for(String prefix : exclusions)
        {
            // Plain prefix test: prefix a.b. excludes a.b.C but not a.bc.D.
            if(name.startsWith(prefix)) { return true; }
        }

        return false;
    }

    @Override
    public final ByteBuffer transform(String name,
            String transformedName,
            ByteBuffer buffer,
            TransformPhase phase)
    {
        if(!shouldTransform(transformedName,
                phase)) { return buffer; }
        byte[] data;
        if(buffer == null) { data = null; }
        else
        {
            // buffer.array() needs an array-backed buffer. Its bytes are used in place only when
            // the buffer spans its whole backing array; with position 10 and limit 100 on a
            // 100-byte array, bytes 10 to 99 are copied.
            int off = buffer.arrayOffset() + buffer.position();
            if(off <= 0 && buffer.remaining() == buffer.capacity()) { data = buffer.array(); }
            else
            {
                data = Arrays.copyOfRange(buffer.array(), off, off + buffer.remaining());
            }
        }
        for(IClassTransformer transformer : transformers)
        {
            data = transformer.transform(name,
                    transformedName,
                    data);
        }
        // If the chain ends with null or with the buffer's own array, the original buffer is
        // returned with its position and limit, and any in-place edits to that array show through
        // it.
        if(data == null || (buffer != null && data == buffer.array())) { return buffer; }
        return ByteBuffer.wrap(data);
    }

    @Override
    public final String remapClassName(String className)
    {
        if(isExcluded(className)) { return className; }

        String newName = className;
        // Names are chained in registration order. unmapClassName undoes them in reverse.
        for(IClassNameTransformer nameTransformer : nameTransformers)
        {
            newName = nameTransformer.remapClassName(newName);
        }

        return newName;
    }

    @Override
    public final String unmapClassName(String className)
    {
        if(isExcluded(className)) { return className; }

        String newName = className;
        // With A then B registered, remap gives B(A(x)) and this loop applies B's unmap before
        // A's.
        for(int i = nameTransformers.size() - 1; i >= 0; i--)
        {
            newName = nameTransformers.get(i).unmapClassName(newName);
        }

        return newName;
    }
}
