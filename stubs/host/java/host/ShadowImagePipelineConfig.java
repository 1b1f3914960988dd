/*
 * The host's part (Robolectric stands in for the device): on a device, Fresco keeps the encoded
 * bytes of each picture in memory that its native library allocates, and resizes and rotates them
 * with its native transcoder. Robolectric has no native libraries, so Fresco uses its Java buffers
 * and its Java transcoder, as it does itself when its native code is off. Registered in
 * src/test/resources/robolectric.properties.
 */
package host;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ImagePipelineConfig.class, isInAndroidSdk = false)
public class ShadowImagePipelineConfig {
    @Implementation
    protected int getMemoryChunkType() {
        return MemoryChunkType.BUFFER_MEMORY;
    }

    @Implementation
    protected Integer getImageTranscoderType() {
        return ImageTranscoderType.JAVA_TRANSCODER;
    }
}
