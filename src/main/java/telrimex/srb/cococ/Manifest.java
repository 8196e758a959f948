package telrimex.srb.cococ;

/**
 * Permission names declared by the application.
 */
public final class Manifest {

  /**
   * Enumerates core permissions.
   */
  public static final class permission {

    /**
     * The permission for receiving cloud-to-device messages.
     */
    public static final String C2D_MESSAGE = "telrimex.srb.cococ.permission.C2D_MESSAGE";
  }
}
