package dev.mehmet27.minexon.libraries.acf;

import java.util.List;

/**
 * Having a single abstract method, a handler can be written as a lambda over the five arguments. A
 * false result leaves the exception to other handling.
 */
@FunctionalInterface
public interface ExceptionHandler {
    /**
     * Do something with an exception.
     *
     * @param command             The command that was being executed when the exception was thrown.
     * @param registeredCommand   The registered command that was being executed when the exception was thrown.
     * @param sender              The sender that was executing the command.
     * @param args                The arguments that were passed to the command.
     * @param throwable           The exception that was thrown.
     * @return {@code true} if we have handled the exception. {@code false} if the exception is yet to be handled.
     */
    boolean execute(BaseCommand command, RegisteredCommand registeredCommand,
                    CommandIssuer sender, List<String> args, Throwable throwable);
}
