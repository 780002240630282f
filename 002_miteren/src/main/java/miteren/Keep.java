/*
 * Empty class that carries only the Internal annotation.
 */
package miteren;

@Internal
public class Keep {}
