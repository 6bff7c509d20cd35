/*
 * Subclasses the AndroidX FileProvider without adding or overriding any behavior.
 */
package com.ixnovio.adx.sdk.component;

import androidx.core.content.FileProvider;

public class ADXProvider extends FileProvider {
}
