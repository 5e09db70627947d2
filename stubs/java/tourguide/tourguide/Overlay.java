// Stand-in for TourGuide's overlay settings: the stand-in always dims the whole screen.
package tourguide.tourguide;

public class Overlay {
    public enum Style { Circle, Rectangle }

    public Overlay setStyle(Style style) {
        return this;
    }
}
