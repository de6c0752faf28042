/**
 * The mode the game is played in.
 */
public final class GameMode {

    public static boolean bonus;         // bonus mode: doubles drops and rewards
}
