/*
 * A named group of entries. Each entry is a ConfigsList with an id, a name, full and small image
 * URLs, and a link URL.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class FloorsListB {
    private String name;
    /**
     * Can be null rather than empty when the response has no such key.
     */
    private List<ConfigsList> floor_configs;

    /**
     * Read-only entry with getters only, so its values come from whatever deserializes it.
     */
    public static class ConfigsList {
        private int id;
        private String name;
        private String image_url;
        private String image_small_url;
        private String url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getImage_small_url() {
            return image_small_url;
        }

        public String getUrl() {
            return url;
        }
    }

    public String getName() {
        return name;
    }

    public List<ConfigsList> getFloor_configs() {
        return floor_configs;
    }
}
