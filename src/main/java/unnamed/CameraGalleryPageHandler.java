/*
 * Routes page lifecycle callbacks (destroy, activity result and key presses) straight to the
 * camera-and-gallery page given at construction, whose handle methods do the work; the key-down
 * result is returned unchanged, so the page decides whether the event is consumed.
 */
package unnamed;

import android.content.Intent;
import android.view.KeyEvent;

import com.bailongma.photograph.H5LaunchCameraAndGalleryPage;

public class CameraGalleryPageHandler extends BasePageHandler<H5LaunchCameraAndGalleryPage> {
    public CameraGalleryPageHandler(H5LaunchCameraAndGalleryPage page) {
        super(page);
    }

    @Override
    public void onDestroy() {
        page.handleDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        page.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return page.handleKeyDown(keyCode, event);
    }

}
