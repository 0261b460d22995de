package com.midadex.clean_combos.client.trail;

import net.minecraft.class_1044;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/** The sprite the trail strips are textured with. */
final class TrailSprite {

	static final class_2960 ATLAS = class_1059.field_17898;
	private static final class_2960 ID =
			class_2960.method_60656("sweep_3");

	/**
	 * The part of the sprite the ribbon is mapped onto, as {u0, v0, u1, v1}.
	 */
	static final float[] WINDOW = {0.19f, 0.41f, 0.81f, 0.46f};

	private TrailSprite() {}

	/** Null when the atlas is not available; the trail then simply skips drawing. */
	@Nullable
	static class_1058 sprite() {
		class_1044 texture = class_310.method_1551().method_1531().method_4619(ATLAS);
		// Returns null when the texture under ATLAS is not an atlas, so render then draws nothing.
		return texture instanceof class_1059 atlas ? atlas.method_4608(ID) : null;
	}
}
