package miteren;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public final class ClassRegistry {
   public static final Map byName = new HashMap();
   public static final Map byIdentity = new IdentityHashMap();

   static {
      AsmUtil.register(IntRange.class, IntRange.validator);
      AsmUtil.register(FloatRange.class, FloatRange.validator);
      AsmUtil.register(ValueSet.class, ValueSet.validator);
   }
}
