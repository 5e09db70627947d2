// Stand-in for TourGuide's overlay settings: the stand-in always dims the whole screen.
package tourguide.tourguide;

public class Overlay {
    public enum Style { Circle, Rectangle }

    public Style style = Style.Circle;

    public Overlay setStyle(Style style) {
        this.style = style;
        return this;
    }
}
