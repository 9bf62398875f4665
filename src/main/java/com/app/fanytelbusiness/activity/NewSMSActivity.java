/*
 * Shows one SMS conversation and sends new messages through CSChat. The list is a RecyclerView
 * whose NewSmsAdapter reads a cursor of all rows whose sms_destination_number equals the static
 * destination. Long-click selection (through handlelongclick), in-conversation search
 * (handleSearch and the search bar) and the send button all change that shared state and then call
 * notifyDataSetChanged to swap in a fresh cursor. onCreate must set destination from the "Sender"
 * extra before any query runs. onResume sends read receipts, refreshes the list and registers
 * ChatEventReceiver, and onPause unregisters it, so broadcasts are only handled while the screen
 * is in front.
 */
package com.app.fanytelbusiness.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.adapter.NewSmsAdapter;
import com.app.fanytelbusiness.utils.Constants;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.MyProgressDialog;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.app.App;
import com.ca.wrapper.CSChat;
import com.ca.wrapper.CSDataProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NewSMSActivity extends AppCompatActivity {
    String TAG = NewSMSActivity.class.getSimpleName();
    /**
     * Number of the open conversation, and the filter value for every SMS and contact query here.
     * It is set in onCreate and replaced when the send button succeeds. Because it is static, it
     * is shared with any other instance of this activity.
     */
    static String destination;
    private Animation slideUp, slideDown;
    RecyclerView rv;
    /**
     * Positions of the selected messages. They are used directly as cursor positions by copy,
     * delete and forward. handlelongclick replaces the whole list, and it is cleared in onCreate
     * and when selection mode is left.
     */
    static ArrayList<Integer> selectedpositions = new ArrayList<Integer>();
    private EditText mChatMessageEditText, et_phone_number;
    private RelativeLayout mAudioCallLayout, mVideoCallLayout, mSendButto;
    /**
     * Static, like the other static views here, so the static handlelongclick can reach the views
     * of the most recently created instance.
     */
    private static RelativeLayout mSendButton;
    private PreferenceProvider mPrefereceProvider;
    static Toolbar toolbar;
    private CardView attachmentslayout;
    private ImageView iv_add_new_sms;
    private TextView toolbarTitleTextView, toolbarSubTitleTextView, mRecordHelpTextTv, mRecordTimerTv;
    private CircleImageView userImageView;
    private LinearLayout toolbar_title_layout_view;
    private RelativeLayout backview;
    private File imageFile;
    private MediaRecorder mAudioRecorder;

    MyProgressDialog mdialog;
    ProgressDialog mdialog1;
    /**
     * Search bar and selection-options bar. Their visibility decides what the back key does in
     * onBackPressed.
     */
    private static RelativeLayout searchchatview, chatoptionsview;
    private EditText edittextsearchchatview;
    private static LinearLayout chat_message_layoutview;
    private LinearLayout chatoptionsbacklayoutview;
    private static ImageView backviewsearch, chatdeleteview, chatcopyview, chatforwardview;
    private ImageView searchupview, searchdownview;
    private static TextView chat_selected_countview;


    /**
     * Reset to false each time showdeletealert opens. Only the dialog's checkbox changes it.
     */
    boolean chatfiledelete = false;

    boolean isGroupChat = false;

    private boolean isRecordButtonLongPressed = false;

    /**
     * Request code for the forward contact picker, matched in onActivityResult.
     */
    private static final int FORWARD_MESSAGE_INTNET = 8;
    private View myView;

    int delay = 1000;
    private int startTime = 0;
    private String AudioSavePathInDevice = "";

    /**
     * True between onPause and onResume.
     */
    boolean onpaused = false;

    /**
     * One-based index of the current search match, counted from the newest message back. Zero
     * means no match has been jumped to yet.
     */
    int chatsearchrefcnt = 0;
    /**
     * Search term the up and down arrows look for. It is cleared when the search text is emptied
     * or the search bar is closed.
     */
    String chatsearchrefstring = "";
    /**
     * True while a non-empty search term is active. handleSearch does nothing while it is false.
     */
    boolean chatsearchrefmode = false;

    /**
     * Replaced by a new instance in each onResume, before it is registered.
     */
    ChatEventReceiver chatEventReceiverObj = new ChatEventReceiver();
    CSChat CSChatObj = new CSChat();

    /**
     * Receives the local broadcasts registered in onResume. Events for any other conversation are
     * ignored by comparing the destinationnumber extra with destination. Any exception, including
     * a null action, is swallowed.
     */
    public class ChatEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                GlobalVariables.LOG.info("Yes Something receieved in RecentReceiver:" + intent.getAction().toString());

                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    GlobalVariables.LOG.info("NetworkError receieved");
                } else if (intent.getAction().equals(CSEvents.CSSMS_SMSUPDATED)) {
                    // An update in this conversation refreshes the list and scrolls to just above
                    // the unread messages.
                    if (destination.equals(intent.getStringExtra("destinationnumber"))) {
                        notifyDataSetChanged(true, false, "", true);
                    }
                } else if (intent.getAction().equals(CSExplicitEvents.CSSmsReceiver)) {
                    // A newly received message refreshes the list and scrolls to the last row.
                    if (destination.equals(intent.getStringExtra("destinationnumber"))) {
                        GlobalVariables.LOG.info("Chat Receieved in ChatActivity");
                        notifyDataSetChanged(false, false, "", true);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    NewSmsAdapter adp;

    /**
     * Jumps to the next search match. Direction 1 (the up arrow) moves to the next older match,
     * and any other value moves to the next newer one. The count is stepped first, and then the
     * cursor is scanned on a worker thread from the newest row back until that many matches have
     * been seen. The progress dialog is shown here and dismissed from the worker when the scan
     * ends or throws.
     */
    private void handleSearch(int direction) {
        showProgressBar();
        if (mdialog != null && mdialog.isShowing()) {
        }
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    // When search mode is off or the term is empty, nothing is scanned and only
                    // the progress dialog is dismissed.
                    if (chatsearchrefmode && chatsearchrefstring != null && !chatsearchrefstring.equals("")) {
                        // The counter is moved before the scan. If the scan fails, the count is
                        // put back at the else branch below, so the counter stays on the last
                        // match that was found.
                        if (direction == 1) {
                            chatsearchrefcnt++;
                        } else {
                            chatsearchrefcnt--;
                        }
                        Cursor smsCursor = CSDataProvider.getSmsCursorByFilter("sms_destination_number", destination);
                        final int totalcount = smsCursor.getCount();
                        boolean found = false;
                        int msgpos = 0;
                        int scanned = 0;
                        // Walk from the newest message back, counting matches until the requested one is reached
                        for (int i = totalcount - 1; i >= 0; i--) {
                            smsCursor.moveToPosition(i);
                            String message = smsCursor.getString(smsCursor.getColumnIndexOrThrow("sms_message"));
                            // The comparison ignores case, because both sides are lowercased. For
                            // example, "Hello" matches the term "hell".
                            if (!chatsearchrefstring.equals("") && message.toLowerCase().contains(chatsearchrefstring.toLowerCase())) {
                                msgpos++;
                            }
                            scanned++;
                            // When the down arrow is pressed from a count of 0, the count becomes
                            // -1 and this test never passes. That path ends in "Not found" and
                            // restores the count to 0.
                            if (chatsearchrefcnt > 0 && msgpos == chatsearchrefcnt) {
                                found = true;
                                break;
                            }
                        }
                        if (smsCursor != null) {
                            smsCursor.close();
                        }
                        if (found) {
                            // scanned is the number of rows stepped through, counting the match
                            // itself. Subtracting it from totalcount gives back the match's cursor
                            // position.
                            final int finalIndex = scanned;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Example: there are 10 rows and matches sit at cursor
                                    // positions 9 and 6. For count 2, the scan stops at i=6 with
                                    // scanned=4, so the list scrolls to 10-4=6.
                                    rv.getLayoutManager().scrollToPosition(totalcount - finalIndex);
                                }
                            });
                        } else {
                            // Undo the step taken before the scan, so that another press tries the
                            // same target again.
                            if (direction == 1) {
                                chatsearchrefcnt--;
                            } else {
                                chatsearchrefcnt++;
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(NewSMSActivity.this, "Not found", Toast.LENGTH_SHORT).show();

                                }
                            });
                        }
                    }
                    cancelProgressBar();
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelProgressBar();
                }
            }
        });
        thread.start();
    }

    /**
     * Enters or leaves selection mode for the given selected positions, keeping its own copy of
     * the list. A non-empty selection hides the toolbar, shows the options bar with the count, and
     * closes an open search by clicking its back arrow. An empty selection restores the toolbar
     * and the message input. Because every view used here is static, this only works after
     * onCreate has bound them. Otherwise the exception is caught and printed.
     */
    public static void handlelongclick(ArrayList<Integer> seletedpositions) {
        try {
            selectedpositions = new ArrayList<Integer>(seletedpositions);
            if (selectedpositions.size() > 0) {
                chatoptionsview.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
                if (searchchatview.getVisibility() == View.VISIBLE) {
                    backviewsearch.performClick();
                }

                chat_selected_countview.setText("" + selectedpositions.size());
                chatdeleteview.setVisibility(View.VISIBLE);
                chatcopyview.setVisibility(View.VISIBLE);
                chatforwardview.setVisibility(View.VISIBLE);
            }
            else
            {
                chatoptionsview.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                chat_message_layoutview.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard using the window token of the focused view. It does nothing when no
     * view has focus.
     */
    private void hideKeyboard() {
        try {
            View vv = this.getCurrentFocus();
            if (vv != null) {
                InputMethodManager inputManager = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(vv.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the contact_id for destination and the profile picture id from the profile row whose
     * allsmobilenumber matches. If a thumbnail file exists, Glide shows it at once. The
     * ImageDownloaderTask then runs in every case, so its bitmap is set on the view when it
     * finishes. When no contact matches, ContactID stays empty, its Long.parseLong in the task
     * throws, and the task falls back to the default avatar.
     */
    private void loadProfilePicture() {
        try {
            Cursor contactCursor = CSDataProvider.getContactCursorByNumber(destination);
            String ContactID = "";

            int count = contactCursor.getCount();
            if (count > 0) {
                contactCursor.moveToNext();
                ContactID = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contact_id"));
            }
            contactCursor.close();
            Cursor profileCursor = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", destination);
            String ProfilePicId = "";
            if (profileCursor.getCount() > 0) {
                profileCursor.moveToNext();
                ProfilePicId = profileCursor.getString(profileCursor.getColumnIndexOrThrow("allsProfilePicId"));
            }
            profileCursor.close();
            String filename = CSDataProvider.getImageThumbnailFilePath(ProfilePicId);
            String fullImageFileName = CSDataProvider.getImageFilePath(ProfilePicId);

            if (filename != null) {
                if (new File(filename).exists()) {
                    // The signature key is the file length plus its modified time, so a changed
                    // file gets a new cache key. For example, length 2048 and time 1000 give the
                    // key "3048".
                    Glide.with(this)
                            .load(Uri.fromFile(new File(filename)))
                            .apply(new RequestOptions().placeholder(R.drawable.ic_im_avatar))
                            .apply(RequestOptions.circleCropTransform())
                            .apply(new RequestOptions().signature(new ObjectKey("" + (new File(filename).length() + new File(filename).lastModified()))))
                            .into(userImageView);
                }
            }
            ImageDownloaderTask mImageDownloaderTask = new ImageDownloaderTask(userImageView);
            mImageDownloaderTask.execute("app", ProfilePicId, ContactID);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default "SMS" title only when a contact with a non-empty name matches
     * destination. Otherwise the title stays as it is.
     */
    private void setTitleName() {
        try {
            Cursor contactCursor = CSDataProvider.getContactCursorByNumber(destination);
            String contact_name = "";
            if (contactCursor.getCount() > 0) {
                contactCursor.moveToNext();
                contact_name = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contact_name"));
            }
            contactCursor.close();
            if (!contact_name.equals("")) toolbarTitleTextView.setText(contact_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Re-queries this conversation and swaps the new cursor into the adapter, passing the search
     * flag and term along. With focuscheck set, it also scrolls the list. When scrollit is true,
     * it goes to one row above the unread messages: with 20 rows and 3 unread, it scrolls to
     * 20-(3+1)=16. When scrollit is false, it goes to the last row, here 19. Any exception is
     * printed and the list is left as it was.
     */
    private void notifyDataSetChanged(boolean scrollit, boolean showsearchref, String searchrefstring, boolean focuscheck) {
        Cursor smsCursor;
        try {
            int count = adp.getItemCount();
            if (showsearchref) {
                smsCursor = CSDataProvider.getSmsCursorByFilter("sms_destination_number", destination);
            } else {
                smsCursor = CSDataProvider.getSmsCursorByFilter("sms_destination_number", destination);
            }

            adp.swapCursorAndNotifyDataSetChanged(smsCursor, showsearchref, searchrefstring);

            if (focuscheck) {
                Cursor unreadCursor = CSDataProvider.getSmsCursorFilteredByNumberAndUnreadMessages(destination);
                int focuscount = unreadCursor.getCount();
                if (scrollit) {
                    rv.getLayoutManager().scrollToPosition((adp.getItemCount() - (focuscount + 1)));
                } else {
                    rv.getLayoutManager().scrollToPosition((adp.getItemCount() - 1));//Go to bottom position
                }
                unreadCursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads a bitmap off the main thread and sets it on an ImageView held only through a
     * WeakReference, so the task does not keep the view from being collected. params[0] picks the
     * source. "app" takes a picture id in [1] and falls back to the contact photo for the id in
     * [2]. "native" takes a contact id in [1]. "group" takes a picture id in [1].
     */
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

        private final WeakReference<ImageView> imageViewReference;
        boolean scaleit = false;

        public ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmapImage = null;
            try {
                if (params[0].equals("app")) {
                    bitmapImage = CSDataProvider.getImageBitmap(params[1]);
                    if (bitmapImage == null) {
                        bitmapImage = Utils.loadContactPhoto(NewSMSActivity.this, Long.parseLong(params[2]));
                    }
                } else if (params[0].equals("native")) {
                    bitmapImage = Utils.loadContactPhoto(NewSMSActivity.this, Long.parseLong(params[1]));
                } else if (params[0].equals("group")) {
                    bitmapImage = CSDataProvider.getImageBitmap(params[1]);
                }

                // If every source returned null, the default avatar drawable is used.
                if (bitmapImage == null) {
                    bitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_im_avatar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The finally block also covers failures such as a non-numeric contact id, so
                    // a bitmap is returned whenever decoding the avatar succeeds.
                    if (bitmapImage == null) {

                        bitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_im_avatar);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return bitmapImage;
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task sets nothing. A view that has already been collected is skipped.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    /**
     * Binds the views and assigns the static view fields used by handlelongclick. It then reads
     * the conversation number, builds the adapter on that conversation's cursor, and wires every
     * click, search and send handler. The "Sender" extra is required: it is trimmed and has its
     * spaces removed before use, so "12 34 56" becomes "123456".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sms);
        GlobalVariables.LOG.info("onNewIntent onCreate manage sms");

        rv = (RecyclerView) findViewById(R.id.chat_layout);
        this.mPrefereceProvider = new PreferenceProvider(getApplicationContext());
        this.mChatMessageEditText = (EditText) findViewById(R.id.chat_edittext);
        mSendButton = (RelativeLayout) findViewById(R.id.chat_send);
        this.et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        this.mRecordTimerTv = (TextView) findViewById(R.id.recording_timer);
        this.mRecordHelpTextTv = (TextView) findViewById(R.id.record_help_text_tv);
        this.iv_add_new_sms = findViewById(R.id.iv_add_new_sms);
        this.toolbarTitleTextView = (TextView) findViewById(R.id.toolbar_title);
        this.toolbarSubTitleTextView = (TextView) findViewById(R.id.toolbar_sub_title);
        this.userImageView = (CircleImageView) findViewById(R.id.user_image_view);
        this.backview = (RelativeLayout) findViewById(R.id.back_view);
        this.toolbar_title_layout_view = (LinearLayout) findViewById(R.id.toolbar_title_layout);
        this.toolbarTitleTextView.setText("SMS");
        toolbar = (Toolbar) findViewById(R.id.chat_tool_bar);
        searchchatview = (RelativeLayout) findViewById(R.id.searchchat);
        backviewsearch = (ImageView) findViewById(R.id.back_arrow_view_search);
        searchupview = (ImageView) findViewById(R.id.search_up);
        searchdownview = (ImageView) findViewById(R.id.search_down);
        edittextsearchchatview = (EditText) findViewById(R.id.edittextsearchchat);
        chat_message_layoutview = (LinearLayout) findViewById(R.id.chat_message_layout);
        chatdeleteview = (ImageView) findViewById(R.id.chatdelete);
        chatcopyview = (ImageView) findViewById(R.id.chatcopy);
        chatforwardview = (ImageView) findViewById(R.id.chatforward);
        chat_selected_countview = (TextView) findViewById(R.id.chat_selected_count);
        chatoptionsbacklayoutview = (LinearLayout) findViewById(R.id.chatoptionsbacklayout);
        chatoptionsview = (RelativeLayout) findViewById(R.id.chatoptions);
        Utils.setFileTrasferPathsHelper(getApplicationContext());

        setSupportActionBar(toolbar);

        // The static selection may still hold positions from an earlier instance, so it is emptied
        // before the new list is built.
        selectedpositions.clear();

        destination = getIntent().getStringExtra("Sender").trim().replaceAll(" ", "");
        isGroupChat = getIntent().getBooleanExtra("IS_GROUP", false);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

        // The adapter receives the cursor for the number read above. Profile picture and title are
        // loaded only after destination is known.
        adp = new NewSmsAdapter(
                this, CSDataProvider.getSmsCursorByFilter("sms_destination_number", destination), destination);

        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adp);
        loadProfilePicture();
        setTitleName();
        this.backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens the contact picker in new-SMS mode, to start a conversation with another number.
        this.iv_add_new_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shownewsmsactivityIntent = new Intent(NewSMSActivity.this, ShowAllContactsActivity.class);
                shownewsmsactivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shownewsmsactivityIntent.putExtra("uiaction", Constants.UIACTION_NEWSMS);
                startActivity(shownewsmsactivityIntent);
            }
        });
        // Closing search shows the toolbar and input again, refreshes without highlighting, and
        // scrolls above the unread messages. It then clears all three search fields and the search
        // text.
        backviewsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchchatview.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                chat_message_layoutview.setVisibility(View.VISIBLE);
                hideKeyboard();
                notifyDataSetChanged(true, false, "", true);
                chatsearchrefmode = false;
                chatsearchrefstring = "";
                chatsearchrefcnt = 0;
                edittextsearchchatview.setText("");
            }
        });
        // Up arrow: next older match.
        searchupview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSearch(1);
            }
        });
        // Down arrow: next newer match.
        searchdownview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSearch(2);
            }
        });

        edittextsearchchatview.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }

        });
        // The keyboard's search action starts from count 0 and refreshes with the term
        // highlighted. handleSearch(1) then jumps to the newest match.
        edittextsearchchatview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    chatsearchrefstring = edittextsearchchatview.getText().toString();
                    chatsearchrefmode = true;
                    chatsearchrefcnt = 0;
                    notifyDataSetChanged(false, true, edittextsearchchatview.getText().toString(), true);
                    handleSearch(1);
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        // Each edit resets the match count to 0 and refreshes the highlight. Clearing the text
        // leaves search mode. Typing does not scroll to a match; only the search action and the
        // arrows do.
        edittextsearchchatview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.toString().equals("")) {
                    chatsearchrefmode = false;
                    chatsearchrefstring = "";
                    chatsearchrefcnt = 0;
                    notifyDataSetChanged(false, false, "", true);
                } else {
                    chatsearchrefstring = s.toString();
                    chatsearchrefmode = true;
                    chatsearchrefcnt = 0;
                    notifyDataSetChanged(false, true, s.toString(), true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Prefills the editable number field with the conversation number. The send button reads
        // the number back from this field.
        if (destination != null)
            et_phone_number.setText(destination);

        // Sends the typed message to the number in the number field. International prefixes become
        // "+", with "0011" tested before "011" and before "00". For example, "0011447" becomes
        // "+447", whereas applying the "00" rule alone would give "+11447". Both number and
        // message must be non-empty after trimming, or a toast is shown. On success, destination
        // switches to the new number, with "+" added when it is missing.
        this.mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = null;
                message = mChatMessageEditText.getText().toString().trim();

                String destination_ = et_phone_number.getText().toString().trim();
                if (destination_.startsWith("0011")) {
                    destination_ = destination_.replaceFirst("0011", "+");
                } else if (destination_.startsWith("011")) {
                    destination_ = destination_.replaceFirst("011", "+");
                } else if (destination_.startsWith("00")) {
                    destination_ = destination_.replaceFirst("00", "+");
                }


                if (!destination_
                        .equals("")) {
                    if (!message.equals("")) {
                        destination = destination_.trim();
                        PreferenceProvider pref = new PreferenceProvider(NewSMSActivity.this);
                        String didnumber = pref.getPrefString("didnumber");
                        String incallcallerid = pref.getPrefString("IN_CALL_CALLER_ID");
                        System.out.println("IN_CALL_CALLER_ID" + incallcallerid);
                        if (destination != null && !destination.startsWith("+")) {
                            destination = "+" + destination;
                        }
                        // The IN_CALL_CALLER_ID preference is the sender number whenever it is
                        // set, and didnumber is used only when it is empty.
                        if (incallcallerid != null && !incallcallerid.isEmpty()) {
                            CSChatObj.sendSMS(destination, incallcallerid, message, "replysmsid");
                        } else {
                            CSChatObj.sendSMS(destination, didnumber, message, "replysmsid");
                        }
                        // The input is cleared and the list refreshed for the new destination. A
                        // new adapter is then built on that number's cursor, so the screen moves
                        // to the conversation just sent to.
                        mChatMessageEditText.setText("");
                        notifyDataSetChanged(true, false, "", true);


                        adp = new NewSmsAdapter(
                                NewSMSActivity.this, CSDataProvider.getSmsCursorByFilter("sms_destination_number", destination), destination);
                        rv.setNestedScrollingEnabled(false);
                        rv.setLayoutManager(mLayoutManager);
                        rv.setItemAnimator(new DefaultItemAnimator());
                        rv.setAdapter(adp);
                    } else {
                        Toast.makeText(NewSMSActivity.this,
                                "Please enter text message", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(NewSMSActivity.this,
                            "Please enter phone number", Toast.LENGTH_LONG).show();

                }

            }
        });
        chatdeleteview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdeletealert();
            }
        });
        // Copies the selected messages in selection order, one per line. Each selected position is
        // read from a fresh cursor of this conversation. The trailing newline is trimmed before
        // the text is put on the clipboard, and selection mode is then left through the options
        // back button.
        chatcopyview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String copystring = "";
                    Cursor smsCursor = CSDataProvider.getSmsCursorByFilter("sms_destination_number", destination);
                    for (int selectedpos : selectedpositions) {
                        smsCursor.moveToPosition(selectedpos);
                        String message = smsCursor.getString(smsCursor.getColumnIndexOrThrow("sms_message"));
                        copystring += (message + "\n");
                    }
                    copystring = copystring.trim();
                    smsCursor.close();
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", copystring);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(NewSMSActivity.this,
                            "Copied to clipboard", Toast.LENGTH_LONG).show();
                    chatoptionsbacklayoutview.performClick();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the multi-select contact picker to choose recipients. The selection is kept,
        // because onActivityResult reads it when the picker returns.
        chatforwardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getApplicationContext(), ShowAllContactsMultiSelectActivity.class);
                    intent.putExtra("uiaction", Constants.UIACTION_FORWARDSMSMESSAGE);
                    intent.putExtra("smsid", "smsid");
                    startActivityForResult(intent, FORWARD_MESSAGE_INTNET);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        });
        // Leaves selection mode. It clears both this activity's selection and the adapter's, then
        // refreshes and scrolls to the last row.
        chatoptionsbacklayoutview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatoptionsview.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                chat_message_layoutview.setVisibility(View.VISIBLE);

                selectedpositions.clear();
                adp.clearselecteditems();

                notifyDataSetChanged(false, false, "", true);
            }
        });
    }

    /**
     * Finishes this instance and starts a new one with the incoming intent, so onCreate reads the
     * new "Sender" and starts from a clean state.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GlobalVariables.LOG.info("onNewIntent is called manage chat");
        try {
            finish();
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the global open-conversation marker and unregisters the receiver, so no broadcasts
     * are handled while this screen is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        GlobalVariables.LOG.info("onNewIntent onPause manage chat");
        onpaused = true;

        GlobalVariables.inchatactivitydestination = "";
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(chatEventReceiverObj);
    }

    /**
     * Shows a transparent, undimmed progress dialog that cannot be cancelled. If one is already
     * showing, no second dialog is created.
     */
    public void showProgressBar() {
        try {
            if (mdialog != null && mdialog.isShowing()) {
                return;
            }
            mdialog = new MyProgressDialog(this);
            mdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            mdialog.setCancelable(false);
            mdialog.getWindow().setDimAmount(0.0f);
            mdialog.show();


        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

    /**
     * Spinner dialog with a "Loading media..." message, guarded against showing twice in the same
     * way.
     */
    public void showProgressBar1() {
        try {
            if (mdialog1 != null && mdialog1.isShowing()) {
                return;
            }

            mdialog1 = new ProgressDialog(this);
            mdialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mdialog1.setMessage("Loading media...");
            mdialog1.setCancelable(false);
            mdialog1.show();


        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

    /**
     * Dismisses the last dialog created by showProgressBar. If none was ever created, it does
     * nothing.
     */
    public void cancelProgressBar() {

        try {
            if (mdialog != null) {
                mdialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelProgressBar1() {

        try {
            if (mdialog1 != null) {
                mdialog1.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a read receipt for each unread message in this conversation whose sms_status is 2, 3
     * or 4. It then refreshes and scrolls above the unread messages, records destination as the
     * open conversation, and registers a fresh receiver. onPause undoes that registration.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            GlobalVariables.LOG.info("onResume manage chat");

            GlobalVariables.LOG.info("stack count in chat Activity:" + App.getActivityStackCount());

            onpaused = false;
            Cursor smsCursor = CSDataProvider.getSmsCursorFilteredByNumberAndUnreadMessages(destination);
            int count = smsCursor.getCount();
            GlobalVariables.LOG.info("Read req test: unread count:" + count);
            while (smsCursor.moveToNext()) {
                if (smsCursor.getInt(smsCursor.getColumnIndexOrThrow("sms_status")) == 2 || smsCursor.getInt(smsCursor.getColumnIndexOrThrow("sms_status")) == 3 || smsCursor.getInt(smsCursor.getColumnIndexOrThrow("sms_status")) == 4)
                {
                    GlobalVariables.LOG.info("Read req test: sending read request from app" + smsCursor.getString(smsCursor.getColumnIndexOrThrow("sms_id")));
                    //Send read request to host
                    CSChatObj.sendSMSReadReceipt(smsCursor.getString(smsCursor.getColumnIndexOrThrow("sms_id")));
                }
            }
            smsCursor.close();

            GlobalVariables.LOG.info("Focus count:" + count);
            notifyDataSetChanged(true, false, "", true);

            GlobalVariables.inchatactivitydestination = destination;

            //Register observer here
            chatEventReceiverObj = new ChatEventReceiver();
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction(CSEvents.CSCLIENT_NETWORKERROR);
            intentFilter2.addAction(CSEvents.CSSMS_SMSUPDATED);
            intentFilter2.addAction(CSExplicitEvents.CSSmsReceiver);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(chatEventReceiverObj, intentFilter2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the forward picker result. It needs RESULT_OK, a non-empty "smsid" extra and a
     * non-empty "contactnumbers" list, and otherwise shows "Error". Every selected message is sent
     * to every chosen number, so 2 messages and 3 numbers make 6 sends. The sender and the "+"
     * prefix are chosen as for the send button, except that separators are stripped from the
     * caller ID first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (FORWARD_MESSAGE_INTNET): {
                try {
                    showProgressBar();
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        GlobalVariables.LOG.info("Got to be forwarded data");
                        if (data != null) {
                            String smsid = data.getStringExtra("smsid");
                            ArrayList<String> NumberList = data.getStringArrayListExtra("contactnumbers");
                            // This early return dismisses the progress dialog but skips the exit
                            // from selection mode at the end of this case.
                            if (smsid == null || smsid.equals("") || NumberList.isEmpty()) {
                                Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
                                cancelProgressBar();
                                return;
                            }
                            Toast.makeText(this, "Forwarding..", Toast.LENGTH_LONG).show();

                            Cursor smsCursor;
                            smsCursor = CSDataProvider.getSmsCursorByFilter("sms_destination_number", destination);
                            GlobalVariables.LOG.info("Got to be forwarded data selectedpositions.size():" + selectedpositions.size());
                            String message = "";
                            for (int selectedpos : selectedpositions) {
                                smsCursor.moveToPosition(selectedpos);
                                message = smsCursor.getString(smsCursor.getColumnIndex("sms_message"));
                                for (String strphonenumber : NumberList) {
                                    GlobalVariables.LOG.info("Forwarding to:" + strphonenumber + "======" + destination);

                                    PreferenceProvider pref = new PreferenceProvider(NewSMSActivity.this);
                                    String didnumber = pref.getPrefString("didnumber");
                                    String incallcallerid = PhoneNumberUtils.stripSeparators(pref.getPrefString("IN_CALL_CALLER_ID"));
                                    System.out.println("IN_CALL_CALLER_ID" + incallcallerid);
                                    String finalNumber = strphonenumber;
                                    if (finalNumber != null && !finalNumber.startsWith("+")) {
                                        finalNumber = "+" + finalNumber;
                                    }
                                    if (incallcallerid != null && !incallcallerid.isEmpty()) {
                                        CSChatObj.sendSMS(finalNumber, incallcallerid, message, "");
                                    } else {
                                        CSChatObj.sendSMS(finalNumber, didnumber, message, "");
                                    }
                                }
                            }
                            if (smsCursor != null) {
                                smsCursor.close();
                            }
                            // With exactly one recipient, that recipient's conversation is opened,
                            // with "+" added if missing, and this screen is finished.
                            if (NumberList.size() == 1) {
                                Intent shownewsmsactivityIntent = new Intent(getApplicationContext(), NewSMSActivity.class);
                                shownewsmsactivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shownewsmsactivityIntent.putExtra("Sender", NumberList.get(0).startsWith("+") ? NumberList.get(0) : "+" + NumberList.get(0));
                                shownewsmsactivityIntent.putExtra("IS_GROUP", false);
                                HomeScreenActivity.context.startActivity(shownewsmsactivityIntent);
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // All other paths, including a cancelled picker or a caught exception, leave
                // selection mode and dismiss the progress dialog.
                chatoptionsbacklayoutview.performClick();
                cancelProgressBar();
                return;
            }
        }
    }

    /**
     * The back key closes selection mode first, then search. It leaves the screen only when both
     * bars are hidden.
     */
    @Override
    public void onBackPressed() {
        if (chatoptionsview.getVisibility() == View.GONE && searchchatview.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else if (chatoptionsview.getVisibility() == View.VISIBLE) {
            chatoptionsbacklayoutview.performClick();
        } else if (searchchatview.getVisibility() == View.VISIBLE) {
            backviewsearch.performClick();
        }
    }

    /**
     * Asks whether to delete every SMS in this conversation, naming the contact when one is found
     * and the number otherwise. Confirming deletes by sms_destination_number, refreshes the list
     * and updates the home screen's SMS badge. Returns false only if building the dialog throws.
     */
    public boolean showclearchatoptions() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            Cursor crs = CSDataProvider.getContactCursorByNumber(destination);
            String contact_name = "";
            if (crs.getCount() > 0) {
                crs.moveToNext();
                contact_name = crs.getString(crs.getColumnIndexOrThrow("contact_name"));
            }
            crs.close();
            if (contact_name.equals("")) {
                builder.setMessage("Clear all Chat with " + destination + "?");
            } else {
                builder.setMessage("Clear all Chat with " + contact_name + "?");
            }

            builder.setCancelable(true);

            builder.setPositiveButton("Delete",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            CSChatObj.deleteSMSMessagebyfilter("sms_destination_number", destination);

                            notifyDataSetChanged(false, false, "", true);
                            HomeScreenActivity.updateSmsBadgeCount();
                        }
                    });
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            AlertDialog alert11 = builder.show();
        } catch (Exception ex) {
            Utils.logStacktrace(ex);
            return false;
        }

        return true;
    }

    /**
     * Shows a confirmation dialog with the selection count, for example "Delete 3 message/s ?".
     * The checkbox is hidden. Returns false only if building the dialog throws.
     */
    public boolean showdeletealert() {
        try {
            chatfiledelete = false;
            final Dialog dialog = new Dialog(NewSMSActivity.this);
            dialog.setCancelable(true);
            String alerttitle = "Delete " + selectedpositions.size() + " message/s ?";
            dialog.setTitle(alerttitle);
            dialog.setContentView(R.layout.deletechatconfirmation);
            final TextView title = (TextView) dialog.findViewById(R.id.title);
            final CheckBox checkbox = (CheckBox) dialog.findViewById(R.id.checkbox);
            final TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
            final TextView delete = (TextView) dialog.findViewById(R.id.delete);
            title.setText(alerttitle);

            checkbox.setVisibility(View.GONE);


            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (checkbox.isChecked()) {
                            chatfiledelete = true;
                        } else {
                            chatfiledelete = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Reads each selected position's sms_id from a cursor taken at click time and deletes
            // each row by that id. It then dismisses the dialog and leaves selection mode, which
            // also refreshes the list.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String smsid = "";
                    Cursor smsCursor = CSDataProvider.getSmsCursorByFilter("sms_destination_number", destination);
                    for (int selectedpos : selectedpositions) {
                        smsCursor.moveToPosition(selectedpos);
                        smsid = smsCursor.getString(smsCursor.getColumnIndex("sms_id"));
                        CSChatObj.deleteSMSMessagebyfilter("sms_id", smsid);
                    }


                    smsCursor.close();

                    dialog.dismiss();
                    chatoptionsbacklayoutview.performClick();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
