/*
 * Turns leak tracking on only when the system property ic.debug.resleakcheck exists, whatever its
 * value. It then builds a synchronized WeakHashMap, a reference queue and a log source and
 * constructs a LeakDetectionThread; otherwise all three fields stay null.
 */
package miteren;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class ResourceLeakDetector
{
    public static final Map trackedResources;
    static final boolean leakCheckEnabled;
    public static final ReferenceQueue leakQueue;
    public static final LogSource leakChecker;
    
    static {
        // leakCheckEnabled is assigned inside this first expression, so it is set before the
        // following lines read it.
        trackedResources = ((leakCheckEnabled = (System.getProperty ("ic.debug.resleakcheck") != null)) ? Collections.synchronizedMap (new WeakHashMap ()) : null);
        leakQueue = (ResourceLeakDetector.leakCheckEnabled ? new ReferenceQueue () : null);
        leakChecker = (ResourceLeakDetector.leakCheckEnabled ? new NamedLogSource ("ResLeakCheck") : null);
        if (ResourceLeakDetector.leakCheckEnabled)
        {
            new LeakDetectionThread ();
        }
    }
}
