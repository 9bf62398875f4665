package app.sync;

import com.calbelia.db.IAmLiveDataProvider;
import com.calbelia.services.CACommonService;

/** Tells whatever watches the app's contacts table that a native-contacts sync changed it. */
public class ContactSync {

    public static void refresh() {
        CACommonService.context.getContentResolver().notifyChange(IAmLiveDataProvider.contactsUri, null);
    }
}
