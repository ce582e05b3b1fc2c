/*
 * Shows two chat contact lists, recent channels on the left and class contacts on the right,
 * switched by two tab buttons and narrowed by a search field. onCreate wires the views, shows the
 * empty placeholders and, 200 ms later, asks SignalRSingleton for both lists; onResume asks again
 * for recent channels while connected. Results and live updates arrive as ChatEvents in
 * customEventReceived. It replaces or patches contactRecentList and contactClassList and then
 * redraws through setUpListLeft, setUpListRight or filterList. The filter lists hold subsets of
 * the same ChatContact objects, and the two adapter fields are replaced whenever a list or the
 * query changes.
 */
package com.ixmenia.cyc.MVP.Chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Adapter.ChanelListAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Chat.ChatDetail.ChatDetailActivity;
import com.ixmenia.cyc.MVP.Chat.ChatService.ChatEvent;
import com.ixmenia.cyc.MVP.Chat.ChatService.SignalRSingleton;
import com.ixmenia.cyc.Model.Chat.ChatChanel;
import com.ixmenia.cyc.Model.Chat.ChatClient;
import com.ixmenia.cyc.Model.Chat.ChatContact;
import com.ixmenia.cyc.Model.Chat.ChatMessage;
import com.ixmenia.cyc.R;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class UserChatListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Full recent-channel list, filled in place by events; the left adapter wraps either this list
     * or filterListLeft.
     */
    public List<ChatContact> contactRecentList = new ArrayList<>();
    /**
     * Full class contact list, replaced as a whole on each CHAT_CONTACT event.
     */
    public List<ChatContact> contactClassList = new ArrayList<>();

    /**
     * Both adapter fields point at whichever adapter is currently attached, which may wrap a
     * filter list rather than a full list.
     */
    public ChanelListAdapter chanelLeftAdapter;
    public ChanelListAdapter chanelRightAdapter;
    private RecyclerView rvLeft;
    private RecyclerView rvRight;
    private Button btnLeft;
    private Button btnRight;
    private RelativeLayout rlContainerLeft;
    private RelativeLayout rlContainerRight;

    private TextView tvNoneLeft;
    private TextView tvNoneRight;

    private GifImageView ivNoneLeft;
    private GifImageView ivNoneRight;

    private TextView tvSearchInput;
    private TextView tvConnectionState;
    /**
     * Filter lists hold the same ChatContact objects as the full lists, so a change to a contact's
     * online state or last message shows in both.
     */
    private List<ChatContact> filterListLeft = new ArrayList<>();
    private List<ChatContact> filterListRight = new ArrayList<>();

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_user_chat_list);

        tvSearchInput = findViewById(R.id.teacher_message_search_input);
        rvLeft = findViewById(R.id.teacher_message_list_left);
        rvRight = findViewById(R.id.teacher_message_list_right);
        tvNoneLeft = findViewById(R.id.none_notice_left);
        ivNoneLeft = findViewById(R.id.none_image_left);
        tvNoneRight = findViewById(R.id.none_notice_right);
        ivNoneRight = findViewById(R.id.none_image_right);
        tvConnectionState = findViewById(R.id.tvConnectionState);
        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);
        rlContainerLeft = findViewById(R.id.rl_container_left);
        rlContainerRight = findViewById(R.id.rl_container_right);

        tvSearchInput.addTextChangedListener(searchAction);

        LinearLayoutManager layoutManager1 =
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvLeft.setLayoutManager(layoutManager1);
        // Keeps up to 100 off-screen rows that come back without rebinding when scrolled into view
        // again.
        rvLeft.setItemViewCacheSize(100);

        LinearLayoutManager layoutManager2 =
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvRight.setLayoutManager(layoutManager2);

        rvRight.setItemViewCacheSize(100);

        // Listeners go on first; makeContactList then shows the empty states and schedules the
        // first load.
        addAction();
        makeContactList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SignalRSingleton signalRSingleton = SignalRSingleton.getInstance();
        // When not connected nothing is requested here; CHAT_CONNECTED requests both lists once
        // the connection is up.
        if (signalRSingleton.isConnected()) {
            signalRSingleton.backToLobby();
            signalRSingleton.getRecentChanels();
        }
    }

    /**
     * Only switches button styling and which container is visible; both lists keep receiving
     * updates either way.
     */
    private void chooseLeft() {
        btnLeft.setBackground(getDrawable(R.drawable.background_border_white_default));
        btnLeft.setTextColor(getResources().getColor(R.color.text_medium_pink));
        btnRight.setBackground(null);
        btnRight.setTextColor(getResources().getColor(R.color.white));
        rlContainerLeft.setVisibility(View.VISIBLE);
        rlContainerRight.setVisibility(View.GONE);
    }

    private void chooseRight() {
        btnLeft.setBackground(null);
        btnLeft.setTextColor(getResources().getColor(R.color.white));
        btnRight.setBackground(getDrawable(R.drawable.background_border_white_default));
        btnRight.setTextColor(getResources().getColor(R.color.text_medium_pink));
        rlContainerLeft.setVisibility(View.GONE);
        rlContainerRight.setVisibility(View.VISIBLE);
    }


    @Override
    public void customEventReceived(ChatEvent event) {
        switch (event.getType()) {
            case ChatEvent.CHAT_RECEIVE_RECENT_CHANELS: {
                contactRecentList.clear();
                // Unchecked cast: the event data must be a List of ChatContact. Clearing first
                // makes each event replace the whole recent list.
                List<ChatContact> chatChanelList = (List<ChatContact>) event.getData();
                Log.d("devtag", "chatChanelList: " + new Gson().toJson(chatChanelList));
                contactRecentList.addAll(chatChanelList);
                setUpListLeft();
            }
            break;
            case ChatEvent.CHAT_CONTACT: {
                contactClassList.clear();
                List<ChatContact> chatChanelList = (List<ChatContact>) event.getData();
                contactClassList.addAll(chatChanelList);
                setUpListRight();
            }
            break;
            case ChatEvent.CHAT_CHANEL_ONLINE: {
                ChatContact chatContactUpdate = (ChatContact) event.getData();
                setUpChanelOnline(chatContactUpdate);
            }
            break;
            case ChatEvent.CHAT_NEW_MESSAGE: {
                ChatMessage data = (ChatMessage) event.getData();
                // 0 or 1: whether the message's channel was already in the recent list.
                int existed = 0;
                for (int i = 0; i < contactRecentList.size(); i++) {
                    // data.getChanelId() must not be null, since equals is called on it; only the
                    // first match is updated.
                    if (data.getChanelId().equals(contactRecentList.get(i).getChanelId())) {
                        contactRecentList.get(i).setLastMessage(data.getContentText());
                        contactRecentList.get(i).setUnreadMessageCount(contactRecentList.get(i).getUnreadMessageCount() + 1);
                        // The current left adapter may wrap filterListLeft, but because both lists
                        // share the contact objects the new text and count still show.
                        chanelLeftAdapter.notifyDataSetChanged();
                        existed = 1;
                        break;
                    }
                }
                if (existed == 0) {// message from a sender not yet in the recent list
                    // The new contact uses the sender id for both id and senderId, starts online
                    // with one unread message and carries a fixed description. It goes to the end
                    // of the full list and reaches the filtered view only if its name matches the
                    // active query.
                    ChatContact c1 = new ChatContact();
                    c1.setSenderId(data.getSenderId());
                    c1.setName(data.getSenderName());
                    c1.setId(data.getSenderId());
                    c1.setOnline(true);
                    c1.setUnreadMessageCount(1);
                    c1.setTypeName(data.getUserType());
                    c1.setImage(data.getSenderImage());
                    c1.setDescription("Người lạ");
                    c1.setLastMessage(data.getContentText());
                    c1.setChanelId(data.getChanelId());
                    contactRecentList.add(c1);
                    setUpListLeft();
                    chanelLeftAdapter.notifyItemChanged(contactRecentList.size() - 1);
                }
            }
            break;
            case ChatEvent.CHAT_GROUP_ADDED: {
                ChatChanel data = (ChatChanel) event.getData();
                // Channels joined while this screen is open are appended to the recent list like a
                // new sender.
                ChatContact c1 = new ChatContact(data);
                contactRecentList.add(c1);
                setUpListLeft();
                chanelLeftAdapter.notifyItemChanged(contactRecentList.size() - 1);
            }
            break;
            case ChatEvent.CHAT_GROUP_NAME_CHANGED: {
                ChatChanel data = (ChatChanel) event.getData();
                // Only the first contact with the same channel id is renamed; the filter list sees
                // the change through the shared object.
                for (int i = 0; i < contactRecentList.size(); i++) {
                    if (data.getChanelId().equals(contactRecentList.get(i).getChanelId())) {
                        contactRecentList.get(i).setName(data.getChanelName());
                        chanelLeftAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            break;
            case ChatEvent.CHAT_GROUP_BE_KICKED_OUT: {
                ChatClient data = (ChatClient) event.getData();
                // The contact is removed from both the full and the filter list. The break stops
                // the loop before the shifted indices could be misread.
                for (int i = 0; i < contactRecentList.size(); i++) {
                    if (data.getChanelId().equals(contactRecentList.get(i).getChanelId())) {
                        filterListLeft.remove(contactRecentList.remove(i));
                        chanelLeftAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            break;
            case ChatEvent.CHAT_CONNECTED: {
                SignalRSingleton.getInstance().getRecentChanels();
                SignalRSingleton.getInstance().getChanels();
                tvConnectionState.setVisibility(View.GONE);
            }
            break;
            case ChatEvent.CHAT_DISCONNECTED: {
                // The banner stays visible through disconnects and reconnect attempts until
                // CHAT_CONNECTED or CHAT_RECONNECTED hides it.
                tvConnectionState.setText("Disconnected");
                tvConnectionState.setVisibility(View.VISIBLE);
            }
            break;
            case ChatEvent.CHAT_RECONNECTING: {
                tvConnectionState.setText("Connecting...");
                tvConnectionState.setVisibility(View.VISIBLE);
            }
            break;
            case ChatEvent.CHAT_RECONNECTED: {
                tvConnectionState.setText("Reconnected");
                // As on CHAT_CONNECTED, both lists are requested again after reconnecting.
                SignalRSingleton.getInstance().getRecentChanels();
                SignalRSingleton.getInstance().getChanels();
                tvConnectionState.setVisibility(View.GONE);
            }
            break;
        }
    }

    private void setUpListLeft() {
        // An empty list swaps the RecyclerView for the placeholder text and gif. The left adapter
        // is created once, over contactRecentList, and told when that list is reloaded; while a
        // query is active the filter is reapplied instead.
        if (contactRecentList.size() == 0) {
            tvNoneLeft.setVisibility(View.VISIBLE);
            ivNoneLeft.setVisibility(View.VISIBLE);
            rvLeft.setVisibility(View.GONE);
        } else {
            tvNoneLeft.setVisibility(View.GONE);
            ivNoneLeft.setVisibility(View.GONE);
            rvLeft.setVisibility(View.VISIBLE);
            if (chanelLeftAdapter == null) {
                chanelLeftAdapter = new ChanelListAdapter(this, contactRecentList);
                rvLeft.setAdapter(chanelLeftAdapter);
            } else if (tvSearchInput.length() > 0) {
                filterList(String.valueOf(tvSearchInput.getText()));
            } else {
                chanelLeftAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Unlike the left side, with no active query a new right adapter is built and attached on
     * every reload; with a query filterList rebuilds both sides.
     */
    private void setUpListRight() {
        if (contactClassList.size() == 0) {
            tvNoneRight.setVisibility(View.VISIBLE);
            ivNoneRight.setVisibility(View.VISIBLE);
            rvRight.setVisibility(View.GONE);
        } else {
            tvNoneRight.setVisibility(View.GONE);
            ivNoneRight.setVisibility(View.GONE);
            rvRight.setVisibility(View.VISIBLE);
            if (tvSearchInput.length() > 0) {
                filterList(String.valueOf(tvSearchInput.getText()));
            } else {
                chanelRightAdapter = new ChanelListAdapter(this, contactClassList);
                rvRight.setAdapter(chanelRightAdapter);
            }
        }
    }

    /**
     * Starts with the connection banner hidden and empty.
     */
    private void setupConnectionState() {
        tvConnectionState.setVisibility(View.GONE);
        tvConnectionState.setText("");
    }

    /**
     * A contact matches when both sender id and type name are equal, and both must be non-null on
     * the stored contacts.
     */
    private void setUpChanelOnline(ChatContact chatContactUpdate) {

        // Stops at the first contact matching on both sender id and type, so later duplicates keep
        // their old state.
        for (ChatContact chatContact : contactRecentList) {
            if (chatContact.getSenderId().equals(chatContactUpdate.getSenderId()) && chatContact.getTypeName().equals(chatContactUpdate.getTypeName())) {
                chatContact.setOnline(chatContactUpdate.isOnline());
                break;
            }
        }

        // The left adapter exists only after the first non-empty recent list, so an update before
        // that changes the data alone.
        if (chanelLeftAdapter != null) {
            chanelLeftAdapter.notifyDataSetChanged();
        }

    }

    private void makeContactList() {
        setupConnectionState();
        // Both lists are still empty here, so these calls show the placeholders and create no
        // adapters.
        setUpListLeft();
        setUpListRight();
        // The no-argument Handler uses the main looper because onCreate runs on the main thread,
        // so the load starts 200 ms later on that thread.
        new Handler().postDelayed(() -> loadAllContacts(), 200);
    }

    private void loadAllContacts() {
        SignalRSingleton.getInstance().getChanels();
        SignalRSingleton.getInstance().getRecentChanels();
    }

    TextWatcher searchAction = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit, deletions included; an empty field takes the else branch of
            // filterList and restores the full lists.
            filterList(String.valueOf(editable));
        }
    };

    /**
     * Matching is a case-insensitive substring test on the contact name, and a null name never
     * matches. The query "an" keeps "Anna" and "DANA" but drops "Tom". Each call builds and
     * attaches new adapters for both sides.
     */
    private void filterList(String character) {
        if (character.length() > 0) {
            filterListLeft.clear();
            for (ChatContact contact : contactRecentList) {
                if (contact.getName() != null && contact.getName().toLowerCase().contains(character.toLowerCase())) {
                    filterListLeft.add(contact);
                }
            }
            // The field now points at the filtered adapter, so later notifyDataSetChanged calls
            // from event handlers refresh the filtered view.
            chanelLeftAdapter = new ChanelListAdapter(this, filterListLeft);
            rvLeft.setAdapter(chanelLeftAdapter);
            chanelLeftAdapter.notifyDataSetChanged();

            filterListRight.clear();
            for (ChatContact contact : contactClassList) {
                if (contact.getName() != null && contact.getName().toLowerCase().contains(character.toLowerCase())) {
                    filterListRight.add(contact);
                }
            }
            chanelRightAdapter = new ChanelListAdapter(this, filterListRight);
            rvRight.setAdapter(chanelRightAdapter);
            chanelRightAdapter.notifyDataSetChanged();
        } else {
            // An empty query reattaches adapters over the full lists, undoing any earlier filter.
            chanelLeftAdapter = new ChanelListAdapter(this, contactRecentList);
            rvLeft.setAdapter(chanelLeftAdapter);
            chanelLeftAdapter.notifyDataSetChanged();
            chanelRightAdapter = new ChanelListAdapter(this, contactClassList);
            rvRight.setAdapter(chanelRightAdapter);
            chanelRightAdapter.notifyDataSetChanged();
        }
    }

    public void openChatActivity(ChatContact chatContact) {
        CYCApplication.setChanelChatting(chatContact);
        ChatDetailActivity.open(context);
    }

    private void addAction() {
        // Back clicks go to onClick and touches on the container go to onTouch.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.container).setOnTouchListener(this);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseLeft();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseRight();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touching the container hides the keyboard and drops focus from the search input;
        // returning true consumes the touch.
        if (view.getId() == R.id.container) {
            Utility.hideKeyboard(this);
            tvSearchInput.clearFocus();
        }
        return true;
    }
}
