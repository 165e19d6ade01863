package unnamed;

/**
 * The effects controller of a fragment container, which queued the change SwitchTask kind 0 runs.
 */
public final class SpecialEffectsController {
}
