/*
 * Stand-in for a protobuf-lite internal of Play Billing's logging (GeneratedMessageLite.Builder):
 * a builder that edits its message in place and copies it before editing once it has been built.
 */
package billingproto;

public final class MessageBuilder {

    /** A message that the builder can copy. */
    public interface Copyable {

        Copyable copy();
    }

    /** The message being built. */
    public Object instance;

    private boolean built;

    public MessageBuilder(Copyable instance) {
        this.instance = instance;
    }

    /** Call before each edit, so a message already handed out by build() is never changed. */
    public void copyOnWrite() {
        if (built) {
            instance = ((Copyable) instance).copy();
            built = false;
        }
    }

    public Object build() {
        built = true;
        return instance;
    }
}
