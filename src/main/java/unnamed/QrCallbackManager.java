/*
 * Process-wide holder for a single QR listener: setQrListener replaces it, and notifyOpen or
 * notifyClose forward to it, or call CameraLogger with code 0 for open and 1 for close when no
 * listener is set.
 */
package unnamed;

import com.bailongma.ajx3.customqr.CustomQRView;

public class QrCallbackManager {
    public static class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, which happens on the first getInstance call
         * or first field access.
         */
        public static QrCallbackManager INSTANCE = new QrCallbackManager();

        public static QrCallbackManager getInstance() {
            return INSTANCE;
        }
    }

    public static QrCallbackManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public CustomQRView.QrListener qrListener;


    public void setQrListener(CustomQRView.QrListener qrListener) {
        this.qrListener = qrListener;
    }

    public void notifyOpen() {
        if (qrListener != null) {
            qrListener.onOpen();
        } else {
            CameraLogger.logNoListener(0);
        }
    }

    public void notifyClose() {
        if (qrListener != null) {
            qrListener.onClose();
        } else {
            CameraLogger.logNoListener(1);
        }
    }

}
