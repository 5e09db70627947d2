// Stand-in for TourGuide's pointer settings (the stand-in draws no pointer).
package tourguide.tourguide;

public class Pointer {
    public Pointer setColor(int color) {
        return this;
    }

    public Pointer setGravity(int gravity) {
        return this;
    }
}
