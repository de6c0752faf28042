import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CombatTest {

    private World world;

    // Player far off (no AI reaction), no critical hits. Type 1: defense 3, magic defense 1,
    // weak to element 2, health 40. Type 8: first attack item 31, rank 99, health 120.
    private Creature load(int type) throws Exception {
        world = Worlds.load("player 120 300 1 100 40 0 0 0 0\ncreature " + type + " 1 120 100\n");
        return Worlds.creature(world, 0);
    }

    // Defense or magic defense, combo bonus, weak element, fruit and drink, protection
    @Test
    public void hitAppliesDefenseAndBonuses() throws Exception {
        Creature creature = load(1);
        assertEquals(12, creature.attack(15, true, 0, false));   // 15 - defense 3
        assertEquals(1, world.comboCount);
        assertTrue(world.hitPause >= 5 && world.hitPause <= 9);
        assertEquals(28, creature.health);
        assertEquals(14, creature.attack(15, false, 0, true));   // 15 - magic defense 1
        assertEquals(1, world.comboCount);                       // stackFreeze leaves the combo
        assertEquals(0, creature.attack(3, true, 0, false));     // no damage past defense
        assertEquals(12, creature.attack(15, true, 2, false));   // 15 / 20 adds nothing
        assertEquals(16, creature.attack(16, true, 3, false));   // 16 + 16 / 5 - 3
        assertEquals(3, world.comboCount);

        creature = load(1);
        world.element = 2;
        assertEquals(14, creature.attack(15, true, 0, false));   // 12 + 20%
        world.element = 0;
        world.player.fruit = new Fruit();
        world.player.fruit.effectType = 6;
        world.player.fruit.values = new int[] { 50 };
        Session.drink = new Drink();
        Session.drink.effectType = 6;
        Session.drink.value = 50;
        assertEquals(27, creature.attack(15, true, 0, false));   // 12, +50% 18, +50% 27

        creature = load(1);
        world.protectedType = 1;
        world.protectionOn = true;
        assertEquals(0, creature.attack(15, true, 0, false));
        assertEquals(40, creature.health);
        assertEquals(0, world.comboCount);
    }

    // A critical hit, sprite 14's armour, walking broken off above rank 10
    @Test
    public void criticalArmourAndWalkBreak() throws Exception {
        Creature creature = load(1);
        world.player.critChance = 100;
        assertEquals(16, creature.attack(15, true, 0, false));   // 12 + 12 / 3
        assertTrue(creature.critical);
        assertTrue(world.hitPause >= 10 && world.hitPause <= 18 && world.hitPause % 2 == 0);

        creature = load(4);                                      // sprite 14, defense 5
        world.comboCount = 9;
        assertEquals(1, creature.attack(15, true, 0, false));
        assertTrue(creature.isAction(3));

        creature = load(1);                                      // rank 5 keeps walking
        creature.setAction(1, Anim.walk, -1);
        creature.attack(15, true, 0, false);
        assertTrue(creature.isAction(Anim.walk));
        creature = load(8);                                      // rank 99 stops
        creature.setAction(1, Anim.walk, -1);
        creature.attack(15, true, 0, false);
        assertTrue(creature.isAction(0));
    }

    // A kill pays computeReward: doubled in bonus mode, a tenth past a level gap of 5
    @Test
    public void killPaysReward() throws Exception {
        Creature creature = load(1);
        creature.attack(100, true, 0, false);
        assertEquals(0, creature.health);
        assertEquals(0, creature.state);
        assertEquals(30, world.player.experience);
        assertEquals(0, creature.attack(100, true, 0, false));   // paid once
        assertEquals(30, world.player.experience);
        GameMode.bonus = true;
        assertEquals(60, creature.computeReward());
        world.player.level = 6;                                  // a gap of 5 pays in full
        assertEquals(60, creature.computeReward());
        world.player.level = 7;
        assertEquals(3, creature.computeReward());
    }

    // An item 31 species is left at 1 HP, charges 30 ticks, fires item 31, dies and pays
    @Test
    public void finalCharge() throws Exception {
        Creature creature = load(8);
        creature.attack(500, true, 0, false);
        assertEquals(1, creature.health);
        assertEquals(0, world.player.experience);
        world.hitPause = 0;
        for (int i = 0; i < 29; i++) {
            world.update();
        }
        assertEquals(1, creature.health);
        assertTrue(creature.isAction(3));
        world.update();
        assertEquals(0, creature.health);
        assertEquals(30, world.player.experience);
        assertEquals(31, ((Projectile) world.projectiles.shots.elementAt(0)).itemId);
        assertTrue(creature.hidden);
    }

    // An item effect rolls its chance for the skill level, then damages over time until
    // it runs out
    @Test
    public void itemEffectDamagesOverTime() throws Exception {
        Creature creature = load(8);
        Item item = new Item(new int[] { 5, 7, 40, 1, 0, 100 });   // effect 1: 0% at level 1
        world.player.skills[5].level = 0;                          // clamped to level 1
        creature.applyItemEffect(item);
        assertEquals(-1, creature.itemEffect);
        world.player.skills[5].level = 2;
        creature.applyItemEffect(item);
        assertEquals(1, creature.itemEffect);
        assertEquals(20, creature.effectStrength);                 // power 40 / 2
        for (int i = 0; i < 250; i++) {
            world.update();
        }
        assertEquals(120 - 9 * 10, creature.health);               // 10 every 25 ticks
        assertEquals(10, creature.damageShown);
        assertEquals(-1, creature.itemEffect);
        // Two effects that tick together and kill pay the reward once
        creature.health = 5;
        creature.itemEffect = creature.fruitEffect = 1;
        creature.itemEffectTimer = creature.fruitEffectTimer = 250;
        assertTrue(Worlds.runUntil(world, 30, () -> creature.health == 0));
        assertEquals(creature.computeReward(), world.player.experience);
    }

    // Stun holds still for 125 ticks, slow halves the speed, drain heals the player
    @Test
    public void stunSlowAndHeal() throws Exception {
        world = Worlds.load("player 120 300 1 100 40 0 100 100 0\ncreature 9 1 120 60\n");
        Creature creature = Worlds.creature(world, 0);             // roams at speed 2
        world.player.health = 50;
        creature.applyStatusEffects();                             // freeze, then drain wins
        assertEquals(2, creature.statusEffect);
        assertEquals(70, world.player.health);                     // healed by power 40 / 2
        world.player.stunChance = 100;
        creature.applyStatusEffects();
        assertEquals(3, creature.statusEffect);
        assertEquals(125, creature.statusEffectTimer);
        for (int i = 0; i < 124; i++) {
            world.update();
            assertEquals(120, creature.x);
            assertEquals(60, creature.y);
        }
        world.update();
        assertEquals(-1, creature.statusEffect);

        Drink drink = new Drink();
        drink.effectType = 4;
        drink.value = 100;
        creature.applyDrinkEffect(drink);
        boolean moved = false;
        for (int i = 0; i < 249; i++) {
            int x = creature.x;
            int y = creature.y;
            world.update();
            assertTrue(Math.abs(creature.x - x) + Math.abs(creature.y - y) <= 1);
            moved |= creature.x != x || creature.y != y;
        }
        assertTrue(moved);
        world.update();
        assertEquals(-1, creature.drinkEffect);
    }
}
