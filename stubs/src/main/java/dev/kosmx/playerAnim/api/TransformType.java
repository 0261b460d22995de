// Stand-in for the player-animation library's TransformType: which part of a bone transform is asked for.
package dev.kosmx.playerAnim.api;

public enum TransformType {
    POSITION,
    ROTATION
}
