/*
 * Reports a fixed platform name, so every call to getCurrentTarget returns the same string.
 */
package architectury_inject_clean_combos_common_dad45a2787d948dd959b3e156211c0b3_6e054258a3cf06c10cc67314103ad3044639b158f89be7b4d31d83cd86592b9dclean_comboscommon100beta41211devjar;

/** Reports the platform this build targets. */
public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
