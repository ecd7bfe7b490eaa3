// Stand-in for the game's render buffers: keeps, per render type, the vertices drawn into it.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;

public class RenderRecorder implements MultiBufferSource {
    private final Map<RenderType, List<Vec3>> vertices = new LinkedHashMap<>();

    public Map<RenderType, List<Vec3>> vertices() { return vertices; }

    @Override
    public VertexConsumer m_6299_(RenderType type) {
        List<Vec3> list = vertices.computeIfAbsent(type, t -> new ArrayList<>());
        return new VertexConsumer() {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                list.add(new Vec3(x, y, z));
                return this;
            }

            // Empty in this stub, so only positions given to m_5483_ are kept, one Vec3 per call.
            @Override
            public void m_5752_() {}
        };
    }
}
