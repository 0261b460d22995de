// Stand-in for Minecraft's Input (intermediary class_744): the movement keys' state for one tick.
package net.minecraft;

public class class_744 {
    public float field_3905;
    public float field_3907;
    public boolean field_3910;
    public boolean field_3909;
    public boolean field_3908;
    public boolean field_3906;
    public boolean field_3904;
    public boolean field_3903;

    public void tick(boolean slowDown, float slowDownFactor) {
    }
}
