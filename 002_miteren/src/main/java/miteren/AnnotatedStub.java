/*
 * Empty class marked @Internal; it declares no members.
 */
package miteren;

@Internal
public class AnnotatedStub { }
