/*
 * Holds one shared do-nothing Runnable, so every use of NO_OP refers to the same object.
 */
package unnamed;

public class NoOpTasks {

    /**
     * A Runnable that does nothing, for sentinels such as CancellableTask.CANCELLED.
     */
    public static final Runnable NO_OP = new Runnable() {
        @Override
        public void run() {
        }
    };
}
