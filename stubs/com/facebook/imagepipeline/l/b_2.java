// Stand-in for the image library's request builder, under the names the forum module calls: a
// request for a bundled resource or for an image at a URI.
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class b_2 {
    private final int resourceId;
    private final Uri uri;

    private b_2(int resourceId, Uri uri) {
        this.resourceId = resourceId;
        this.uri = uri;
    }

    public static b_2 a(int resourceId) {
        return new b_2(resourceId, null);
    }

    public static b_2 a(Uri uri) {
        return new b_2(0, uri);
    }

    /** Builds the request. */
    public ImageRequest a() {
        return new ImageRequest(resourceId, uri);
    }
}
