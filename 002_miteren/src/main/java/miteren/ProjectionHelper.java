/*
 * Forwards perspective projection setup to LWJGL's GLU gluPerspective with the same four
 * arguments.
 */
package miteren;

import org.lwjgl.util.glu.Project;

@Internal
public class ProjectionHelper {
  public static void setPerspective(final float fovy, final float aspect, final float zNear,
      final float zFar) {
    Project.gluPerspective(fovy, aspect, zNear, zFar);
  }
}
