// Stand-in for the game's DamageSources: makes the sources entities deal and take.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Built without registry access, unlike the game's, which looks up damage types.
 */
public class DamageSources {
    public DamageSource m_269264_() { return new DamageSource(DamageTypes.GENERIC, null, null); }
    public DamageSource m_269318_() { return new DamageSource(DamageTypes.f_268612_, null, null); }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob); }
    public DamageSource m_269390_(net.minecraft.world.entity.Entity trident, net.minecraft.world.entity.Entity owner) { return new DamageSource(DamageTypes.TRIDENT, trident, owner); }
    public DamageSource m_269075_(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player); }
}
