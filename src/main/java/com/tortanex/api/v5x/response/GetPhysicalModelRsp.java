package com.tortanex.api.v5x.response;

import java.util.List;

/**
 * Response describing a product's model: a profile plus lists of properties, services and events.
 * Services take InputData and return OutputData, and both share the name, description and DataType
 * from ServiceDataBase. Events reuse OutputData for what they report. Numeric limits live in
 * SpecsBase and are held as strings.
 */
public class GetPhysicalModelRsp extends BaseRsp<GetPhysicalModelRsp.Data> {
    public static class Data {
        public String modelId;
        public String modelName;
        public Profile profile;
        public List<Property> properties;
        public List<Service> services;
        public List<Event> events;
    }

    public static class Profile {
        public String profileId;
        public String profileName;
    }

    public static class Property {
        public String propertyId;
        public String accessMode;
        public String name;
        public String description;
        public PropertySpecs specs;

        /**
         * A non-static inner class, so each instance belongs to an enclosing Property; it adds a
         * unit to the shared range fields.
         */
        class PropertySpecs extends SpecsBase {
            public String unit;
        }
    }

    public static class DataType {
        public String type;
        public DataTypeSpecs specs;

        /**
         * Adds nothing to SpecsBase; it only gives the data type's limits their own type.
         */
        class DataTypeSpecs extends SpecsBase {
        }

    }

    /**
     * Max, min and step are strings, so callers must parse them before comparing or stepping.
     */
    public static class SpecsBase {
        public String maxValue;
        public String minValue;
        public String step;
    }

    public static class Service {
        public String serviceId;
        public String serviceType;
        public String name;
        public String description;
        public List<InputData> inputs;
        public List<OutputData> outputs;
    }

    public static class ServiceDataBase {
        public String name;
        public String description;
        public DataType dataType;
    }

    public static class InputData extends ServiceDataBase {
    }

    public static class OutputData extends ServiceDataBase {
    }

    public static class Event {
        public String eventId;
        public String eventType;
        public String name;
        public String description;
        public String level;
        public String source;
        public List<OutputData> outputs;
    }
}
