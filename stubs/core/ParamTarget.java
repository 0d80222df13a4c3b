/*
 * Stand-in for a Mobile Ads internal: something that takes a string parameter.
 */
package core;

public interface ParamTarget {

    void setParam(String value);
}
