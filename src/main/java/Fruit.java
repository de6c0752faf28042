/**
 * A fruit the player carries. Its effect is rolled on the creatures it hits.
 */
public final class Fruit {

    public int effectType;
    public int[] values;                 // values[0]: the effect chance, or the % damage bonus for effect 6
}
