/*
 * Round-trips one value of each of four payload types through its CODEC and checks that what comes
 * back matches, using a negative id, negative and fractional floats, a value above 65535 and
 * non-ASCII text in a JSON string.
 */
package com.midadex.clean_combos.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.clean_combos.combat.ComboSlot;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import org.junit.jupiter.api.Test;

class PayloadCodecsTest {
    /** Encodes to bytes and decodes a fresh buffer of them, which must be read to the end. */
    private static <T> T roundTrip(class_9139<class_9129, T> codec, T value) {
        class_9129 out = new class_9129();
        codec.encode(out, value);
        class_9129 in = new class_9129(out.toByteArray());
        T back = codec.decode(in);
        // A decode that read fewer bytes than encode wrote would leave some here and fail the test
        // even when the fields match.
        assertEquals(0, in.readableBytes());
        return back;
    }

    @Test
    void everyPayloadSurvivesItsBytes() {
        AttackStartC2S start = new AttackStartC2S(-1, 1.5f, -2.5f, 3.5f, -4.5f, ComboSlot.SECOND, 5.5f, true, false);
        assertEquals(start, roundTrip(AttackStartC2S.CODEC, start));
        AttackStartS2C remote = new AttackStartS2C(300, -1, ComboSlot.SECOND, 1.25f, -170f, 45f, false, true, 7, 9, 70000);
        assertEquals(remote, roundTrip(AttackStartS2C.CODEC, remote));
        // Checked field by field because a Java array's equals compares references, so victimIds
        // needs assertArrayEquals.
        HitstopS2C hitstop = roundTrip(HitstopS2C.CODEC, new HitstopS2C(12, 0, new int[] {3, 400, 128}));
        assertEquals(12, hitstop.attackerId());
        assertEquals(0, hitstop.ticks());
        assertArrayEquals(new int[] {3, 400, 128}, hitstop.victimIds());
        ConfigSyncS2C sync = new ConfigSyncS2C("{\"movesetOverrides\": {\"cctest:épée\": \"thrust\"}}");
        assertEquals(sync, roundTrip(ConfigSyncS2C.CODEC, sync));
    }
}
