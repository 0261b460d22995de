package com.midadex.clean_combos.client.targeting;

/** A screen-space rectangle in pixels, origin top-left. */
public record ScreenRect(float minX, float minY, float maxX, float maxY) {}
