/*
 * Creates Sound objects from asset names and frees its own resources on release.
 */
package lantarel.com.learningjapanese.interfaces;

public interface Audio {

    Sound newSound(String assetName);

    void release();
}
