/*
 * Leaves class names and descriptors unchanged and rewrites bytecode only for an exact list of
 * classes, handing each one to its own AsmUtil patch method. The match is on the untransformed
 * name, and transformedName and phase play no part. Launch, ITweaker, the three vanilla tweakers,
 * LaunchClassLoader, CoreModManager, ModAccessTransformer, Loader and ClassWriter are patched
 * every time. EnumHelper, FinalFieldHelper, ObjectHolderRegistry, VersionVisitor, Blocks and Items
 * are patched only when assertionsEnabled holds. The public static strings are built once at class
 * load, and transform does not read them.
 */
package miteren;

import miteren.launch.ClassLoaderTransformer;
import miteren.launch.LaunchTransformer;
import miteren.launch.TransformPhase;
import java.nio.ByteBuffer;

// Patches selected launcher, Forge and ASM classes by name as they are loaded.
public class ClassNameTransformer implements ClassLoaderTransformer
{
    public static final String targetDescriptor;
    public static final String ownerInternalName;
    public static final String ownerDescriptor;
    static final boolean assertionsOff;
    /**
     * Copied once from AsmUtil.assertionsEnabled at class load; because it is final, it settles
     * for the whole run whether the optional patches below apply.
     */
    public static final boolean assertionsEnabled;
    
    static {
        assertionsOff = !ClassNameTransformer.class.desiredAssertionStatus();
        targetDescriptor = "Lfastcraft/hc;";
        // Turns the binary name into internal form, so miteren.launch.LaunchTransformer becomes
        // miteren/launch/LaunchTransformer, which the next line wraps as
        // Lmiteren/launch/LaunchTransformer;.
        ownerInternalName = LaunchTransformer.class.getName ().replace ('.', '/');
        ownerDescriptor = "L" + ClassNameTransformer.ownerInternalName + ";";
        assertionsEnabled = AsmUtil.assertionsEnabled ();
    }
    
    @Override
    public final String mapClassName (final String internalName)
    {
        return internalName;
    }
    
    @Override
    public final String mapDescriptor (final String descriptor)
    {
        return descriptor;
    }
    
    @Override
    public final ByteBuffer transform (final String name, final String transformedName, ByteBuffer bytes, final TransformPhase phase)
    {
        // A class with no bytes yields null before the switch is reached; a null name with real
        // bytes would make the String switch throw NullPointerException.
        if (bytes == null)
        {
            return null;
        }
        // A String switch compares with equals, so only exact binary names match, with nested
        // classes in their $ form as in ObjectHolderRef$FinalFieldHelper; every other class gets
        // back the same buffer it passed in.
        switch (name)
        {
            default:
            {
                return bytes;
            }
            case "net.minecraft.launchwrapper.Launch":
            {
                return AsmUtil.transformLaunch (bytes);
            }
            case "net.minecraft.launchwrapper.ITweaker":
            {
                return AsmUtil.transformTweaker (bytes);
            }
            // All three tweaker names fall through to one shared patch.
            case "net.minecraft.launchwrapper.AlphaVanillaTweaker":
            case "net.minecraft.launchwrapper.IndevVanillaTweaker":
            case "net.minecraft.launchwrapper.VanillaTweaker":
            {
                return AsmUtil.transformVanillaTweaker (bytes);
            }
            case "net.minecraft.launchwrapper.LaunchClassLoader":
            {
                return AsmUtil.transformClassLoader (bytes);
            }
            case "net.minecraftforge.fml.relauncher.CoreModManager":
            {
                return AsmUtil.transformCoreModManager (bytes);
            }
            case "net.minecraftforge.fml.common.asm.transformers.ModAccessTransformer":
            {
                return AsmUtil.transformAccessTransformer (bytes);
            }
            case "net.minecraftforge.fml.common.Loader":
            {
                return AsmUtil.transformLoader (bytes);
            }
            case "net.minecraftforge.common.util.EnumHelper":
            {
                // When assertionsEnabled is false the original buffer is returned untouched; the
                // same gate guards each of the optional cases that follow.
                if (ClassNameTransformer.assertionsEnabled)
                {
                    bytes = AsmUtil.transformEnumHelper (bytes);
                }
                return bytes;
            }
            case "net.minecraftforge.registries.ObjectHolderRef$FinalFieldHelper":
            {
                if (ClassNameTransformer.assertionsEnabled)
                {
                    bytes = AsmUtil.transformFinalFieldHelper (bytes);
                }
                return bytes;
            }
            case "net.minecraftforge.registries.ObjectHolderRegistry":
            {
                if (ClassNameTransformer.assertionsEnabled)
                {
                    bytes = AsmUtil.transformObjectHolderRegistry (bytes);
                }
                return bytes;
            }
            case "net.minecraftforge.fml.common.asm.transformers.BlamingTransformer$VersionVisitor":
            {
                if (ClassNameTransformer.assertionsEnabled)
                {
                    bytes = AsmUtil.transformVersionVisitor (bytes);
                }
                return bytes;
            }
            case "net.minecraft.init.Blocks":
            case "net.minecraft.init.Items":
            {
                if (ClassNameTransformer.assertionsEnabled)
                {
                    bytes = AsmUtil.transformItemsBlocks (bytes);
                }
                return bytes;
            }
            case "org.objectweb.asm.ClassWriter":
            {
                // The method name getCommonSuperClass is handed to the ClassWriter patch as a
                // one-element array.
                return AsmUtil.transformClassWriter (bytes, new String[] { "getCommonSuperClass" });
            }
        }
    }
}
