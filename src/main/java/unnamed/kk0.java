/*
 * Returns the first provider that ServiceLoader finds registered for the given interface, or null
 * when there is none. Any further providers are ignored, and a new loader is built on every call.
 */
package unnamed;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * The app's service lookup: c gives the implementation that the app registers for an interface in
 * META-INF/services, or null when none is registered.
 */
public class kk0 {

    public static Object c(Class<?> service) {
        Iterator<?> implementations = ServiceLoader.load(service).iterator();
        return implementations.hasNext() ? implementations.next() : null;
    }
}
