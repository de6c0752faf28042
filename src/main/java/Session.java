/**
 * State of the running game session.
 */
public final class Session {

    public static Drink drink;           // the drink in effect, null for none
}
