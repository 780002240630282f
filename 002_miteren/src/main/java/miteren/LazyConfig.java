/*
 * Holds config settings until apply runs Util.applyConfig once, stores the result in value and
 * drops the inputs.
 */
package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public final class LazyConfig {

	public ConfigData settings = new ConfigData();
	public Type type;
	public Object value;
	public Field field;
	public volatile boolean applied;

	public LazyConfig() {}

	public final synchronized void apply() {
		// applied is volatile, so other threads see it once set; later calls return at once.
		if(applied) return;
		if(settings == null || type == null) {
			throw new IllegalStateException("config not loaded/applied");
		}
		value = Util.applyConfig(settings, value, type, field);

		settings = null;
		type = null;
		field = null;

		applied = true;
	}

}
