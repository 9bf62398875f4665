package app.state;

/** The shared state under the name ConnectClient uses; every member is AppState's. */
public class GlobalState extends AppState {
}
