/*
 * Hook that may replace the origin assigned to a class, given the class name.
 */
package miteren.launch;

public interface OriginRewriter {
    ClassOrigin rewriteOrigin(ClassOrigin origin, String name);
}
