/**
 * AI-controlled creature that roams around its spawn point, chases the player,
 * attacks in melee or with projectiles, drops loot on death and respawns.
 */
public final class Creature extends Mob {

    // --- Wandering state ---
    private boolean wandering;           // true = walking away after a projectile attack
    /**
     * Counted down once per tick in the idle branch of update while wandering is set; reaching 0
     * clears wandering and resets this to 35, so one wander away from the player lasts 35 ticks.
     */
    private int wanderTimer = 35;        // ticks until wander state expires
    /**
     * Checked only in the idle state: update starts action 5 once, then clears this flag when that
     * action is back at frame 0.
     */
    public boolean hiding;               // true = plays the hide action once
    /**
     * Checked only in the idle state (state 0); a frozen creature in state 1 still runs its attack
     * logic.
     */
    public boolean frozen;               // true = no AI, only the animation runs

    // --- Identity ---
    public int level;                    // creature level (1-based)
    /**
     * Besides indexing the species table, update and inLineOfAttack compare this against fixed
     * values, and attack compares it with world.protectedType.
     */
    public int typeId;                   // index into the species table
    public int slot;

    // --- Species connection (linked via SpeciesData.species[typeId]) ---
    public Behavior stats;               // behaviour record for AI decisions
    /**
     * Set once in the constructor; dropLoot, attack and update read its drops, attacks, speed and
     * weakElement.
     */
    public Species species;              // speed, loot table, attacks

    // --- AI state ---
    public int state = 0;                // 0 = idle, 1 = attack, 3 = redirect
    /**
     * Reset to -1 after every finished attack, after a hit animation and on respawn, so the next
     * tick in state 1 chooses a mode again.
     */
    private int attackMode = -1;         // -1 = approach, 0 = melee, 1 = ranged
    /**
     * While positive in state 1, the creature stops and counts this down instead of acting. It is
     * set to 25 after a ranged attack ends and on respawn, and to 4 for the random pauses.
     */
    private int pauseTimer = 4;          // ticks of pause remaining

    // --- Last hit taken ---
    public int moveStyle = -1;           // combat type of the last hit taken
    /**
     * Reset to 0 on every call to attack.
     */
    public int moveCount = 0;
    /**
     * Shared by two attack kinds: the ray sets it to 150 and counts it down while it tracks the
     * player, and invisibility sets it to 15 and counts it down until the creature reappears.
     */
    private int cooldown;
    /**
     * Rolled again on every call to attack against the player's critChance; when it is set after a
     * landed hit, the hit pause is doubled.
     */
    boolean critical = false;            // last hit taken was a critical hit
    int counter = 0;

    // --- Movement / idle ---
    private int idleTimer;               // cooldown before the next step
    /**
     * Also used by the wander-radius check: movement is stopped only when the creature is outside
     * the radius and still heading further out on this axis.
     */
    private int moveDirection = 0;       // current wander direction: 0-1 = vertical, 2-3 = horizontal

    // --- Respawn ---
    private int respawnTimer = 750;      // ticks until respawn
    int respawnPhase = -1;               // set to 0 on respawn
    
    // --- Attack state ---
    private Item pendingItem = null;
    /**
     * Built when an attack is chosen and kept across ticks, so the frame checks in state 1 can
     * fire it on a later frame; the final-charge and rank-101 paths rebuild it only when its
     * itemId differs from the item they need.
     */
    private Projectile projectile = null;

    // --- Misc ---
    private boolean aggressive;          // true = committed to pursuing combat
    /**
     * Row of species.attacks used for the current ranged attack; row 0 selects a separate set of
     * animations when the attack starts.
     */
    private int attackIndex = -1;        // which species attack row to use (-1 = unset)
    /**
     * Raised by 20 when a ranged attack is chosen inside melee range and by 10 for each ranged
     * attack prepared, and reset to 0 when melee is kept. Example: aggression 60 with a bonus of
     * 30 gives a 30 percent ranged chance next time.
     */
    private int chanceBonus;             // lowers the chance of repeated ranged attacks
    /**
     * Recomputed from species.speed at each tick, so slows never carry over; within one tick each
     * active slow halves it, e.g. speed 4 with item and drink slows gives 4 to 2 to 1.
     */
    private int moveSpeed;
    /**
     * Counts ticks of the 1 HP final charge; it fires at 30 and resets. While it is nonzero,
     * tryMoveToward and the ray tracking do not move the creature.
     */
    private int chargeTimer;
    /**
     * While set, tryMoveToward steers toward homeX and homeY instead of the player; it is cleared
     * when the creature gets back inside half the range of home, or when the player comes into
     * range.
     */
    private boolean headingHome;         // true = heading back to the spawn point
    /**
     * Set by startRedirect and consumed at the start of the next update, which moves the creature
     * and clears it in the same tick.
     */
    private boolean redirect;            // true = forced movement in progress (state 3)
    /**
     * Kept from startRedirect for distances up to 10; longer distances replace it with a direction
     * away from the player.
     */
    private int redirectDir;             // forced movement direction
    /**
     * Number of 4-pixel steps to take; distances over 10 are cut by 10 before moving.
     */
    private int redirectSteps;

    /**
     * Combat stats come straight from the species entry and are not scaled by level; in the code
     * shown, level affects only the kill reward and the gold drop.
     */
    public Creature(World world, int typeId, int index, int spawnX, int spawnY, int level) {
        // The super call must be the first statement, so the species table is loaded inline here
        // when it is still null, to get the sprite id before the body runs.
        super(world, (SpeciesData.species != null ? SpeciesData.species : SpeciesData.loadSpecies())[typeId].spriteId,
                index, spawnX, spawnY, 0, -1);
        this.typeId = typeId;
        this.level = level;

        // behaviors is indexed further down by species.behavior, so it is loaded lazily before
        // that use.
        if (SpeciesData.behaviors == null) {
            SpeciesData.loadBehaviors();
        }
        if (SpeciesData.species == null) {
            SpeciesData.loadSpecies();
        }
        this.species = SpeciesData.species[typeId];

        // Combat stats
        this.maxHealth = species.health;
        this.maxMana = species.mana;
        this.strength = species.strength;
        this.defense = species.defense;
        this.power = species.power;
        this.magicDefense = species.magicDefense;
        
        // Every new creature starts at full health and mana; a respawn refills health but not
        // mana.
        this.health = this.maxHealth;
        this.mana = this.maxMana;
        
        // stats refers to the shared array element rather than a copy, so any write to it (update
        // sets stats.ranged during a final charge) is seen by every creature with the same
        // behaviour index.
        this.stats = SpeciesData.behaviors[species.behavior];
        // Copied into the Mob field so base movement code and the flyer checks in update read the
        // behaviour's flag.
        this.flying = stats.flying;
    }
    
