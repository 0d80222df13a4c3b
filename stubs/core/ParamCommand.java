/*
 * Stand-in for a Mobile Ads internal: a command that sets a parameter on a target.
 */
package core;

public interface ParamCommand {

    void applyTo(ParamTarget target);
}
