package unnamed;

/**
 * Background body of a channel request, so the UI thread stays free while su or Shizuku asks the
 * user. Kind 0 asks for any advanced channel and reports a GrantResult; kind 1 asks for root and
 * reports a Boolean.
 */
public final class ChannelRequestTask implements Runnable {
    public final ResumeTask callback;
    public final int kind;

    public ChannelRequestTask(ResumeTask callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            callback.deliver(PermissionManager.requestChannel());
        } else {
            callback.deliver(PermissionManager.requestRoot());
        }
    }
}
