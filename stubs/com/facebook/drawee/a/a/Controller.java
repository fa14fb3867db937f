// Stand-in for the image library's controller: shows a bundled resource at once, or loads an
// http(s) image off the UI thread and shows it unless a newer controller took its place.
package com.facebook.drawee.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.imagepipeline.l.ImageRequest;

import java.io.InputStream;
import java.net.URL;

public final class Controller {
    private final ImageRequest request;
    volatile boolean cancelled;

    Controller(ImageRequest request) {
        this.request = request;
    }

    public void attach(final ImageView view) {
        if (request.uri == null) {
            view.setImageResource(request.resourceId);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try {
                    InputStream in = new URL(request.uri.toString()).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    handler.post(new Runnable() {
                        public void run() {
                            if (!cancelled && bitmap != null) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception ex) {
                    android.util.Log.e("image", ex.toString());
                }
            }
        }).start();
    }
}
