package core;

import app.state.AppState;

/** The shared state under the name ChannelResponseHandler uses; every member is AppState's. */
public class AppConstants extends AppState {
}
