/*
 * Runs the application under Robolectric with Fresco set up to work without native code.
 */
package com.wellaren.context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric, where Fresco's native libraries can't load: its library
 * loader runs in test mode, and the pipeline keeps images in Java memory.
 * Robolectric's BitmapFactory doesn't decode into a reused bitmap, so Fresco's decode step still
 * fails here; fetching and caching an image work.
 */
public class TestApplicationContext extends ApplicationContext {
    @Override
    public void onCreate() {
        // Set before super.onCreate() so it is already in effect for whatever the application
        // loads during startup.
        SoLoader.setInTestMode();
        super.onCreate();
    }

    @Override
    protected ImagePipelineConfig imagePipelineConfig() {
        // Replaces the application's pipeline configuration with one that keeps image memory in
        // Java buffers and turns off native code.
        return ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
    }
}
