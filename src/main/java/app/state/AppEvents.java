package app.state;

/** Outcomes of ConnectClient.initSdk that it answers with an initialisation-response failure. */
public class AppEvents {
    public static final String INIT_IN_PROGRESS = "appInitInProgress";
    public static final String NO_INTERNET = "appNoInternet";
}
