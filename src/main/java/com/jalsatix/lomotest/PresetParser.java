/*
 * Turns a JSON array of preset objects into Preset instances, creating each filter through the
 * FilterFactory from its "type" and giving it its name/value parameters in array order.
 */
package com.jalsatix.lomotest;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresetParser {
	private static final String PAID = "paid";
	private static final String PARAMS = "params";
	private static final String PARAM_NAME = "name";
	private static final String PARAM_VALUE = "value";
	private static final String FILTER_TYPE = "type";
	private static final String FILTERS = "filters";
	private static final String PRESET_NAME = "name";
	private static final String PRESET_Z_INDEX = "zIndex";
	private static final String PRESET_SQUARE = "square";
	private static final String PRODUCT_ID = "product_id";

	FilterFactory filterFactory_;
	
	public PresetParser(FilterFactory filterFactory) {
		filterFactory_ = filterFactory;
	}

	public Preset[] parse(String str) throws Exception{ 
		JSONArray json = new JSONArray(str);
		Preset[] presets = new Preset[json.length()];
		for(int i = 0; i < json.length(); ++i){
			JSONObject presetJson = json.getJSONObject(i);
			String name = presetJson.getString(PRESET_NAME);
			
			// Optional keys fall back to defaults: zIndex 1, square false, paid false and an empty
			// product id.
			int zIndex = 1;
			if (!presetJson.isNull(PRESET_Z_INDEX)) {
				zIndex = presetJson.getInt(PRESET_Z_INDEX);
			}
			
			Boolean isSquare = false;
			if (!presetJson.isNull(PRESET_SQUARE)) {
				isSquare = presetJson.getBoolean(PRESET_SQUARE);
			}
			
			Boolean isPaid = false;
			String productId="";
			// The product id is read only when "paid" is present and not null, so
			// {"paid":false,"product_id":"x"} still stores "x", while a product_id without paid is
			// ignored.
			if (!presetJson.isNull(PAID)) {
				isPaid = presetJson.getBoolean(PAID);
				if (!presetJson.isNull(PRODUCT_ID)) {
					productId = presetJson.getString(PRODUCT_ID); 
				}
			}
			
			// "filters", each filter's "type" and "params", and every param's "name" and "value"
			// are required; a missing one makes the getter throw and the whole parse fails.
			JSONArray filtersJson = presetJson.getJSONArray(FILTERS);
			Filter[] filters = new Filter[filtersJson.length()];
			for(int j = 0; j < filtersJson.length(); ++j){				
				JSONObject filterJson = filtersJson.getJSONObject(j);
				String type = filterJson.getString(FILTER_TYPE);
				Filter filter = filterFactory_.getFilter(type);
				JSONArray paramsJson = filterJson.getJSONArray(PARAMS);
				Param[] params = new Param[paramsJson.length()];
				for (int k = 0; k < paramsJson.length(); ++k) {
					JSONObject paramJson = paramsJson.getJSONObject(k);
					Param param = new Param();
					// The parameter's "name" uses the same key string as the preset's name, but it
					// is read from the inner param object.
					param.name = paramJson.getString(PARAM_NAME);
					param.value = paramJson.getString(PARAM_VALUE);
					params[k] = param;
				}
				filter.setParams(params);
				filters[j] = filter;
			}
			Preset preset = new Preset(name, zIndex, isSquare, filters);
			preset.setPaid(isPaid);
			preset.setProductId(productId);
			presets[i] = preset;
		}
		return presets;
	}
}
