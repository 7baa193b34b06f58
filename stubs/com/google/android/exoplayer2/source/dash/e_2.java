package com.google.android.exoplayer2.source.dash;

/** Empty placeholder for a shrunk ExoPlayer type that a_2.java names; no job uses it. */
public interface e_2 {
    interface c_2 {
    }
}
