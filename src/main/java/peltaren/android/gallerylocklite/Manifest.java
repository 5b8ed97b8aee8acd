/*
 * Holds the app's custom permission name as a constant for code that refers to it.
 */
package peltaren.android.gallerylocklite;

//Don't Modify this file

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="peltaren.android.gallerylocklite.permission.C2D_MESSAGE";
  }
}
