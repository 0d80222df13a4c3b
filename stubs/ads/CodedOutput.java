/*
 * Stand-in for a protobuf-lite internal used by Mobile Ads (CodedOutputStream): its logger.
 */
package ads;

import java.util.logging.Logger;

public class CodedOutput {

    public static final Logger logger = Logger.getLogger(CodedOutput.class.getName());
}
