package com.android.objects;

/**
 * A saved work: one picture file of the app's folder. Travels between screens as Gson JSON.
 */
public class FrameData {

    public String name;
    public String path;
    public long date;

    public FrameData(String name, String path, long date) {
        this.name = name;
        this.path = path;
        this.date = date;
    }
}
