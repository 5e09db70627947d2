/*
 * Global static slots for the shared Sound effects; each stays null until something assigns it.
 */
package lantarel.com.learningjapanese.util;

import lantarel.com.learningjapanese.interfaces.Sound;

public class Assets {

    public static Sound right;
    public static Sound wrong;
    public static Sound fantastic;
    public static Sound wonderful;
    public static Sound great;
    public static Sound click;
}
