/**
 * A drink in effect for the session.
 */
public final class Drink {

    public int effectType;
    public int value;                    // the effect chance, or the % damage bonus for effect 6
}
