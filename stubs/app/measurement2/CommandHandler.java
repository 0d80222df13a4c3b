/*
 * Stand-in for an Analytics internal: the base of a handler of measurement rule script commands,
 * with the commands it supports.
 */
package app.measurement2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;

import script.Evaluator;

public abstract class CommandHandler {

    public final Collection<Command> supported = EnumSet.noneOf(Command.class);

    public abstract ScriptValue handle(String command, Evaluator evaluator, ArrayList arguments);

    public final void rejectUnknown(String command) {
        throw new IllegalArgumentException("Command not supported: " + command);
    }
}
