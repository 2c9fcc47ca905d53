/*
 * Pairs a menu label with an icon id; rId stays 0, which is no valid resource, until setrId runs.
 */
package pico.com.pico.exhibition.connect.Model;

/**
 * A row of the side menu, built locally.
 */
public class DrawerModel {
    private String name;
    private int rId; // icon resource

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getrId() {
        return rId;
    }

    public void setrId(int rId) {
        this.rId = rId;
    }
}
