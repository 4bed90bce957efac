/*
 * Immutable metric built in two steps: newEvent picks either a numeric id or a string code, and
 * the Builder sets value, level and objectId before build copies them. MetricsCenter then turns
 * the event into the map it sends.
 */
package games.my.mrgs.metrics;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

/**
 * One metric: an id or a code, with its value, level and object id.
 */
public final class MetricEvent {
    private final Integer metricId;
    private final String metricCode;
    private final int value;
    private final int level;
    private final int objectId;

    private MetricEvent(@NonNull Builder builder) {
        this.metricId = builder.metricId;
        this.metricCode = builder.metricCode;
        this.value = builder.value;
        this.level = builder.level;
        this.objectId = builder.objectId;
    }

    @NonNull
    public static Builder newEvent(int metricId) {
        return new Builder(metricId, null);
    }

    @NonNull
    public static Builder newEvent(String metricCode) {
        return new Builder(null, metricCode);
    }

    /**
     * @return the map that the server gets, with metricId or metricCode, value, level and objectId
     */
    @NonNull
    MRGSMap toMap() {
        final MRGSMap map = new MRGSMap();
        // The id wins when present. An event made from a code has a null id and so sends
        // metricCode, even when that code is null.
        if (metricId != null) {
            map.put("metricId", metricId);
        } else {
            map.put("metricCode", metricCode);
        }
        // Unset fields stay 0. For example, newEvent(42).setValue(5).setLevel(1).setObjectId(7)
        // maps to metricId 42, value 5, level 1 and objectId 7.
        map.put("value", value);
        map.put("level", level);
        map.put("objectId", objectId);
        return map;
    }

    public static final class Builder {
        /**
         * Set by the factory method: newEvent(int) leaves metricCode null, and newEvent(String)
         * leaves metricId null.
         */
        private final Integer metricId;
        private final String metricCode;
        private int value;
        private int level;
        private int objectId;

        private Builder(Integer metricId, String metricCode) {
            this.metricId = metricId;
            this.metricCode = metricCode;
        }

        @NonNull
        public Builder setValue(int value) {
            this.value = value;
            return this;
        }

        @NonNull
        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        @NonNull
        public Builder setObjectId(int objectId) {
            this.objectId = objectId;
            return this;
        }

        @NonNull
        public MetricEvent build() {
            return new MetricEvent(this);
        }
    }
}
