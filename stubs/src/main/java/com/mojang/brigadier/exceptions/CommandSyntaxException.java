// Stand-in for Mojang brigadier: the error of a command that cannot be parsed or run, with an optional position.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final int CONTEXT_AMOUNT = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    /**
     * Takes the message as a plain string, where brigadier takes an exception type and a Message.
     */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The reason alone, without the position. */
    public String getRawMessage() {
        return rawMessage;
    }

    /** The command text the error is about, or null when unknown. */
    public String getInput() {
        return input;
    }

    /** The position in the input, or -1 when unknown. */
    public int getCursor() {
        return cursor;
    }

    /** The last characters of the input before the position, e.g. "...set Steve <--[HERE]", or null. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(input.length(), cursor);
        StringBuilder builder = new StringBuilder();
        if (end > CONTEXT_AMOUNT) {
            builder.append("...");
        }
        builder.append(input, Math.max(0, end - CONTEXT_AMOUNT), end);
        builder.append("<--[HERE]");
        return builder.toString();
    }

    @Override
    public String getMessage() {
        String context = getContext();
        if (context == null) {
            return rawMessage;
        }
        return rawMessage + " at position " + cursor + ": " + context;
    }
}
