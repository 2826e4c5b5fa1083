/*
 * Creates a ScrollDetectors.ScrollDetector for the given scrolled view.
 */
package com.talreren.sdk.util;

import android.view.View;

public interface ScrollDetectorFactory {
    ScrollDetectors.ScrollDetector newScrollDetector(View scrolledView);
}
