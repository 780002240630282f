/*
 * Static pass-throughs to LWJGL's Keyboard. The getEvent methods and isRepeatEvent describe the
 * event that nextEvent last moved to, so callers loop while nextEvent returns true and read the
 * event inside that loop.
 */
package miteren;

import org.lwjgl.input.Keyboard;

@Internal
public class KeyboardInput {
    public static char getEventCharacter() {
        return Keyboard.getEventCharacter();
    }

    public static boolean getEventKeyState() {
        return Keyboard.getEventKeyState();
    }

    public static String getKeyName(int key) {
        return Keyboard.getKeyName(key);
    }

    public static void enableRepeatEvents(boolean enable) {
        Keyboard.enableRepeatEvents(enable);
    }

    public static boolean isCreated() {
        return Keyboard.isCreated();
    }

    public static boolean isKeyDown(int key) {
        return Keyboard.isKeyDown(key);
    }

    /**
     * Returns false once the buffered events run out.
     */
    public static boolean nextEvent() {
        return Keyboard.next();
    }

    public static boolean areRepeatEventsEnabled() {
        return Keyboard.areRepeatEventsEnabled();
    }

    public static boolean isRepeatEvent() {
        return Keyboard.isRepeatEvent();
    }

    public static int getEventKey() {
        return Keyboard.getEventKey();
    }

}
