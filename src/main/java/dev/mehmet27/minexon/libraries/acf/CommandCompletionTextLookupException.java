package dev.mehmet27.minexon.libraries.acf;

/**
 * A checked Throwable subclass with no message or state of its own.
 */
class CommandCompletionTextLookupException extends Throwable {}
