package com.android.objects;

/**
 * The app's status document from its server, read with Gson.
 */
public class ResponceData {

    /** 1 or 2: service on; 3: service off. */
    public int statuscode;

    /** 1 turns the ads off. */
    public int disabled_ad;

    public MetaValues meta_values;

    public static class MetaValues {
        /** 1 offers an update, 2 forces it. */
        public int update_app;
        public String update_url;
        public int current_version_code;
    }
}
