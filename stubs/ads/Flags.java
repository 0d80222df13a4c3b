/*
 * Stand-in for a Mobile Ads internal: flags the ads code reads through the client config; each is
 * off unless set.
 */
package ads;

public final class Flags {

    /** Whether ad-unit patterns match without regard to case. */
    public static final Flag rtbRegexIgnoreCase = new Flag("rtb_regex_ignore_case", Boolean.FALSE);

    /** Whether ad work runs on the primary executor. */
    public static final Flag usePrimaryExecutor = new Flag("use_primary_executor", Boolean.FALSE);

    /** Whether ad work runs on the secondary executor, when not on the primary. */
    public static final Flag useSecondaryExecutor = new Flag("use_secondary_executor", Boolean.FALSE);

    private Flags() {
    }
}
