package vision.logging;

import java.util.List;

/**
 * The fields UseCasesEncoder writes.
 */
public record UseCases(List<Integer> useCases) {
}
