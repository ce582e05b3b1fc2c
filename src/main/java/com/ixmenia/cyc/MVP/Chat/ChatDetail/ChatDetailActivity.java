/*
 * Runs a single chat conversation screen. It reads the active contact from CYCApplication,
 * subscribes to its channel through SignalRSingleton, and shows messages with a chatkit
 * MessagesListAdapter. Server pushes arrive as ChatEvent objects in customEventReceived. These
 * fill the first page, append older pages, insert new or revoked messages, show a temporary typing
 * row, and update connection, online and mute state. Text goes straight to sendMessage, while
 * attachments are first uploaded through ChatDetailPresenter; its messengerPostFileSuccess
 * callback collects FileMeta entries that submitNewMessage serialises into the post. The shared
 * fileCode field, set when a picker or recorder returns, decides whether a finished upload is only
 * staged or sent at once.
 */
package com.ixmenia.cyc.MVP.Chat.ChatDetail;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.OnKeyboardVisibilityListener;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Base.PermissionsUtils;
import com.ixmenia.cyc.MVP.Chat.ChatDetail.Adapter.ImageSendListAdapter;
import com.ixmenia.cyc.MVP.Chat.ChatDetail.ChooseFile.SelectFileActivity;
import com.ixmenia.cyc.MVP.Chat.ChatDetail.ImageViewer.ImageViewerFragment;
import com.ixmenia.cyc.MVP.Chat.ChatMultimediaPopupAdapter;
import com.ixmenia.cyc.MVP.Chat.ChatService.ChatEvent;
import com.ixmenia.cyc.MVP.Chat.ChatService.ChatUtils;
import com.ixmenia.cyc.MVP.Chat.ChatService.SignalRSingleton;
import com.ixmenia.cyc.MVP.VideoViewer.VideoViewerActivity;
import com.ixmenia.cyc.Model.Chat.ChatContact;
import com.ixmenia.cyc.Model.Chat.ChatMessage;
import com.ixmenia.cyc.Model.Chat.ChatMessagePost;
import com.ixmenia.cyc.Model.Chat.FileMeta;
import com.ixmenia.cyc.Model.Message;
import com.ixmenia.cyc.Model.User;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.CYCUtils;
import com.ixmenia.cyc.Utils.FileUtils;
import com.ixmenia.cyc.Utils.Permissions.ChatPermissions;
import com.ixmenia.cyc.Utils.StringUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the MessageInput submit callback, the touch and keyboard-visibility hooks that hide
 * the keyboard on list taps, and the presenter's view contract for upload results.
 */
