/*
 * Holds eight public int fields with no methods; callers read and write them directly.
 */
package unnamed;

public class Actor {
    public int x;
    public int y;
    public int type;
    public int frame;
    public int state;
    public int speedX;
    public int speedY;
    public int timer;
}
