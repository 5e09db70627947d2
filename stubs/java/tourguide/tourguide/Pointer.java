// Stand-in for TourGuide's pointer settings (the stand-in draws no pointer).
package tourguide.tourguide;

public class Pointer {
    public int color;
    public int gravity;

    public Pointer setColor(int color) {
        this.color = color;
        return this;
    }

    public Pointer setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
