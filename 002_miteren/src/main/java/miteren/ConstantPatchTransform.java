package miteren;

import java.util.ListIterator;

final class ConstantPatchTransform extends PatchTransform {
   /**
    * Each of the four fields is patched at most once, on its first PUTFIELD. patched is true only
    * when all four were found.
    */
   public final boolean transform(ClassFileContext cls, MethodInfo mtd) {
      Float epsilon = 1.1920929e-07F;
      boolean f6 = false;
      boolean f7 = false;
      boolean f8 = false;
      boolean f9 = false;
      ListIterator it = AsmUtil.listIterator(mtd.instructions);

      while(it.hasNext()) {
         Instruction insn = (Instruction)it.next();
         // 181: PUTFIELD; each matched store gets the epsilon subtracted (102) or added (98) first
         if (AsmUtil.opcode(insn) == 181) {
            FieldReference ref = (FieldReference)insn;
            if (!f6 && AsmUtil.matchesField(ref, "?ga6_AG6?*mS(I1M#+^+N;jt,_:GX1).%pVOBN.7", null)) {
               // This steps back before the store so the constant and the arithmetic go in ahead
               // of it. The final next() then skips past the store.
               it.previous();
               it.add(new ConstantInsn(epsilon));
               it.add(new SimpleInsn(102));
               it.next();
               f6 = true;
            } else if (!f7 && AsmUtil.matchesField(ref, "W<Bv_-4)[4p6l6ZJR.AJcV:N;dTgFt2]*Sqg.>MD", null)) {
               it.previous();
               it.add(new ConstantInsn(epsilon));
               it.add(new SimpleInsn(102));
               it.next();
               f7 = true;
            } else if (!f8 && AsmUtil.matchesField(ref, "2^W-5)/w;q^8Nn/-i]7_B:0rUqhdfj3lXEBiWHSh", null)) {
               it.previous();
               it.add(new ConstantInsn(epsilon));
               it.add(new SimpleInsn(98));
               it.next();
               f8 = true;
            } else if (!f9 && AsmUtil.matchesField(ref, "fnH*,0]qP>H2W1rZXY-9+hEN/GW+=n3F^`#HA/c-", null)) {
               it.previous();
               it.add(new ConstantInsn(epsilon));
               it.add(new SimpleInsn(98));
               it.next();
               f9 = true;
            }
         }
      }

      super.patched = f6 && f7 && f8 && f9;

      // This always returns false. The result is reported through patched.
      return false;
   }
}
