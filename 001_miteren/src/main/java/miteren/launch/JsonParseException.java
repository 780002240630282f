package miteren.launch;

/**
 * Thrown by the JSON reader on input it cannot read, and by the manifest reader on a missing field.
 */
public class JsonParseException extends Exception {
    public JsonParseException(String message) {
        super(message);
    }
}
