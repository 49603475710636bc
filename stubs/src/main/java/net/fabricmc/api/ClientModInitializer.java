package net.fabricmc.api;

/** Stand-in for Fabric loader's client entrypoint type (the loader is not served). */
public interface ClientModInitializer {
	void onInitializeClient();
}
