package versioninfo;

import androidx.annotation.Nullable;

/**
 * Utility class to provide the NDK version, when /if it exists.
 */
public final class NdkVersionProvider {
  @Nullable
  public static String getNdkVersion() {
    // Returns null when the version class is absent at runtime.
    try {
      return runtime.RuntimeVersion.CURRENT.toString();
    } catch (NoClassDefFoundError error) {
      // the version class is not present
      return null;
    }
  }
}
