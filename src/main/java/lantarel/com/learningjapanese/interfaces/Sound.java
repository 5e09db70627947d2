/*
 * A loaded sound that plays at a given volume and frees its resources on dispose.
 */
package lantarel.com.learningjapanese.interfaces;

public interface Sound {

    void play(float volume);

    void dispose();
}
