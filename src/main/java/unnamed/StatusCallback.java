/*
 * Callback that receives a status code together with time and bundle strings.
 */
package unnamed;

public interface StatusCallback {

    void onStatus(int code, String time, String bundle);
}
