package ro.selderex.mobileq.data.model;

/**
 * The user that the server accepted.
 */
public class LoggedInUser {
    private String userId;
    private String displayName;

    public LoggedInUser(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }
}
