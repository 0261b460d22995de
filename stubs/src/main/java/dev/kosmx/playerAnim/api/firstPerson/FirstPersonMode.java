// Stand-in for the player-animation library's FirstPersonMode: how a layer shows in first person.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    NONE,
    THIRD_PERSON_MODEL
}
