// Stand-in for Fabric API's WorldRenderContext (what a world render hook sees of the frame).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_9779;
import org.joml.Matrix4f;

public interface WorldRenderContext {
    class_4587 matrixStack();

    class_4184 camera();

    class_9779 tickCounter();

    Matrix4f positionMatrix();

    Matrix4f projectionMatrix();

    /** Host-facing: the frame's values as given by the renderer. */
    record Frame(class_4587 matrixStack, class_4184 camera, class_9779 tickCounter, Matrix4f positionMatrix,
            Matrix4f projectionMatrix) implements WorldRenderContext {
    }
}
