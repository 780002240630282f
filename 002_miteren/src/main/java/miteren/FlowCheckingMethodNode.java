/*
 * Method node that, when visitEnd is called, runs a data-flow analysis with a VerifyingInterpreter
 * and passes itself on to the wrapped visitor only if the analysis succeeds. Any analysis failure
 * becomes an IllegalArgumentException whose message includes the printed analysis frames.
 */
package miteren;

import java.io.PrintWriter;
import java.io.StringWriter;

final class FlowCheckingMethodNode extends MethodInfo {
    private MethodVisitor visitor;

    /**
     * Always throws, so the caller never continues past it.
     */
    private void reportAnalysisError(final FrameData frameData, final Exception ex) {
        final StringWriter out = new StringWriter();
        final PrintWriter writer = new PrintWriter(out, true);
        AsmUtil.printAnalysis(this, frameData, writer);
        writer.close();
        throw new IllegalArgumentException(ex.getMessage() + ' ' + out.toString(), ex);
    }

    public FlowCheckingMethodNode(final int api, final int access, final String name, final String desc, final MethodVisitor visitor) {
        super(api, access, name, desc, null, null);
        this.visitor = visitor;
    }

    @Override
    public final void visitEnd() {
        final FrameData frameData = new FrameData(new VerifyingInterpreter());
        try {
            // The analysis uses the fixed owner name "dummy".
            AsmUtil.analyze(frameData, "dummy", this);
        }
        catch (IndexOutOfBoundsException ex) {
            // Both limits at zero point to maxLocals and maxStack never having been set, and that
            // gets its own message.
            if (this.maxLocals == 0 && this.maxStack == 0) {
                throw new IllegalArgumentException("Data flow checking option requires valid, non zero maxLocals and maxStack.");
            }
            this.reportAnalysisError(frameData, ex);
        }
        catch (BytecodeException ex2) {
            this.reportAnalysisError(frameData, ex2);
        }
        // Reached only when the analysis raised nothing.
        AsmUtil.acceptVisitor(this, this.visitor);
    }
}
