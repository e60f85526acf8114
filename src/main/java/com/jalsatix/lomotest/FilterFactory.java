/*
 * Maps preset type names to Filter classes and builds a fresh instance by reflection for each
 * request.
 */
package com.jalsatix.lomotest;

import java.util.HashMap;

/**
 * Makes filters by the type name that preset.json gives them.
 */
public class FilterFactory {
	private HashMap<String, Class<? extends Filter>> filters_ = new HashMap<String, Class<? extends Filter>>();

	public void registerFilter(String type, Class<? extends Filter> filterClass) {
		// Registering a type a second time replaces the earlier class.
		filters_.put(type, filterClass);
	}

	/**
	 * A new filter on each call, since each preset keeps its own params.
	 */
	public Filter getFilter(String type) throws Exception {
		Class<? extends Filter> filterClass = filters_.get(type);
		if (filterClass == null) {
			throw new IllegalArgumentException("Unknown filter type: " + type);
		}
		// The class needs a public no-argument constructor.
		return filterClass.newInstance();
	}
}
