package l4;

/** Empty placeholder for a shrunk ExoPlayer type that a_2.java names; no job uses it. */
public interface s_2 {
}
