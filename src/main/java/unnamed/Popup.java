package unnamed;

/** A popup screen over the level. */
public class Popup {
}
