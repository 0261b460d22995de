// Stand-in for the player-animation library's FirstPersonConfiguration: which arms and items show in first person.
package dev.kosmx.playerAnim.api.firstPerson;

public final class FirstPersonConfiguration {
    private final boolean showRightArm;
    private final boolean showLeftArm;
    private final boolean showRightItem;
    private final boolean showLeftItem;

    public FirstPersonConfiguration(boolean showRightArm, boolean showLeftArm, boolean showRightItem, boolean showLeftItem) {
        this.showRightArm = showRightArm;
        this.showLeftArm = showLeftArm;
        this.showRightItem = showRightItem;
        this.showLeftItem = showLeftItem;
    }

    public boolean isShowRightArm() {
        return showRightArm;
    }

    public boolean isShowLeftArm() {
        return showLeftArm;
    }

    public boolean isShowRightItem() {
        return showRightItem;
    }

    public boolean isShowLeftItem() {
        return showLeftItem;
    }
}