public class ChatDetailActivity extends BaseActivity implements MessageInput.InputListener,
        View.OnTouchListener, OnKeyboardVisibilityListener, ChatDetailContract.View {

    /**
     * Current-user id given to the adapter. convertChatMessageToMessage assigns "0" to messages
     * whose sender code equals the client code, so the adapter renders those as outgoing and every
     * other message, tagged "1", as incoming.
     */
    protected final String senderId = "0";

    protected ImageLoader imageLoader;
    protected MessagesListAdapter<Message> messagesAdapter;

    private TextView chatTitle;
    private MessageInput messageInput;
    private TextView tvSubTitle, tvConnectionState, tvReplyName, tvReplyMessage, tvContactStatus;
    private MessagesList messagesList;
    private LinearLayout llReply;
    /**
     * True while a typing placeholder sits in the list. It stops addTypingMessage from inserting a
     * second one until runTyping or a new message clears it.
     */
    private boolean currentChanelTyping = false;
    /**
     * The typing placeholder row last inserted, kept so it can be deleted by reference.
     */
    Message messageTyping;
    /**
     * Id of the message being replied to. showReply sets it; the close button and every send clear
     * it. It is copied into the post only when non-null.
     */
    private String mRefMessageId;
    private LinearLayout llImage;
    private ImageView ivAttach, ivAttachVideo, ivImageSend, ivReplyClose, rivCloseVideo;
    public ProgressBar progressUploadVideo;
    private RecyclerView rvImageSendList;
    private ImageSendListAdapter imageSendListAdapter;
    /**
     * Bitmaps staged for sending, shared with imageSendListAdapter, so the adapter must be
     * notified after this list changes.
     */
    private List<Bitmap> mBitmapSendList = new ArrayList<>();
    /**
     * Upload results waiting to be attached to the next post. While this list is non-empty,
     * validateMessage keeps send enabled even with no text.
     */
    private List<FileMeta> mFileMetaList = new ArrayList<>();
    private FrameLayout flSingleVideo;
    /**
     * Message whose creation date is sent as the cursor when the list asks for an older page. It
     * is null until the first page loads, and load-more requests nothing while it is null.
     */
    private ChatMessage lastMessage = null;
    private ChatDetailPresenter mPresenter;
    private Context context;
    /**
     * Request code of the last successful picker result, or RESULT_RECORD after a recording.
     * messengerPostFileSuccess reads it to decide how a finished upload is handled.
     */
    private int fileCode = 0;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them and fileCode
     * stores them.
     */
    static final int RESULT_IMAGE_CAPTURE = 1;
    static final int RESULT_IMAGE_GALLERY = 2;
    static final int RESULT_VIDEO_GALLERY = 3;
    static final int RESULT_RECORD = 4;
    static final int RESULT_FILE = 5;
    private ChatContact mChatContact;
    private Gson gson = new Gson();
    /**
     * Extension lists used to classify attachments. Matching is an exact, case-sensitive
     * List.contains, so an extension matches only when stored with its leading dot and in the
     * listed case. Anything unmatched is treated as a generic file.
     */
    private List<String> imageExt = new ArrayList<>(
            Arrays.asList(".jpeg", ".jpg", ".gif", ".png"));
    private List<String> videoExt = new ArrayList<>(
            Arrays.asList(".mkv", ".ogv", ".avi", ".wmv", ".asf", ".mp4",
                    ".m4p", ".m4v", ".mpeg", ".mpg", ".mpe", ".mpv",
                    ".mpg", ".m2v", ".mov"));
    private List<String> audioExt = new ArrayList<>(
            Arrays.asList(".m4a", ".mp3"));

    /**
     * Starts the screen with no extras. The conversation comes from
     * CYCApplication.getChanelChatting, so that must be set before calling this.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, ChatDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view work because the attach handlers and upload
        // callbacks use it.
        mPresenter = new ChatDetailPresenter(this);
        context = this;
        setContentView(R.layout.activity_chat_list);
        mappingView();
        initView();

        // The contact must be non-null here, since the following lines read its name, ids and
        // flags straight away.
        mChatContact = CYCApplication.getChanelChatting();
        chatTitle.setText(mChatContact.getName());
        setupSubtitle();
        setUpChanelOnline();
        setupForImageLoader();
        // Registers this activity for keyboard show/hide changes, so list taps hide the keyboard
        // only while it is open.
        setKeyboardVisibilityListener(this);
        // Subscribes right away. initView also schedules another subscribe 200 ms later, and each
        // connect or reconnect event does the same.
        subscribeChanel();
        setupConnectionState();
    }

    private void mappingView() {
        chatTitle = findViewById(R.id.chat_title);
        tvSubTitle = findViewById(R.id.chat_subtitle);
        messagesList = findViewById(R.id.messagesList);
        llReply = findViewById(R.id.ll_close);
        llImage = findViewById(R.id.ll_image_and_video);
        ivReplyClose = findViewById(R.id.iv_reply_close);
        tvReplyName = findViewById(R.id.tv_reply_name);
        tvContactStatus = findViewById(R.id.contact_status);
        tvReplyMessage = findViewById(R.id.tv_reply_message);
        ivAttach = findViewById(R.id.iv_attach);
        ivAttachVideo = findViewById(R.id.iv_attachVideo);
        ivImageSend = findViewById(R.id.iv_video_send);
        tvConnectionState = findViewById(R.id.tvConnectionState);
        rvImageSendList = findViewById(R.id.rvListImage);
        flSingleVideo = findViewById(R.id.fl_single_video);
        rivCloseVideo = findViewById(R.id.riv_close_video);
        progressUploadVideo = findViewById(R.id.progress_upload_video);
        messageInput = findViewById(R.id.message_input);
        // Submits reach onSubmit, and typingListener handles keystrokes and toggles the send
        // button.
        messageInput.setInputListener(this);
        messageInput.setTypingListener(typingListener);

    }

    private void initView() {
        // Reply and attachment panels start hidden and appear only when a reply is chosen or media
        // is picked.
        llReply.setVisibility(View.GONE);
        llImage.setVisibility(View.GONE);
        ivReplyClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llReply.setVisibility(View.GONE);
                mRefMessageId = null;
            }
        });
        // Closing the attachment panel drops every staged bitmap and uploaded FileMeta and
        // disables send, even if text is typed.
        rivCloseVideo.setOnClickListener(view -> {
            llImage.setVisibility(View.GONE);
            mFileMetaList.clear();
            mBitmapSendList.clear();
            messageInput.setEnableButtonSend(false);
        });

        ivAttach.setOnClickListener(view -> {
            onButtonAttachImageClick();
        });

        ivAttachVideo.setOnClickListener(view -> {
            onButtonAttachVideoClick();
        });

        rvImageSendList.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvImageSendList.setLayoutManager(horizontalLayoutManager);
        imageSendListAdapter = new ImageSendListAdapter(mBitmapSendList);
        // Removing a thumbnail clears all upload results and re-uploads every remaining bitmap, so
        // the success callbacks rebuild mFileMetaList. Until they arrive, send depends only on
        // whether text is present. For example, with three images staged and the middle one
        // removed, two new uploads start and two FileMeta entries come back.
        imageSendListAdapter.setOnItemClickListener(new ImageSendListAdapter.ItemClickListener() {
            @Override
            public void onRemoveClick(int position) {
                mBitmapSendList.remove(position);
                mFileMetaList.clear();
                messageInput.setEnableButtonSend(!messageInput.getInputEditText().getText().toString().isEmpty());
                for (Bitmap itemBitmap : mBitmapSendList) {
                    mPresenter.messengerPostFile(mChatContact.getSenderId(), mChatContact.getChanelId(), FileUtils.convertBitmapToFile(FileUtils.getResizedBitmap(itemBitmap, 1000)), "image/jpeg");
                }
                imageSendListAdapter.notifyDataSetChanged();
                // When the last image is removed, the whole panel hides.
                if (mBitmapSendList.size() == 0) {
                    llImage.setVisibility(View.GONE);
                }
            }
        });

        rvImageSendList.setAdapter(imageSendListAdapter);

        findViewById(R.id.more).setOnClickListener(view -> {
            showMoreMenu();
        });

        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });
        // Schedules a second subscribe 200 ms after the views are set up, the same delay used on
        // connect and reconnect.
        new Handler().postDelayed(() -> {
            subscribeChanel();
        }, 200);
    }

    /**
     * Dispatches a pushed ChatEvent by type. Each case casts getData to the type that event
     * carries, so a payload of another type throws ClassCastException.
     */
    @Override
    public void customEventReceived(ChatEvent event) {

        switch (event.getType()) {
            // The first page rebuilds the adapter every time it arrives. loadMessages defers
            // filling it, so initAdapter, which runs right after, has already created the adapter.
            case ChatEvent.CHAT_LASTED_MESSAGE_FOR_CHANEL: {
                ChatMessage[] firstLoadChatMessages = (ChatMessage[]) event.getData();
                Log.d("chatdev", String.valueOf(firstLoadChatMessages.length));
                setupChatList(firstLoadChatMessages);
                break;
            }

            case ChatEvent.CHAT_CHANEL_ONLINE: {
                ChatContact session = (ChatContact) event.getData();
                // Online changes for other contacts are ignored; only the open conversation's
                // partner updates the status colour.
                if (session.getSenderId().equals(mChatContact.getSenderId())) {
                    mChatContact.setOnline(session.isOnline());
                    setUpChanelOnline();
                }
                break;
            }
            case ChatEvent.CHAT_LOAD_MORE_MESSAGE: {
                ChatMessage[] moreMessages = (ChatMessage[]) event.getData();
                // An empty page is dropped, so no rows are added when the server returns no older
                // messages.
                if (moreMessages.length > 0) {
                    loadMoreMessages(moreMessages);
                }
                break;
            }
            // After connecting, the channel is subscribed again after 200 ms and the banner is
            // hidden.
            case ChatEvent.CHAT_CONNECTED: {
                new Handler().postDelayed(() -> {
                    subscribeChanel();
                }, 200);
                tvConnectionState.setVisibility(View.GONE);
                break;
            }
            case ChatEvent.CHAT_DISCONNECTED: {
                tvConnectionState.setText("Disconnected");
                tvConnectionState.setVisibility(View.VISIBLE);
                break;
            }
            case ChatEvent.CHAT_RECONNECTING: {
                tvConnectionState.setText("Connecting...");
                tvConnectionState.setVisibility(View.VISIBLE);
                break;
            }
            // Re-subscribes after 200 ms, as on first connect, and hides the banner.
            case ChatEvent.CHAT_RECONNECTED: {
                tvConnectionState.setText("Reconnected");
                new Handler().postDelayed(() -> {
                    subscribeChanel();
                }, 200);
                tvConnectionState.setVisibility(View.GONE);
                break;
            }

            case ChatEvent.CHAT_NEW_MESSAGE_FOR_CURRENT_CHANEL: {
                // A real message replaces any typing placeholder, so the two are not shown
                // together.
                if (messageTyping != null) {
                    messagesAdapter.delete(messageTyping);
                    currentChanelTyping = false;
                }
                ChatMessage chatMessage = (ChatMessage) event.getData();
                Message messageConverted = convertChatMessageToMessage(chatMessage);
                // addToStart with scroll set places the newest message at the list's start and
                // scrolls to it.
                messagesAdapter.addToStart(messageConverted, true);
                break;
            }
            case ChatEvent.CHAT_PARTNER_MESSAGE_REVOKED: {
                // The revoked message is rebuilt with placeholder text and swapped into the
                // existing row by matching its id.
                ChatMessage chatMessage = (ChatMessage) event.getData();
                Message messageConverted = convertChatMessageToMessage(chatMessage);
                messageConverted.setRevoke(true);
                messageConverted.setText(getString(R.string.message_has_been_revoked));
                messagesAdapter.update(messageConverted.getId(), messageConverted);
                break;
            }
            case ChatEvent.CHAT_CURRENT_CHANEL_TYPING: {
                addTypingMessage();
                break;
            }
            case ChatEvent.CHAT_SET_MUTE: {
                // The event only toggles the local flag and reads no value from its payload, so
                // each event flips the state once.
                mChatContact.setMuted(!mChatContact.isMuted());
                setupSubtitle();
                break;
            }

        }
    }

    private void setUpChanelOnline() {
        // Status text is green while the partner is online and grey otherwise.
        if (mChatContact.isOnline()) {
            tvContactStatus.setTextColor(Color.GREEN);
        } else {
            tvContactStatus.setTextColor(Color.GRAY);
        }
    }

    private void setupSubtitle() {
        // When muted, a fixed prefix is put in front of the description.
        tvSubTitle.setText(mChatContact.getDescription());
        if (mChatContact.isMuted()) {
            tvSubTitle.setText("\uD83D\uDD15 " + mChatContact.getDescription());
        }
    }

    private void subscribeChanel() {
        // Passes channel id, sender id, display name and type name. The same call repeats after
        // connect and reconnect.
        SignalRSingleton.getInstance().subcribeChanel(
                mChatContact.getChanelId(),
                mChatContact.getSenderId(),
                mChatContact.getName(),
                mChatContact.getTypeName());
    }

    /**
     * Order matters: loadMessages only schedules the insert 100 ms later, and initAdapter creates
     * messagesAdapter in the meantime.
     */
    private void setupChatList(ChatMessage[] firsLoadChatMessages) {

        loadMessages(firsLoadChatMessages);

        initAdapter();
    }

    private void setupConnectionState() {
        // The banner starts hidden and empty until a connection event sets it.
        tvConnectionState.setVisibility(View.GONE);
        tvConnectionState.setText("");
    }

    /**
     * Inserts one incoming placeholder row (user id "1") with fixed text, then schedules runTyping
     * to remove it 2000 ms later. Further typing events are ignored while the flag is set, so the
     * row lasts about 2 s unless a new message removes it sooner. Its id is the current date
     * string.
     */
    private void addTypingMessage() {
        if (!currentChanelTyping) {
            currentChanelTyping = true;
            messageTyping = new Message();
            messageTyping.setText("Đang soạn tin...");
            User userTyping = new User("1", mChatContact.getName(), mChatContact.getImage(), mChatContact.isOnline());
            messageTyping.setId(Calendar.getInstance().getTime().toString());
            messageTyping.setCreatedAt(Calendar.getInstance().getTime());
            messageTyping.setUser(userTyping);
            messagesAdapter.addToStart(messageTyping, true);
            // The handler is created on first use. On later calls, any pending removal is
            // cancelled before a new one is posted.
            if (handler == null) {
                handler = new Handler();
            } else {
                handler.removeCallbacks(runTyping);
            }
            handler.postDelayed(runTyping, 2000);
        }

    }

    private Handler handler;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players are released after the base teardown.
        releaseVideoPlayer();
    }


    /**
     * MessageHolders keeps its ExoPlayer instances in a shared static list. Each one is released
     * and the list is emptied, so the next screen does not iterate released players.
     */
    public void releaseVideoPlayer() {
        for (SimpleExoPlayer simpleExoPlayer : MessageHolders.simpleExoPlayerList) {
            simpleExoPlayer.release();
        }
        MessageHolders.simpleExoPlayerList.clear();
    }

    /**
     * Clears the flag after deleting the placeholder, so the next typing event can insert a new
     * one.
     */
    Runnable runTyping = new Runnable() {
        @Override
        public void run() {
            if (messageTyping != null) {
                messagesAdapter.delete(messageTyping);
                currentChanelTyping = false;

            }
        }
    };

    /**
     * Sends typing notices to the server and keeps the send button in step with the input.
     */
    MessageInput.TypingListener typingListener = new MessageInput.TypingListener() {
        @Override
        public void onStartTyping() {
            // Notify the channel only on every fifth character
            if (messageInput.getInputEditText().getText().length() % 5 == 0) {
                // With 1 to 4 characters no notice is sent; at 5, 10, 15 and so on, one is sent on
                // each start-typing callback.
                SignalRSingleton.getInstance().typing(mChatContact.getChanelId());
            }
            validateMessage();
        }

        @Override
        public void onStopTyping() {
            validateMessage();
        }

        // Send is disabled only when the text is empty and no upload result is staged. For
        // example, an empty box with one uploaded image keeps send enabled.
        private void validateMessage() {
            if (messageInput.getInputEditText().getText().toString().isEmpty()
                    && mFileMetaList.size() <= 0) {
                messageInput.setEnableButtonSend(false);
            } else {
                messageInput.setEnableButtonSend(true);
            }
        }
    };

    private void setupForImageLoader() {
        // Loads avatars and images with Glide, caching all variants on disk. The default
        // placeholder is used both while loading and on error.
        imageLoader = (imageView, url, payload) -> Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.img_placeholder_default)
                .error(R.drawable.img_placeholder_default)
                .into(imageView);
    }


    /**
     * Converts the page after a 100 ms delay and appends it with addToEnd, which adds rows after
     * the existing ones. A null or empty array adds nothing and leaves lastMessage unset, so
     * load-more stays inactive.
     */
    protected void loadMessages(
            ChatMessage[] firstLoadMessages
    ) {

        List<Message> messages = new ArrayList<>();
        new Handler().postDelayed(() -> {

            if (firstLoadMessages != null && firstLoadMessages.length > 0) {
                for (int i = 0; i < firstLoadMessages.length; i++) {
                    messages.add(convertChatMessageToMessage(firstLoadMessages[i]));
                }
                messagesAdapter.addToEnd(messages, true);
                // The first element of the page becomes the paging cursor.
                lastMessage = firstLoadMessages[0];
            }
        }, 100);

    }

    /**
     * Works like loadMessages but for older pages. Each page's first element becomes the new
     * cursor, so the next request starts from it.
     */
    protected void loadMoreMessages(
            ChatMessage[] moreChatMessages
    ) {

        new Handler().postDelayed(() -> {

            List<Message> messages = new ArrayList<>();

            if (moreChatMessages != null && moreChatMessages.length > 0) {
                for (int i = 0; i < moreChatMessages.length; i++) {
                    messages.add(convertChatMessageToMessage(moreChatMessages[i]));
                }
                messagesAdapter.addToEnd(messages, true);
                lastMessage = moreChatMessages[0];
                Log.d("chatdev", String.valueOf(lastMessage.getContentText()));
            }
        }, 100);

    }

    /**
     * Builds a chatkit Message from a server ChatMessage. It sets id, text, time and sender, then,
     * unless the message is revoked, attachments and the replied-to message. Senders whose code
     * equals the client code get user id "0", others "1". Media URLs are built from the
     * cyc.media.url system property or its default.
     */
    public Message convertChatMessageToMessage(ChatMessage chatMessage) {
        Message messageConverted = new Message();
        messageConverted.setId(chatMessage.getId());
        // Null text leaves the Message text unset, though the generic-file branch may still set
        // one.
        if (chatMessage.getContentText() != null) {
            messageConverted.setText(chatMessage.getContentText());
        }

        messageConverted.setCreatedAt(StringUtils.parseTime(chatMessage.getCreateDate()));
        String senderId = chatMessage.getSenderCode().equals(SignalRSingleton.getInstance().getClientCode()) ? "0" : "1";
        User userConverted = new User(senderId, chatMessage.getSenderName(), System.getProperty("cyc.media.url", "https://media.example") + chatMessage.getSenderImage(), mChatContact.isOnline());
        messageConverted.setUser(userConverted);
        if (chatMessage.isSystemMessage()) {
            messageConverted.setSystemMessage(true);
        }
        // A revoked message keeps only a localised placeholder text; its files and reply reference
        // are not converted.
        if (chatMessage.isRevoked()) {
            messageConverted.setText(getString(R.string.message_has_been_revoked));
            messageConverted.setRevoke(true);
        } else {
            List<FileMeta> fileMetas = chatMessage.getFiles();
            if (fileMetas != null && fileMetas.size() > 0) {
                List<String> fileLinks = new ArrayList<>();
                // Each file is routed by extension. Images accumulate in fileLinks, while the
                // video, audio and generic-file setters hold one value each, so with several such
                // files the last one wins. Files without a path fall through to the generic
                // branch.
                for (FileMeta fileMeta : fileMetas) {
                    if (imageExt.contains(fileMeta.getExt()) && fileMeta.getPath() != null) {
                        fileLinks.add(System.getProperty("cyc.media.url", "https://media.example") + "/" + fileMeta.getPath());
                    } else if (videoExt.contains(fileMeta.getExt()) && fileMeta.getPath() != null) {
                        String videoUrl = System.getProperty("cyc.media.url", "https://media.example") + "/" + fileMeta.getPath();
                        String videoThumbUrl = System.getProperty("cyc.media.url", "https://media.example") + fileMeta.getThumbPath();
                        Message.ChatVideo chatVideo = new Message.ChatVideo(videoUrl, videoThumbUrl, fileMeta.getRatio());
                        messageConverted.setVideo(chatVideo);
                    } else if (audioExt.contains(fileMeta.getExt()) && fileMeta.getPath() != null) {
                        messageConverted.setAudio(System.getProperty("cyc.media.url", "https://media.example") + "/" + fileMeta.getPath());
                    } else {
                        messageConverted.setFile(System.getProperty("cyc.media.url", "https://media.example") + "/" + fileMeta.getPath());
                        // Size is shown in units of 1024 × 1000 bytes with two decimals; for
                        // example 1,536,000 bytes gives 1.50 MB. This text replaces any message
                        // text set earlier.
                        messageConverted.setText("\uD83D\uDCCB " + fileMeta.getName() + " (" + String.format("%.2f", fileMeta.getSize() / (1024 * 1000.0)) + " MB)");
                    }
                }
                // The image list is set whenever the message has files, so a video-only message
                // gets an empty list.
                messageConverted.setImages(fileLinks);
            }
            if (chatMessage.getRefMessage() != null) {
                // The reference is converted recursively, so a chain of replies is followed as
                // deep as the data goes.
                Message refMessage = convertChatMessageToMessage(chatMessage.getRefMessage());
                messageConverted.setRefMessage(refMessage);
            }
        }

        return messageConverted;
    }

    /**
     * Creates a fresh adapter with media click and long-press handlers and attaches it to the
     * list. Calling it again replaces the previous adapter and its rows.
     */
    private void initAdapter() {
        MessageHolders holdersConfig = new MessageHolders();
        // Zoom opens the video player, and a tap opens the image viewer at the tapped index. Long
        // presses open the action dialog with type 1 (image, with its index) or type 2 (video).
        holdersConfig.setOnZoomClickListener(new MessageHolders.ItemClickListener() {
            @Override
            public void onItemZoomClick(String urlVideo, double ratio) {
                VideoViewerActivity.open(ChatDetailActivity.this, urlVideo);
            }

            @Override
            public void onImageClick(List<String> imageUrl, int position) {
                ImageViewerFragment bottomSheetDialog = new ImageViewerFragment(imageUrl, position);
                bottomSheetDialog.show(getSupportFragmentManager(), ImageViewerFragment.class.getSimpleName());
            }

            @Override
            public void onLongClickImage(IMessage message, int position) {
                showActionDialog((Message) message, 1, position);
            }

            @Override
            public void onLongClickVideo(IMessage message) {
                showActionDialog((Message) message, 2, 0);
            }

        });
        messagesAdapter = new MessagesListAdapter<>(senderId, holdersConfig, imageLoader);
        messagesList.setAdapter(messagesAdapter);
        // The RecyclerView keeps up to 1000 off-screen rows cached instead of rebinding them.
        messagesList.setItemViewCacheSize(1000);
        messagesAdapter.setOnMessageViewLongClickListener(new MessagesListAdapter.OnMessageViewLongClickListener<Message>() {
            @Override
            public void onMessageViewLongClick(View view, Message message) {
                // Revoked messages get no action dialog; type 0 marks a plain or file message.
                if (!message.isRevoke()) {
                    showActionDialog(message, 0, 0);
                }
            }
        });

        messagesAdapter.setLoadMoreListener(new MessagesListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Paging needs a cursor, so nothing is requested before the first page. The
                // cursor's creation date and the channel id are sent.
                if (lastMessage != null) {
                    String lastMessageDate = lastMessage.getCreateDate();
                    Log.d("chatdev", lastMessageDate);
                    Log.d("chatdev lastMessage.Id: ", lastMessage.getId());
                    SignalRSingleton.getInstance().getMoreMessages(lastMessageDate, mChatContact.getChanelId());
                }
            }
        });

    }

    /**
     * Mute asks the server for the opposite of the current local state. In this class the local
     * flag changes only when a CHAT_SET_MUTE event arrives.
     */
    public void showMoreMenu() {
        ChatMoreDialog chatMoreDialog = new ChatMoreDialog();
        chatMoreDialog.show(getSupportFragmentManager(), ChatMoreDialog.class.getSimpleName());
        chatMoreDialog.setOnItemClickListener(new ChatMoreDialog.ItemClickListener() {
            @Override
            public void onClickSetMute() {
                SignalRSingleton.getInstance().setMute(mChatContact.getChanelId(), !mChatContact.isMuted());
            }

            @Override
            public void onClickRename() {
                showToast("rename");
            }

            @Override
            public void onClickClose() {

            }
        });
    }

    /**
     * type selects what Download fetches: 1 takes the image at position, 2 the video URL, and any
     * other value the file link. Listeners are set right after show, on the same dialog instance.
     */
    public void showActionDialog(Message message, int type, int position) {
        ChatActionDialog chatActionDialog = new ChatActionDialog(message, type);
        chatActionDialog.show(getSupportFragmentManager(), ChatActionDialog.class.getSimpleName());
        chatActionDialog.setOnItemClickListener(new ChatActionDialog.ItemClickListener() {
            @Override
            public void onClickReply(Message chatMessage) {
                showReply(chatMessage);
            }

            @Override
            public void onClickRevoke(Message chatMessage) {
                SignalRSingleton.getInstance().revoke(chatMessage.getId());
            }

            @Override
            public void onClickDownload(Message chatMessage) {
                if (type == 1) {
                    CYCUtils.onDownloadFile(chatMessage.getImages().get(position), null);
                } else if (type == 2) {
                    CYCUtils.onDownloadFile(chatMessage.getVideo().getVideoUrl(), null);
                } else {
                    CYCUtils.onDownloadFile(chatMessage.getFile(), null);
                }
            }
        });
    }

    /**
     * Shows the reply bar with the author's name and text and stores the id; submitNewMessage
     * attaches it and then clears it.
     */
    private void showReply(Message chatMessage) {
        llReply.setVisibility(View.VISIBLE);
        tvReplyName.setText(chatMessage.getUser().getName());
        tvReplyMessage.setText(chatMessage.getText());
        mRefMessageId = chatMessage.getId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs a disconnected state; nothing is retried here.
        if (!SignalRSingleton.getInstance().isConnected()) {
            Log.d("chatconn", "disconnected");
        }
    }

    /**
     * Returning true lets MessageInput treat the submit as accepted and clear its text.
     */
    @Override
    public boolean onSubmit(CharSequence charSequence) {
        submitNewMessage();
        return true;
    }

    /**
     * Builds the post from the input text, used for both plain and HTML content, plus the pending
     * reply id and any staged upload results. It then sends the post and resets reply, attachments
     * and the send button. With no uploads, the files field is left unset.
     */
    private void submitNewMessage() {
        ChatMessagePost chatMessagePost = new ChatMessagePost();
        chatMessagePost.setChanelId(mChatContact.getChanelId());
        chatMessagePost.setSenderId(mChatContact.getSenderId());
        chatMessagePost.setContentText(messageInput.getInputEditText().getText().toString());
        chatMessagePost.setContentHtml(messageInput.getInputEditText().getText().toString());
        if (mRefMessageId != null) {
            chatMessagePost.setRefMessageId(mRefMessageId);
        }
        if (mFileMetaList.size() > 0) {
            // Each FileMeta becomes a JSON object. The list's toString joins them with ", " inside
            // brackets, giving JSON array text such as [{...}, {...}]. A failed put is logged, and
            // the partly filled object is still added.
            List<JSONObject> fileMetaJSONObjectList = new ArrayList<>();
            for (FileMeta fileMeta : mFileMetaList) {
                JSONObject fileMetaUploadJsonObject = new JSONObject();
                try {
                    fileMetaUploadJsonObject.put("Name", fileMeta.getName());
                    fileMetaUploadJsonObject.put("Size", fileMeta.getSize());
                    fileMetaUploadJsonObject.put("Ext", fileMeta.getExt());
                    fileMetaUploadJsonObject.put("Ratio", fileMeta.getRatio());
                    fileMetaUploadJsonObject.put("Path", fileMeta.getPath());
                    fileMetaUploadJsonObject.put("ThumbPath", fileMeta.getThumbPath());
                    fileMetaUploadJsonObject.put("FileGroup", fileMeta.getFileGroup());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fileMetaJSONObjectList.add(fileMetaUploadJsonObject);
            }
            chatMessagePost.setFiles(fileMetaJSONObjectList.toString());
        }
        Log.d("chatdev", "submitNewMessage: " + new Gson().toJson(chatMessagePost));
        SignalRSingleton.getInstance().sendMessage(chatMessagePost);
        // State is reset right after the post is handed to SignalR, without waiting for a server
        // reply.
        mRefMessageId = null;
        llReply.setVisibility(View.GONE);
        mBitmapSendList.clear();
        mFileMetaList.clear();
        llImage.setVisibility(View.GONE);
        messageInput.setEnableButtonSend(false);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A touch on the message list hides the keyboard, and returning true marks the touch as
        // handled.
        if (view.getId() == R.id.messagesList) {
            Utility.hideKeyboard(this);
        }
        return true;
    }

    /**
     * Detects the soft keyboard by comparing the root view height with the visible window frame on
     * every layout pass. The listener is called only when the shown state changes.
     */
    private void setKeyboardVisibilityListener(final OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        final View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean alreadyOpen;
            private final int defaultKeyboardHeightDP = 100;
            // The threshold is 100 dp, plus 48 dp on API 21 and up, giving 148 dp there.
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >= 21 ? 48 : 0);
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, parentView.getResources().getDisplayMetrics());
                parentView.getWindowVisibleDisplayFrame(rect);
                // For example, at density 3.0 the threshold is 444 px. A 2400 px root with a 1900
                // px visible frame leaves 500 px, so the keyboard counts as shown.
                boolean isShown = parentView.getRootView().getHeight() - (rect.bottom - rect.top) >= estimatedKeyboardHeight;
                // Repeated layouts with the same state are ignored, so the listener fires once per
                // change.
                if (isShown == alreadyOpen) {
                    Log.i("Keyboard state", "Ignoring global layout change...");
                    return;
                }
                alreadyOpen = isShown;
                onKeyboardVisibilityListener.onVisibilityChanged(isShown);
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The touch hook is installed only while the keyboard is visible, so list touches are not
        // intercepted when it is closed.
        if (visible) {
            messagesList.setOnTouchListener(this);
        } else {
            messagesList.setOnTouchListener(null);
        }
    }

    /**
     * Hides the keyboard, runs the base image permission check, then opens the gallery picker with
     * multiple selection.
     */
    public void onButtonAttachImageClick() {
        hideKeyboard();
        super.checkPermissionImage();
        dispatchChooseImage();
    }


    /**
     * Same sequence for video, ending in a single-video picker.
     */
    public void onButtonAttachVideoClick() {
        hideKeyboard();
        super.checkPermissionVideo();
        dispatchChooseVideo();
    }

    /**
     * Shows a bottom popup grid of five attachment sources. If ChatUtils.hasMarshmallow and
     * checkSelfForStoragePermission both return true, storage permissions are requested instead
     * and no popup appears.
     */
    public void onButtonAttachClick1() {
        hideKeyboard();
        if (ChatUtils.hasMarshmallow() && PermissionsUtils.checkSelfForStoragePermission(this)) {
            PermissionsUtils.requestPermissions(this, PermissionsUtils.PERMISSIONS_STORAGE, 0);
        } else {
            View myView = View.inflate(this, R.layout.popup_window, null);
            Dialog dialogAction = new Dialog(this);
            dialogAction.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogAction.setContentView(myView);

            GridView mMultimediaGridview = dialogAction.findViewById(R.id.attachGrid);
            prepareAttachmentData(mMultimediaGridview);
            mMultimediaGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int index, long id) {
                    // Grid indices map to camera, image gallery, video gallery, audio recording
                    // and file picker, so their order must match R.array.multimediaOptions. Each
                    // choice also closes the popup.
                    switch (index) {
                        case 0:
                            dispatchTakePictureIntent();
                            dialogAction.dismiss();
                            break;

                        case 1:
                            dispatchChooseImage();
                            dialogAction.dismiss();
                            break;

                        case 2:
                            dispatchChooseVideo();
                            dialogAction.dismiss();
                            break;
                        case 3:
                            dispatchAudio();
                            dialogAction.dismiss();
                            break;
                        case 4:
                            dispatchChooseFile();
                            dialogAction.dismiss();
                            break;
                    }
                }
            });
            // Transparent background, full width and bottom gravity place the dialog as a sheet at
            // the bottom of the screen.
            dialogAction.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogAction.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogAction.getWindow().setGravity(Gravity.BOTTOM);
            dialogAction.show();
        }
    }

    private void prepareAttachmentData(GridView mMultimediaGridview) {

        // Labels and icons come from two parallel resource arrays, which must match in order and
        // length.
        String[] items = getResources().getStringArray(R.array.multimediaOptions);
        TypedArray icons = getResources().obtainTypedArray(R.array.multimediaOptionIcons);

        ChatMultimediaPopupAdapter adapter = new ChatMultimediaPopupAdapter(this, icons, Arrays.asList(items));
        mMultimediaGridview.setAdapter(adapter);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera intent starts only when some app can handle it; otherwise the tap does
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, RESULT_IMAGE_CAPTURE);
        }
    }

    public void dispatchChooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // With multiple selection, results may come back as ClipData instead of a single data Uri,
        // and onActivityResult handles both.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_IMAGE_GALLERY);
    }

    public void dispatchChooseVideo() {
        Intent pickVideo = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        pickVideo.setType("video/*");
        startActivityForResult(pickVideo, RESULT_VIDEO_GALLERY);
    }

    public void dispatchAudio() {
        // Same permission pattern as the popup: when both checks return true, a request is made.
        // Otherwise, if recording permission is granted, a recorder fragment is added without a
        // container.
        if (ChatPermissions.hasMarshmallow() && PermissionsUtils.checkSelfPermissionForAudioRecording(this)) {
            ChatPermissions chatPermissions = new ChatPermissions(this);
            chatPermissions.requestAudio();

        } else if (PermissionsUtils.isAudioRecordingPermissionGranted(this)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            AudioMessageFragment audioMessageFragment = new AudioMessageFragment();
            // commitAllowingStateLoss lets the add go ahead even after instance state has been
            // saved.
            fragmentManager.beginTransaction().add(audioMessageFragment, "AudioMessageFragment").commitAllowingStateLoss();
            audioMessageFragment.setOnItemClickListener(new AudioMessageFragment.ItemClickListener() {
                @Override
                public void onItemClick(File audioFile) {
                    // Marking the upload as a recording makes messengerPostFileSuccess send it
                    // immediately.
                    fileCode = RESULT_RECORD;
                    mPresenter.messengerPostFile(mChatContact.getSenderId(), mChatContact.getChanelId(), audioFile, "m4a");
                }
            });
        }
    }

    public void dispatchChooseFile() {
        startActivityForResult(new Intent(this, SelectFileActivity.class), RESULT_FILE);
    }

    /**
     * Each finished upload is staged and enables send. A video upload shows its thumbnail in the
     * preview. A recording or chosen file is sent at once with any pending text and reply. Image
     * uploads are only staged until the user presses send.
     */
    @Override
    public void messengerPostFileSuccess(FileMeta fileMeta) {
        mFileMetaList.add(fileMeta);
        messageInput.setEnableButtonSend(true);
        Log.d("chatdev", "fileCode: " + fileCode);
        if (fileCode == RESULT_VIDEO_GALLERY) {
            Glide.with(this)
                    .load(System.getProperty("cyc.media.url", "https://media.example") + fileMeta.getThumbPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivImageSend);
        } else if (fileCode == RESULT_RECORD || fileCode == RESULT_FILE) {
            submitNewMessage();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // A cancelled picker changes nothing. On success, fileCode is recorded and staged uploads
        // are cleared, because each branch re-uploads what it needs.
        if (resultCode == RESULT_OK) {
            fileCode = requestCode;
            mFileMetaList.clear();
            switch (requestCode) {
                case RESULT_IMAGE_CAPTURE:
                    try {
                        // ACTION_IMAGE_CAPTURE started without an output Uri returns a small
                        // bitmap under the data extra.
                        Bitmap img = (Bitmap) imageReturnedIntent.getExtras().get("data");
                        mBitmapSendList.add(img);
                        llImage.setVisibility(View.VISIBLE);
                        ivImageSend.setImageBitmap(img);
                        flSingleVideo.setVisibility(View.VISIBLE);
                        rvImageSendList.setVisibility(View.GONE);
                        // Every staged bitmap is uploaded, not only the new one, because
                        // mFileMetaList was just cleared and must be rebuilt from them. Unlike the
                        // gallery path, these bitmaps are not resized first.
                        for (Bitmap itemBitmap : mBitmapSendList) {
                            mPresenter.messengerPostFile(mChatContact.getSenderId(), mChatContact.getChanelId(), FileUtils.convertBitmapToFile(itemBitmap), "image/jpeg");
                        }
                    } catch (Exception ex) {

                    }
                    break;
                case RESULT_IMAGE_GALLERY:
                    // A single pick arrives as getData, a multi-pick as ClipData.
                    if (imageReturnedIntent.getData() != null) {
                        Uri mImageUri = imageReturnedIntent.getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageUri);
                            mBitmapSendList.add(bitmap);
                            ivImageSend.setImageBitmap(bitmap);
                            llImage.setVisibility(View.VISIBLE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        for (Bitmap itemBitmap : mBitmapSendList) {
                            mPresenter.messengerPostFile(mChatContact.getSenderId(), mChatContact.getChanelId(), FileUtils.convertBitmapToFile(FileUtils.getResizedBitmap(itemBitmap, 1000)), "image/jpeg");
                        }
                    } else if (imageReturnedIntent.getClipData() != null) {
                        ClipData mClipData = imageReturnedIntent.getClipData();
                        // More than 50 items are refused with a toast, and the method returns
                        // before adding any of them.
                        if (mClipData.getItemCount() > 50) {
                            showToast(getString(R.string.number_of_images_exceeding_specified_limit));
                            return;
                        }
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            Uri uri = mClipData.getItemAt(i).getUri();
                            Log.d("chatdev", "uri: " + uri);
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                mBitmapSendList.add(bitmap);
                                ivImageSend.setImageBitmap(bitmap);
                                llImage.setVisibility(View.VISIBLE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        for (Bitmap itemBitmap : mBitmapSendList) {
                            mPresenter.messengerPostFile(mChatContact.getSenderId(), mChatContact.getChanelId(), FileUtils.convertBitmapToFile(FileUtils.getResizedBitmap(itemBitmap, 1000)), "image/jpeg");
                        }
                    }
                    // Gallery picks always show the thumbnail strip and hide the single-video
                    // frame.
                    imageSendListAdapter.notifyDataSetChanged();
                    flSingleVideo.setVisibility(View.GONE);
                    rvImageSendList.setVisibility(View.VISIBLE);
                    break;
                case RESULT_VIDEO_GALLERY:
                    // The video is uploaded as-is with a generic MIME type. A placeholder icon
                    // stands in until messengerPostFileSuccess loads the thumbnail, and the
                    // progress bar is shown.
                    Uri videoUri = imageReturnedIntent.getData();
                    try {
                        String realPath = FileUtils.getRealPathFromURIPath(videoUri);
                        File videoFile = new File(realPath);
                        ivImageSend.setImageDrawable(getDrawable(R.drawable.ic_camera_select));
                        llImage.setVisibility(View.VISIBLE);
                        flSingleVideo.setVisibility(View.VISIBLE);
                        rvImageSendList.setVisibility(View.GONE);
                        progressUploadVideo.setVisibility(View.VISIBLE);
                        mPresenter.messengerPostFile(mChatContact.getSenderId(), mChatContact.getChanelId(), videoFile, "*/*");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The chosen file's path comes from SelectFileActivity under the path extra. All
                // previews are hidden because the file is sent as soon as its upload succeeds.
                case RESULT_FILE:
                    try {
                        String path = imageReturnedIntent.getStringExtra("path");
                        File file = new File(path);
                        llImage.setVisibility(View.GONE);
                        flSingleVideo.setVisibility(View.GONE);
                        rvImageSendList.setVisibility(View.GONE);
                        mPresenter.messengerPostFile(mChatContact.getSenderId(), mChatContact.getChanelId(), file, "*/*");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
