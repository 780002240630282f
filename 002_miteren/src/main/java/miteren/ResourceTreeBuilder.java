/*
 * Groups TransformerConfig.classNames by the part of each key before its last slash. For example,
 * key a/b/C with value X becomes entry C:null mapped to X in the inner map under a/b.
 */
package miteren;

import java.util.Map;
import java.util.Set;

final class ResourceTreeBuilder extends LazyMap {
	public ResourceTreeBuilder() {}

	@Override
	final public Map createMap() {
		Map ret = new OpenAddressMap();
		for (Map.Entry entry : (Set<Map.Entry>) TransformerConfig.classNames.entrySet()) {
			String resourceLocation = (String)entry.getKey();
			String className = (String)entry.getValue();
			// A key without a slash gives -1, and substring then throws.
			int index = resourceLocation.lastIndexOf('/');
			String packageName = resourceLocation.substring(0, index);
			Map values = (Map)ret.get(packageName);
			if (values == null) {
				values = new OpenAddressMap();
				ret.put(packageName, values);
			}
			values.put(resourceLocation.substring(index + 1).concat(":null"), className);
		}

		return ret;
	}
}
