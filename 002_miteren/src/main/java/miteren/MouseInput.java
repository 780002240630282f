/*
 * Static facade over LWJGL's Mouse. Every query reads Mouse directly on the calling thread. The
 * two state changes, cursor position and grab, are not applied here. Instead they are submitted as
 * GLCommandId commands under the ContextFactory instance's lock, so when they take effect depends
 * on when ContextFactory runs them.
 */
package miteren;

import org.lwjgl.input.Mouse;

@Internal
public class MouseInput {
  public static int getEventX() {
    return Mouse.getEventX();
  }

  public static boolean isCreated() {
    return Mouse.isCreated();
  }

  public static boolean isButtonDown(final int button) {
    return Mouse.isButtonDown(button);
  }

  public static int getEventDWheel() {
    return Mouse.getEventDWheel();
  }

  /**
   * Advances to the next buffered event; the getEvent* methods report the event reached this way,
   * so call this before reading them.
   */
  public static boolean nextEvent() {
    return Mouse.next();
  }

  public static int getDX() {
    return Mouse.getDX();
  }

  public static int getEventY() {
    return Mouse.getEventY();
  }

  public static boolean hasWheel() {
    return Mouse.hasWheel();
  }

  public static int getY() {
    return Mouse.getY();
  }

  public static int getEventDY() {
    return Mouse.getEventDY();
  }

  public static void setCursorPosition(final int x, final int y) {
    // Both coordinates travel with the command id through the int-argument submit.
    ContextFactory.submit(ContextFactory.getInstance().lock,
        GLCommandId.MOUSE_SET_CURSOR_POSITION, x, y);
  }

  public static void setGrabbed(final boolean grabbed) {
    // Grab state goes through submitToggle with the boolean, not through the int-argument submit
    // used for the cursor.
    ContextFactory.submitToggle(ContextFactory.getInstance().lock,
        GLCommandId.MOUSE_SET_GRABBED, grabbed);
  }

  public static int getDY() {
    return Mouse.getDY();
  }

  public static boolean isGrabbed() {
    return Mouse.isGrabbed();
  }

  public static boolean isInsideWindow() {
    return Mouse.isInsideWindow();
  }

  public static int getX() {
    return Mouse.getX();
  }

  public static long getEventNanoseconds() {
    return Mouse.getEventNanoseconds();
  }

  public static int getEventDX() {
    return Mouse.getEventDX();
  }

  public static int getEventButton() {
    return Mouse.getEventButton();
  }

  public static boolean getEventButtonState() {
    return Mouse.getEventButtonState();
  }
}
