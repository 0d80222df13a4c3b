/*
 * Stand-in for a Mobile Ads internal: an ad load request, made from a builder's parameters.
 */
package request;

public final class LoadRequest {

    /** The parameters a builder gathers. */
    public static final class Params {

        public String requestAgent;
    }

    public static final class Builder {

        public final Params params = new Params();
    }

    public final String requestAgent;

    public LoadRequest(Builder builder) {
        this.requestAgent = builder.params.requestAgent;
    }
}
