// Stand-in for the player-animation library's IPlayable: what the animation registry hands out.
package dev.kosmx.playerAnim.api;

public interface IPlayable {
}
