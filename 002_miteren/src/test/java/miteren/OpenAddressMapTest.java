package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;

class OpenAddressMapTest {
    @Test
    void growsRemovesAndIteratesLikeAHashMap() {
        Map<Object, Object> expected = new HashMap<>();
        OpenAddressMap map = new OpenAddressMap(4);
        Random random = new Random(1);
        for (int i = 0; i < 5000; ++i) {
            Integer key = random.nextInt(300);
            if (random.nextInt(3) == 0) assertEquals(expected.remove(key), map.remove(key));
            else assertEquals(expected.put(key, "v" + i), map.put(key, "v" + i));
        }
        assertEquals(expected.size(), map.size());
        for (Object key : expected.keySet()) assertEquals(expected.get(key), map.get(key));
        assertEquals(expected.entrySet(), new HashMap<>(map).entrySet());

        // Removing through the key view's iterator visits every key once, moved ones included.
        int visited = 0;
        for (Iterator<?> keys = map.keySet().iterator(); keys.hasNext(); ++visited) {
            Object key = keys.next();
            if ((Integer) key % 2 == 0) keys.remove();
        }
        assertEquals(expected.size(), visited);
        expected.keySet().removeIf(key -> (Integer) key % 2 == 0);
        assertEquals(expected, new HashMap<>(map));
    }
}
