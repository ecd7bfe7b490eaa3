// Stand-in for Forge's PlayLevelSoundEvent: a sound about to play at an entity; it can be cancelled or re-voiced.
package net.minecraftforge.event;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class PlayLevelSoundEvent extends Event {
    private Holder<SoundEvent> sound;
    private final SoundSource source;
    private float newVolume;
    private float newPitch;

    protected PlayLevelSoundEvent(Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        this.sound = sound;
        this.source = source;
        this.newVolume = volume;
        this.newPitch = pitch;
    }

    /**
     * Forge also lets listeners swap the sound with setSound and read the level and the original
     * volume and pitch; this stub has none of these.
     */
    public Holder<SoundEvent> getSound() { return sound; }
    public SoundSource getSource() { return source; }
    public float getNewVolume() { return newVolume; }
    public void setNewVolume(float volume) { newVolume = volume; }
    public float getNewPitch() { return newPitch; }
    public void setNewPitch(float pitch) { newPitch = pitch; }

    @Cancelable
    public static class AtEntity extends PlayLevelSoundEvent {
        private final Entity entity;

        public AtEntity(Entity entity, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
            super(sound, source, volume, pitch);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }
    }
}
