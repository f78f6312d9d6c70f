package dev.mehmet27.minexon.libraries.acf;

/**
 * Unchecked exception holding only a message; the constructor is package-private.
 */
public class UnresolvedDependencyException extends RuntimeException {

    UnresolvedDependencyException(String message) {
        super(message);
    }
}
