/*
 * Copies visitor events to a CheckingVisitor delegate and to the inherited MethodVisitor handling,
 * calling the delegate first, so if the delegate throws, the inherited side never sees the event.
 * Events that return an annotation visitor ask both sides for one and hand back a CombinedVisitor
 * that wraps the two, so nested values reach both sides too. startCode and finish go only to the
 * inherited handling, and methodOp and memberOp choose their route by the api level.
 */
package miteren;

// Passes every event to the delegate as well as to the next visitor in the chain.
public final class TeeClassVisitor extends MethodVisitor
{
    /**
     * Set once by the constructor and used without a null check, so a null delegate makes the
     * first forwarded event throw NullPointerException.
     */
    private CheckingVisitor delegate;
    
    @Override
    public final void sourceInfo (final String event, final String info, final Tag tag, final Object... args)
    {
        // The varargs array is passed through as is, so both sides get the same args array.
        this.delegate.sourceInfo (event, info, tag, args);
        super.sourceInfo (event, info, tag, args);
    }
    
    @Override
    public final AnnotationVisitor classAnnotation (final int typeRef, final String type, final boolean hasArguments)
    {
        final CheckingVisitor checker = this.delegate.classAnnotation (typeRef, type, hasArguments);
        // The inherited visitor goes first in the CombinedVisitor constructor and the checker
        // second; every annotation-returning method here keeps that argument order.
        return new CombinedVisitor (super.classAnnotation (typeRef, type, hasArguments), checker);
    }
    
    @Override
    public final void lookupSwitch (final CodeLabel defaultLabel, final int[] keys, final CodeLabel[] values)
    {
        this.delegate.lookupSwitch (defaultLabel, keys, values);
        super.lookupSwitch (defaultLabel, keys, values);
    }
    
    @Override
    public final AnnotationVisitor localVarAnnotation (final int typeRef, final EncodedPath path, final CodeLabel[] startLabels, final CodeLabel[] endLabels, final int[] indices, final String type, final boolean isValid)
    {
        final CheckingVisitor checker = this.delegate.localVarAnnotation (typeRef, path, startLabels, endLabels, indices, type, isValid);
        return new CombinedVisitor (super.localVarAnnotation (typeRef, path, startLabels, endLabels, indices, type, isValid), checker);
    }
    
    @Override
    public final void label (final CodeLabel label)
    {
        this.delegate.label (label);
        // Each label reaches the delegate before the inherited side, the same order used for the
        // jump, switch and try-catch events that refer to labels later.
        super.label (label);
    }
    
    @Override
    public final void typeOp (final String name, final int opcode)
    {
        this.delegate.typeOp (name, opcode);
        super.typeOp (name, opcode);
    }
    
    @Override
    public final void fieldOp (final int opcode, final String owner, final String name, final String descriptor)
    {
        this.delegate.fieldOp (opcode, owner, name, descriptor);
        super.fieldOp (opcode, owner, name, descriptor);
    }
    
    @Override
    public final void methodOp (final int opcode, final String owner, final String name, final String descriptor, final boolean isInterface)
    {
        // Below api 327680 only the inherited methodOp runs and the delegate is not called here.
        // From 327680 up, the delegate and then nextVisitor get the event directly, bypassing the
        // inherited method, and a null nextVisitor is skipped.
        if (this.api < 327680)
        {
            super.methodOp (opcode, owner, name, descriptor, isInterface);
            return;
        }
        this.delegate.methodOp (opcode, owner, name, descriptor, isInterface);
        if (this.nextVisitor != null)
        {
            this.nextVisitor.methodOp (opcode, owner, name, descriptor, isInterface);
        }
    }
    
    @Override
    public final void pushOp (final int opcode, final int operand)
    {
        this.delegate.pushOp (opcode, operand);
        super.pushOp (opcode, operand);
    }
    
    @Override
    public final AnnotationVisitor insnTypeAnnotation (final int typeRef, final EncodedPath path, final String type, final boolean isValid)
    {
        final CheckingVisitor checker = this.delegate.insnTypeAnnotation (typeRef, path, type, isValid);
        return new CombinedVisitor (super.insnTypeAnnotation (typeRef, path, type, isValid), checker);
    }
    
    @Override
    public final void startCode ()
    {
        super.startCode ();
    }
    
    @Override
    public final void finish ()
    {
        // Ends the visit on the inherited side only; the delegate gets no finish call from this
        // class.
        super.finish ();
    }
    
    @Override
    public final AnnotationVisitor annotation (final String type, final boolean hasValues)
    {
        final CheckingVisitor checker = this.delegate.annotation (type, hasValues);
        return new CombinedVisitor (super.annotation (type, hasValues), checker);
    }
    
    @Override
    public final void frameSize (final int inputSlots, final int localSlots)
    {
        this.delegate.frameSize (inputSlots, localSlots);
        super.frameSize (inputSlots, localSlots);
    }
    
