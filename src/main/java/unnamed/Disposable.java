/*
 * A single-method release contract shared by cancellable work and resources.
 */
package unnamed;

/**
 * A resource or task that can be released once; AbstractAtomicDisposable and CancellableTask
 * implement it.
 */
public interface Disposable {

    void dispose();
}
