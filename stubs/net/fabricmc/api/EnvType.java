// Stand-in for Fabric Loader's EnvType (not available from a registry here).
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
