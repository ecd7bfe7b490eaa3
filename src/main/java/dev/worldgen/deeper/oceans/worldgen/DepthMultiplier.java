/*
 * A density function that gives one constant value at every position. Its unit codec stores no
 * fields, and on decoding it builds the value from ConfigHandler's current depthMultiplier, so the
 * config in effect at load time decides the value.
 */
package dev.worldgen.deeper.oceans.worldgen;

import com.mojang.serialization.MapCodec;

import dev.worldgen.deeper.oceans.config.ConfigHandler;

import java.util.Arrays;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

public record DepthMultiplier(double value) implements DensityFunction {
    /**
     * Every decode calls ConfigHandler.getState again rather than caching, so the value comes from
     * the state at that moment.
     */
    public static MapCodec<DepthMultiplier> DATA_CODEC = MapCodec.unit(
            () -> new DepthMultiplier(ConfigHandler.getState().depthMultiplier));

    public static KeyDispatchDataCodec<DepthMultiplier> CODEC_HOLDER =
            KeyDispatchDataCodec.m_216238_(DATA_CODEC);

    @Override
    public double m_207386_(FunctionContext context) {
        return this.value;
    }

    @Override
    public void m_207362_(double[] array, ContextProvider applier) {
        // The value is the same at every position, so the whole batch is filled at once and the
        // context provider is never consulted.
        Arrays.fill(array, this.value);
    }

    @Override
    public DensityFunction m_207456_(Visitor visitor) {
        // This is a leaf with no child functions, so the visitor is applied only to this instance.
        return visitor.m_214017_(this);
    }

    @Override
    public double m_207402_() {
        return this.value;
    }

    @Override
    public double m_207401_() {
        return this.value;
    }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
        return CODEC_HOLDER;
    }
}
