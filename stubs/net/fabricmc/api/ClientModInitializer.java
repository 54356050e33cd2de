// Stand-in for Fabric Loader's ClientModInitializer (not available from a registry here).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
