/*
 * Turns dolphins into companions for players who have mermaid power: using a heart of the sea on
 * an unowned dolphin tames it. Lasting state is kept as entity tags: tamed flag, owner, hunger and
 * home on the dolphin, and a link to the dolphin on the player. Short-lived behaviour state lives
 * in static concurrent maps keyed by dolphin or owner UUID, and onDeath clears them. Each server
 * tick, onDolphinTick works through a fixed order: update hunger and cooldowns, teleport home when
 * out of range, chase an assist target, hunt cod, then follow or wander around the owner. Owner
 * attacks, damage taken by the owner and cod deaths feed the maps that this tick handler reads.
 */
package com.obdenix.mermaidsunleashed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "mermaidsunleashed", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DolphinCompanionEvents {
    /**
     * getOwnerId reads the owner tag only while this tag is present, so removing it alone makes a
     * dolphin ownerless.
     */
    private static final String TAMED_TAG = "mermaidsunleashed_tamed_dolphin";
    private static final String OWNER_PREFIX = "mermaidsunleashed_owner_";
    /**
     * This tag goes on the player, not the dolphin, followed by the dolphin UUID;
     * setPlayerDolphinId removes old ones first, so one is kept at a time.
     */
    private static final String PLAYER_DOLPHIN_PREFIX = "mermaidsunleashed_dolphin_";
    /**
     * Hunger is kept as text after this prefix and is clamped to 0..20 on both read and write.
     */
    private static final String HUNGER_PREFIX = "mermaidsunleashed_hunger_";
    /**
     * Home is three separate integer tags; getHome returns nothing unless all three parse.
     */
    private static final String HOME_X_PREFIX = "mermaidsunleashed_home_x_";
    private static final String HOME_Y_PREFIX = "mermaidsunleashed_home_y_";
    private static final String HOME_Z_PREFIX = "mermaidsunleashed_home_z_";

    /**
     * Fixed ids let ensureStats see that a modifier is already applied, so running it every tick
     * adds each one only once.
     */
    private static final UUID HEALTH_ID = UUID.fromString("b73d677e-f6cd-45c9-b8f4-0e67e6b4b1ea");
    private static final UUID DAMAGE_ID = UUID.fromString("506db49a-d8cb-4e2c-87e4-bda8c3f5f352");
    /**
     * Adds 20 to the dolphin's max health attribute.
     */
    private static final AttributeModifier EXTRA_HEALTH = new AttributeModifier(HEALTH_ID, "Mermaids Unleashed dolphin extra hearts", 20.0D, AttributeModifier.Operation.ADDITION);
    /**
     * Adds 5 to the dolphin's attack damage attribute.
     */
    private static final AttributeModifier EXTRA_DAMAGE = new AttributeModifier(DAMAGE_ID, "Mermaids Unleashed dolphin attack bonus", 5.0D, AttributeModifier.Operation.ADDITION);

    /**
     * Keyed by owner UUID, not dolphin UUID: the entity the owner last hit or was hit by, with the
     * game time it expires.
     */
    private static final Map<UUID, AssistTarget> ASSIST_TARGETS = new ConcurrentHashMap<>();
    /**
     * Ticks left per dolphin before it may bite again; decremented once per tick in onDolphinTick.
     */
    private static final Map<UUID, Integer> ATTACK_COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * Ticks left before a dolphin may start a new cod search.
     */
    private static final Map<UUID, Integer> HUNT_COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * Cod eaten since the last hunt cooldown began; reaching 3 starts a cooldown and resets it.
     */
    private static final Map<UUID, Integer> HUNT_COUNTS = new ConcurrentHashMap<>();
    /**
     * The cod UUID each dolphin is currently chasing.
     */
    private static final Map<UUID, UUID> COD_TARGETS = new ConcurrentHashMap<>();
    /**
     * Wander point per dolphin and the ticks left before a new one is picked.
     */
    private static final Map<UUID, Vec3> WANDER_TARGETS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> WANDER_TIMERS = new ConcurrentHashMap<>();
    /**
     * Per player, the last beacon click, used to drop the second hand's event for the same click.
     */
    private static final Map<UUID, BeaconMemory> LAST_BEACONS = new ConcurrentHashMap<>();
    /** Dolphins that died while their owner was offline; the owner's link to one is dropped on taming. */
    private static final Set<UUID> DIED_WHILE_OWNER_OFFLINE = ConcurrentHashMap.newKeySet();

    /**
     * Holds only static handlers and helpers, so it is never instantiated.
     */
    private DolphinCompanionEvents() {}

    @SubscribeEvent
    public static void onDolphinInteract(PlayerInteractEvent.EntityInteract event) {
        Entity target = event.getTarget();
        if (!isDolphin(target)) {
            return;
        }
        Player player = event.getEntity();
        if (!MermaidPower.hasPower(player)) {
            return;
        }
        ItemStack stack = event.getItemStack();
        if (stack == null || stack.isEmpty()) {
            return;
        }
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.getItem());
        if (itemId == null || !"minecraft:heart_of_the_sea".equals(itemId.toString())) {
            return;
        }
        // Everything below changes state, so it runs only on the server; the client side returns
        // here without canceling.
        if (event.getLevel().isClientSide) {
            return;
        }
        // A dolphin that already has an owner, this player included, cannot be retamed; canceling
        // stops the default interaction and the heart is kept.
        if (getOwnerId(target) != null) {
            event.setCanceled(true);
            return;
        }
        // onDeath cannot clear the tag of an owner who was offline, so the stale link is cleared
        // here. remove() also consumes the mark, so it is handled only once.
        UUID existing = getPlayerDolphinId(player);
        if (existing != null && DIED_WHILE_OWNER_OFFLINE.remove(existing)) {
            clearPlayerDolphin(player, existing);
            existing = null;
        }
        // A link to a dolphin that is alive, or whose death was not recorded, blocks taming a
        // second one.
        if (existing != null) {
            if (player instanceof ServerPlayer sp) {
                sp.sendSystemMessage(net.minecraft.network.chat.Component.literal("You can only have one tamed dolphin at a time."));
            }
            event.setCanceled(true);
            return;
        }

        // The owner tag is only read back while TAMED_TAG is present, so both are added together.
        target.addTag(TAMED_TAG);
        target.addTag(OWNER_PREFIX + player.getUUID());
        setPlayerDolphinId(player, target.getUUID());
        setHunger(target, 20);
        target.setCustomName(net.minecraft.network.chat.Component.literal("Dolphin"));
        target.setCustomNameVisible(true);
        if (target instanceof LivingEntity living) {
            // Health is set after ensureStats so the dolphin starts at the raised maximum.
            ensureStats(living);
            living.setHealth(living.getMaxHealth());
        }
        // One heart is used only after every check has passed.
        stack.shrink(1);
        event.setCanceled(true);
        if (player instanceof ServerPlayer sp) {
            MermaidNetwork.openNameScreen(sp, target.getUUID(), "Dolphin");
            // These defaults are used only when the target is not a LivingEntity.
            float health = 20.0F;
            float maxHealth = 40.0F;
            if (target instanceof LivingEntity living) {
                health = living.getHealth();
                maxHealth = living.getMaxHealth();
            }
            MermaidNetwork.sendStatus(sp, target.getUUID(), "Dolphin", health, maxHealth, 20);
        }
    }

    @SubscribeEvent
    public static void onBeaconInteract(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        if (event.getLevel().isClientSide || !(player instanceof ServerPlayer sp) || !MermaidPower.hasPower(player)) {
            return;
        }
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(event.getLevel().getBlockState(event.getPos()).getBlock());
        Entity dolphin = ownedDolphin(sp);
        if (blockId == null || !"minecraft:beacon".equals(blockId.toString()) || dolphin == null) {
            return;
        }
        // The event fires once per hand, so the same beacon clicked again within 10 ticks is the
        // same click and is skipped.
        long now = event.getLevel().getGameTime();
        BeaconMemory last = LAST_BEACONS.get(player.getUUID());
        int x = event.getPos().getX(), y = event.getPos().getY(), z = event.getPos().getZ();
        // Example: a click at tick 1000 is stored; the other hand's event at tick 1000 is skipped;
        // a click on the same beacon at tick 1010 is accepted. A beacon in another level never
        // matches.
        if (last != null && last.level == event.getLevel() && last.x == x && last.y == y && last.z == z && now - last.time < 10L) {
            return;
        }
        LAST_BEACONS.put(player.getUUID(), new BeaconMemory(event.getLevel(), x, y, z, now));
        // Home is the block above the beacon, so the dolphin is not put inside it.
        setHomeTags(dolphin, x, y + 1, z);
    }

    @SubscribeEvent
    public static void onDolphinTick(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        if (!isDolphin(living) || !isTamed(living)) {
            return;
        }
        if (living.level().isClientSide) {
            return;
        }
        // Runs every tick; the fixed modifier ids make it do nothing once both modifiers exist.
        ensureStats(living);
        UUID dolphinId = living.getUUID();
        UUID ownerId = getOwnerId(living);
        if (ownerId == null) {
            return;
        }
        // The owner must be online; otherwise the dolphin skips everything below, including hunger
        // loss and cooldown countdowns.
        ServerPlayer owner = findPlayerGlobal(living.level(), ownerId);
        if (owner == null) {
            return;
        }

        // Puts back the owner's link tag if it is missing, pointing at this dolphin.
        if (getPlayerDolphinId(owner) == null) {
            setPlayerDolphinId(owner, dolphinId);
        }

        // Hunger drops by one every 1200 ticks, never below 0, so going from 20 to 0 takes 24000
        // ticks.
        if (living.tickCount % 1200 == 0) {
            int hunger = Math.max(0, getHunger(living) - 1);
            setHunger(living, hunger);
        }

        // Cooldowns count down before any behaviour runs, so a cooldown of 20 set this tick allows
        // the next bite 20 ticks later.
        int cooldown = ATTACK_COOLDOWNS.getOrDefault(dolphinId, 0);
        if (cooldown > 0) {
            ATTACK_COOLDOWNS.put(dolphinId, cooldown - 1);
        }
        int huntCooldown = HUNT_COOLDOWNS.getOrDefault(dolphinId, 0);
        if (huntCooldown > 0) {
            HUNT_COOLDOWNS.put(dolphinId, huntCooldown - 1);
        }

        // Name, health and hunger are passed to MermaidNetwork.sendStatus every 10 ticks, not
        // every tick.
        if (living.tickCount % 10 == 0) {
            net.minecraft.network.chat.Component component = living.getCustomName();
            String name = component == null ? "Dolphin" : component.getString();
            MermaidNetwork.sendStatus(owner, dolphinId, name, living.getHealth(), living.getMaxHealth(), getHunger(living));
        }

        // A dolphin in another level, or beyond the owner's view range, is moved to its home.
        // Without a home, teleportHome returns false and the tick goes on.
        if (owner.level() != living.level()) {
            if (teleportHome(living)) {
                return;
            }
        } else {
            double distanceSqToOwner = distanceSq(living, owner);
            // Example: a view distance of 10 chunks gives 136 blocks, compared squared as 18496
            // against the squared distance.
            double maxRange = getRenderDistanceBlocks(owner);
            if (distanceSqToOwner > maxRange * maxRange) {
                if (teleportHome(living)) {
                    return;
                }
            }
        }

        AssistTarget assist = ASSIST_TARGETS.get(ownerId);
        Entity assistTarget = assist == null ? null : assist.target;
        // An assist set at tick T expires once the game time passes T + 240; the entry is removed
        // for the owner.
        if (assist != null && living.level().getGameTime() > assist.expiresAt) {
            ASSIST_TARGETS.remove(ownerId);
            assistTarget = null;
        }

        // The target must be alive, in the same level, and neither the dolphin nor the owner
        // before it is chased.
        if (assistTarget != null && assistTarget.isAlive() && assistTarget.level() == living.level() && assistTarget != living && assistTarget != owner) {
            double distSq = distanceSq(living, assistTarget);
            // Beyond 48 blocks the assist is ignored this tick but kept until it expires, so the
            // dolphin falls through to hunting or following.
            if (distSq <= 48.0D * 48.0D) {
                // Swims faster when more than 4 blocks away (16 is 4 squared), slower when close.
                steerTo(living, assistTarget.getX(), assistTarget.getY() + 0.35D, assistTarget.getZ(), distSq > 16.0D ? 0.58D : 0.44D);
                // Bites within 2.7 blocks when the cooldown is zero, then waits 20 ticks;
                // returning skips hunting and following while the assist is in range.
                if (distSq <= 2.7D * 2.7D && ATTACK_COOLDOWNS.getOrDefault(dolphinId, 0) <= 0) {
                    ((net.minecraft.world.entity.Mob) living).doHurtTarget(assistTarget);
                    ATTACK_COOLDOWNS.put(dolphinId, 20);
                }
                return;
            }
        }

        // processCodHunt returns true while chasing a cod or when it has just picked one.
        if (processCodHunt(living)) {
            return;
        }

        if (owner.level() == living.level()) {
            double ownerDistSq = distanceSq(living, owner);
            // Beyond 15 blocks it swims straight to the owner and drops the wander point, so a
            // fresh one is picked once it is back in range.
            if (ownerDistSq > 15.0D * 15.0D) {
                steerTo(living, owner.getX(), owner.getY() + 0.5D, owner.getZ(), 0.48D);
                WANDER_TARGETS.remove(dolphinId);
            } else {
                wanderAroundOwner(living, owner);
            }
        }
    }


    @SubscribeEvent
    public static void onOwnerAttacks(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (!MermaidPower.hasPower(player)) {
            return;
        }
        Entity target = event.getTarget();
        if (target == null || target == player) {
            return;
        }
        if (isDolphin(target) && player.getUUID().equals(getOwnerId(target))) {
            return;
        }
        ASSIST_TARGETS.put(player.getUUID(), new AssistTarget(target, player.level().getGameTime() + 20L * 12L));
    }

    @SubscribeEvent
    public static void onOwnerAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player) || !MermaidPower.hasPower(player)) {
            return;
        }
        Entity source = event.getSource().getEntity();
        if (source == null || source == player) {
            return;
        }
        if (isDolphin(source) && player.getUUID().equals(getOwnerId(source))) {
            return;
        }
        ASSIST_TARGETS.put(player.getUUID(), new AssistTarget(source, player.level().getGameTime() + 20L * 12L));
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        Entity dying = event.getEntity();
        if (!isCod(dying)) {
            return;
        }
        Entity killer = event.getSource().getEntity();
        // isDolphin returns false for a null killer, so deaths with no entity source keep their
        // drops.
        if (isDolphin(killer) && isTamed(killer)) {
            // Cod eaten by a tamed dolphin leaves no drops.
            event.getDrops().clear();
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (isCod(dead)) {
            Entity killer = event.getSource().getEntity();
            if (killer instanceof LivingEntity living && isDolphin(living) && isTamed(living)) {
                UUID dolphinId = living.getUUID();
                // Each cod gives 6 hunger, capped at 20, and heals 5. Example: hunger 14 becomes
                // 20.
                int count = HUNT_COUNTS.getOrDefault(dolphinId, 0) + 1;
                HUNT_COUNTS.put(dolphinId, count);
                COD_TARGETS.remove(dolphinId);
                setHunger(living, Math.min(20, getHunger(living) + 6));
                living.heal(5.0F);
                // && binds tighter than ||, so a cooldown starts after 3 cod, or when hunger is at
                // least 19 and health is within 0.5 of max. The cooldown is 1200 ticks plus 0 to
                // 1199 more.
                if (count >= 3 || getHunger(living) >= 19 && living.getHealth() >= living.getMaxHealth() - 0.5F) {
                    HUNT_COOLDOWNS.put(dolphinId, 20 * 60 + living.getRandom().nextInt(20 * 60));
                    HUNT_COUNTS.put(dolphinId, 0);
                }
            }
            return;
        }
        if (isDolphin(dead) && isTamed(dead)) {
            UUID ownerId = getOwnerId(dead);
            if (ownerId != null) {
                ServerPlayer owner = findPlayerGlobal(dead.level(), ownerId);
                if (owner != null) {
                    // The player link is cleared only if it still points to this dolphin. An
                    // offline owner's link is cleared when that owner next tames. The in-memory
                    // maps are cleared either way.
                    clearPlayerDolphin(owner, dead.getUUID());
                    MermaidNetwork.clearStatus(owner);
                    owner.sendSystemMessage(net.minecraft.network.chat.Component.literal("Your dolphin has died."));
                } else {
                    // Recorded so this owner's stale link is cleared the next time they tame a
                    // dolphin.
                    DIED_WHILE_OWNER_OFFLINE.add(dead.getUUID());
                }
            }
            cleanupDolphin(dead.getUUID());
        }
    }

    /**
     * Renames only when dolphinId matches the player's current link and the loaded entity is a
     * dolphin they own. A name that is empty after sanitizing becomes "Dolphin".
     */
    public static void setDolphinName(ServerPlayer player, UUID dolphinId, String name) {
        if (player == null || dolphinId == null) {
            return;
        }
        UUID current = getPlayerDolphinId(player);
        if (current == null || !current.equals(dolphinId)) {
            return;
        }
        Entity found = findEntityGlobal(player.server, dolphinId);
        if (!(found instanceof LivingEntity living) || !isDolphin(found) || !player.getUUID().equals(getOwnerId(found))) {
            return;
        }
        String clean = sanitizeName(name);
        if (clean.isEmpty()) {
            clean = "Dolphin";
        }
        living.setCustomName(net.minecraft.network.chat.Component.literal(clean));
        living.setCustomNameVisible(true);
        MermaidNetwork.sendStatus(player, dolphinId, clean, living.getHealth(), living.getMaxHealth(), getHunger(living));
    }

    /**
     * Moves the owned dolphin to the player's position, but only when both are in the same level.
     */
    public static void recallDolphin(ServerPlayer player) {
        Entity dolphin = ownedDolphin(player);
        if (dolphin != null && dolphin.level() == player.level()) {
            dolphin.setPos(player.getX(), player.getY(), player.getZ());
        }
    }

    /**
     * Floors the player's coordinates to block coordinates for the home; for example x = -3.4
     * becomes -4.
     */
    public static void setDolphinHome(ServerPlayer player) {
        Entity dolphin = ownedDolphin(player);
        if (dolphin != null) {
            setHomeTags(dolphin, (int) Math.floor(player.getX()), (int) Math.floor(player.getY()), (int) Math.floor(player.getZ()));
        }
    }

    /**
     * The player's linked dolphin, when it is loaded and the player still owns it, as
     * setDolphinName checks it; otherwise null.
     */
    private static Entity ownedDolphin(ServerPlayer player) {
        UUID dolphinId = getPlayerDolphinId(player);
        Entity found = dolphinId == null ? null : findEntityGlobal(player.server, dolphinId);
        return isDolphin(found) && player.getUUID().equals(getOwnerId(found)) ? found : null;
    }

    /**
     * Keeps chasing the current cod if it is found within 40 blocks. Otherwise it may start a new
     * search, and true means the hunt took over this tick.
     */
    private static boolean processCodHunt(LivingEntity dolphin) {
        UUID dolphinId = dolphin.getUUID();
        UUID targetId = COD_TARGETS.get(dolphinId);
        Entity target = null;
        if (targetId != null && dolphin.level() instanceof ServerLevel level) {
            // If the cod cannot be found in this level, target stays null and the search below
            // runs.
            target = level.getEntity(targetId);
        }
        if (target != null && isCod(target)) {
            double distSq = distanceSq(dolphin, target);
            // A cod more than 40 blocks away is dropped and the search below runs in the same
            // tick.
            if (distSq > 40.0D * 40.0D) {
                COD_TARGETS.remove(dolphinId);
            } else {
                // Faster beyond 3 blocks (9 is 3 squared); bites within 2.4 blocks with a 16-tick
                // cooldown.
                steerTo(dolphin, target.getX(), target.getY() + 0.2D, target.getZ(), distSq > 9.0D ? 0.55D : 0.43D);
                if (distSq <= 2.4D * 2.4D && ATTACK_COOLDOWNS.getOrDefault(dolphinId, 0) <= 0) {
                    ((net.minecraft.world.entity.Mob) dolphin).doHurtTarget(target);
                    ATTACK_COOLDOWNS.put(dolphinId, 16);
                }
                return true;
            }
        }

        // A search needs hunger of 14 or less, or health more than 1 below max, and no active hunt
        // cooldown.
        boolean hungry = getHunger(dolphin) <= 14;
        boolean lowHealth = dolphin.getHealth() < dolphin.getMaxHealth() - 1.0F;
        if ((!hungry && !lowHealth) || HUNT_COOLDOWNS.getOrDefault(dolphinId, 0) > 0) {
            return false;
        }
        // Searches happen only on ticks divisible by 100, so a needy dolphin looks at most every
        // 100 ticks.
        if (dolphin.tickCount % 100 != 0) {
            return false;
        }
        Entity nearest = findNearestCod(dolphin, 32.0D);
        if (nearest == null) {
            // With no cod in range, searching waits 300 ticks.
            HUNT_COOLDOWNS.put(dolphinId, 20 * 15);
            return false;
        }
        COD_TARGETS.put(dolphinId, nearest.getUUID());
        // putIfAbsent keeps the count across successive cod until onDeath resets it.
        HUNT_COUNTS.putIfAbsent(dolphinId, 0);
        return true;
    }

    /**
     * Searches a cube of side 2 × radius, so a cod near a corner can be up to radius × √3 away. It
     * returns the nearest cod by squared distance, or null when there is none.
     */
    private static Entity findNearestCod(LivingEntity dolphin, double radius) {
        Level level = dolphin.level();
        AABB box = new AABB(dolphin.getX() - radius, dolphin.getY() - radius, dolphin.getZ() - radius,
                dolphin.getX() + radius, dolphin.getY() + radius, dolphin.getZ() + radius);
        return level.getEntitiesOfClass(LivingEntity.class, box).stream()
                .filter(DolphinCompanionEvents::isCod)
                .min(Comparator.comparingDouble(e -> distanceSq(dolphin, e)))
                .orElse(null);
    }

    /**
     * Picks a new point when there is none, when the timer has run out, or when the dolphin is
     * within 3 blocks. The timer goes down by one per call.
     */
    private static void wanderAroundOwner(LivingEntity dolphin, Player owner) {
        UUID dolphinId = dolphin.getUUID();
        // With no stored timer this is -1, so the first call always picks a point.
        int cooldown = WANDER_TIMERS.getOrDefault(dolphinId, 0) - 1;
        Vec3 target = WANDER_TARGETS.get(dolphinId);
        if (target == null || cooldown <= 0 || distanceSq(dolphin, target) < 3.0D * 3.0D) {
            double angle = dolphin.getRandom().nextDouble() * Math.PI * 2.0D;
            // The point lies 7 to 24 blocks from the owner horizontally and up to 4 blocks above
            // or below; the timer is set to 80 to 200 ticks.
            double radius = 7.0D + dolphin.getRandom().nextDouble() * 17.0D;
            double x = owner.getX() + Math.cos(angle) * radius;
            double y = owner.getY() + (dolphin.getRandom().nextDouble() - 0.5D) * 8.0D;
            double z = owner.getZ() + Math.sin(angle) * radius;
            target = new Vec3(x, y, z);
            WANDER_TARGETS.put(dolphinId, target);
            cooldown = 80 + dolphin.getRandom().nextInt(121);
        }
        WANDER_TIMERS.put(dolphinId, cooldown);
        steerTo(dolphin, target.x, target.y, target.z, 0.28D);
    }

    /**
     * Sets the position to the centre of the home block in the dolphin's current level; returns
     * false with no home so the caller goes on.
     */
    private static boolean teleportHome(LivingEntity dolphin) {
        int[] home = getHome(dolphin);
        if (home == null) {
            return false;
        }
        dolphin.setPos(home[0] + 0.5D, home[1], home[2] + 0.5D);
        return true;
    }

    /**
     * Converts the server view distance to blocks less 24, with a floor of 48. Example: 2 chunks
     * gives 8, so 48 is used; any failure gives 96.
     */
    private static double getRenderDistanceBlocks(ServerPlayer player) {
        try {
            int chunks = player.server.getPlayerList().getViewDistance();
            return Math.max(48.0D, chunks * 16.0D - 24.0D);
        } catch (Throwable ignored) {
            return 96.0D;
        }
    }

    /**
     * Looks each attribute up by registry id and adds the modifier only if its fixed id is absent,
     * so repeated calls do not stack.
     */
    private static void ensureStats(LivingEntity living) {
        Attribute maxHealth = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("minecraft", "generic.max_health"));
        if (maxHealth != null) {
            AttributeInstance instance = living.getAttribute(maxHealth);
            if (instance != null && instance.getModifier(HEALTH_ID) == null) {
                instance.addPermanentModifier(EXTRA_HEALTH);
            }
        }
        Attribute attackDamage = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("minecraft", "generic.attack_damage"));
        if (attackDamage != null) {
            AttributeInstance instance = living.getAttribute(attackDamage);
            if (instance != null && instance.getModifier(DAMAGE_ID) == null) {
                instance.addPermanentModifier(EXTRA_DAMAGE);
            }
        }
    }

    /**
     * Compares the exact class name, so subclasses of the dolphin class do not match.
     */
    private static boolean isDolphin(Entity entity) {
        return entity != null && "net.minecraft.world.entity.animal.Dolphin".equals(entity.getClass().getName());
    }

    private static boolean isCod(Entity entity) {
        return entity != null && "net.minecraft.world.entity.animal.Cod".equals(entity.getClass().getName());
    }

    private static boolean isTamed(Entity entity) {
        Set<String> tags = entity.getTags();
        return tags != null && tags.contains(TAMED_TAG);
    }

    /**
     * Null when the entity is untamed or has no owner tag holding a valid UUID.
     */
    private static UUID getOwnerId(Entity entity) {
        Set<String> tags = entity.getTags();
        if (tags == null || !tags.contains(TAMED_TAG)) {
            return null;
        }
        return getUuidTag(tags, OWNER_PREFIX);
    }

    private static UUID getPlayerDolphinId(Entity entity) {
        return getUuidTag(entity.getTags(), PLAYER_DOLPHIN_PREFIX);
    }

    /**
     * Removes every old link first, so only one dolphin id tag remains.
     */
    private static void setPlayerDolphinId(Entity entity, UUID id) {
        removeTagsWithPrefix(entity, PLAYER_DOLPHIN_PREFIX);
        entity.addTag(PLAYER_DOLPHIN_PREFIX + id);
    }

    /**
     * Clears the link only if it still points to dolphinId, so a link to a newer dolphin survives.
     */
    private static void clearPlayerDolphin(Entity entity, UUID dolphinId) {
        UUID current = getPlayerDolphinId(entity);
        if (current != null && current.equals(dolphinId)) {
            removeTagsWithPrefix(entity, PLAYER_DOLPHIN_PREFIX);
        }
    }

    /**
     * Returns the first tag that parses, clamped to 0..20; with no valid tag the dolphin counts as
     * full at 20.
     */
    private static int getHunger(Entity entity) {
        Set<String> tags = entity.getTags();
        if (tags != null) {
            for (String tag : tags) {
                if (tag.startsWith(HUNGER_PREFIX)) {
                    try {
                        return Math.max(0, Math.min(20, Integer.parseInt(tag.substring(HUNGER_PREFIX.length()))));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return 20;
    }

    private static void setHunger(Entity entity, int hunger) {
        removeTagsWithPrefix(entity, HUNGER_PREFIX);
        entity.addTag(HUNGER_PREFIX + Math.max(0, Math.min(20, hunger)));
    }

    /**
     * All three old coordinate tags are removed before the new ones are added, so getHome never
     * sees two values for one axis.
     */
    private static void setHomeTags(Entity entity, int x, int y, int z) {
        removeTagsWithPrefix(entity, HOME_X_PREFIX);
        removeTagsWithPrefix(entity, HOME_Y_PREFIX);
        removeTagsWithPrefix(entity, HOME_Z_PREFIX);
        entity.addTag(HOME_X_PREFIX + x);
        entity.addTag(HOME_Y_PREFIX + y);
        entity.addTag(HOME_Z_PREFIX + z);
    }

    private static int[] getHome(Entity entity) {
        Integer x = getIntTag(entity.getTags(), HOME_X_PREFIX);
        Integer y = getIntTag(entity.getTags(), HOME_Y_PREFIX);
        Integer z = getIntTag(entity.getTags(), HOME_Z_PREFIX);
        if (x == null || y == null || z == null) {
            return null;
        }
        return new int[] {x, y, z};
    }

    /**
     * Returns the first tag with the prefix whose remainder parses as a UUID; malformed ones are
     * skipped and null is returned when none parse.
     */
    private static UUID getUuidTag(Set<String> tags, String prefix) {
        if (tags == null) {
            return null;
        }
        for (String tag : tags) {
            if (tag.startsWith(prefix)) {
                try {
                    return UUID.fromString(tag.substring(prefix.length()));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Like getUuidTag, but parses an integer; null when no tag parses.
     */
    private static Integer getIntTag(Set<String> tags, String prefix) {
        if (tags == null) {
            return null;
        }
        for (String tag : tags) {
            if (tag.startsWith(prefix)) {
                try {
                    return Integer.parseInt(tag.substring(prefix.length()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Matches are collected first and removed afterwards, so the tag set is not changed while it
     * is being iterated.
     */
    private static void removeTagsWithPrefix(Entity entity, String prefix) {
        List<String> remove = new ArrayList<>();
        Set<String> tags = entity.getTags();
        if (tags != null) {
            for (String tag : tags) {
                if (tag.startsWith(prefix)) {
                    remove.add(tag);
                }
            }
        }
        for (String tag : remove) {
            entity.removeTag(tag);
        }
    }

    /**
     * Only online players are found; returns null when the player is offline, the level has no
     * server, or the lookup throws.
     */
    private static ServerPlayer findPlayerGlobal(Level level, UUID uuid) {
        try {
            MinecraftServer server = level.getServer();
            return server == null ? null : server.getPlayerList().getPlayer(uuid);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Checks each level of the server in turn and returns the first match, or null.
     */
    private static Entity findEntityGlobal(MinecraftServer server, UUID uuid) {
        if (server == null || uuid == null) {
            return null;
        }
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(uuid);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Drops characters below code 32 and code 167, stops after 32 kept characters, then trims.
     * Example: "  Flipper  " becomes "Flipper".
     */
    private static String sanitizeName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder stripped = new StringBuilder();
        for (int i = 0; i < name.length() && stripped.length() < 32; i++) {
            char c = name.charAt(i);
            if (c >= 32 && c != 167) {
                stripped.append(c);
            }
        }
        return stripped.toString().trim();
    }

    /**
     * Returns the squared distance without a square root; callers compare it with squared
     * thresholds such as 48.0D * 48.0D.
     */
    private static double distanceSq(Entity a, Entity b) {
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double dz = b.getZ() - a.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    private static double distanceSq(Entity a, Vec3 b) {
        double dx = b.x - a.getX();
        double dy = b.y - a.getY();
        double dz = b.z - a.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Speeds are multiplied by 8 before reaching the navigation; for example, 0.28 becomes 2.24.
     */
    private static void steerTo(LivingEntity dolphin, double x, double y, double z, double speed) {
        ((net.minecraft.world.entity.Mob) dolphin).getNavigation().moveTo(x, y, z, speed * 8.0D);
    }

    /**
     * Clears every map keyed by dolphin UUID; ASSIST_TARGETS and LAST_BEACONS are keyed by player
     * and are left alone.
     */
    private static void cleanupDolphin(UUID dolphinId) {
        ATTACK_COOLDOWNS.remove(dolphinId);
        HUNT_COOLDOWNS.remove(dolphinId);
        HUNT_COUNTS.remove(dolphinId);
        COD_TARGETS.remove(dolphinId);
        WANDER_TARGETS.remove(dolphinId);
        WANDER_TIMERS.remove(dolphinId);
    }

    /**
     * Holds a reference to the entity, not its UUID, together with the game time after which it is
     * dropped.
     */
    private static final class AssistTarget {
        final Entity target;
        final long expiresAt;

        AssistTarget(Entity target, long expiresAt) {
            this.target = target;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * Level, block position and game time of one beacon click, used for the 10-tick duplicate
     * check.
     */
    private static final class BeaconMemory {
        final Level level;
        final int x;
        final int y;
        final int z;
        final long time;

        BeaconMemory(Level level, int x, int y, int z, long time) {
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
            this.time = time;
        }
    }
}
