/*
 * Adapts an AJX image loader to ImageLoader. Each load and preload turns the picture URL into a
 * fetch address by dropping its first three characters and passes results back through
 * ImageLoadCallback, which relays a bitmap, a GIF or a failure to the AJX callback. processingPath
 * returns the URL unchanged, readImageSize puts zeros in its first two entries, and the
 * synchronous byte load returns null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.image.PictureParams;
import com.autonavi.minimap.ajx3.loader.AbstractAjxLoader;
import com.autonavi.minimap.ajx3.loader.ImageCallback;
import com.autonavi.minimap.ajx3.util.ImageSizeUtils;

import pl.droidsonroids.gif.GifDrawable;

public class AjxImageLoader extends AbstractAjxLoader {


    public AjxImageLoader(Context context) {
        // The base loader gets an empty sparse array.
        super(context, new SparseArray(0));
    }

    /**
     * Relays results while skipping a null callback; an error reaches the AJX side as
     * onBitmapFailed(null), so the exception itself is not passed on.
     */
    public static class ImageLoadCallback implements ImageLoadListener {

        public ImageCallback callback;

        public ImageLoadCallback(ImageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(ImageLoadException e) {
          if(callback != null){
              callback.onBitmapFailed(null);
          }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if(callback != null){
                callback.onBitmapLoaded(bitmap);
            }
        }

        @Override
        public void onGifLoaded(GifDrawable gifDrawable) {
            if(callback != null){
                callback.onGifLoaded(gifDrawable);
            }
        }
    }

    public final void loadRemoteImage(@NonNull PictureParams pictureParams, @NonNull final ImageCallback callback) {

        pictureParams.realUrl = pictureParams.url.substring(3);

        // imageSize comes from the size lookup with a null name, the same value readImageSize puts
        // in its last entry.
        pictureParams.imageSize = ImageSizeUtils.getImageSizeByName(null);

        ImageLoader.getInstance().load(pictureParams.realUrl, new ImageLoadCallback(callback));
    }

    @Override
    public void loadImage(@Nullable View view, @Nullable IAjxContext ajxContext, @NonNull PictureParams pictureParams, @NonNull final ImageCallback callback) {
        loadRemoteImage(pictureParams, callback);
    }

    @Override
    public String processingPath(@NonNull PictureParams pictureParams) {
        return pictureParams.url;
    }

    @Override
    public void preLoadImage(@NonNull PictureParams pictureParams, @NonNull final ImageCallback callback) {
        loadRemoteImage(pictureParams, callback);
    }

    @Override
    public float[] readImageSize(@NonNull PictureParams pictureParams) {
        // Only the third entry carries a value, taken from the null-name size lookup.
        return new float[]{0, 0 , ImageSizeUtils.getImageSizeByName(null)};
    }

    @Override
    public byte[] loadImage(@NonNull PictureParams pictureParams) {
        return null;
    }

}
