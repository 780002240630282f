package miteren;

import java.lang.reflect.Method;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Timer;

import org.apache.logging.log4j.Logger;

public final class MinecraftHandles {
   /**
    * The static block reads these fields from the client singleton by type. The logger is read
    * with a null instance, so it is looked up as a static field.
    */
   public static final Minecraft minecraft = Minecraft.func_71410_x();
   public static final Queue taskQueue;
   public static final Logger logger;
   public static final Timer timer;
   public static final Method runTickMethod;
   public static long frameCount;
   public static long totalNanos;
   public static long peakNanos;
   public static long lastFrameNanos;

   static {
      taskQueue = (Queue)AsmUtil.getFieldByType(Minecraft.class, Queue.class, minecraft);
      logger = (Logger)AsmUtil.getFieldByType(Minecraft.class, Logger.class, null);
      timer = (Timer)AsmUtil.getFieldByType(Minecraft.class, Timer.class, minecraft);
      Class c = Minecraft.class;
      // prepareReflection runs before findMethod.
      AsmUtil.prepareReflection();
      runTickMethod = AsmUtil.findMethod(c, "func_175604_i", new Class[0]);
   }
}
