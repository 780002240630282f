package miteren;

import miteren.launch.Launcher;
import miteren.launch.TransformPhase;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class SideTransformer implements LaunchHook, IClassTransformer
{
  /**
   * Builds a descriptor such as "Lnet/minecraftforge/fml/relauncher/SideOnly;".
   */
  public static final String sideOnlyDescriptor = "L" + SideOnly.class.getName().replace('.', '/') + ";";
  /**
   * Fixed once at class initialization from the running side.
   */
  public static final String sideName = Launcher.isClientPresent() ? Side.CLIENT.name() : Side.SERVER.name();

    @Override
  public final boolean filter(String name, TransformPhase phase, boolean transform)
  {
    // Transforms only when the registry agrees and the caller's flag is set.
    if (!(TransformerRegistry.shouldTransform(name, phase) && transform))
    {
      return false;
    }
    return true;
  }

    @Override
  public final ClassVisitor wrapVisitor(String name, ClassVisitor writer)
  {
    return StringRemapper.createVisitor(name, writer);
  }

  @Override
  public byte[] transform(String name, String transformedName, byte[] basicClass)
  {
    // Missing class bytes pass through as null.
    if (basicClass == null)
    {
      return null;
    }
    ClassFileReader reader = new ClassFileReader(basicClass);
    ClassWriterAdapter writer = new ClassWriterAdapter();
    AsmUtil.acceptClass(reader, StringRemapper.createVisitor(transformedName, writer), 0);
    return AsmUtil.toByteArray(writer);
  }
}