    /**
     * Rolls the item's chance for the player's skill level to apply its status effect.
     * @param item item whose effect is applied, null to skip
     */
    public final void applyItemEffect(Item item) {
        // A null item gives no roll and leaves any current item effect as it is.
        if (item == null) {
            return;
        }
        int index;
        // Skill levels start at 1 while effectChances starts at 0, so the level minus one is the
        // index, e.g. level 3 reads effectChances[2]; a level of 0 or below is clamped to index 0.
        if ((index = world.player.skills[item.id].level - 1) < 0) {
            index = 0;
        }
        if (MathUtil.random(100) < item.effectChances[index]) {
            // A successful roll replaces whatever item effect was active, and its strength and
            // timer are set fresh.
            itemEffect = item.effectType;

            // Strength is half the player's power, e.g. power 40 gives 20; the damage-over-time
            // case in update deals half of this again, 10 per pulse.
            effectStrength = world.player.power >> 1;
            itemEffectTimer = 250;           // effect duration: 250 ticks
            // Types 3 and 10 are the ones update treats as a stun that skips all AI, so they get
            // 125 ticks instead of 250.
            if (itemEffect == 3 || itemEffect == 10) { // incapacitation halves duration
                itemEffectTimer = 125;
            }
            if (itemEffect == 2) {        // heal the player
                // The heal is capped at maxHealth, e.g. 90 of 100 health plus 20 gives 100.
                world.player.health += effectStrength;
                if (world.player.health > world.player.maxHealth) {
                    world.player.health = world.player.maxHealth;
                }
            }
        }
    }

    /**
     * Rolls to apply the fruit's effect.
     */
    public final void applyFruitEffect(Fruit fruit) {
        // A null fruit gives no roll and leaves the current fruit effect in place.
        if (fruit == null) {
            return;
        }
        // values[0] is read as a percentage chance out of 100.
        if (MathUtil.random(100) < fruit.values[0]) {

            fruitEffect = fruit.effectType;

            effectStrength = world.player.power >> 1;
            fruitEffectTimer = 250;           // effect duration: 250 ticks
            // Only type 3 gets the shorter 125 ticks here; update's fruit switch also treats only
            // 3 as a stun.
            if (fruitEffect == 3) { // incapacitation halves duration
                fruitEffectTimer = 125;
            }
            if (fruitEffect == 2) {        // heal the player
                world.player.health += effectStrength;
                if (world.player.health > world.player.maxHealth) {
                    world.player.health = world.player.maxHealth;
                }
            }
        }
    }

    /**
     * Drink counterpart of applyFruitEffect: rolls the drink's chance and applies its effect type.
     */
    public final void applyDrinkEffect(Drink drink) {
        // A null drink gives no roll and leaves the current drink effect in place.
        if (drink == null) {
            return;
        }
        // drink.value is read as a percentage chance; attack reads the same field as a damage
        // percentage for effect type 6.
        if (MathUtil.random(100) < drink.value) {
            
            drinkEffect = drink.effectType;

            effectStrength = world.player.power >> 1;
            drinkEffectTimer = 250;           // effect duration: 250 ticks
            if (drinkEffect == 3) { // incapacitation halves duration
                drinkEffectTimer = 125;
            }
            if (drinkEffect == 2) {        // heal the player
                world.player.health += effectStrength;
                if (world.player.health > world.player.maxHealth) {
                    world.player.health = world.player.maxHealth;
                }
            }
        }
    }
    
    /**
     * Rolls 3 independent per-player status chances: freeze, drain and stun.
     */
    public final void applyStatusEffects() {
        // The array order matches the switch below: index 0 gives status 10, index 1 gives status
        // 2 and index 2 gives status 3.
        int[] chances = { world.player.freezeChance, world.player.drainChance, world.player.stunChance };
        for (int i = 0; i < chances.length; i++) {
            int status = -1;
            switch (i) {
            case 0:
                status = 10;
                break;
            case 1:
                status = 2;
                break;
            case 2:
                status = 3;
                break;
            }
            // Each of the three rolls is independent, and each success overwrites statusEffect and
            // its timer, so when more than one succeeds the last one wins, e.g. freeze and stun
            // both succeeding leave status 3.
            if (MathUtil.random(100) < chances[i]) {

                statusEffect = status;
                
                effectStrength = world.player.power >> 1;
                statusEffectTimer = 250;           // effect duration: 250 ticks
                if (statusEffect == 3 || statusEffect == 10) { // incapacitation halves duration
                    statusEffectTimer = 125;
                }
                // Status 2 heals the player by half their power, capped at maxHealth.
                if (statusEffect == 2) {        // heal the player
                    world.player.health += effectStrength;
                    if (world.player.health > world.player.maxHealth) {
                        world.player.health = world.player.maxHealth;
                    }
                }
            }
        }
    }

    /**
     * Drops loot on death: scans creature's loot table, the world's extra drop table, and random gold chance.
     */
    public final void dropLoot() {
        int i;
        // Species drops: item, amount, chance
        for (i = 0; i < species.drops.length; i++) {

            int chance;
            // Bonus mode doubles the drop chance, e.g. a 30 percent row becomes 60 percent; each
            // row is rolled separately, so one death can give several pickups.
            if ((chance = GameMode.bonus ? species.drops[i][2] << 1 : species.drops[i][2]) > MathUtil.random(100)) {
                // Each pickup is placed at the creature position rounded down to the tile grid by
                // integer division, e.g. with a tile width of 16, x 37 becomes 32. Kind 0 carries
                // an item id in values[0] and a count in amounts[0].
                Pickup drop;

                (drop = new Pickup(world, 0, x / Tiles.width * Tiles.width, y / Tiles.height * Tiles.height)).values[0] = species.drops[i][0];
                drop.amounts[0] = species.drops[i][1];

                world.addDrop(drop);
            }
        }

        // Extra drops: type, item, amount, chance
        int size = world.extraDrops.size();
        int[] entry;
        for (i = 0; i < size; i++) {
            // Short-circuit order means the chance is only rolled for entries whose type matches.
            if ((entry = (int[]) world.extraDrops.elementAt(i))[0] == typeId && (GameMode.bonus ? entry[3] << 1 : entry[3]) > MathUtil.random(100)) {
                Pickup drop;

                (drop = new Pickup(world, 0, x / Tiles.width * Tiles.width, y / Tiles.height * Tiles.height)).values[0] = entry[1];
                drop.amounts[0] = entry[2];

                world.addDrop(drop);
            }
        }

        // An 80 percent roll gives a kind 1 pickup worth level plus a random(10) roll, doubled in
        // bonus mode.
        if (80 > MathUtil.random(100)) {
            Pickup drop;

            (drop = new Pickup(world, 1, x / Tiles.width * Tiles.width, y / Tiles.height * Tiles.height)).values[0] = level + MathUtil.random(10);
            
            if (GameMode.bonus) {
                drop.values[0] <<= 1;
            }

            world.addDrop(drop);
        }
    }

