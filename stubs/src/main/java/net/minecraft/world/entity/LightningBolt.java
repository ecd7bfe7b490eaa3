// Stand-in for the game's lightning bolt: an entity that strikes once (recorded; it only marks whether it is visual).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void m_20874_(boolean value) { visualOnly = value; }
    public boolean visualOnly() { return visualOnly; }
}
