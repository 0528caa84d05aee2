package com.lanteza.photocollage.manager;

/**
 * A watermark; the text watermark's interface builds on it.
 */
public interface WatermarkWrapperInterface {
}
