// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597) and its Immediate.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.joml.Vector3f;
import standin.FrameLog;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    static class_4598 method_22991(class_9799 allocator) {
        return new class_4598(allocator);
    }

    class class_4598 implements class_4597 {
        private final Map<class_1921, Batch> batches = new LinkedHashMap<>();

        /**
         * The allocator is ignored, and each layer keeps its vertices in a list.
         */
        protected class_4598(class_9799 allocator) {
        }

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            // Each layer's batch stays open until method_22993. Minecraft's Immediate instead
            // draws a non-fixed previous layer as soon as a different layer is requested.
            return batches.computeIfAbsent(layer, Batch::new);
        }

        /** Draws every layer holding vertices into the frame log and empties them. */
        public void method_22993() {
            for (Batch batch : batches.values()) {
                if (!batch.vertices.isEmpty()) {
                    // A text summary is logged in place of any drawing.
                    FrameLog.add(batch.summary());
                    batch.vertices.clear();
                }
            }
        }

        private static final class Vertex {
            float x, y, z, u, v, nx, ny, nz;
            /**
             * Elements that are never set keep these defaults, white and zero, whereas Minecraft's
             * BufferBuilder throws when a vertex lacks an element its format needs.
             */
            int color = -1, overlay, light;
        }

        private final class Batch implements class_4588 {
            private final class_1921 layer;
            private final List<Vertex> vertices = new ArrayList<>();

            Batch(class_1921 layer) {
                this.layer = layer;
            }

            private Vertex current() {
                if (vertices.isEmpty()) {
                    throw new IllegalStateException("No vertex started in " + layer);
                }
                return vertices.get(vertices.size() - 1);
            }

            @Override
            public class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
                Vector3f p = entry.method_23761().transformPosition(new Vector3f(x, y, z));
                Vertex vertex = new Vertex();
                vertex.x = p.x;
                vertex.y = p.y;
                vertex.z = p.z;
                vertices.add(vertex);
                return this;
            }

            @Override
            public class_4588 method_22915(float red, float green, float blue, float alpha) {
                // Each channel is clamped and rounded, so 0.5 gives 128, whereas Minecraft
                // truncates (int)(c * 255), which gives 127 and does no clamping.
                return method_39415(channel(alpha) << 24 | channel(red) << 16 | channel(green) << 8 | channel(blue));
            }

            private int channel(float value) {
                return Math.round(Math.max(0, Math.min(1, value)) * 255);
            }

            @Override
            public class_4588 method_39415(int argb) {
                current().color = argb;
                return this;
            }

            @Override
            public class_4588 method_22913(float u, float v) {
                Vertex vertex = current();
                vertex.u = u;
                vertex.v = v;
                return this;
            }

            @Override
            public class_4588 method_22922(int overlay) {
                current().overlay = overlay;
                return this;
            }

            @Override
            public class_4588 method_60803(int light) {
                current().light = light;
                return this;
            }

            @Override
            public class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
                Vector3f n = entry.method_23762().transform(new Vector3f(x, y, z));
                if (n.lengthSquared() > 0) {
                    n.normalize();
                }
                Vertex vertex = current();
                vertex.nx = n.x;
                vertex.ny = n.y;
                vertex.nz = n.z;
                return this;
            }

            String summary() {
                Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
                Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);
                for (Vertex vertex : vertices) {
                    min.min(new Vector3f(vertex.x, vertex.y, vertex.z));
                    max.max(new Vector3f(vertex.x, vertex.y, vertex.z));
                }
                return String.format(Locale.ROOT, "draw %s: %d vertices, box %s to %s",
                        layer, vertices.size(), point(min), point(max));
            }

            private String point(Vector3f p) {
                return "(" + round(p.x) + ", " + round(p.y) + ", " + round(p.z) + ")";
            }

            private String round(float value) {
                return String.format(Locale.ROOT, "%.2f", Math.round(value * 100.0) / 100.0);
            }
        }
    }
}
