// Stand-in for the image library's controller builder, under the names the forum module calls.
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.imagepipeline.l.ImageRequest;

public final class c_2 {
    private ImageRequest request;
    private Controller oldController;

    public c_2 a(ImageRequest request) {
        this.request = request;
        return this;
    }

    public c_2 a(Uri uri) {
        return a(com.facebook.imagepipeline.l.b_2.a(uri).a());
    }

    /** Whether a tap retries a failed load; this stand-in never retries. */
    public c_2 a(boolean tapToRetry) {
        return this;
    }

    /** The controller this one replaces: its load is cancelled. */
    public c_2 a(Controller oldController) {
        this.oldController = oldController;
        return this;
    }

    public Controller c() {
        if (oldController != null) {
            oldController.cancelled = true;
        }
        return new Controller(request);
    }
}
