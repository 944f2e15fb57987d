// Stand-in for the language runtime's error for a value that no branch of a choice matches.
package unnamed;

public class NoBranchMatchedException extends RuntimeException {
}
