/*
 * Read-only holder for a credentials answer: the ok flag, user id and name.
 */
package ro.selderex.mobileq.data.bean;

public class CredentialsBean {
    private boolean ok;
    private long userId;
    private String name;

    public boolean isOk() {
        return ok;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
