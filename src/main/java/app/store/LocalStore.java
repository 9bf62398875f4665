package app.store;

/** Per-sender local store handle kept by ChatRequestSender; it holds no state of its own yet. */
public class LocalStore {
}
