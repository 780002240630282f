package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Annotations, parameters and attributes are buffered until finish(). After that, calls go to the
 * delegate.
 */
final class ClassEmitter extends MethodVisitor implements Emitter {
   public String owner;
   public String signature;
   public final ClassDescriptor api;
   public String sourceFile;
   public List visibleAnnotations;
   public List invisibleAnnotations;
   public List attributes;
   public List innerClasses;
   public List[] parameterAnnotations;
   public List[] localVariables;
   public List methods;
   public List fields;
   public String[] exceptions;
   public AnnotationRecord returnValue;
   public boolean finished;
   public int mark;
   private SideAnnotationVisitor sideAnnotation;

   public ClassEmitter(ClassDescriptor api) {
      super(393216);
      this.api = api;
   }

   public final AnnotationSink visitAnnotation(String type, boolean visible) {
      // The side annotation is always handled here, even after finish, and one visitor is reused.
      if (visible && type.equals(SideTransformer.sideOnlyDescriptor)) {
         assert !this.finished;

         if (this.sideAnnotation == null) {
            this.sideAnnotation = new SideAnnotationVisitor(this);
         }

         StringRemapper.attach(this.sideAnnotation, type, visible);
         return this.sideAnnotation;
      } else if (!this.finished) {
         AnnotationRecord ann = new AnnotationRecord(type);
         List annotations;
         if (visible) {
            if (this.attributes == null) {
               this.attributes = new ArrayList();
            }

            annotations = this.attributes;
         } else {
            if (this.innerClasses == null) {
               this.innerClasses = new ArrayList();
            }

            annotations = this.innerClasses;
         }

         annotations.add(ann);
         return ann;
      } else {
         return super.visitAnnotation(type, visible);
      }
   }

   /**
    * This records a FieldInfo in one of two lists chosen by itf, while not finished.
    */
   public final AnnotationSink visitTypeAnnotation(int sort, EncodedPath methodPath, String methodDesc, boolean itf) {
      if (!this.finished) {
         FieldInfo fieldInfo = new FieldInfo(sort, methodPath, methodDesc, (byte)0);
         List methodList;
         if (itf) {
            if (this.visibleAnnotations == null) {
               this.visibleAnnotations = new ArrayList();
            }

            methodList = this.visibleAnnotations;
         } else {
            if (this.methods == null) {
               this.methods = new ArrayList();
            }

            methodList = this.methods;
         }

         methodList.add(fieldInfo);
         return fieldInfo;
      } else {
         return super.visitTypeAnnotation(sort, methodPath, methodDesc, itf);
      }
   }

   public final void finish() {
      this.finished = true;
      StringRemapper.onFinish(this);
   }

   /**
    * The delegate is cleared after end, so a later openSink returns null.
    */
   public final void end() {
      StringRemapper.flush(this);
      super.end();
      this.delegate = null;
   }

   public final void begin() {
      StringRemapper.flush(this);
      super.begin();
   }

   /**
    * The per-index array grows to fieldIndex + 1. Gaps are left null until an index is first used.
    */
   public final AnnotationSink visitParameterAnnotation(int fieldIndex, String fieldName, boolean itf) {
      if (!this.finished) {
         List[] accumulator;
         if (itf) {
            if (this.parameterAnnotations == null) {
               this.parameterAnnotations = new List[fieldIndex + 1];
            } else if (this.parameterAnnotations.length <= fieldIndex) {
               this.parameterAnnotations = Arrays.copyOf(this.parameterAnnotations, fieldIndex + 1);
            }

            accumulator = this.parameterAnnotations;
         } else {
            if (this.localVariables == null) {
               this.localVariables = new List[fieldIndex + 1];
            } else if (this.localVariables.length <= fieldIndex) {
               this.localVariables = Arrays.copyOf(this.localVariables, fieldIndex + 1);
            }

            accumulator = this.localVariables;
         }

         List listAtIndex = accumulator[fieldIndex];
         if (listAtIndex == null) {
            // The initial capacity of 1 fits the usual single annotation per index.
            accumulator[fieldIndex] = listAtIndex = new ArrayList(1);
         }

         AnnotationRecord annotationNode = new AnnotationRecord(fieldName);
         listAtIndex.add(annotationNode);
         return annotationNode;
      } else {
         return super.visitParameterAnnotation(fieldIndex, fieldName, itf);
      }
   }

   public final void visitAttribute(Attribute field) {
      if (!this.finished) {
         if (this.fields == null) {
            this.fields = new ArrayList();
         }

         this.fields.add(field);
      } else {
         super.visitAttribute(field);
      }
   }

   /**
    * This asserts only, so after finish a call is still stored, not forwarded.
    */
   public final void visitParameter(String name, int access) {
      assert !this.finished;

      if (this.invisibleAnnotations == null) {
         this.invisibleAnnotations = new ArrayList();
      }

      this.invisibleAnnotations.add(new ParameterRecord(name, access));
   }

   public final AnnotationSink visitAnnotationDefault() {
      assert !this.finished;

      return this.returnValue = new AnnotationRecord("");
   }

   public final AnnotationSink openSink(String sinkId, boolean required) {
      StringRemapper.flush(this);
      return this.delegate == null ? null : this.delegate.visitAnnotation(sinkId, required);
   }
}
