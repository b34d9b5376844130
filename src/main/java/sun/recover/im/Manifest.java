/*
 * Holds four custom permission names, all under the sun.recover.im.permission prefix, as constants
 * that code can reference.
 */
package sun.recover.im;

public final class Manifest {

  public static final class permission {

    public static final String PROCESS_PUSH_MSG ="sun.recover.im.permission.PROCESS_PUSH_MSG";
    public static final String MIPUSH_RECEIVE = "sun.recover.im.permission.MIPUSH_RECEIVE";
    public static final String PUSH_PROVIDER = "sun.recover.im.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "sun.recover.im.permission.PUSH_WRITE_PROVIDER";
  }

}