    /**
     * Applies an incoming hit. Calculates damage after defense, applies variance and bonuses,
     * and rewards the player if HP reaches 0.
     * @param baseDamage raw incoming damage before defense
     * @param physical true to add the combo bonus and use defense, false to use magic defense
     * @param combatType 1-3 = combo attack level
     * @param keepCombo true to leave the combo counter untouched
     * @return damage actually applied
     */
    public final int attack(int baseDamage, boolean physical, int combatType, boolean keepCombo) {
        // A dead creature takes no damage and returns 0, and none of the combo or move-style state
        // below is touched.
        if (health == 0) {
            return 0;
        }

        int damage;
        if (physical) {
            // Combo bonuses are integer fractions of the raw damage: with 100, type 1 gives 102,
            // type 2 gives 105 and type 3 gives 120.
            if (combatType == 1) {
                baseDamage += baseDamage / 40;
            }
            if (combatType == 2) {
                baseDamage += baseDamage / 20;
            } else if (combatType == 3) {
                baseDamage += baseDamage / 5;
            }
            // Defense is subtracted after the bonus; the result can be zero or negative, and such
            // a hit is rejected further down and returns 0.
            damage = baseDamage - defense;
            moveStyle = combatType;
            moveCount = 0;
        } else {
            damage = baseDamage - magicDefense;
            moveStyle = combatType;
            moveCount = 0;
        }
        
        // The 20 percent weakness bonus is applied before the critical roll, e.g. 50 becomes 60,
        // and a critical then makes it 80.
        if (world.element == species.weakElement) {
            damage += damage * 20 / 100; // Add 20% more damage
        }
        if (MathUtil.random(100) < world.player.critChance) {
            damage += damage / 3; // Critical hit: 33% more damage
            critical = true;
        } else {
            critical = false;
        }

        // Random variance of up to 5%
        // The spread is up to 5% of the current damage, for example up to 4 either way at 80.
        if (MathUtil.random(2) == 0) {
            damage -= MathUtil.random(damage * 5 / 100);
        } else {
            damage += MathUtil.random(damage * 5 / 100);
        }

        // Fruit and drink type 6 each add their own percentage in turn, so both together compound
        // on the varied damage.
        if (world.player.fruit != null && world.player.fruit.effectType == 6) {
            damage += damage * world.player.fruit.values[0] / 100;
        }
        if (Session.drink != null && Session.drink.effectType == 6) {
            damage += damage * Session.drink.value / 100;
        }

        // A hit counts only if damage is positive and the creature is not the protected type while
        // protection is on; moveStyle and critical have already been updated even when the hit is
        // rejected.
        if (damage > 0 && (typeId != world.protectedType || !world.protectionOn)) { // If attack is a success

            // A landed hit during intro phase 1 zeroes introTimer, so the next update moves
            // straight to phase 2.
            if (introPhase == 1) {
                introTimer = 0;
            }

            // With keepCombo, the combo count, timer and hit pause are left as they are. A
            // critical hit still doubles whatever pause is already set.
            if (!keepCombo) {
                // A new combo (count 0) starts with its bonus cleared; every landed hit then
                // counts up and restarts the combo timer.
                if (world.comboCount == 0) {
                    world.comboBonus = 0;
                }
                world.comboCount++;
                world.comboTimer = 0;
                world.hitPause = 5 + MathUtil.random(5);
                // Hit pause of 5 to 9 ticks
            }

            // Example: a pause of 7 becomes 14 on a critical hit.
            if (critical) {
                world.hitPause <<= 1; // Double hit pause on a critical hit
            }

            // After 10 combo hits this sprite only takes 1 damage
            if (world.comboCount >= 10 && spriteId == 14) {
                // Action 3 is played once and the hit is forced to 1 damage, whatever the
                // modifiers above produced.
                setAction(direction % 4, 3, 1);
                damage = 1;
            }

            // Health can go below zero here; the defeat block below clamps it.
            health -= damage;

            // Only creatures of rank above 10 have their walk cut short by a hit, and actions 7, 8
            // and 9 are never interrupted.
            if (isAction(Anim.walk) && stats.rank > 10 && !isAction(7) && !isAction(8) && !isAction(9)) {       // interrupt walking
                setAction(direction % 4, 0, -1);
            }

            // If defeated
            if (health <= 0) {
                // A species whose first attack row uses item 31 does not die from a hit: health is
                // held at 1, and update then runs the final charge, which grants the reward when
                // it fires.
                int j = 0;
                if (species.attacks != null) {
                    j = species.attacks[0][0];
                }
                if (j == 31) {
                    health = 1;
                } else {
                    // Here the reward is granted once per death, and state 0 sends the creature
                    // back to the death and respawn handling on the next tick.
                    health = 0;
                    state = 0;
                    world.player.gainExperience(computeReward());
                }
            }

            // The returned value is the full modified damage, which can be more than the health
            // that was left.
            return damage;
        }

        return 0;
    }

    /**
     * Computes the player's reward for killing this creature. Scales down if the player is more than 5 levels above.
     */
    public final int computeReward() {
        // Example: a level 4 creature is worth 30 + 30 = 60, or 120 in bonus mode; if the player
        // is level 10 the gap of 6 is over 5, so it is worth 6 and bonus mode is not applied.
        int levelGap = world.player.level - level;
        int reward = (level - 1) * 10 + 30;
        if (levelGap > 5) {
            return reward / 10;
        }
        if (GameMode.bonus) {
            reward <<= 1; // doubled in bonus mode
        }
        return reward;
    }

