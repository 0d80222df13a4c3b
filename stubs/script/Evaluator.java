/*
 * Stand-in for an Analytics internal: evaluates an argument of a measurement rule script.
 */
package script;

import app.measurement2.ScriptValue;

public interface Evaluator {

    ScriptValue evaluate(ScriptValue value);
}
