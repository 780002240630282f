package miteren;

/**
 * finish comes before any openSink call in ClassEmitter.
 */
interface Emitter {
   void finish();

   /**
    * This returns null when there is no delegate.
    */
   AnnotationSink openSink(String sinkId, boolean required);
}
