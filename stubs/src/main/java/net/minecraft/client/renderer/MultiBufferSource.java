// Stand-in for Minecraft's MultiBufferSource. BufferSource records each vertex it is given, moved
// by the pose matrix, as a readable line.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final List<String> recorded = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                    Vector3f at = pose.transformPosition(new Vector3f(x, y, z));
                    recorded.add(String.format("%s vertex %.3f %.3f %.3f", renderType, at.x, at.y, at.z));
                    return this;
                }

                @Override
                public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                    int last = recorded.size() - 1;
                    recorded.set(last, recorded.get(last) + " color " + red + " " + green + " " + blue + " " + alpha);
                    return this;
                }
            };
        }

        public void endBatch(RenderType renderType) {
            // Earlier lines stay here, whereas Minecraft's endBatch draws the batch's vertices and
            // drops them.
            recorded.add("end " + renderType);
        }

        /**
         * What was drawn since the last clear, one line a vertex or flush.
         */
        public List<String> getRecorded() {
            return recorded;
        }

        public void clear() {
            recorded.clear();
        }
    }
}
