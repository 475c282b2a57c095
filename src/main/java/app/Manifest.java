/*
 * Holds permission-name constants in a nested permission class, each value prefixed with the
 * application id.
 */
package app;

@SuppressWarnings("all")
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "free.maps.liberia.permission.C2D_MESSAGE";
    public static final String GI3_E97F0800__FE8AC018_D1FA_4683_98C9_02D777CD118B__INTERNAL_BROADCAST = "free.maps.liberia.GI3_E97F0800__FE8AC018_D1FA_4683_98C9_02D777CD118B__INTERNAL_BROADCAST";
  }
}
