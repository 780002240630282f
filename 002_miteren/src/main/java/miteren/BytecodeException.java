/*
 * Checked exception that carries the bytecode Instruction it concerns, with one constructor that
 * builds an expected-versus-found message.
 */
package miteren;

public final class BytecodeException extends Exception {
    /**
     * Transient, so it is not serialized and reads back as null after deserialization.
     */
    public final transient Instruction instruction;
    
    public BytecodeException(final Instruction instruction, final String message) {
        super(message);
        this.instruction = instruction;
    }

    public BytecodeException(final Instruction instruction, final String message, final Throwable cause) {
        super(message, cause);
        this.instruction = instruction;
    }

    public BytecodeException(final Instruction instruction, final String message, final Object expected, final Sized found) {
        // With message null this gives "Expected X, but found Y"; with message "bad operand" it
        // gives "bad operand: expected X, but found Y".
        super(new StringBuilder().append((message == null) ? "Expected " : (message + ": expected ")).append(expected)
                .append(", but found ").append(found).toString());
        this.instruction = instruction;
    }
}
