package unnamed;

/**
 * Gets each detected event from DecisionDispatcher.
 */
public interface DecisionResultListener {

    /**
     * @param attachment the zip with the event's audio and feature, empty when there is none
     */
    void onResult(int eventType, String msg, String attachment, String detailInfo);
}
