/*
 * Captures List<RegionModel> as a runtime Type so that Gson can parse region arrays.
 */
package com.alderia.brotherjade.util;

import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.model.RegionModel;

import java.util.List;

class RegionListTypeToken extends TypeToken<List<RegionModel>> {
}