    @Override
    public final void localVariable (final String name, final String descriptor, final String signature, final CodeLabel start, final CodeLabel end, final int variableIndex)
    {
        this.delegate.localVariable (name, descriptor, signature, start, end, variableIndex);
        super.localVariable (name, descriptor, signature, start, end, variableIndex);
    }
    
    @Override
    public final void constant (final Object value)
    {
        this.delegate.constant (value);
        // The same value object goes to both sides, with no conversion.
        super.constant (value);
    }
    
    @Override
    public final void tryCatchBlock (final CodeLabel start, final CodeLabel end, final CodeLabel handler, final String type)
    {
        this.delegate.tryCatchBlock (start, end, handler, type);
        super.tryCatchBlock (start, end, handler, type);
    }
    
    @Override
    public final void jump (final int opcode, final CodeLabel label)
    {
        // The delegate receives the same CodeLabel object as the inherited side.
        this.delegate.jump (opcode, label);
        super.jump (opcode, label);
    }
    
    @Override
    public final AnnotationVisitor fieldTypeAnnotation (final int typeRef, final EncodedPath path, final String type, final boolean isValid)
    {
        final CheckingVisitor checker = this.delegate.fieldTypeAnnotation (typeRef, path, type, isValid);
        return new CombinedVisitor (super.fieldTypeAnnotation (typeRef, path, type, isValid), checker);
    }
    
    @Override
    public final AnnotationVisitor typeAnnotation (final int typeRef, final EncodedPath path, final String type, final boolean isValid)
    {
        final CheckingVisitor checker = this.delegate.typeAnnotation (typeRef, path, type, isValid);
        return new CombinedVisitor (super.typeAnnotation (typeRef, path, type, isValid), checker);
    }
    
    @Override
    public final void memberOp (final int opcode, final String owner, final String name, final String descriptor)
    {
        // The split is the reverse of methodOp: at api 327680 or above the inherited memberOp
        // handles the event alone. Below that, the delegate and then nextVisitor, when set,
        // receive it directly.
        if (this.api >= 327680)
        {
            super.memberOp (opcode, owner, name, descriptor);
            return;
        }
        this.delegate.memberOp (opcode, owner, name, descriptor);
        if (this.nextVisitor != null)
        {
            this.nextVisitor.memberOp (opcode, owner, name, descriptor);
        }
    }
    
    @Override
    public final void frame (final int type, final int local, final Object[] locals, final int stack, final Object[] stackItems)
    {
        this.delegate.frame (type, local, locals, stack, stackItems);
        // locals and stackItems reach both sides as the same arrays, not copies, so any change the
        // delegate makes is visible to the inherited handling.
        super.frame (type, local, locals, stack, stackItems);
    }
    
    @Override
    public final void varInsn (final int opcode, final int variableIndex)
    {
        this.delegate.varInsn (opcode, variableIndex);
        super.varInsn (opcode, variableIndex);
    }
    
    @Override
    public final void field (final Attribute fieldNode)
    {
        this.delegate.field (fieldNode);
        super.field (fieldNode);
    }
    
    @Override
    public final void tableSwitch (final int min, final int max, final CodeLabel dflt, final CodeLabel... labels)
    {
        this.delegate.tableSwitch (min, dflt, labels);
        super.tableSwitch (min, max, dflt, labels);
    }
    
    @Override
    public final void intInsn (final int opcode, final int operand)
    {
        this.delegate.intInsn (opcode, operand);
        super.intInsn (opcode, operand);
    }
    
    @Override
    public final void flagOp (final int flags, final boolean isEnum)
    {
        this.delegate.flagOp (flags, isEnum);
        super.flagOp (flags, isEnum);
    }
    
    @Override
    public final void stringOp (final int opcode, final String value)
    {
        this.delegate.stringOp (opcode, value);
        super.stringOp (opcode, value);
    }
    
    @Override
    public final AnnotationVisitor attributes ()
    {
        final CheckingVisitor checker = this.delegate.attributes ();
        // Attribute visiting also gets a CombinedVisitor, built the same way as for annotations,
        // using the checker from the delegate's attributes().
        return new CombinedVisitor (super.attributes (), checker);
    }
    
    @Override
    public final void opcode (final int opcode)
    {
        this.delegate.opcode (opcode);
        super.opcode (opcode);
    }
    
    @Override
    public final void labelOp (final int opcode, final CodeLabel label)
    {
        this.delegate.labelOp (opcode, label);
        super.labelOp (opcode, label);
    }
    
    @Override
    public final void arrayOp (final String descriptor, final int operation)
    {
        this.delegate.arrayOp (descriptor, operation);
        super.arrayOp (descriptor, operation);
    }
    
    public TeeClassVisitor (final CheckingVisitor delegate)
    {
        // Casting null to AnnotationVisitor picks the superclass constructor that takes that type;
        // the api value and a null next visitor go to the superclass before the delegate is
        // stored.
        super (17235968, (AnnotationVisitor) null);
        this.delegate = delegate;
    }
}
