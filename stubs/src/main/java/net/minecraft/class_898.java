// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898): places each entity and records what was drawn.
package net.minecraft;

import java.util.Locale;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import org.joml.Vector3f;
import standin.FrameLog;

public class class_898 {
    private static final String[] BONES = {"head", "body", "torso", "rightArm", "leftArm", "rightLeg", "leftLeg",
            "rightItem", "leftItem"};

    /**
     * Nothing is drawn, and yaw, the consumers and light are ignored; the method only logs the
     * entity's position, outline colour and any nonzero animated bone transforms.
     */
    public void render(class_1297 entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices,
                       class_4597 consumers, int light) {
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        Vector3f at = matrices.method_23760().method_23761().transformPosition(new Vector3f());
        FrameLog.add(String.format(Locale.ROOT, "entity %s at (%.3f, %.3f, %.3f) outline #%06x", entity,
                at.x, at.y, at.z, entity.getTeamColorValue()));
        if (entity instanceof class_742 player && player.animationStack.isActive()) {
            player.animationStack.setupAnim(tickDelta);
            StringBuilder pose = new StringBuilder();
            for (String bone : BONES) {
                for (TransformType type : new TransformType[]{TransformType.ROTATION, TransformType.POSITION}) {
                    Vec3f v = player.animationStack.get3DTransform(bone, type, tickDelta, new Vec3f(0, 0, 0));
                    if (v.getX() != 0 || v.getY() != 0 || v.getZ() != 0) {
                        pose.append(String.format(Locale.ROOT, " %s.%s(%.3f, %.3f, %.3f)", bone,
                                type == TransformType.ROTATION ? "rot" : "pos", v.getX(), v.getY(), v.getZ()));
                    }
                }
            }
            if (pose.length() > 0) FrameLog.add("pose " + entity + ":" + pose);
        }
        matrices.method_22909();
    }
}
