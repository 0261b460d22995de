/*
 * Fabric client entrypoint: it runs the shared client init and then forwards two world render
 * events into CleanCombosClient.
 */
package com.midadex.clean_combos.fabric;

import com.midadex.clean_combos.CleanCombosClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

/**
 * Client entrypoint for Fabric: initializes the common client code and
 * registers its world render hooks.
 */
@Environment(EnvType.CLIENT)
public class CleanCombosClientFabric implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		// Init runs before the hooks are registered, so the shared client state is set up before
		// any render callback can fire.
		CleanCombosClient.init();
		// Fires after translucent geometry each frame, passing the matrix stack, the camera and a
		// tick-counter value.
		WorldRenderEvents.AFTER_TRANSLUCENT.register(ctx -> CleanCombosClient.renderWorld(
				ctx.matrixStack(), ctx.camera(), ctx.tickCounter().method_60637(false)));
		WorldRenderEvents.END.register(ctx -> CleanCombosClient.onWorldRendered(
				ctx.positionMatrix(), ctx.projectionMatrix(), ctx.camera().method_19326()));
	}
}
