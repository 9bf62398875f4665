package app.store;

/** Per-sender session store handle kept by ChatRequestSender; it holds no state of its own yet. */
public class SessionStore {
}
