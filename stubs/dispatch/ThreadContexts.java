/*
 * Stand-in for a coroutines-library internal: installs the thread-bound elements of a coroutine
 * context on the current thread around a resume, and puts back what was there. update returns the
 * state to give to restore, or NO_ELEMENTS when there is nothing to install.
 */
package dispatch;

import ads.Marker;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.CoroutineContext;

public final class ThreadContexts {

    /** A context element that binds a value to the thread that runs the coroutine. */
    public interface Element extends CoroutineContext.Element {

        /** Installs the element's value and returns the thread's previous one. */
        Object updateThreadContext(CoroutineContext context);

        void restoreThreadContext(CoroutineContext context, Object oldState);
    }

    public static final Marker NO_ELEMENTS = new Marker("NO_THREAD_ELEMENTS");

    private ThreadContexts() {
    }

    /** The context's thread-bound elements: the one element itself, or their count. */
    public static Object countOrElement(CoroutineContext context) {
        List<Element> elements = elementsOf(context);
        return elements.size() == 1 ? elements.get(0) : (Object) elements.size();
    }

    public static Object update(CoroutineContext context, Object countOrElement) {
        // Unlike kotlinx.coroutines, this gives a list even for one element, so only this stub's
        // restore can take the state.
        List<Element> elements = countOrElement instanceof Element ? List.of((Element) countOrElement) : elementsOf(context);
        if (elements.isEmpty()) {
            return NO_ELEMENTS;
        }
        List<Object[]> saved = new ArrayList<>();
        for (Element element : elements) {
            saved.add(new Object[]{element, element.updateThreadContext(context)});
        }
        return saved;
    }

    @SuppressWarnings("unchecked")
    public static void restore(CoroutineContext context, Object oldState) {
        if (oldState == NO_ELEMENTS) {
            return;
        }
        List<Object[]> saved = (List<Object[]>) oldState;
        for (int i = saved.size() - 1; i >= 0; i--) {
            ((Element) saved.get(i)[0]).restoreThreadContext(context, saved.get(i)[1]);
        }
    }

    private static List<Element> elementsOf(CoroutineContext context) {
        return context.fold(new ArrayList<Element>(), (list, element) -> {
            if (element instanceof Element) {
                list.add((Element) element);
            }
            return list;
        });
    }
}
