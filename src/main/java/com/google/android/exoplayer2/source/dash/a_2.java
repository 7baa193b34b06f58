/*
 * Declares an interface extending j_2 with a nested factory. The factory's single method returns
 * an a_2 built from an error thrower, a manifest, a period index, set indices, a track selection,
 * timing and caption settings, an emsg handler, a transfer listener and a player id. The interface
 * also declares two methods that take a new track selection or a new manifest with a period index.
 */
package com.google.android.exoplayer2.source.dash;

import java.util.List;

import l4.s_2;

import m4.i0_2;
import m4.p0_2;

import q2.v1_2;

import r2.n3_2;

import u3.j_2;

public interface a_2 extends j_2 {

    interface a_3 {
        a_2 a(
                i0_2 errorThrower,
                w3.c_2 manifest,
                v3.b_2 urlExclusions,
                int periodIndex,
                int[] setIndices,
                s_2 trackSelection,
                int trackType,
                long timeOffsetMs,
                boolean enableEventTrack,
                List<v1_2> captionFormats,
                e_2.c_2 emsgHandler,
                p0_2 transferListener,
                n3_2 playerId);
    }

    void c(s_2 trackSelection);

    void e(w3.c_2 manifest, int periodInd);
}
