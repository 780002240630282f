package miteren.launch;

/**
 * When a class is handed to the loader's transformers: SYSTEM for the core's own classes,
 * PRELOADED for libraries and excluded classes, PRIMARY for the game's, the others for later
 * passes.
 */
public enum TransformPhase {
    SYSTEM,
    PRELOADED,
    PRIMARY,
    SECONDARY,
    INITIALIZE_CLIENT,
    INITIALIZE_SERVER
}
