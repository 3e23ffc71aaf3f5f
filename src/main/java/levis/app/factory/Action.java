package levis.app.factory;

/**
 * A store action that AppActionFactory can hold.
 */
public interface Action {
}
