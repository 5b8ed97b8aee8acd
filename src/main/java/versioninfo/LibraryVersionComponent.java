/*
 * Produces a version string that names each library as name/version, separated by spaces.
 * Libraries supplied as a set through the component container are joined once, at construction.
 * Entries in the shared LibraryInfoRegistry are joined again on every call and appended, so
 * libraries registered later still appear.
 */
package versioninfo;

import components.Component;
import components.ComponentContainer;
import components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Contains the version information of all registered libraries
 */
public class LibraryVersionComponent implements VersionProvider {

  /**
   * Fixed at construction from the container's set; it is an empty string when that set is empty.
   */
  private final String versionBase;
  private final LibraryInfoRegistry libraryInfoRegistry;

  LibraryVersionComponent(Set<LibraryInfo> libraryInfos, LibraryInfoRegistry registry) {
    this.versionBase = joinVersions(libraryInfos);
    this.libraryInfoRegistry = registry;
  }

  public static Component<VersionProvider> getComponent() {
    return Component.builder(VersionProvider.class).add(Dependency.setOf(LibraryInfo.class))
        .factory(container -> createInstance(container)).build();
  }

  private static VersionProvider createInstance(ComponentContainer deferred) {
    Set<LibraryInfo> libraryInfos = deferred.setOf(LibraryInfo.class);
    return new LibraryVersionComponent(libraryInfos, LibraryInfoRegistry.getInstance());
  }

  /**
   * Joins the provided LibraryInfos into a single string.
   */
  private static String joinVersions(Set<LibraryInfo> libraryInfos) {
    StringBuilder builder = new StringBuilder();
    Iterator<LibraryInfo> iterator = libraryInfos.iterator();
    while (iterator.hasNext()) {
      LibraryInfo info = iterator.next();
      builder.append(info.getLibraryName()).append('/').append(info.getVersion());
      // The space goes only between entries: infos a/1 and b/2 give "a/1 b/2" with no trailing
      // space, in the set's iteration order.
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  @Override
  public String getVersionString() {
    // With an empty registry, versionBase is returned alone, so no trailing space is added after
    // it.
    if (libraryInfoRegistry.getRegisteredInfos().isEmpty()) {
      return versionBase;
    }
    return versionBase + " " + joinVersions(libraryInfoRegistry.getRegisteredInfos());
  }
}
