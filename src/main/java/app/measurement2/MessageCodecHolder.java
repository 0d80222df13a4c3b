/*
 * Builds the message info lookup used by the codec: a composite of the generated factory and the
 * shared default registry, stored as reader.
 */
package app.measurement2;

import shared.DefaultInfoFactory;

import java.nio.charset.Charset;

public final class MessageCodecHolder {
    /**
     * Static, so every holder shares one default registry.
     */
    public static final DefaultInfoFactory DEFAULT_REGISTRY = new DefaultInfoFactory();
    public final InfoFactory reader;

    public MessageCodecHolder() {
        GeneratedInfoFactory generated = GeneratedInfoFactory.INSTANCE;
        DefaultInfoFactory fallback = DEFAULT_REGISTRY;
        // The two factories are passed to the composite in this order, generated first and
        // fallback second.
        CompositeInfoFactory composite = new CompositeInfoFactory(generated, fallback);
        // Touches the charset constant; the value itself is unused.
        Charset charset = TextEncoding.CHARSET;
        this.reader = composite;
    }
}
