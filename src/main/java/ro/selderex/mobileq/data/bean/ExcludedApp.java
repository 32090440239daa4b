/*
 * One app, by name, that the server excludes from the app list.
 */
package ro.selderex.mobileq.data.bean;

public class ExcludedApp {
    private String name;

    public String getName() {
        return name;
    }
}
