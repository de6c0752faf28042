/**
 * Action numbers. The others appear as numbers: 0 stand, 2 swing, 3 cast, ...
 */
public final class Anim {

    public static final int walk = 1;
}
