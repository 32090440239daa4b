/*
 * Carries the tokens and excluded apps of the server's available-codes answer; there are getters
 * only.
 */
package ro.selderex.mobileq.data.bean;

import java.util.List;

public class AvailCodesBean {
    private List<Token> tokens;
    private List<ExcludedApp> excludedApps;

    public List<Token> getTokens() {
        return tokens;
    }

    public List<ExcludedApp> getExcludedApps() {
        return excludedApps;
    }
}