    /**
     * Main tick: handles death/respawn, sprite transitions, attack selection,
     * movement/pursuit and forced movement.
     */
    public final void update() {
        if (redirect) {
            // A push of more than 10 steps turns the creature away from the player: the pair 0 and
            // 1 and the pair 2 and 3 are swapped by the odd or even step, e.g. 1 becomes 0, and 10
            // steps are removed, so 25 becomes 15.
            if (redirectSteps > 10) {
                // Face away from the player
                redirectDir = directionTo(world.player.x, world.player.y, true);
                if (redirectDir % 2 == 0) {
                    redirectDir++;
                } else {
                    redirectDir--;
                }
                redirectSteps -= 10;
            }
            // A negative rank skips the movement, but the redirect is still cleared.
            if (stats.rank >= 0) {
                int i = 0;
                // All steps happen within this one tick, 4 pixels each, until collision reports
                // something, e.g. 15 free steps move the creature 60 pixels.
                while (i < redirectSteps && world.collision(this, redirectDir) == 0) {
                    switch (redirectDir) {
                    case 0: // up
                        y -= 4;
                        break;
                    case 1: // down
                        y += 4;
                        break;
                    case 2: // left
                        x -= 4;
                        break;
                    case 3: // right
                        x += 4;
                        break;
                    }
                    i++;
                }
            }
            redirect = false;
        }

        // Handle creature death
        if (health == 0) {
            // Status effects are cleared on every tick while dead, so a respawned creature starts
            // without any.
            if (respawnTimer > 0) {
                respawnTimer--;
            } // Send to spawn point & respawn
            else if (respawnTimer == 0 && World.canvas.frame % 4 == 0) {
                // The creature is moved to its spawn point before the collision check; if the spot
                // is blocked it stays there dead and retries on a later fourth frame.
                x = homeX;
                y = homeY;
                if (world.collision(this, 8) == 0) { // If the spawn point is free, respawn and reset everything
                    state = 0;
                    attackMode = -1;
                    pauseTimer = 25;
                    attackLaunched = false;
                    health = maxHealth;
                    respawnTimer = 750;
                    // active and hidden are restored here, and respawnPhase marks the new life.
                    respawnPhase = 0;
                    moveStyle = -1;
                    active = true;
                    hidden = false; // Make the creature visible
                }
            }
            this.itemEffect = -1;
            this.fruitEffect = -1;
            this.drinkEffect = -1;
            this.statusEffect = -1;
            return;
        }

        // Sprite transition sequence
        if (introPhase == 0) {
            if (atFrame(0)) {
                spriteId = 20;
                setAction(direction % 4, 0, -1);
                introPhase++;
            }
            updateFrame();
            return;
        } else if (introPhase == 1) {
            introTimer--;
            if (introTimer <= 0) {
                spriteId = 19;
                setAction(direction % 4, 0, -1);
                introPhase++;
            }
        } else if (introPhase == 2) {
            if (atFrame(0)) {
                spriteId = SpeciesData.species[typeId].spriteId;
                introPhase = -1;
                setAction(direction % 4, 0, -1);
            }
            updateFrame();
            return;
        }
        // Creatures whose first attack is 31 stay at 1 HP and charge it as a final attack
        if (health == 1 && introPhase == -1) {
            int j = 0;
            if (species.attacks != null) {
                j = species.attacks[0][0];
            }
            if (j == 31) {
                if (!isAction(3)) {
                    setAction(direction % 4, 3, -1);
                }
                // Example: charging starts at 0, and 30 ticks later the charge fires and
                // chargeTimer goes back to 0.
                chargeTimer++;
                // Rebuilt only when missing or holding another item, so the same projectile is
                // kept over the 30 ticks.
                if (projectile == null || projectile != null && projectile.itemId != 31) {
                    pendingItem = Items.get(31);
                    projectile = new Projectile(world, pendingItem.image, pendingItem.id, -1);
                }
                if (chargeTimer == 30) {
                    attackMode = 1;
                    chargeTimer = 0;
                    // The creature fires item 31 only if that item's kind is 30; it then dies by
                    // its own attack and grants the reward here instead of in attack.
                    if (Items.get(projectile.itemId).kind == 30) {
                        world.projectiles.fire(projectile, this);
                        health = 0;
                        world.player.gainExperience(computeReward());
                        attackLaunched = true;
                    }
                }
                // pauseTimer 0 keeps the random pause in state 1 from delaying the charge.
                stats.ranged = true;
                pauseTimer = 0;
            }
        }
        // Every 249th world tick after tick 0, a living typeId 27 spawns four type 99 creatures
        // just past the right edge of the view.
        if (typeId == 27 && health > 0 && World.tick % 249 == 0 && World.tick != 0) {
            for (int spawnSlot = 0; spawnSlot < 4; spawnSlot++) {
                // Spawn 4 creatures of type 99 to the right of the screen
                int spawnX = MathUtil.randomBetween(world.cameraX + World.canvas.width + 20, world.cameraX + World.canvas.width + 80);
                // Each spawn slot takes its own fifth of the screen height, e.g. with height 250
                // slot 2 gets y from cameraY + 110 to cameraY + 150.
                int spawnY = MathUtil.randomBetween(world.cameraY + 10 + spawnSlot * (World.canvas.height / 5), world.cameraY + World.canvas.height / 5 + spawnSlot * (World.canvas.height / 5));
                Creature runner;
                (runner = new Creature(world, 99, world.creatures.size(), spawnX, spawnY, 5)).setAction(2, Anim.walk, -1);
                // The index given to the constructor is the list size before adding, which is the
                // position the new creature takes.
                world.creatures.addElement(runner);
            }
        }
        // Moves left until off screen, firing attack 34
        if (stats.rank == 101) {
            if (x < world.cameraX - 20) {
                active = false;
            } else {
                x -= 4;
                if (World.tick % 40 == 0) {
                    if (projectile == null
                            || projectile != null && projectile.itemId != 34) {
                        pendingItem = Items.get(34);
                        projectile = new Projectile(world, pendingItem.image,
                                pendingItem.id, -1);
                    }
                    // The projectile is fired only when item 34's kind is 40.
                    if (Items.get(projectile.itemId).kind == 40) {
                        world.projectiles.fire(projectile, this);
                    }
                }
            }
            updateFrame();
            return;
        }
        // Reset from the species on every tick, so the slows below never build up over time.
        moveSpeed = species.speed;
        // Handle status effects
        if (itemEffect != -1) {
            switch (itemEffect) {
            case 1: // damage over time
                // Damage is dealt only on timer values divisible by 25, e.g. effectStrength 20
                // deals 10 at each such value.
                if (itemEffectTimer % 25 == 0) {
                    int damage = effectStrength / 2;
                    if (health > 0) {
                        health -= damage;
                        showDamage(damage);
                        // A creature killed by a timed effect is rewarded here, because attack
                        // never sees this damage.
                        if (health <= 0) {
                            health = 0;
                            moveStyle = -1;
                            state = 0;
                            world.player.gainExperience(computeReward());
                        }
                    }
                }
                break;
            case 3:
            case 10: // stunned
                if (!isAction(0)) {
                    setAction(direction % 4, 0, -1);
                }
                state = 0;
                attackLaunched = false;
                return;
            case 4: // slowed
                moveSpeed /= 2;
                break;
            }
        }
        if (fruitEffect != -1) {
            switch (fruitEffect) {
            // Same handling as the item effect, except that only type 3 stuns here.
            case 1: // damage over time
                if (fruitEffectTimer % 25 == 0) {
                    int damage = effectStrength / 2;
                    if (health > 0) {
                        health -= damage;
                        showDamage(damage);
                        if (health <= 0) {
                            health = 0;
                            moveStyle = -1;
                            state = 0;
                            world.player.gainExperience(computeReward());
                        }
                    }
                }
                break;
            case 3: // stunned
                if (!isAction(0)) {
                    setAction(direction % 4, 0, -1);
                }
                state = 0;
                attackLaunched = false;
                return;
            case 4: // slowed
                moveSpeed /= 2;
                break;
            }
        }
        if (drinkEffect != -1) {
            switch (drinkEffect) {
            // Same handling as the fruit effect; only type 3 stuns.
            case 1: // damage over time
                if (drinkEffectTimer % 25 == 0) {
                    int damage = effectStrength / 2;
                    if (health > 0) {
                        health -= damage;
                        showDamage(damage);
                        if (health <= 0) {
                            health = 0;
                            moveStyle = -1;
                            state = 0;
                            world.player.gainExperience(computeReward());
                        }
                    }
                }
                break;
            case 3: // stunned
                if (!isAction(0)) {
                    setAction(direction % 4, 0, -1);
                }
                state = 0;
                attackLaunched = false;
                return;
            case 4: // slowed
                moveSpeed /= 2;
                break;
            }
        }
        if (statusEffect != -1) {
            switch (statusEffect) {
            // Same handling as the item effect; types 3 and 10 both stun.
            case 1: // damage over time
                if (statusEffectTimer % 25 == 0) {
                    int damage = effectStrength / 2;
                    if (health > 0) {
                        health -= damage;
                        showDamage(damage);
                        if (health <= 0) {
                            health = 0;
                            moveStyle = -1;
                            state = 0;
                            world.player.gainExperience(computeReward());
                        }
                    }
                }
                break;
            case 3:
            case 10: // stunned
                if (!isAction(0)) {
                    setAction(direction % 4, 0, -1);
                }
                state = 0;
                attackLaunched = false;
                return;
            case 4: // slowed
                moveSpeed /= 2;
                break;
            }
        }
        // When the creature is farther from the player than the canvas height, and the screen is
        // not scrolling, it does nothing this tick, not even animate.
        if (!canReach(World.canvas.height) && !World.scrolling) {
            return;
        }
        if (idleTimer > 0) { // Step delay
            idleTimer--;
        }
        // During scrolling the creature is carried by its own moveSpeed in the scroll direction
        // and runs no AI.
        if (World.scrolling) {
            if (world.scrollDirection == 0) {
                y -= moveSpeed; // UP
            } else {
                y += moveSpeed; // DOWN
            }
 
            // Example: scrolling down (direction 1), the creature counts as gone once it is more
            // than 20 pixels below the bottom of the view.
            if (world.scrollDirection == 1 && y - 20 - world.cameraY > World.canvas.height
                    || world.scrollDirection == 0 && y + 20 - world.cameraY < 0) {
                // Event 21 is set to 2 only when it is neither -1 nor already 2; creatureLeft is
                // set in either case.
                if (world.events[21] != -1 && world.events[21] != 2) {
                    world.events[21] = 2;
                }
                world.creatureLeft = true;
            }
            updateFrame();
            return;
        }

        // The idle state is skipped while a 1 HP creature holds its charge pose (action 3), so the
        // final charge is not interrupted by wandering.
        if (state == 0 && (health != 1 || !isAction(3))) {
            if (frozen) {
                updateFrame();
                return;
            }
            if (hiding) {
                if (!isAction(5)) {
                    setAction(direction % 4, 5, 1); // hide
                } else if (atFrame(0)) {
                    hiding = false;
                }
            } else if (wandering) {
                if (!move(moveSpeed, true)) {
                    if (moveDirection != 0 && moveDirection != 1) {
                        moveDirection = MathUtil.random(2);
                    } else {
                        moveDirection = MathUtil.randomBetween(1, 4);
                    }
                    setAction(moveDirection, Anim.walk, -1);
                }
                wanderTimer--;
                if (wanderTimer <= 0) {
                    wanderTimer = 35;
                    wandering = false;
                }
            } else {
                // Stationary creatures, or ones in an idle delay, stand still but can still notice
                // the player below.
                if (stats.stationary || idleTimer > 0) {
                    stop();
                } else {
                    // Every fifth tick there is a roll in which higher aggression makes a new step
                    // more likely, e.g. aggression 50 passes on rolls up to 80.
                    if (World.tick % 5 == 0 && MathUtil.random(100) - stats.aggression <= 30) {
                        // Determine wander direction
                        moveDirection = MathUtil.random(4);
                        if (!isAction(7) && !isAction(8) && !isAction(9)) {
                            // Two times in three the creature walks in the new direction;
                            // otherwise it stands still for 30 ticks.
                            if (MathUtil.random(3) != 0) {
                                setAction(moveDirection, Anim.walk, -1);
                            } else {
                                stop();
                                idleTimer = 30;
                            }
                        }
                    }
    
                    // Outside the wander radius
                    if (y > homeY + stats.range / 2 && moveDirection == 1
                            || y < homeY - stats.range / 2 && moveDirection == 0
                            || x > homeX + stats.range / 2 && moveDirection == 3
                            || x < homeX - stats.range / 2 && moveDirection == 2) {
                        // Each axis is checked on its own against half the range, e.g. with range
                        // 100 and homeY 200, moving down at y 260 stops.
                        stop();
                    }
    
                    // A blocked step also stops the walk, so the creature does not keep walking
                    // into a wall.
                    if (!move(moveSpeed, true)) {
                        stop();
                    }
                }
                // Start attacking when the player is near
                if (canReach(stats.range) && stats.hostile) {

                    // The attack starts only when the player is alive and both intros are over. A
                    // player in a flying intro is chased only by flyers. Each tick has a 1 in 3
                    // chance, and the switch clears headingHome.
                    if (world.player.health > 0 && introPhase == -1
                            && (world.player.introPhase == -1 || !world.player.flying || stats.flying)) {
                        if (MathUtil.random(3) == 0) {
                            state = 1;
                            headingHome = false;
                        }
                    }
                }
            }
            // The idle state always animates and returns, so the attack block runs at the earliest
            // on the next tick.
            updateFrame();
            return;
        }
        if (state == 1) {
            // A creature still wandering after a kind 30 shot is sent back to idle, and it wanders
            // there until wanderTimer runs out.
            if (wandering) {
                state = 0;
            } else {
                // Creatures without ranged attacks always use the melee branch.
                if (!stats.ranged) {
                    attackMode = 0; // no ranged attacks
                } else {
                    boolean outOfMeleeRange = false;
                    // Leaving melee range while in melee mode goes back to approaching.
                    if (!canReach(stats.attackRange) && attackMode == 0) {
                        attackMode = -1;
                    }
                    if (attackMode == -1
                            && (aggressive || typeId == 0 || stats.flying)) {
                        if (canReach(stats.attackRange)) { // In melee range
                            waiting = false;
                            outOfMeleeRange = false;
                            attackMode = 0;
    
                            // Inside melee range a ranged attack is still chosen with a chance of
                            // aggression minus chanceBonus, e.g. 70 minus 20 gives 50 percent;
                            // aggression 100 always chooses it.
                            if (stats.aggression == 100
                                    || MathUtil.random(100) < stats.aggression - chanceBonus) {
                                if (spriteId == 12) {
                                    drawMode = 2;
                                }
                                outOfMeleeRange = false;
                                attackMode = 1;
                                // Lower the chance of doing it again
                                chanceBonus += 20;
                            }
    
                            if (attackMode == 0) {
                                chanceBonus = 0;
                            }
                        } else { // Out of melee range, use a ranged attack
                            // Outside melee range a ranged attack is always chosen, but the coin
                            // toss below can cancel it.
                            if (spriteId == 12) {
                                drawMode = 2;
                            }
                            attackMode = 1;
                            outOfMeleeRange = true;
                        }
    
                        if (attackMode == 1) {
                            // Half of the out-of-range choices are cancelled, sending the creature
                            // back to approaching with aggressive cleared.
                            if (outOfMeleeRange && MathUtil.random(2) == 0) {
                                if (spriteId == 12) {
                                    drawMode = 4;
                                }
                                attackMode = -1;
                                aggressive = false;
                            } else {
                                chanceBonus += 10;
    
                                // Select a random attack
                                // The row is picked as random(50) modulo the row count. A row
                                // whose item is 31 is skipped by taking the next row, because
                                // attack 31 is only ever used as the 1 HP final charge.
                                attackIndex = MathUtil.random(50) % species.attacks.length;
                                // Attack 31 is never picked at random
                                if (species.attacks[attackIndex][0] == 31) {
                                    // Example: with item 31 in row 0, a roll that lands on row 0
                                    // uses row 1 instead.
                                    attackIndex++;
                                }
                                // Each attack row holds an item id in slot 0 and the damage in
                                // slot 1.
                                int[] attack = species.attacks[attackIndex];
                                pendingItem = Items.get(attack[0]);
                                projectile = new Projectile(world, pendingItem.image, pendingItem.id, -1);
                                projectile.damage = attack[1];
                                
                                // Only prepared here; the firing happens on a later tick in the
                                // attackMode 1 branch, at the frame each item kind needs.
                                world.projectiles.prepare(projectile);
                            }
                        }
                    }
                }
    
                // With full aggression and rank 10 or more, the launched flag is cleared at once
                // so another attack can start; with a lower rank it stays set and the random pause
                // is skipped.
                if (attackLaunched && stats.aggression == 100) {
                    if (stats.rank >= 10) {
                        attackLaunched = false;
                    }
                } else {
                    // Otherwise, with no pause running, a roll above 60 plus aggression pauses the
                    // creature for 4 ticks at frame 0, e.g. aggression 20 pauses on rolls above
                    // 80.
                    if (pauseTimer <= 0 && MathUtil.random(100) - stats.aggression > 60) {
                        if (atFrame(0)) {
                            pauseTimer = 4;
                            // Don't attack for a few moves
                        }
                    }
                }
    
                if (pauseTimer > 0) { // If paused...
                    pauseTimer--;
                    stop();
                } else {
                    switch (attackMode) {
                    case -1:
                        // Ground creatures close to within 30; flyers aim 40 pixels above the
                        // player and use range 20.
                        if (!stats.flying) {
                            if (tryMoveToward(30, 0, 0)) {
                                aggressive = true;
                            }
                        } else { // Try to move in front of the player
                            if (tryMoveToward(20, 0, -40)) {
                                aggressive = true;
                            }
                        }
                        break;
                    case 0: // Attack close up
    
                        // Melee reach is twice attackRange. At frame 0 with the target in line, a
                        // coin toss either backs off to idle or starts action 2 once toward the
                        // player.
                        if (tryMoveToward(stats.attackRange << 1, 0, 0) && atFrame(0)) {
                            if (MathUtil.random(2) == 0) {
                                attackMode = -1;
                                state = 0;
                                aggressive = false;
                            } else {
                                // When the player is dead, only a stationary creature still
                                // swings; the others go back to idle.
                                if (world.player.health > 0 || stats.stationary) {
                                    setAction(directionTo(world.player.x, world.player.y, true), 2, 1);
                                } else {
                                    state = 0;
                                }
                            }
                        } else if (atFrame(1) && isAction(2)) {
                            // Once the swing is back at frame 1, the next tick chooses a mode
                            // again.
                            attackMode = -1;
                        } else {
                            // For sprite 17 the world effect is triggered only on frames 3 and 9
                            // of the swing.
                            if (spriteId == 17 && isAction(2)) {
                                if (frame == 3 || frame == 9) { // Force visibility mode
                                    world.effectType = 2;
                                    world.effectTimer = 12; // 12 ticks
                                    world.effectActive = true;
                                }
                            }
                        }
                        break;
                    case 1: // Attack far away
                        // An attack starts only at frame 0, when no attack or special action is
                        // running and nothing is launched; attackLaunched is then set, so later
                        // ticks go to the frame checks below.
                        if (atFrame(0) && !isAction(2) && !isAction(9) && !isAction(7) && !isAction(8)
                                && !isAction(3) && !attackLaunched) {
                            Item item = Items.get(projectile.itemId);
    
                            // typeId 0 fires kind 14 right away, in addition to the frame 3 check
                            // below.
                            if (typeId == 0 && item.kind == 14) {
                                world.projectiles.fire(projectile, this);
                            }
    
                            // The ray plays action 4 once, then loops action 5, and gets a
                            // 150-tick cooldown that the ray tracking at the end of this switch
                            // counts down.
                            if (item.kind == 16) { // ray
                                setAction(directionTo(world.player.x, world.player.y, true), 4, 1);
                                startAction(directionTo(world.player.x, world.player.y, true), 5, -1);
                                cooldown = 150;
                            } else if (item.kind == 36) {
                                setAction(directionTo(world.player.x, world.player.y, true), 4, 1);
                            } else { // All other projectiles
                                // Both branches pick the cast animation from the item kind and
                                // sprite; the other rows add one extra case, kind 39 on sprite 17,
                                // which the first row handles with the generic action 3.
                                if (attackIndex == 0) { // First attack of the species
    
                                    if (item.kind == 30 && spriteId == 12) {
                                        setAction(directionTo(world.player.x, world.player.y, true), 0, 1);
                                    } else if (item.kind == 38 && spriteId == 17) {
                                        setAction(directionTo(world.player.x, world.player.y, true), 5, 1);
                                    } else if (item.kind == 29 && spriteId == 16) {
                                        setAction(directionTo(world.player.x, world.player.y, true), 4, 1);
                                        drawMode = 2;
                                    } else {
                                        setAction(directionTo(world.player.x, world.player.y, true), 3, 1);
                                    }
                                    // Kinds in this list are not fired at launch; frame checks
                                    // further down fire kinds 7, 14, 18, 22, 23, 24, 26, 27, 28,
                                    // 29, 37, 38 and 39 at their frames. All other kinds fire
                                    // here.
                                    if (item.kind != 14 && item.kind != 39
                                            && item.kind != 27 && item.kind != 37
                                            && item.kind != 38
                                            && item.kind != 26 && item.kind != 24
                                            && item.kind != 23
                                            && item.kind != 28 && item.kind != 29
                                            && item.kind != 1 && item.kind != 7
                                            && item.kind != 22
                                            && item.kind != 18) {
                                        world.projectiles.fire(projectile, this);
                                        // After a kind 30 shot, the creature walks in the opposite
                                        // direction for the 35-tick wander, and state 1 turns into
                                        // idle on the next tick.
                                        if (item.kind == 30) { // Wander away
                                            wandering = true;
                                            moveDirection = mirrorDirection(direction % 4);
                                            setAction(moveDirection,
                                                    Anim.walk, -1);
                                            attackMode = -1; // Set for new move
                                            aggressive = false;
                                        }
                                    }
                                } else {
    
                                    if (item.kind == 30 && spriteId == 12) {
                                        setAction(directionTo(world.player.x, world.player.y, true), 0, 1);
                                    } else if (item.kind == 38 && spriteId == 17) {
                                        setAction(directionTo(world.player.x, world.player.y, true), 5, 1);
                                    } else if (item.kind == 39 && spriteId == 17) {
                                        setAction(directionTo(world.player.x, world.player.y, true), 4, 1);
                                    } else if (item.kind == 29 && spriteId == 16) {
                                        setAction(directionTo(world.player.x, world.player.y, true), 4, 1);
                                        drawMode = 2;
                                    } else {
                                        setAction(directionTo(world.player.x, world.player.y, true), 3, 1);
                                    }
                                    // Same exclusion set as the first-row branch, in a different
                                    // order.
                                    if (item.kind != 14 && item.kind != 39
                                            && item.kind != 27 && item.kind != 37
                                            && item.kind != 38
                                            && item.kind != 26 && item.kind != 24
                                            && item.kind != 28
                                            && item.kind != 29 && item.kind != 1
                                            && item.kind != 7
                                            && item.kind != 23
                                            && item.kind != 22
                                            && item.kind != 18) {
                                        world.projectiles.fire(projectile, this);
    
                                        if (item.kind == 30) { // Wander away
                                            wandering = true;
                                            moveDirection = mirrorDirection(direction % 4);
                                            setAction(moveDirection,
                                                    Anim.walk, -1);
                                            attackMode = -1; // Set for new move
                                            aggressive = false;
                                        }
                                    }
                                }
                            }
    
                            // Set for every started attack, whether or not it fired above.
                            attackLaunched = true;
    
                        } else if (atFrame(1) && isAction(3)) {
                            // Kind 28 fires at frame 1 of action 3.
                            if (Items.get(projectile.itemId).kind == 28) {
                                world.projectiles.fire(projectile, this);
                            }
                        } else if (atFrame(10) && isAction(3) || atFrame(10)
                                && isAction(5) && spriteId == 17) {
                            Item item;
                            // Kinds 27, 37 and 38 fire at frame 10 of action 3, or of action 5 for
                            // sprite 17.
                            if ((item = Items.get(projectile.itemId)).kind == 27
                                    || item.kind == 37 || item.kind == 38) {
                                world.projectiles.fire(projectile, this);
                            }
                        } else if (spriteId == 16
                                && (atFrame(3) || atFrame(9) || atFrame(15)) && isAction(4)) {
                            // Sprite 16 fires kind 29 on frames 3, 9 and 15 of action 4, so one
                            // cast can fire three times.
                            if (Items.get(projectile.itemId).kind == 29) {
                                world.projectiles.fire(projectile, this);
                            }
                        } else if ((typeId == 31 || typeId == 11)
                                && frame == 3 && (isAction(9) || isAction(2) || isAction(3))) {
                            // These two typeIds fire kind 24 when the raw frame is 3 during action
                            // 9, 2 or 3; this check comes before the general frame 3 check below.
                            if (Items.get(projectile.itemId).kind == 24) {
                                world.projectiles.fire(projectile, this);
                            }
                        } else if (atFrame(3) && isAction(9) || atFrame(3) && isAction(2)
                                || atFrame(3) && isAction(3) || atFrame(3)
                                && isAction(4)) {
                            Item item;
                            // The general frame 3 firing for the remaining kinds, during action 9,
                            // 2, 3 or 4.
                            if ((item = Items.get(projectile.itemId)).kind == 14 || item.kind == 39 || item.kind == 26
                                    || item.kind == 18 || item.kind == 22 || item.kind == 23) {
                                world.projectiles.fire(projectile, this);
                            }
                        } else if (spriteId == 15 && atFrame(1) && isAction(4)) {
                            // Kind 36 makes sprite 15 invisible at frame 1 of action 4 for a
                            // 15-tick cooldown.
                            if (Items.get(projectile.itemId).kind == 36) {
                                visible = false; // Turn invisible
                                cooldown = 15; // Ticks until reappearing
                            }
                        } else {
                            Item item = Items.get(projectile.itemId);
                            // An attack counts as finished when a visible creature returns to
                            // frame 0 in one of these actions (ray excluded), or when sprite 17
                            // reaches frame 1 of action 5 or 4.
                            if (visible && item.kind != 16 && atFrame(0)
                                    && (isAction(2) || isAction(4) || isAction(5) || isAction(0) || isAction(3))
                                    || spriteId == 17
                                    && atFrame(1) && (isAction(5) || isAction(4))) {
    
                                // Kind 7 is the only kind fired at the end of the action.
                                if (item.kind == 7) {
                                    world.projectiles.fire(projectile, this);
                                }
    
                                stop();
    
                                if (spriteId == 12) {
                                    drawMode = 4;
                                }
                                attackMode = -1; // Set for new move
                                // A 25-tick pause follows every finished ranged attack before the
                                // next one can start.
                                pauseTimer = 25;
    
                                attackLaunched = false;
                                drawMode = 4;
                            } else if (!visible && item.kind == 36) { // Invisible
                                // The cooldown counts down one per tick while invisible; at 0 the
                                // creature reappears and the attack ends like a finished one.
                                cooldown--;
                                if (cooldown <= 0) {
                                    visible = true;
                                    // Reappear at a random spot in view
                                    x = MathUtil.randomBetween(50, world.map.columns * Tiles.width - 50);
                                    y = MathUtil.randomBetween(150, world.map.rows * Tiles.height - 100);
                                    // The position is drawn again until the creature is within
                                    // canvas height of the player, with x at least 50 pixels and y
                                    // at least 150 pixels inside the map edges.
                                    while (!canReach(World.canvas.height)) {
                                        x = MathUtil.randomBetween(50, world.map.columns * Tiles.width - 50);
                                        y = MathUtil.randomBetween(150, world.map.rows * Tiles.height - 100);
                                    }
                                    startAction(direction % 4, 5, 1);
                                    attackMode = -1; // Set for new move
                                    pauseTimer = 25;
    
                                    attackLaunched = false;
    
                                    drawMode = 4;
                                }
                            } else if (attackLaunched
                                    && item.kind == 16
                                    && SpeciesData.species[typeId].spriteId == 14) {
                                // Keep the ray pointed at the player while it lasts
                                cooldown--;
                                // The ray keeps steering toward the player, in the same way as
                                // tryMoveToward, until the player is in line within 30; stationary
                                // or charging creatures do not move.
                                if (!isAction(4)) {
                                    int rayRange = 30;
                                    if (!inLineOfAttack(rayRange)
                                            && (!MathUtil.inRadius(x, y, world.player.x, world.player.y - 8, 50)
                                                    || !stats.stationary)
                                            && (!stats.stationary && chargeTimer == 0)) {
                                        if (atFrame(0) || frame > 4) {
                                            setAction(directionTo(world.player.x, world.player.y, true), 5, -1);
                                            if (world.collision(this, direction % 4) != 0 && !stats.flying) {
                                                setAction(directionTo(world.player.x, world.player.y, false), 5, -1);
                                            }
                                        }
                                        if (Math.abs(x - world.player.x) <= 4
                                                || Math.abs(y - world.player.y) <= 4) {
                                            if (direction % 4 == directionTo(world.player.x, world.player.y, false)
                                                    && world.collision(this,
                                                            directionTo(world.player.x, world.player.y, true)) == 0) {
                                                setAction(directionTo(world.player.x, world.player.y, true), 5, -1);
                                            }
                                        }
                                        move(moveSpeed, !stats.flying);
                                    }
                                }
    
                                // When the 150-tick cooldown runs out, the creature goes back to
                                // approaching.
                                if (cooldown <= 0) {
                                    attackMode = -1;
                                    aggressive = false;
                                    attackLaunched = false;
                                }
                            }
                        }
                        break;
                    }
                }
    
                // Head back to the spawn point when the player is out of range
                if (!canReach(stats.range) && stats.hostile && world.player.health > 0
                        && introPhase == -1 && world.player.introPhase == -1 && !isAction(2)
                        && !isAction(9) && !isAction(7) && !isAction(8) && !isAction(3) && !attackLaunched) {
                    // Heading home is only considered when no attack action is running and nothing
                    // is launched, so a creature never turns away mid-attack.
                    headingHome = true;
                    // Close enough to the spawn point: wander again
                    if (x > homeX - stats.range / 2 && x < homeX + stats.range / 2
                            && y > homeY - stats.range / 2 && y < homeY + stats.range / 2) {
                        // Being back within half the range of home on both axes ends the chase,
                        // e.g. with range 100 that is within 50 pixels on each axis.
                        headingHome = false;
                        state = 0;
                    }
                } else {
                    if (canReach(stats.range)) {
                        headingHome = false;
                    }
                }
            }
            updateFrame();
            return;
        }
        if (state == 3) {
            // Example: entering with pauseTimer 2 waits two ticks, then switches to state 1, and
            // the decrement below leaves pauseTimer at 3. This block does not call updateFrame.
            if (pauseTimer == 0) {
                state = 1; // Attack again
                pauseTimer = 4;
            }
            pauseTimer--;
        }
    }
    
