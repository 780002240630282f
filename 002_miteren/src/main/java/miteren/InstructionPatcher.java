package miteren;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * The first match of the anchor marks the start. The next instruction, shifted by anchorIndex,
 * marks the end. The range from start up to that end is replaced by a static call.
 */
final class InstructionPatcher implements MethodTransform {
   private String name;
   private Instruction anchorInsn;
   private int matchCount;
   private String descriptor;
   private CallArgument[] handlers;
   private int anchorIndex;
   private Instruction prevInsn;
   private int dummy;

   public InstructionPatcher(String name, Instruction anchorInsn, String descriptor, CallArgument... handlers) {
      if (name == null) {
         throw new NullPointerException();
      } else {
         this.name = name;
         this.anchorInsn = anchorInsn;
         this.anchorIndex = -1;
         this.prevInsn = null;
         this.dummy = 0;
         this.descriptor = descriptor;
         this.handlers = handlers;
      }
   }

   public final boolean isMatched() {
      // This holds only once at least one range has been removed.
      return AsmUtil.hasReached(this.matchCount, 1);
   }

   public final String toString() {
      return "irh " + this.matchCount;
   }

   public final boolean transform(ClassFileContext cls, MethodInfo method) {
      Instruction start = null;
      ListIterator it = AsmUtil.listIterator(method.instructions);

      while(it.hasNext()) {
         Instruction insn = (Instruction)it.next();
         // the anchor is only matched until the start is found; the next instruction ends the range
         Instruction anchor = start == null ? this.anchorInsn : null;
         boolean matched = false;
         // A negative anchor opcode matches any opcode.
         if (anchor != null && AsmUtil.opcode(anchor) >= 0 && AsmUtil.opcode(insn) != AsmUtil.opcode(anchor)) {
            continue;
         }

         // A method or field anchor matches only instructions of its own kind.
         if (anchor instanceof MethodInsn && !(insn instanceof MethodInsn) || anchor instanceof FieldReference && !(insn instanceof FieldReference)) {
            continue;
         }

         if (!(anchor instanceof MethodInsn) && !(anchor instanceof FieldReference)) {
            if (anchor != null) {
               throw new RuntimeException();
            }

            matched = true;
         } else {
            String owner;
            String desc;
            String mappedName;
            String anchorOwner;
            String anchorName;
            String anchorDesc;
            if (anchor instanceof MethodInsn) {
               MethodInsn methodInsn = (MethodInsn)insn;
               owner = methodInsn.owner;
               String methodName = methodInsn.name;
               desc = methodInsn.desc;
               mappedName = AsmUtil.mapMethodName(owner, methodName, desc);
               MethodInsn anchorMethod = (MethodInsn)anchor;
               anchorOwner = anchorMethod.owner;
               anchorName = anchorMethod.name;
               anchorDesc = anchorMethod.desc;
            } else {
               FieldReference fieldRef = (FieldReference)insn;
               owner = fieldRef.owner;
               String fieldName = fieldRef.name;
               desc = fieldRef.desc;
               mappedName = AsmUtil.mapFieldName(owner, fieldName, desc);
               FieldReference anchorField = (FieldReference)anchor;
               anchorOwner = anchorField.owner;
               anchorName = anchorField.name;
               anchorDesc = anchorField.desc;
            }

            // A null owner, name or descriptor in the anchor matches anything. The name may also
            // match with the descriptor suffix added.
            if ((anchorOwner == null || anchorOwner.equals(AsmUtil.normalize(AsmUtil.mapClassName(owner))))
                  && (anchorName == null || anchorName.equals(AsmUtil.normalize(mappedName)) || anchorName.equals(AsmUtil.normalize(mappedName + AsmUtil.descriptorSuffix(desc))))
                  && (anchorDesc == null || anchorDesc.equals(desc))) {
               matched = true;
            }
         }

         if (!matched) {
            continue;
         }

         // The shift applies only when locating the start. Negative values step back by that many
         // instructions.
         int shift = start == null ? this.anchorIndex : 0;
         if (shift < 0) {
            it.previous();

            for(; shift < 0; ++shift) {
               insn = (Instruction)it.previous();
            }

            it.next();
         } else if (shift > 0) {
            for(; shift > 0; --shift) {
               insn = (Instruction)it.next();
            }
         }

         if (start == null) {
            start = insn;
            continue;
         }

         if (this.name != null) {
            BasicBlock basicBlock = new BasicBlock();
            String desc = "";
            // 8: ACC_STATIC; instance methods pass "this" first
            if ((method.access & 8) == 0) {
               AsmUtil.append(basicBlock, new VarInsn(25, 0));
               desc = desc + "L" + cls.className + ";";
            }

            int length = this.handlers.length;

            // each handler adds the code that loads its argument, and that argument's descriptor
            for(int i = 0; i < length; ++i) {
               AsmUtil.appendAll(basicBlock, this.handlers[i].instructions);
               desc = desc + this.handlers[i].descriptor;
            }

            AsmUtil.append(basicBlock, AsmUtil.staticCall(this.name, "(" + desc + ")" + this.descriptor));
            AsmUtil.insertBefore(method.instructions, start, basicBlock);
         }

         boolean removing = false;
         ListIterator scan = AsmUtil.listIterator(method.instructions);
         Instruction current;

         // Removal runs from start up to, but not including, the end instruction. Try/catch
         // entries bounded by a removed label are dropped too.
         while(scan.hasNext() && (current = (Instruction)scan.next()) != insn) {
            if (!removing && current != start) {
               continue;
            }

            removing = true;
            scan.remove();
            if (current instanceof LabelInstruction) {
               Iterator blocks = method.tryCatchBlocks.iterator();

               while(blocks.hasNext()) {
                  TryCatchEntry entry = (TryCatchEntry)blocks.next();
                  if (entry.start != current && entry.end != current) {
                     continue;
                  }

                  blocks.remove();
               }
            }
         }

         if (removing) {
            ++this.matchCount;
         }

         // Only the first match in each method is patched.
         break;
      }

      // This always returns true.
      return true;
   }

   public final void reset() {
      this.matchCount = 0;
   }
}
