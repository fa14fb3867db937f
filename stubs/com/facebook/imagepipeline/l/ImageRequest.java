// Stand-in for the image library's request: a bundled resource, or an image at a URI.
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class ImageRequest {
    public final int resourceId;
    public final Uri uri;

    ImageRequest(int resourceId, Uri uri) {
        this.resourceId = resourceId;
        this.uri = uri;
    }
}
