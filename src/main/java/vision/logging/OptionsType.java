package vision.logging;

/**
 * The fields OptionsTypeEncoder writes.
 */
public record OptionsType(Integer optionsType) {
}
