/*
 * Adds a fixed set of global properties to analytics events: when the SDK asks which events the
 * plugin applies to, only track-type events match, and for those the stored JSON object is merged
 * with the event's property object at low plugin priority.
 */
package com.sensorsdata.analytics.property;

import com.sensorsdata.analytics.android.sdk.plugin.property.SAPropertyPlugin;
import com.sensorsdata.analytics.android.sdk.plugin.property.SAPropertyPluginPriority;
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertiesFetcher;
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertyFilter;
import com.sensorsdata.analytics.utils.RNUtils;

import org.json.JSONObject;

public class RNGlobalPropertyPlugin extends SAPropertyPlugin {

    /**
     * The object is kept as given and read on every matched event, so later changes to it affect
     * later events.
     */
    private JSONObject mGlobalProperties;

    public RNGlobalPropertyPlugin(JSONObject globalProperties) {
        this.mGlobalProperties = globalProperties;
    }

    @Override
    public boolean isMatchedWithFilter(SAPropertyFilter filter) {
        return filter.getType().isTrack();
    }

    @Override
    public void properties(SAPropertiesFetcher propertiesFetcher) {
        // The stored global properties and the event's property object are handed to
        // RNUtils.mergeJSONObject.
        RNUtils.mergeJSONObject(mGlobalProperties, propertiesFetcher.getProperties());
    }

    @Override
    public SAPropertyPluginPriority priority() {
        return SAPropertyPluginPriority.LOW;
    }
}
