package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part (StartApp's config): Fresco's native image pipeline (libimagepipeline.so) is built for Android's ABIs and
 * cannot load in this JVM, so each image the app loads failed on a Fresco thread and the crash reporter ended the
 * run. Here Fresco runs with native code disabled: Java memory chunks and Android's own decoders, as Fresco offers.
 */
@Implements(className = "com.facebook.imagepipeline.core.ImagePipelineExperiments", isInAndroidSdk = false)
public class ShadowFrescoNativeCode {

    @Implementation
    public boolean isNativeCodeDisabled() {
        return true;
    }
}
