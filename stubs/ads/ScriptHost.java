/*
 * Stand-in for a Mobile Ads internal: a web view host that runs JavaScript in the ad's page.
 */
package ads;

public interface ScriptHost {

    void executeScript(String script);
}
