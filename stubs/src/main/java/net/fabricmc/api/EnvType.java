// Stand-in for Fabric Loader's EnvType (physical side).
package net.fabricmc.api;

public enum EnvType {
    CLIENT, SERVER
}