    public final void playHitAnimation(int animSprite) {
        // Play the hit action, then go back to attacking
        int lastAnimation = Frames.count(world.sprites.get(spriteId, variant)) - 1;
        if (stats.rank == 99) {
            setAction(direction % 4, 13, 1);
        } else {
            setAction(direction % 4, lastAnimation / 4, 1);
        }
        
        if (spriteId == 12) {
            drawMode = 4;
        }
        attackMode = -1; // Set for new move
        // Going back to state 1 with attackMode -1 and nothing launched makes the creature choose
        // its next move right after the hit animation.
        state = 1;
        attackLaunched = false;
    }

    // Sets state to 3
    public final void startRedirect(int direction, int distance) {
        // Nothing moves here; update applies the push at the start of its next call, and state 3
        // then holds the creature until pauseTimer lets it attack again.
        redirect = true;
        redirectDir = direction;
        redirectSteps = distance;
        stop();
        state = 3;
    }

    /**
     * Moves toward the player, or toward the spawn point while heading home.
     * @param range range passed to the line-of-attack check
     * @param unused leftover param, always 0
     * @param targetY vertical offset added to the target position
     * @return true if within attack range, false if still moving
     */
    private boolean tryMoveToward(int range, int unused, int targetY) {
        // While heading home, the same steering is aimed at the spawn point instead of
        // the player.
        if (!headingHome) {
            // Success means the player is in line within range, or a stationary creature is within
            // 50 pixels of the point 8 pixels above the player; stationary creatures never move,
            // so they only report success.
            if (inLineOfAttack(range)
                    || MathUtil.inRadius(x, y, world.player.x, world.player.y - 8, 50)
                    && stats.stationary) {
                return true;
            } else {
                // A charging or stationary creature neither moves nor succeeds, so the caller
                // keeps waiting.
                if (!stats.stationary && chargeTimer == 0) {
                    // A new heading is only chosen at frame 0 or after frame 4, so frames 1 to 4
                    // keep the current walk.
                    if (atFrame(0) || frame > 4) {
                        if (!isAction(7) && !isAction(8) && !isAction(9)) {
                            setAction(directionTo(world.player.x, world.player.y + targetY, true), Anim.walk, -1);
                        }
                        // When the main heading is blocked, ground creatures switch to the other
                        // direction that directionTo gives with false; flyers ignore collision.
                        if (world.collision(this, direction % 4) != 0
                                && !stats.flying) {
                            // Blocked: try the other axis
                            if (!isAction(7) && !isAction(8) && !isAction(9)) {
                                setAction(directionTo(
                                        world.player.x, world.player.y + targetY, false), Anim.walk, -1);
                            }
                        }
                    }
                    // Lined up with the target on one axis
                    if (Math.abs(x - world.player.x) <= 4 || Math.abs(y - world.player.y - targetY) <= 4) {
                        // Once lined up within 4 pixels on one axis while facing the fallback
                        // direction, the creature turns back to the main heading if that way is
                        // free.
                        if (direction % 4 == directionTo(
                                world.player.x, world.player.y + targetY, false)) {
                            if (world.collision(this, directionTo(
                                    world.player.x, world.player.y + targetY, true)) == 0) {
                                if (!isAction(7) && !isAction(8) && !isAction(9)) {
                                    setAction(directionTo(
                                            world.player.x, world.player.y + targetY, true), Anim.walk, -1);
                                }
                            }
                        }
                    }
                    // Ground creatures move with collision on, flyers without it.
                    move(moveSpeed, !stats.flying);
    
                }
            }
        } else {
            // Even while heading home, success is still measured by the player being in line, so a
            // creature on its way back can still report the player in range.
            if (inLineOfAttack(range)
                    || MathUtil.inRadius(x, y, homeX, homeY - 8, 50) && stats.stationary) {
                return true;
            } else {
                if (!stats.stationary && chargeTimer == 0) {
                    if (atFrame(0) || frame > 4) {
                        if (!isAction(7) && !isAction(8) && !isAction(9)) {
                            setAction(directionTo(homeX, homeY + targetY, true), Anim.walk, -1);
                        }
                        if (world.collision(this, direction % 4) != 0
                                && !stats.flying) {
                            // Blocked: try the other axis
                            if (!isAction(7) && !isAction(8) && !isAction(9)) {
                                setAction(directionTo(
                                        homeX, homeY + targetY, false), Anim.walk, -1);
                            }
                        }
                    }
                    // Lined up with the target on one axis
                    if (Math.abs(x - homeX) <= 4 || Math.abs(y - homeY - targetY) <= 4) {
                        if (direction % 4 == directionTo(
                                homeX, homeY + targetY, false)) {
                            if (world.collision(this, directionTo(homeX, homeY + targetY, true)) == 0) {
                                if (!isAction(7) && !isAction(8) && !isAction(9)) {
                                    setAction(directionTo(
                                            homeX, homeY + targetY, true), Anim.walk, -1);
                                }
                            }
                        }
                    }
                    move(moveSpeed, !stats.flying);
                }
            }
        }
        return false;
    }

