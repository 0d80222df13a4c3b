/*
 * Stand-in for a library internal: a component shared by one process, held in a static slot.
 */
package app.measurement2;

public final class SharedComponent {
}
