/*
 * Kinds of value a JSON document can hold.
 */
package miteren.launch;

public enum JsonType {
    OBJECT,
    ARRAY,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL
}