    // True if the sprite centre is in line with the player within range, or close to them
    private boolean inLineOfAttack(int detectionRange) {
        // The test point is the centre of the current frame's bounding box, or x and y when there
        // are no bounds.
        boolean sighted = false;
        Box box = Frames.bounds(world.sprites.get(spriteId, variant), direction, frame);
        int centreX = x;
        int centreY = y;
        if (box != null) {
            centreX += box.x + box.width / 2;
            centreY += box.y + box.height / 2;
        }
        // The close circle is 30 pixels, or 40 for typeIds 11 and 31.
        int closeRange = 30;
        if (typeId == 11 || typeId == 31) {
            closeRange = 40;
        }

        // Two strips are tested: a horizontal one 2 * range + 16 wide and 16 tall just above the
        // player's y, and a matching vertical one; e.g. with range 30 the horizontal strip spans
        // 76 pixels centred on the player.
        if (MathUtil.inRect(world.player.x - detectionRange - 8, world.player.y - 16,
                (detectionRange << 1) + 16, 16, centreX, centreY)
                || MathUtil.inRect(world.player.x - 8, world.player.y
                        - detectionRange - 16, 16, (detectionRange << 1) + 16,
                        centreX, centreY)
                || MathUtil.inRadius(centreX, centreY, world.player.x, world.player.y - 8, closeRange)) {
            sighted = true;
        }

        return sighted;
    }

    // True if the sprite centre is within the given distance of the player
    private boolean canReach(int detectionRange) {
        // Uses the same frame-centre point as inLineOfAttack, measured against the point 8 pixels
        // above the player.
        Box box = Frames.bounds(world.sprites.get(spriteId, variant), direction, frame);
        int centreX = x;
        int centreY = y;
        if (box != null) {
            centreX += box.x + box.width / 2;
            centreY += box.y + box.height / 2;
        }

        boolean sighted = false;
        // update passes the canvas height here as an on-screen check, and stats.range as the aggro
        // distance.
        if (MathUtil.inRadius(centreX, centreY, world.player.x, world.player.y - 8,
                detectionRange)) {
            sighted = true;
        }
    
        return sighted;
    }

    /**
     * Swaps up and down, and left and right; any other input returns 0.
     */
    private static int mirrorDirection(int direction) {
        int i = 0;
        switch (direction) { // Reverse the incoming direction
        case 0: // up
            i = 1;
            break;
        case 1: // down
            i = 0;
            break;
        case 2: // left
            i = 3;
            break;
        case 3: // right
            i = 2;
            break;
        }
        return i;
    }
}
