package versioninfo;

import android.content.Context;

import components.Component;
import components.ComponentContainer;
import components.Dependency;

/**
 * A utility class for auto-generating Components which supply LibraryInfo singletons.
 */
public class LibraryInfoComponents {

  /**
   * Create a new component supplying a constant, unchangeable LibraryInfo.
   */
  public static Component<?> constantComponent(String libraryName, String libraryVersion) {
    // The LibraryInfo is built once, when the component is declared.
    return Component.intoSet(LibraryInfo.create(libraryName, libraryVersion), LibraryInfo.class);
  }

  /**
   * Create a new component supplying a LibraryInfo which depends on the Android Context in order
   * to extract meta-data and build the version string.
   */
  public static Component<?> contextComponent(
      String libraryName, ContextValueProvider<Context> versionProvider) {
    // The version is computed when the container builds the set, so a Context must be registered
    // in that container.
    return Component.intoSetBuilder(LibraryInfo.class)
        .add(Dependency.required(Context.class))
        .factory(container -> createInfo(libraryName, versionProvider, container)).build();
  }

  private static LibraryInfo createInfo(
      String libraryName,
      ContextValueProvider<Context> versionProvider,
      ComponentContainer container) {
    // Passes the Context from the container to the caller's provider, which produces the version
    // string.
    Context context = container.get(Context.class);
    return LibraryInfo.create(
        libraryName, versionProvider.getValue(context));
  }

  /**
   * A function which provides a (potentially context-specific) value.
   */
  public interface ContextValueProvider<T> {
    String getValue(T context);
  }
}
