package barcode;

/**
 * One of the types a NodeStrategy creates and links; NodeStrategy has no subclass in the tree.
 */
public class StrongEntry {
}
