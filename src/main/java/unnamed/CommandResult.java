package unnamed;

/**
 * Exit code and output of one command run through the advanced channel. An exit code of 0 is
 * success; error holds the command's stderr, or the reason it could not run.
 */
public final class CommandResult {
    public final int exitCode;
    public final String output;
    public final String error;

    public CommandResult(int exitCode, String output, String error) {
        this.exitCode = exitCode;
        this.output = output;
        this.error = error;
    }

    public final boolean isSuccess() {
        return exitCode == 0;
    }
}
